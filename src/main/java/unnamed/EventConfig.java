/*
 * Holds one event's configuration and streams it in a fixed field order through the inherited
 * Codec helpers. writeFields and readFields must walk the fields in the same order: kind, label,
 * date, the item count and then each item, flags, extra, width and title. createEvent turns the
 * stored flags into a query filter and asks the shared Database for the matching "evt" record. The
 * EventEntry class is resolved by name once and then cached in a static field.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class EventConfig extends Codec implements Titled {

    private int kind;
    private String label;
    public CalendarDate config;

    public KeyValue items[];

    private int flags;
    private int extra;
    public String title;

    public int width;

    public final int getId() {
        return 0;
    }

    public final String getClassId() {
        return "evc";
    }

    public final int getKind() {
        return kind;
    }

    public final String getTitle() {
        return label;
    }

    /**
     * Returns "--" when items is null and otherwise joins each item's string form with ", ", so
     * items A and B give "A, B". An empty array gives "" rather than "--".
     */
    public final String describeItems() {
        String text;

        if (items == null) {
            text = "--";
        } else {
            text = "";
            for (int i = 0; i < items.length; i++) {
                if (i != 0) {
                    text = text + ", ";
                }
                text = text + items[i];
            }
        }

        return text;
    }

    /**
     * The stream carries no field tags, so any change to this order must be made in readFields as
     * well.
     */
    protected final void writeFields(DataOutputStream out) throws IOException {
        writeInt(kind, out);
        writeString(label, out);
        writeDate(config, out);

        // A null array is written as count 0, so after a round trip readFields gives back an empty
        // array and describeItems returns "" instead of "--".
        if (items == null) {
            writeInt(0, out);
        } else {
            writeInt(items.length, out);
            for (int i = 0; i < items.length; i++) {
                items[i].writeFields(out);
            }
        }

        writeInt(flags, out);
        writeInt(extra, out);
        writeInt(width, out);

        writeString(title, out);
    }

    protected final void readFields(DataInputStream in) {
        kind = readInt(in);
        label = readString(in);
        config = readDate(in);

        // The count read here sizes the array, and each new KeyValue then reads its own fields
        // from the same stream in turn.
        int count = readInt(in);
        items = new KeyValue[count];
        for (int i = 0; i < count; i++) {
            items[i] = new KeyValue();
            items[i].readFields(in);
        }

        flags = readInt(in);
        extra = readInt(in);
        width = readInt(in);
        title = readString(in);
    }

    private static Class eventEntryClass;

    public final EventEntry createEvent() {
        Database db = Database.getInstance();
        // The class is loaded on the first call and reused on every later call.
        Class entryClass = eventEntryClass == null
                ? (eventEntryClass = loadClass("unnamed.EventEntry")) : eventEntryClass;
        UserQuery entry = EventEntry.createFilter(flags);

        return (EventEntry) db.load("evt", entryClass, entry);
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so callers need
     * no checked handler.
     */
    private static Class loadClass(String className) {
        Class result;

        try {
            result = Class.forName(className);
        } catch (ClassNotFoundException cnx) {
            throw new NoClassDefFoundError(cnx.getMessage());
        }

        return result;
    }

}
