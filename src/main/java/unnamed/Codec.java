package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Base for serialisable records. Subclasses supply the field order through writeFields and
 * readFields, and equality is by type and key.
 */
public abstract class Codec {
    public static boolean useSmallText = false;
    public static boolean useLargeText = false; 
    private int rank = 0;
    private int serverId = -1;

    /**
     * Two codecs are equal when both getType and getKey match; a non-Codec argument falls back to
     * identity.
     */
    public boolean equals(Object obj) {
        if((obj instanceof Codec)) {
            Codec other = (Codec) obj;
            if(getType() == other.getType() && getKey().equals(other.getKey())) {
                return true;
            } else {
                return false;
            }
        }
        return super.equals(obj);
    }    
            
    public abstract int getType();    
    public abstract String getKey();
            
    protected abstract void writeFields(DataOutputStream out) throws IOException;
    protected abstract void readFields(DataInputStream din) throws IOException;
    
    /**
     * The info flag is not used here; only the subclass fields are written.
     */
    public void write(boolean info, DataOutputStream out) throws IOException {
        writeFields(out);
    }
    
    public void read(boolean info, DataInputStream din) throws IOException {
        readFields(din);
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

    public static void writeDateIso(CalendarDate date, DataOutputStream out) throws IOException {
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
     * An empty string stands for null, as written by writeDateIso.
     */
    public static CalendarDate readDateIso(DataInputStream din) {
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
    
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
    
    public void register() {
        Database.getInstance().add(this);
    }
    
    /**
     * A server id above 0 means the record has been stored; the default of -1 means it has not.
     */
    public final boolean isStored() {        
        return (getServerId() > 0);
    }
    
    public final void unregister() {
        Database.getInstance().remove(this);
    }
    
    /**
     * Rank and server id are copied only from a stored source; a null or unstored source leaves
     * this object unchanged.
     */
    public void copyFrom(Codec codec) {
        if(codec == null ) {
            return;
        }       
        if(codec.isStored()) {
            setRank(codec.getRank());
            setServerId(codec.getServerId());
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
