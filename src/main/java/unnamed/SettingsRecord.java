/*
 * A Codec record under class id "dyi" with a title, code, description, location, owner, enabled
 * flag, level and tag list. Fields are written and read in one fixed order, with the tags last as
 * a count followed by that many strings. getId always returns 0, so every instance has the same
 * key.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SettingsRecord extends Codec
{
    public String title;
    public int code;
    public String description;
    public String location;
    public String owner;
    public String[] tags;
    public boolean enabled;
    public int level;

    public final String getClassId() {
        return "dyi";
    }

    public final int getId() {
        return 0;
    }

    public final void writeFields(final DataOutputStream out) throws IOException {
        writeString(this.title, out);
        writeInt(this.code, out);
        writeString(this.description, out);
        writeString(this.location, out);
        writeString(this.owner, out);
        writeBoolean(this.enabled, out);
        writeInt(this.level, out);
        if (this.tags == null) {
            // A null tag array is written as count 0, so it reads back as an empty array, not
            // null.
            writeInt(0, out);
        }
        else {
            writeInt(this.tags.length, out);
            for (int i = 0; i < this.tags.length; i++) {
                writeString(this.tags[i], out);
            }
        }
    }

    public final void readFields(final DataInputStream in) {
        this.title = readString(in);
        this.code = readInt(in);
        this.description = readString(in);
        this.location = readString(in);
        this.owner = readString(in);
        this.enabled = readBoolean(in);
        this.level = readInt(in);
        // The stored count sizes the array directly, so it must match the number of strings that
        // follow.
        final int length = readInt(in);
        this.tags = new String[length];
        for (int i = 0; i < length; i++) {
            this.tags[i] = readString(in);
        }
    }
}
