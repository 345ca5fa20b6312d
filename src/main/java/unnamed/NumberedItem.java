/*
 * Renders list rows by reusing one label: createItem and createDefaultItem pass to addItem and
 * addBlank, which rewrite this label's text, icon, enabled state and alpha, then return the same
 * object, optionally prefixing a one-based position.
 */
package unnamed;

import java.util.Hashtable;

public class NumberedItem extends Label implements ItemFactory {

	private boolean numbered;
	
    /**
     * Alpha given to selected and blank rows; the two-argument constructor sets it from its
     * opacity argument.
     */
    private int itemLimit = 100;
    
    public NumberedItem() {
    	super("");
    	setCellRenderer(true);
    	setFocusable(false);
        this.numbered = true;
    }

    NumberedItem(boolean numbered, int opacity) {
        this();
        this.numbered = numbered;
        this.itemLimit = opacity;
    }

    /**
     * The row handed out enabled is the list's selected row, drawn in the focused style.
     */
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        setFocused(b);
    }

    public final Item createItem(Style style, Object value, int index, boolean selected) {
        return addItem(style, value, index, selected);
    }

    public final Item createDefaultItem(Style style) {
        return addBlank(style);
    }

    public final Item addItem(Style style, Object value, int index, boolean val) {
    	String label;
        // The value's text is looked up as a key in the localized table, so index 2 with value
        // "open" mapped to "Open file" gives "3. Open file"; a null value gives "1. null".
        if (this.numbered) {
            label = "" + value;
            
            Hashtable labels = AppContext.getInstance().getLocalizedStrings();
            if (labels!= null && value != null) {
            	Object verboseName;
            	if ((verboseName = labels.get(value.toString())) != null) {
            		label = (String)verboseName;
            	}
            }
            
            this.setText("" + (index + 1) + ". " + label);
            
        } else if (value != null)  {
            label = value.toString();
            
            this.setText(label);
        } else {
        	this.setText("null");
        }
        
        // Selected rows are enabled, which also focuses them, at itemLimit alpha; others are
        // disabled at alpha 0.
        if (val) {
        	this.setEnabled(true);
        	this.getStyle().setAlpha(this.itemLimit);
        } else {
        	this.setEnabled(false);
        	this.getStyle().setAlpha(0);
        }
        
        // Other values leave the icon from the previous row in place, since the label is reused.
        if (value instanceof MenuItem) {
        	setIcon(((MenuItem) value).getIcon());
        }
        
        return this;
    }

    public final Item addBlank(Style style) {
        this.setText("");
        this.setIcon((AdOptions) null);
        this.setEnabled(true);
        this.getStyle().setAlpha(this.itemLimit);
        
        return this;
    }

    public final void reset() {  }

    /**
     * Turns off the ordered numbers in front of items; the argument is
     * ignored. */
    public final void setNumbered(boolean b){
        this.numbered = false;
    }

}
