package mobi.weldator.view;

import javax.microedition.lcdui.Canvas;

import unnamed.AdVisitor;
import unnamed.AutoWidthField;
import unnamed.Command2;
import unnamed.Dialog;
import unnamed.FrameLayout;
import unnamed.Language;
import unnamed.Platform;
import unnamed.SelectableList;
import unnamed.Transition;

/**
 * Modal category selection.
 */
public abstract class ListDialog extends Dialog {

    /**
     * Static, so only one dialog's list can be live; a new dialog replaces it for the static
     * accessors.
     */
    static AutoWidthField listView;

    /**
     * Construct a modal selection screen based on a category-content type
     * assignment.
     * 
     * @param def
     *            Default type.
     * @param items
     *            List of categories to choose from.
     */
    public ListDialog(final int def, final SelectableList items) {
        super(null, false, new FrameLayout());
        this.setTransition(Transition.createPaletteFade(200));
        this.setHideTransition(Transition.createPaletteFade(200));
        this.getPanel().getStyle().setBorderWidth(0);

        listView = new DialogList(this, items);
        listView.setMode(1);
        listView.setVisibleRows(1);
        listView.setActionListener(new VisitorAction(this));

        // find default selection
        int selected = 0;
        // A default of 0 is treated as -1 before matching.
        final int defaultSelection = def == 0 ? -1 : def;
        for(int i = 0; i < items.size(); i++) {
            final int type = indexOf((Command2) items.getItem(i));
            // If several items match, the last one wins; with no match the first is selected.
            if(type == defaultSelection) {
                selected = i;
            }
        }

        // show menu entries
        this.add(listView);
        listView.setSelectedIndex(selected);
        final Command2 backCommand = new Command2(Language.translate("back"), -1);
        setLeftCommand(backCommand);
        addCommand(backCommand);
    }

    /**
     * Change the title of the dialog, as required when the selection changes.
     * 
     * @param heading
     *            Title text.
     */
    public final void setTitle(final String heading) {
        setHeading(heading);
        this.getTitleBar().getStyle().setBorderWidth(0);
        this.getTitleBar().getStyle().setBackgroundColor(16777215);
    }

    public static void setItemListener(final AdVisitor t) {
        listView.setActionListener(t);
    }

    public static Command2 getSelectedItem() {
        return (Command2) listView.getSelectedItem();
    }

    /**
     * Return the numeric category value for the given menu item.
     * 
     * @param cmd
     *            Command, with a category value.
     * @return Category type.
     */
    protected abstract int indexOf(Command2 cmd);

    /**
     * {@inheritDoc}
     */
    public final void handleKey(final int code) {
        final int ca = Platform.getInstance().getGameAction(code);

        if(ca != Canvas.UP && ca != Canvas.DOWN) {
            super.handleKey(code);
            return;
        }
        listView.handleKey(code);
    }

    /**
     * {@inheritDoc}
     */
    public final void layout() {
        // The list takes its own size first, so the dialog can be placed around it.
        listView.setWidth(listView.getPreferredWidth());
        listView.setHeight(listView.getPreferredHeight());
        final int sw = getScreenWidth();
        final int sh = getScreenHeight();

        int x = (sw / 2) - (listView.getWidth() / 2);
        // y is 10 percent of the screen width, in whole hundredths: a width of 240 gives 20.
        final int y = (sw / 100) * 10;
        // h centres the list plus 10 pixels vertically: a 320 high screen with a 100 high list
        // gives 105.
        final int h = sh / 2 - ((listView.getHeight() + 10) / 2);

        if(x < 0) {
            // A list wider than the screen starts at x 10.
            x = 10;
        }
        if(x > -1 && y > -1 && h > -1) {
            // h is passed for both of the third and fourth arguments.
            this.showAt(x, y, h, h, true);
            return;
        }
        super.layout();
    }
}
