/*
 * A stored record of one venue attribute edit: venue number, action, attribute index and text. It
 * is written and read through Codec under the class id "corr", and applyTo copies the text onto a
 * Venue.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CorrelationStore extends Codec {

    public int venueNumber;
    public int action;
    public int selectedIndex;
    public String text;

    public final String getClassId() {
        return "corr";
    }

    /**
     * Every instance reports id -1, and setRecordId discards any assigned id, so records carry no
     * individual id.
     */
    public final int getId() {
        return -1;
    }

    /**
     * The id is ignored.
     */
    protected final void setRecordId(int id) {
    }

    /**
     * The field order here must match readFields exactly: three ints and then the string.
     */
    protected final void writeFields(DataOutputStream out) throws IOException {
        writeInt(this.venueNumber, out);
        writeInt(this.action, out);
        writeInt(this.selectedIndex, out);
        writeString(this.text, out);
    }

    protected final void readFields(DataInputStream in) {
        this.venueNumber = readInt(in);
        this.action = readInt(in);
        this.selectedIndex = readInt(in);
        this.text = readString(in);
    }

    /**
     * Sets nothing when text is null. selectedIndex is the attribute id and text its value.
     */
    public final void applyTo(Venue venue) {
        if (this.text != null) {
            venue.setAttribute(this.selectedIndex, this.text);
        }

    }
}
