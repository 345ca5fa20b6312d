/*
 * Shows the terms text with buttons that depend on the Terms flag. If the flag is unset, they are
 * accept (1) and decline (48). If it is set, there is back (3), preceded by an empty -1 entry on
 * touch devices. The standard home, back, quit and help commands are all turned off for this page.
 */
package mobi.weldator.view;

import unnamed.Command2;

public class PageTerms extends PageText {

    public PageTerms() {
    	super(unnamed.Language.translate("terms.head"),
        	unnamed.Language.translate("terms.text"), buildItems());
    }

    private static Command2[] buildItems() {
        Command2[] items;
        if (!unnamed.Config2.isFlagSet("Terms")) {
            items = new Command2[2];
            items[0] = new Command2(unnamed.Language.translate("terms.accept"), 1);
            items[1] = new Command2(unnamed.Language.translate("terms.decline"), 48);
        } else if (unnamed.Platform.getInstance().isTouchDevice()) {
            items = new Command2[2];
            items[0] = new Command2("", -1);
            items[1] = new Command2(unnamed.Language.translate("back"), 3);
        } else {
            items = new Command2[1];
            items[0] = new Command2(unnamed.Language.translate("back"), 3);
        }
        return items;
    }

    protected final boolean hasHomeCommand() {
        // No home command
        return false;
    }    
    
    protected final boolean hasBackCommand() {
    	return false;
    }
    
	public final int getFormId() { return 95; } 
	
	protected final boolean hasQuitCommand() {
		return false;
	}
	
	protected final String getHelpKey() {
		return null;
	}    
	
	protected final boolean hasHelpCommand() {
		return false;
	}

}
