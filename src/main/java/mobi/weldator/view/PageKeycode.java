/*
 * Shows the last key code pressed and the platform's game action for it, updating both labels on
 * each key before passing the key on to super.handleKey.
 */
package mobi.weldator.view;

import unnamed.BaseScreen;
import unnamed.Label;
import unnamed.Platform;

public class PageKeycode extends BaseScreen {
    
    private Label keycodeLabel;
    private Label gameActionLabel;
    
    public PageKeycode() {
        super("KeyCodes");

        keycodeLabel=new Label("No Keycode");
        gameActionLabel=new Label("No GameAction");
        
        addItem(keycodeLabel);
        addItem(gameActionLabel);
    }

    @Override
    protected final String getHelpKey() {
        return null;
    }

	@Override
	public final int getFormId() {
		return 76;
	}

    @Override
    public final void handleKey(int keyCode) {
        keycodeLabel.setText("Keycode: "+keyCode);
        gameActionLabel.setText("GameAction: "+Platform.getInstance().getGameAction(keyCode));
        super.handleKey(keyCode);
    }
}
