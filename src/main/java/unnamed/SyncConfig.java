/*
 * A Codec record that is read but never written: readFields takes the store id, class id, id and
 * secondary id from the stream, while writeFields and setRecordId do nothing. getClassId and getId
 * return the values read, so the class id varies from record to record.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SyncConfig extends Codec {

    private String classId;
    private int id;
    int secondaryId;

    public final String getClassId() {
        return this.classId;
    }

    public final int getId() {
        return this.id;
    }

    public final void setRecordId(final int id) {
    // empty
    }

    protected final void writeFields(final DataOutputStream out) {
    // empty
    }

    protected final void readFields(final DataInputStream in) {
        // The store id is read from the stream first, before the record's own fields.
        this.setStoreId(readInt(in));
        this.classId = readString(in);
        this.id = readInt(in);
        this.secondaryId = readInt(in);
    }

    public final String toString() {
        return "SyncConf classID(" + this.classId + ") id(" + this.id + ") secondaryID(" + this.secondaryId + ") storeID(" + this.getStoreId() + ")";
    }
}
