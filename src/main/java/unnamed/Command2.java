/*
 * A menu command with an integer code, an optional form type and a Hashtable of named properties;
 * two commands are equal when their codes match. put, putInt and putBoolean return this so calls
 * chain, as ItemLoader does. Booleans are stored as Integer 1 or 0 and read back by getBoolean,
 * while getInt returns -1 for a missing key. run hands the command to
 * ScreenNavigator.dispatchCommand, so it can be posted as a Runnable. getId, getOpcode and
 * getCommandId all return the same code.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A command that also carries a table of named properties.
 */
final public class Command2 extends MenuItem implements Titled, Runnable {

    private Hashtable properties;
    private byte formType;
    public boolean active;
    public boolean persistent;
    public boolean dirty;
    public int sortOrder;

    public Command2(String text, final DataHolder holder, final int i) {
        // The holder's data is passed on, or null when no holder is given.
        super(text, ((holder == null) ? null : holder.data), i);
        this.properties = new Hashtable();
        this.formType = 0;
        this.active = false;
        this.persistent = false;
        this.dirty = false;
        this.sortOrder = 0;
    }

    public Command2(final String text, final DataHolder data, final int i, final boolean persistent) {
        this(text, data, i);
        this.persistent = true;
    }

    public Command2(final String text, final int i) {
        this(text, null, i);
    }

    public Command2(final String text, final int i, final byte formType) {
        this(text, null, i);
        this.formType = formType;
    }

    public Command2(final int i) {
        this("", null, i);
    }

    public Command2(final String text) {
        this(text, null, 0);
    }

    public Command2(final Command2 copy) {
        this(copy, copy.getText(), copy.getCode());
    }

    public Command2(final Command2 copy, final int i) {
        this(copy, copy.getText(), i);
    }

    public Command2(final Command2 copy, final String text, final int i) {
        this(text, null, i);
        this.properties = new Hashtable();
        // Properties are copied entry by entry into a new table, so later puts on either command
        // don't affect the other, though the values themselves are shared. The copy gets no data
        // and form type 0.
        final Enumeration keys = copy.properties.keys();
        while (keys.hasMoreElements()) {
            final Object key = keys.nextElement();
            this.properties.put(key, copy.properties.get(key));
        }
    }

    public final void run() {
        ScreenNavigator.dispatchCommand(this);        
    }

    public final Command2 put(final String name, final Object value) {
        // Null names or values are ignored, since Hashtable rejects null keys and values.
        if (value != null && name != null) {
            this.properties.put(name, value);
        }
        return this;
    }

    public final Command2 putInt(final String name, final int value) {
        return this.put(name, new Integer(value));
    }

    public final Command2 put(final String name, final boolean value) {
        return this.putBoolean(name, value);
    }

    public final Command2 putBoolean(final String name, final boolean value) {
        return this.put(name, new Integer(value ? 1 : 0));
    }

    public final Object get(final String name) {
        return this.properties.get(name);
    }

    public final void remove(final String name) {
        this.properties.remove(name);
    }

    public final boolean getBoolean(final String name) {
        final Object o = this.properties.get(name);
        // A missing key reads as false; a stored value that is not an Integer throws
        // ClassCastException.
        return o != null && ((Integer) o) == 1;
    }

    public final int getInt(final String name) {
        final Object o = this.properties.get(name);
        if (o == null) {
            // -1 also means not found, so a stored -1 can't be told apart from a missing key;
            // containsKey separates the two.
            return -1;
        }
        return (int) ((Integer) o);
    }

    public final String getString(final String name) {
        final Object o = this.properties.get(name);
        if (o == null) {
            return null;
        }
        // Any stored value is turned into text with toString, so putInt("ID", 5) reads back as
        // "5".
        return o.toString();
    }

    public final boolean containsKey(final String name) {
        return this.properties.containsKey(name);
    }

    public final byte getFormType() {
        return this.formType;
    }

    public final boolean equals(final Object cmp) {
        // Any MenuItem with the same code compares equal, whatever its text or properties.
        return cmp != null && cmp instanceof MenuItem && this.getCode() == ((MenuItem) cmp).getCode();
    }

    public final boolean matchesId(final int id) {
        return this.getCode() == id;
    }

    public final String toDebugString() {
        String s = "Cmd: txt(" + this.getText() + ") id(" + this.getCode() + ") form(" + this.formType + ") args(" + this.argsToString() + ") img(" + this.getIcon() + ")";
        // Newlines are removed so the description stays on one line.
        s = Utils.replace(s, "\n", "", false);
        return s;
    }

    private String argsToString() {
        final StringBuffer sb = new StringBuffer();
        final Enumeration en = this.properties.keys();
        boolean started = false;
        while (en.hasMoreElements()) {
            final Object key = en.nextElement();
            final Object obj = this.properties.get(key);
            if (started) {
                sb.append(",");
            }
            else {
                started = true;
            }
            // Lists are shown by size only, e.g. items=MyList[3], not by their contents.
            if (obj instanceof SelectableList) {
                final SelectableList l = (SelectableList) obj;
                sb.append(key).append("=").append("MyList[").append(l.size()).append("]");
            }
            else {
                sb.append(key).append("=").append(obj);
            }
        }
        return sb.toString();
    }

    public final String getTitle() {
        return this.getText();
    }

    public final int getId() {
        return this.getCode();
    }

    public final int getOpcode() {
        return this.getCode();
    }

    public final int getCommandId() {
        return this.getCode();
    }

    public final int getSortOrder() {
        return this.sortOrder;
    }

    /**
     * Picks the most detailed text: the debug string for commands, describe for Codec objects,
     * toString otherwise; null stays null.
     */
    public static String describe(final Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Command2) {
            return ((Command2)o).toDebugString();
        }
        if (o instanceof Codec) {
            return ((Codec)o).describe();
        }
        return o.toString();
    }
}
