package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base for serialisable records. Subclasses supply the field order through writeFields and
 * readFields, and equality is by class id and id.
 */
public abstract class Codec {
    public static boolean useSmallText = false;
    public static boolean useLargeText = false; 
    private int rank = 0;
    private int storeId = -1;
    int size;
    public boolean synced;
    public boolean dataVersion;

    /**
     * Two codecs are equal when both getId and getClassId match and, when both are stored, their
     * store ids too; a non-Codec argument falls back to identity.
     */
    public boolean equals(Object obj) {
        if((obj instanceof Codec)) {
            Codec other = (Codec) obj;
            if(getId() == other.getId() && getClassId().equals(other.getClassId())
                    && (getStoreId() <= 0 || other.getStoreId() <= 0 || getStoreId() == other.getStoreId())) {
                return true;
            } else {
                return false;
            }
        }
        return super.equals(obj);
    }    
            
    public abstract int getId();    
    public abstract String getClassId();
            
    protected abstract void writeFields(DataOutputStream out) throws IOException;
    protected abstract void readFields(DataInputStream din) throws IOException;

    protected void setRecordId(int id) {
    }

    /**
     * Only the subclass fields are written; full marks the local (RMS) form for nested records.
     */
    public void write(boolean full, DataOutputStream out) throws IOException {
        dataVersion = full;
        writeFields(out);
    }
    
    /**
     * A wire read (full false) comes from the server, so the record counts as synced.
     */
    public void read(boolean full, DataInputStream din) throws IOException {
        dataVersion = full;
        readFields(din);
        if(!full) {
            synced = true;
        }
    }

    public final void serialize(boolean full, DataOutputStream out) throws IOException {
        writeInt(getStoreId(), out);
        writeString(getClassId(), out);
        write(full, out);
    }

    public void save() {
        Database.getInstance().save(this);
        if(!synced && Database.isSyncStore(getClassId())) {
            DataManager.getInstance().updateStore(this);
        }
    }

    public void delete() {
        Database.getInstance().remove(this);
    }

    /**
     * The server acknowledged the record; a new server id travels in secondaryId.
     */
    public void applySync(SyncConfig conf) {
        synced = true;
        if(conf.secondaryId > 0) {
            setRecordId(conf.secondaryId);
        }
    }

    public int getSize() {
        return size;
    }

    /**
     * An empty string reads back as null, mirroring writeString, so both null and "" round-trip to
     * null.
     */
    public static String readString(DataInputStream din) {
        try {
            String str = din.readUTF();
            return str.length() != 0 ? str : null;
        } catch(Throwable e) {
            // sneakyThrow rethrows the original checked exception unwrapped, though this method
            // declares none.
            throw sneakyThrow(e);
        }
    }
    
    public static void writeString(String str, DataOutputStream out) throws IOException {
        if(str == null) {
            out.writeUTF("");    
        } else {
            out.writeUTF(str);            
        }
    }
   
    public static void writeValue(String str, DataOutputStream out) throws IOException {
        writeString(str, out);
    }

    public static void writeValue(int data, DataOutputStream out) throws IOException {
        writeInt(data, out);
    }

    public static boolean readBoolean(DataInputStream din) {
        try {
            return din.readBoolean();
        } catch(Throwable e) {
            throw sneakyThrow(e);
        }
    }
    
    public static byte readByte(DataInputStream din) throws IOException {                  
       return din.readByte();                
    }
                    
    public static void writeBoolean(boolean data, DataOutputStream out) throws IOException {
        out.writeBoolean(data);
    }
            
    public static void writeByte(byte data, DataOutputStream out) throws IOException {
        out.writeByte(data);
    }

    public static int readInt(DataInputStream din) {
        try {
            return din.readInt();
        } catch(Throwable e) {
            throw sneakyThrow(e);
        }
    }
    
    public static void writeInt(int data, DataOutputStream out) throws IOException {
        out.writeInt(data);
    }

    public static void writeDate(CalendarDate date, DataOutputStream out) throws IOException {
        if(date == null) {
            out.writeUTF("");    
        } else {
            out.writeUTF(date.toIsoString());
        }                
    }
    
    /**
     * Null is written as 0, and readDateMillis returns null for any value at or below 0, so such
     * dates read back as null.
     */
    public static void writeDateMillis(CalendarDate date, DataOutputStream out) throws IOException {
        if(date == null) {
            out.writeLong(0L);    
        } else {
            out.writeLong(date.getMillis());
        }                
    }
      
    /**
     * An empty string stands for null, as written by writeDate.
     */
    public static CalendarDate readDate(DataInputStream din) {
        try {
            String str = din.readUTF();
            if(str.equals("")) {
                return null;
            }
            return new CalendarDate(str);        
        } catch(Throwable e) {
            throw sneakyThrow(e);
        }
    }
        
    public static CalendarDate readDateMillis(DataInputStream din) {
        try {
            long  millis = din.readLong();
            CalendarDate date = null;
            if(millis > 0L) {  
                date = new CalendarDate(millis);        
            } 
            return date;
        } catch(Throwable e) {
            throw sneakyThrow(e);
        }
    }    

    public String describe() {
        return toString();
    }
    
    public static String describe(Codec codec) {
        return codec == null ? null : codec.describe();
    }

    public int getLevel() {
        return rank;
    }

    public void setLevel(int rank) {
        this.rank = rank;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
    
    public void register() {
        Database.getInstance().save(this);
    }
    
    /**
     * A store id above 0 means the record has been stored; the default of -1 means it has not.
     */
    public final boolean isStored() {        
        return (getStoreId() > 0);
    }
    
    /**
     * Rank and store id are copied only from a stored source; a null or unstored source leaves
     * this object unchanged.
     */
    public void copyFrom(Codec codec) {
        if(codec == null ) {
            return;
        }       
        if(codec.isStored()) {
            setLevel(codec.getLevel());
            setStoreId(codec.getStoreId());
        }
    }

    /**
     * T is inferred as RuntimeException at each call, so a checked exception passes through
     * without wrapping. Returning a value lets callers write "throw sneakyThrow(e)" so the
     * compiler sees that branch end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable err) throws T {
        throw (T) err;
    }
}
