/*
 * Holds one record of an integer id, an integer vt, a title and a body, which Codec's helpers read
 * from and write to data streams in one fixed field order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Article extends Codec {
    private int id;
    public int vt;
    public String title;
    public String body;

    public final int getId() {
        return id;
    }

    public final String getClassId() {
        return "art";
    }

    public final void readFields(DataInputStream in) {
        id = readInt(in);
        vt = readInt(in);
        title = readString(in);
        body = readString(in);
    }

    /**
     * Writes in the same order readFields reads, id, vt, title, body; changing one order without
     * the other shifts every later field.
     */
    public final void writeFields(DataOutputStream out) throws IOException {
        writeInt(id, out);
        writeInt(vt, out);
        writeString(title, out);
        writeString(body, out);
    }

    public String toString() {
        String buf = "Article(" + id + "): ";
        buf += "vt(" + vt + "), ";
        buf += "title(" + title + "), ";
        buf += "storeID(" + getStoreId() + ")";
        buf += "size(" + getSize() + ")";
        buf += "body(" + body + ")";
        return buf;
    }    
}
