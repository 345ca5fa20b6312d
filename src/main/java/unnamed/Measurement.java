/*
 * A Codec record holding one int. That int serves as both its id and its record id, and it is
 * written and read as a single int under class id msr.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Measurement extends Codec {

    public Measurement(){ }

    public Measurement(int n){ value = n; }

    private int value;

    protected final void setRecordId(int n){ value = n; }

    public final String getClassId() { return "msr"; }
    
    public final int getId() { return value; }

    protected final void writeFields(DataOutputStream output) throws IOException {
        writeInt(value, output);
    }

    protected final void readFields(DataInputStream input) {
        value = readInt(input);
    }

}
