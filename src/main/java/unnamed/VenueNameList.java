/*
 * A Codec record holding a typed, sorted list of venue name and id pairs, together with a creation
 * date. create sets the type, the value type and the date. addVenue and removeVenue keep the list
 * unique and ordered. writeFields and readFields store type, value type and date, then a count
 * followed by that many KeyValue entries.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class VenueNameList extends Codec {


    public static VenueNameList create(int type, int entryType){
        VenueNameList vnl = new VenueNameList();
        vnl.type = type;
        vnl.calendar = new CalendarDate();
        vnl.valueType = entryType;
        return vnl;
    }

    public static UserQuery createFilter(int version, int previosVersion) {
        // Returns a RangeFilter over the two version numbers, with -1 in its other two positions.
        return new RangeFilter(-1, version, previosVersion, -1);
    }

    private CalendarDate calendar;

    public int type, valueType;
    public SelectableList venues;

    public final String getClassId(){ return "vnl"; }

    public final int getId(){ return 0; }

    public final boolean removeVenue(int venueId){
        VenueNameList vnl = this;
        if(vnl.venues != null){
            for(int i = 0; i < vnl.venues.size(); ++i){
                KeyValue venue = (KeyValue) vnl.venues.getItem(i);
                // Only the first entry whose key hash equals the id is removed. The result is
                // false when none matches or when the list is null.
                if(venue.getKeyHash() == venueId){
                    vnl.venues.removeAt(i);
                    return true;
                }
            }
        }
        return false;
    }

    public final void addVenue(Venue venue){
        if(this.venues == null){
            this.venues = new SelectableList();
        }
        // addIfAbsent skips duplicates, and the list is re-sorted after each add so it stays
        // ordered.
        this.venues.addIfAbsent(new KeyValue(venue.name, venue.getId()));
        this.venues.sortItems();
    }

    public final String describe(){
        VenueNameList vnl = this;
        return "VenueNameList type(" + vnl.type + ") vt(" + vnl.valueType + ") " +
               "venues(" + vnl.venues + ")";
    }

    protected final void writeFields(DataOutputStream output) throws IOException {
        writeInt(type, output);
        writeInt(valueType, output);
        writeDate(calendar, output);
        // A null list is written as a zero count, which readFields turns into an empty list rather
        // than null.
        if(this.venues != null){
            writeInt(venues.size(), output);
            for(int i = 0; i < venues.size(); ++i){
                KeyValue v = (KeyValue) venues.getItem(i);
                v.writeFields(output);
            }
        } else {
            writeInt(0, output);
        }
    }

    protected final void readFields(DataInputStream input) {
        this.type = readInt(input);
        this.valueType = readInt(input);
        // The order must match writeFields: type, value type, date, count, then entries.
        calendar = readDate(input);
        int size = readInt(input);
        this.venues = new SelectableList();
        for(int i = 0; i < size; ++i){
            KeyValue v = new KeyValue();
            v.readFields(input);
            venues.addItem(v);
        }
    }


    public String toString() {
        VenueNameList vnl = this;
        // Shows only the entry count, or -- when the list is null, whereas describe prints the
        // list itself.
        return "VenueNameList type(" + vnl.type + ") vt(" + vnl.valueType + ") " +
               "venues(" + ((vnl.venues == null) ? "--" : "" + vnl.venues.size()) + ")";
    }
}
