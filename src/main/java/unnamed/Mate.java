/*
 * Holds one mate record and converts it to and from the Codec stream format. readFields and
 * writeFields must keep the same field order, so a change to one needs the same change to the
 * other. The image bytes are decoded into an image on the first getImage call and cached. Equality
 * depends only on mateId. describe gives a fuller debug text than toString, adding the friend id,
 * the location and the inherited text.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Mate extends Codec implements Titled {

    public int mateId;
    public int type;
    public String name;
    private int friendId;
    private boolean active;
    public boolean enabled = true;
    private boolean locked;
    public KeyValue[] badges;
    public CalendarDate lastLogin;
    public Booking location;
    private int[][] friendLists;
    private byte[] imageBytes;
    private AdOptions imageCache;

    public final int getMateId() {
        return mateId;
    }

    public final int getId() {
        return mateId;
    }

    public final String getClassId() {
        return "mate";
    }

    public final String getTitle() {
        return name;
    }

    /**
     * Field order: id, type, name, friend id, three flags, length-prefixed image bytes, value/key
     * badge pairs, the last-login date, the location block, then a count of friend-list entries.
     * Each entry is a slot index, a length and that many ints. A negative length or a slot outside
     * 0..3 raises IOException before the array is made.
     */
    protected final void readFields(DataInputStream din) throws IOException {
        mateId = readInt(din);
        type = readInt(din);
        name = readString(din);
        friendId = readInt(din);
        active = readBoolean(din);
        enabled = readBoolean(din);
        locked = readBoolean(din);
        imageBytes = new byte[readLength(din)];
        for (int i = 0; i < imageBytes.length; i++) {
            imageBytes[i] = readByte(din);
        }
        badges = new KeyValue[readLength(din)];
        for (int i = 0; i < badges.length; i++) {
            // Each badge is read as value then key, in the order the constructor receives them.
            badges[i] = new KeyValue(readString(din), readString(din));
        }
        lastLogin = readDate(din);
        location = new Booking();
        location.readFields(din);
        int size = readInt(din);
        // A count of zero leaves friendLists as it was, possibly null. Slots the stream does not
        // name keep their earlier arrays.
        if (size > 0) {
            if (friendLists == null) {
                friendLists = new int[4][];
            }
            for (int i = 0; i < size; i++) {
                int t = readInt(din);
                // Only four slots exist, so an index such as 4 or -1 is rejected here instead of
                // failing with an array index error.
                if (t < 0 || t >= friendLists.length) {
                    throw new IOException("Invalid friend list index: " + t);
                }
                int count = readLength(din);
                friendLists[t] = new int[count];
                for (int j = 0; j < count; j++) {
                    friendLists[t][j] = readInt(din);
                }
            }
        }
    }

    /**
     * Reads a count for sizing an array. A negative value becomes an IOException, where new
     * byte[n] would otherwise throw NegativeArraySizeException.
     */
    private static int readLength(DataInputStream din) throws IOException {
        int length = readInt(din);
        if (length < 0) {
            throw new IOException("Invalid length: " + length);
        }
        return length;
    }

    /**
     * A null image or badge array is written as a zero count, so after a round trip it reads back
     * as an empty array, not null.
     */
    protected final void writeFields(DataOutputStream dout) throws IOException {
        writeInt(mateId, dout);
        writeInt(type, dout);
        writeString(name, dout);
        writeInt(friendId, dout);
        writeBoolean(active, dout);
        writeBoolean(enabled, dout);
        writeBoolean(locked, dout);
        if (imageBytes == null) {
            writeInt(0, dout);
        } else {
            writeInt(imageBytes.length, dout);
            for (int i = 0; i < imageBytes.length; i++) {
                writeByte(imageBytes[i], dout);
            }
        }
        if (badges == null) {
            writeInt(0, dout);
        } else {
            writeInt(badges.length, dout);
            for (int i = 0; i < badges.length; i++) {
                // Value is written before key, as readFields passes the first string read as the
                // value.
                writeString(badges[i].getValue(), dout);
                writeString(badges[i].getKey(), dout);
            }
        }
        writeDate(lastLogin, dout);
        // A null location is replaced by an empty Booking, and this object keeps it, because
        // readFields always expects a location block.
        if (location == null) {
            location = new Booking();
        }
        location.writeFields(dout);
        if (friendLists == null) {
            writeInt(0, dout);
        } else {
            // Only the filled slots are written
            int filled = 0;
            for (int i = 0; i < friendLists.length; i++) {
                if (friendLists[i] != null) {
                    filled++;
                }
            }
            writeInt(filled, dout);
            if (friendLists.length > 0) {
                for (int i = 0; i < friendLists.length; i++) {
                    int[] list = friendLists[i];
                    if (list != null) {
                        writeInt(i, dout);
                        writeInt(list.length, dout);
                        for (int j = 0; j < list.length; j++) {
                            writeInt(list[j], dout);
                        }
                    }
                }
            }
        }
    }

    public static UserQuery createFilter(int type) {
        return new ValueMatchFilter(type);
    }

    /**
     * Decodes only when bytes exist and nothing is cached yet. With no bytes or zero bytes, it
     * returns null.
     */
    public final AdOptions getImage() {
        if (imageCache == null && imageBytes != null && imageBytes.length > 0) {
            imageCache = AdOptions.createFromBytes(imageBytes, 0, imageBytes.length);
        }
        return imageCache;
    }

    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof Mate)) {
            return false;
        }
        Mate m = (Mate) obj;
        return (m.mateId == mateId);
    }

    public final String describe() {
        StringBuffer sb = new StringBuffer("Mate");
        sb.append(" id(").append(mateId);
        sb.append(") name(").append(name).append(")");
        sb.append(" friendId(").append(friendId).append(")");
        sb.append(" type(").append(type).append(")");
        sb.append(" loc(").append(describe(location)).append(")");
        sb.append(" img(").append((imageBytes == null) ? 0 : imageBytes.length).append("b)");
        sb.append(" serial: ").append(super.toString());
        return sb.toString();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("Mate");
        sb.append(" id(").append(mateId);
        sb.append(") name(").append(name).append(")");
        sb.append(" type(").append(type).append(")");
        sb.append(" img(").append((imageBytes == null) ? 0 : imageBytes.length).append("b)");
        return sb.toString();
    }
}
