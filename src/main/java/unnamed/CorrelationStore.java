package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CorrelationStore extends Record {

    public int primary;
    public int secondary;
    public int tertiary;
    public String label;

    public final String getKey() {
        return "corr";
    }

    public final int getType() {
        return -1;
    }

    /**
     * The index is ignored.
     */
    protected final void setIndex(int par1Index) {
    }

    /**
     * Field order must match readFields: three ints, then the label.
     */
    protected final void writeFields(DataOutputStream out) throws IOException {
        writeInt(this.primary, out);
        writeInt(this.secondary, out);
        writeInt(this.tertiary, out);
        writeString(this.label, out);
    }

    protected final void readFields(DataInputStream in) {
        this.primary = readInt(in);
        this.secondary = readInt(in);
        this.tertiary = readInt(in);
        this.label = readString(in);
    }

    /**
     * Sets nothing when label is null. tertiary is the attribute id and label its value.
     */
    public final void render(Venue venue) {
        if (this.label != null) {
            venue.setAttribute(this.tertiary, this.label);
        }

    }
}
