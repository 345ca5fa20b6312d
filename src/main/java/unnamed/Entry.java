/*
 * Venue record serialised through the Codec base. writeFields and readFields put the format kind
 * and the venue number first, then, for every kind except LIGHT, the city, the type and category
 * id lists, the favourite type and the names. The class id is derived from the type list, so a
 * venue with exactly one type gets a type-specific class id. The type checks, filter matching and
 * describe dump read these same fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Venue record. getId returns the venue id, so equality and hasVenueId rest on that id.
 */
public class Entry extends Codec implements Titled {
    /**
     * Format kind that writeFields writes first; setFormat must change it before writing.
     */
    protected int kind = FORMAT_SHORT;
    public int venueNumber;
    public int cityId;
    public String name;  // title    
    public String displayName;
    public int[] types;
    public int favoriteType = -1;
    private int distId;
    private int[] catIds;
    private boolean dirty;

    public int getId() {
        return venueNumber;
    }
    
    /**
     * One type gives a per-type id; e.g. types {7} gives "vn7". No types or several types give
     * plain "vn".
     */
    public String getClassId() {
        return types != null && types.length == 1 ? classIdFor(types[0]) : "vn"; 
    }
    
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
    
    /**
     * Codec.applySync calls this with the id the server sent, so the venue number is replaced by
     * that id.
     */
    protected void setRecordId(int id) {
        venueNumber = id;
    }

    public final void setVenueId(int venueNumber) {
        this.venueNumber = venueNumber;
    }
    
    public final void setFormat(int kind) {
        this.kind = kind;
    }
    
    protected void writeFields(DataOutputStream out) throws IOException {
        writeInt(kind, out);
        writeInt(venueNumber, out);
        // Writing LIGHT drops everything after the id, so a LIGHT record loses its lists and names
        // on a round trip.
        if(kind != FORMAT_LIGHT) {
            writeSubEntries(out);
        }
    }

    /**
     * The kind is read first, then the id; the LIGHT kind stops there and every other kind
     * reads the details.
     */
    protected void readFields(DataInputStream din) throws IOException {
        kind = readInt(din);
        venueNumber = readInt(din);
        if(kind != FORMAT_LIGHT) {
            readSubEntries(din);
        }
    }
    
    /**
     * The field order must match writeSubEntries. A count of 0 or less reads no elements and leaves
     * that array unchanged, which is null on a fresh object.
     */
    public final void readSubEntries(DataInputStream din) {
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
        favoriteType = readInt(din);        
        name = readString(din);
        displayName = readString(din);        
    }

    protected final void writeSubEntries(DataOutputStream out) throws IOException {
        writeInt(cityId, out);
        // A null array is written as count 0, and reading count 0 leaves the array null, so null
        // survives a round trip; an empty array also comes back as null.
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
        writeInt(favoriteType, out);
        writeString(name, out);
        writeString(displayName, out);
    }

    /**
     * Only the venue number is compared here, without the class id and store id checks of
     * Codec.equals; any exception gives false.
     */
    public boolean equals(Object obj) {
        try {
            if(!(obj instanceof Entry)) {
                return false;
            }
            Entry venue2 = (Entry) obj;
            if(getId() == venue2.getId()) {
                return true;
            }
            return false;
        } catch(Exception e) {
            return false;
        }
    }

    public final int getVenueNumber() {
        return venueNumber;
    }

    /**
     * A value of -1 means no filter and matches every venue, including one with no types.
     */
    public final boolean matchesFilter(int typeId) {
        return typeId == -1 || hasType(typeId);
    }

    public final void markModified() {
        dirty = true;
    }

    public final boolean isDirty() {
        return dirty;
    }

    /**
     * Uses the same test as hasVenueId: true only for a positive venue number.
     */
    public final boolean isReviewable() {
        return venueNumber > 0;
    }

    public final String getTitle() {
        return name;
    }

    public final boolean hasVenueId() {
        return (getId() > 0);
    }

    /**
     * Format kinds; only LIGHT changes the layout, and the other kinds write the same fields.
     */
    private static final int FORMAT_SHORT = 2;
    private static final int FORMAT_LIGHT = 3;
    private static final int FORMAT_DETAILED = 1;
    
    /**
     * Debug dump of every field plus the store and class ids; the arrays go through
     * Utils.arrayToString.
     */
    public String describe() {
        String str;
        str = "Ven(" + venueNumber + "): ";
        str += "name(" + name + "), ";
        str += "city(" + cityId + "), ";
        str += "displayName(" + displayName + "), ";
        str += "types(" + Utils.arrayToString(types) + "), ";
        str += "distId(" + distId + "), ";
        str += "catIds(" + Utils.arrayToString(catIds) + "), ";
        str += "favoriteType(" + favoriteType + "), ";
        str += "storeID(" + getStoreId() + "), ";
        str += "classID(" + getClassId() + "), ";
       
        return str;
    }
}
