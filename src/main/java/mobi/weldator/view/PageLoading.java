/*
 * Shows a loading page with a message and a spinner, each wrapped by addItem in its own
 * FrameLayout container. Command 91 replaces the message text from "MSG", command 8 is forwarded
 * to the navigator, and back, help, home and quit are all turned off.
 */
package mobi.weldator.view;

import unnamed.BaseScreen;
import unnamed.Callback;
import unnamed.Command2;
import unnamed.FrameLayout;
import unnamed.Item;
import unnamed.Label;
import unnamed.Language;
import unnamed.Layout;
import unnamed.ScreenNavigator;
import unnamed.ScreenWidthBox;
import unnamed.Spinner;

/**
 * A page used to indicate the application is loading. The text shown
 * to the user can be customized using a Command2 event.
 */
public class PageLoading extends BaseScreen {
    private Label messageLabel;
    
    public PageLoading(String loadingMessage) {
        super("", false, false);
        setLayout(new Layout(2));
        
        // A null message falls back to the translated loading text.
        if (loadingMessage==null) {
            loadingMessage=Language.translate("spin.loading");
        }   
        messageLabel=new Label(loadingMessage);
        
        ScreenWidthBox smallSpacer=new ScreenWidthBox(10);
        addChild(smallSpacer);
        addItem(messageLabel);
        addItem(new Spinner());
    }

    @Override
    protected final String getHelpKey() {
        return null;
    }

    public final int getFormId() {
        return 91;
    }
    
    /**
     * Because each item gets its own wrapper, messageLabel's parent is that wrapper, which
     * onCommand revalidates after the text changes.
     */
    public final void addItem(Item item) {
        Callback container=new Callback(new FrameLayout());
        container.addChild(item);
        this.addChild(container);
    }
    
    @Override
    public final void onCommand(Command2 command) {
        if (command.getId()==91) {
            this.messageLabel.setText(command.getString("MSG"));
            // Revalidating the wrapper lets the new text's size be measured before the layout
            // refresh.
            this.messageLabel.getParent().revalidate();
            refreshLayout();
        } else if (command.getId()==8) {
            // Command 8 goes to the navigator rather than to super.onCommand.
            ScreenNavigator.dispatchCommand(command);
        } else {
            super.onCommand(command);   
        }
    }
    
    /**
     * Back, help, home and quit commands are all turned off while loading.
     */
    protected final boolean hasBackCommand() {
        return false;
    }

    protected final boolean hasHelpCommand() {
        return false;
    }
    
    protected final boolean hasHomeCommand() {
        return false;
    }
    
    @Override
    protected final boolean hasQuitCommand() {
        return false;
    }
}
