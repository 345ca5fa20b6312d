package mobi.weldator.view;

import unnamed.Callback;
import unnamed.Command2;
import unnamed.Page;
import unnamed.HtmlText;
import unnamed.Language;
import unnamed.ScreenWidthBox;
import unnamed.SelectableList;
import unnamed.Spinner;

/**
 * Show help documents.
 */
public class Help extends Page {

    /**
     * Command to toggle between full size and smaller text.
     */
    private static int textSizeCommand = 40;

    /**
     * Loading spinner shown while HelpLoader runs in the background.
     */
    Callback loadingContent;

    /**
     * Used as the target for night-mode toggling; null until HelpLoader has built the text.
     */
    HtmlText helpText;

    /**
     * Constructor.
     * 
     * @param cmd
     *            Command, with the list to load in the command data.
     */
    public Help(final Command2 cmd) {
        super(Language.translate("help.main.head"), false, true);
        add(new ScreenWidthBox(2));
        this.loadingContent = Spinner.create(5, Language.translate("spin.loading"));
        add(this.loadingContent);
        final HelpLoader loader = new HelpLoader(this, (SelectableList) cmd
                .get("LST"));
        // Loading runs on its own thread so the constructor returns and the spinner can show.
        new Thread(loader).start();
    }

    /**
     * {@inheritDoc}
     */
    public final int getFormId() {
        return 68;
    }

    /**
     * {@inheritDoc}
     */
    protected final String getHelpKey() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    protected final boolean hasQuitCommand() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    protected final boolean hasHomeCommand() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    protected final boolean hasHelpCommand() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public final SelectableList buildMenu() {
        final SelectableList list = super.buildMenu();

        // The label reflects the current mode: "smaller" while night mode is on, "larger"
        // otherwise.
        if(HtmlText.isNightMode()) {
            list.addItem(new Command2(Language.translate("text.smaller"), textSizeCommand));
        }
        else {
            list.addItem(new Command2(Language.translate("text.larger"), textSizeCommand));
        }
        return list;
    }

    /**
     * {@inheritDoc}
     */
    protected final boolean handleCommand(final Command2 cmd) {
        if(cmd.getId() == textSizeCommand) {
            // Before the text is loaded there is nothing to resize, and the size stays as it is.
            if(this.helpText != null) {
                this.helpText.setNightMode(!HtmlText.isNightMode());
            }
            // Clearing the menu makes it rebuild, so the label follows the new mode.
            setMenu(null);
            return true;
        }
        return super.handleCommand(cmd);
    }
}
