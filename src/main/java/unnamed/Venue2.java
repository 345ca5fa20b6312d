package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Venue record. getType returns the venue id, so equality and hasVenueId rest on that id.
 */
public class Venue2 extends Record implements Titled {
    protected int format = FORMAT_SHORT;
    public int venueId;
    public int cityId;
    public String name;  // title    
    public String tags;
    public int[] types;
    public int favType = -1;
    private int distId;
    private int[] catIds;

    public int getType() {
        return venueId;
    }
    
    public String getKey() {
        return types != null && types.length <= 1 ? classIdFor(types[0]) : "vn"; 
    }
    
    /**
     * Example: typeId 5 gives "vn5".
     */
    public static String classIdFor(int typeId) {
        return "vn" + typeId;
    }

    public boolean hasType(int typeId) {
        if (types != null) {
            for(int iter = 0 ; iter < types.length ; iter++) {
                if(typeId == types[iter]) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public final void setVenueId(int venueId) {
        this.venueId = venueId;
    }
    
    public final void setFormat(int format) {
        this.format = FORMAT_DETAILED;
    }
    
    protected void writeFields(DataOutputStream out) throws IOException {
        if(format == FORMAT_SHORT) {
            writeInt(format, out);
            writeInt(venueId, out);
            writeDetails(out);
        }
    }

    /**
     * The format is read first, then the id; the LIGHT format stops there and every other format
     * reads the details.
     */
    protected void readFields(DataInputStream din) throws IOException {
        format = readInt(din);
        venueId = readInt(din);
        if(format != FORMAT_LIGHT) {
            readDetails(din);
        }
    }
    
    /**
     * The field order must match writeDetails. A count of 0 or less reads no elements and leaves
     * that array unchanged, which is null on a fresh object.
     */
    public final void readDetails(DataInputStream din) {
        cityId = readInt(din);
        int count = readInt(din);
        if(count > 0) {
            types = new int[count];
            for(int iter = 0 ; iter < count ; iter++) {
                types[iter] = readInt(din);
            }
        }
        distId = readInt(din);
        count = readInt(din);
        if(count > 0) {
            catIds = new int[count];
            for(int iter = 0 ; iter < count ; iter++) {
                catIds[iter] = readInt(din);
            }
        }
        favType = readInt(din);        
        name = readString(din);
        tags = readString(din);        
    }

    /**
     * A null array is written as count 0, and null strings are written as "", which read back as
     * null.
     */
    protected final void writeDetails(DataOutputStream out) throws IOException {
        writeInt(cityId, out);
        if(types == null) {
            writeInt(0, out);
        } else {
            writeInt(types.length, out);
            for(int iter = 0 ; iter < types.length ; iter++) {
                writeInt(types[iter], out);
            }
        }
        writeInt(distId, out);
        if(catIds == null) {
            writeInt(0, out);
        } else {
            writeInt(catIds.length, out);
            for(int iter = 0 ; iter < catIds.length ; iter++) {
                writeInt(catIds[iter], out);
            }
        }
        writeInt(favType, out);
        writeString(name, out);
        writeString(tags, out);
    }

    /**
     * Equal only when the venue ids match; the key is not compared, and any exception yields
     * false.
     */
    public boolean equals(Object obj) {
        try {
            if(!(obj instanceof Venue2)) {
                return false;
            }
            Venue2 venue2 = (Venue2) obj;
            if(getType() == venue2.getType()) {
                return true;
            }
            return false;
        } catch(Exception e) {
            return false;
        }
    }

    public final String getTitle() {
        return name;
    }

    /**
     * Only a positive venue id counts as present.
     */
    public final boolean hasVenueId() {
        return (getType() > 0);
    }

    private static final int FORMAT_SHORT = 2;
    private static final int FORMAT_LIGHT = 3;
    private static final int FORMAT_DETAILED = 1;
    
    public String describe() {
        String str;
        str = "Ven(" + venueId + "): ";
        str += "name(" + name + "), ";
        str += "city(" + cityId + "), ";
        str += "tags(" + tags + "), ";
        str += "types(" + Utils.join(types) + "), ";
        str += "distId(" + distId + "), ";
        str += "catIds(" + Utils.join(catIds) + "), ";
        str += "favType(" + favType + "), ";
        str += "storeID(" + getServerId() + "), ";
        str += "classID(" + getKey() + "), ";
       
        return str;
    }
}
