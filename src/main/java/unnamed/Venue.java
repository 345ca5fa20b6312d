/*
 * A venue record stored through the Codec scheme, holding coordinates, rating, channels, reviews,
 * recommendations and a table of numbered text attributes. kind decides which parts exist. Kind 3
 * keeps store id and level in its own fields and has no sub-entries in the stream. Kind 2 carries
 * only the header and sub-entries. readFields and writeFields must keep the same order, and
 * getAttributeList and getAttributeLabel turn the attribute table into labelled rows.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class Venue extends Entry implements GeoPoint, Identified  {

    /**
     * These are used only when kind is 3; other kinds delegate store id and level to the
     * superclass.
     */
    private int storeId = -1, level = 0;

    /**
     * Maps Integer attribute numbers to their strings. It is created lazily by setAttribute or
     * getAttribute and replaced on every read.
     */
    private Hashtable attributes;

    private String rating;
    
    /**
     * Attribute keys 1 to attributeCount are the ones listed; FAX (10) lies outside that range, but
     * every stored key is written.
     */
    public static int attributeCount = 9;
    /**
     * Keys 1 to 10 address the attribute table. Key 11, not listed here, is routed to the name by
     * setAttribute.
     */
    public static final int 
        STREET = 1,
        BUS = 2,
        EMAIL = 3,
        HOURS = 4,
        TEL = 5,
        TRAIN = 6,
        METRO = 7,
        WEB = 8,
        ZIP = 9,
        FAX = 10;

    /**
     * The label comes from Language with a colon appended. An unknown key gives the number
     * instead, so 12 gives "Unknown (12):".
     */
    public static String getAttributeLabel(int i){
        String result;
        switch(i){
            case STREET:
                result = Language.translate("v.street");
                break;
            case BUS:
                result = Language.translate("v.bus");
                break;
            case EMAIL:
                result = Language.translate("v.email");
                break;
            case HOURS:
                result = Language.translate("v.hours");
                break;
            case TEL:
                result = Language.translate("v.tel");
                break;
            case FAX:
                result = Language.translate("v.fax");
                break;
            case TRAIN:
                result = Language.translate("v.train");
                break;
            case METRO:
                result = Language.translate("v.metro");
                break;
            case WEB:
                result = Language.translate("v.web");
                break;
            case ZIP:
                result = Language.translate("v.zip");
                break;
            default:
                result = "Unknown (" + i + ")";
                break;
        }
        return result + ":";
    }

    public String toString(){
        Venue venue = this;
        return venue.name + " (" + venue.venueNumber + ") types(" + Utils.arrayToString(venue.types) + ")";
    }

    public final void setAttribute(int i, String s){
        // Null values are ignored, so passing null never removes an existing entry.
        if(s == null){
            return;
        } else if (i == 11){
            // key 11 carries the venue name
            name = s;
            return;
        }
        if(attributes == null){
            attributes = new Hashtable(attributeCount);
        }
        attributes.put(new Integer(i), s);
    }

    public final String getAttribute(int i){
        // Reading also creates an empty table, so after any getAttribute the table is non-null and
        // writeFields writes its size.
        if(attributes == null){
            attributes = new Hashtable(attributeCount);
        }
        return (String) attributes.get(new Integer(i));
    }

    public final SelectableList getAttributeList(){
        // A venue with no attribute ever set or read gets an empty list.
        SelectableList list = new SelectableList(attributes == null ? 0 : attributes.size());
        // Rows follow key order 1 to attributeCount, and each row pairs the translated label with
        // the stored text.
        for(int i = 1; i <= attributeCount; ++i){
            String s;
            if((s = getAttribute(i)) != null){
                list.addItem(new KeyValue(getAttributeLabel(i), s));
            }
        }
        return list;
    }

    public Venue(){
        kind = 1;
        reviews = new SelectableList();
    }

    public int listingId = 0;
    public String latitude, longitude;
    public SelectableList channels, reviews;
    public SelectableList recommendations;
    public int priceLevel;

    public final String describe() {
        Venue venue = this;
        String str = "Venue(" + super.describe() + "): ";
        str += "storeID(" + venue.getStoreId() + "), ";
        str += "coords(" + venue.latitude + "x" + venue.longitude + "), ";
        str += "rating(" + venue.rating + "), ";
        str += "recs(" + venue.recommendations + "), ";
        for(int i = 1; i < attributeCount; ++i){
            String s;
            if((s = venue.getAttribute(i)) != null){
                str += getAttributeLabel(i) + ":" + s + ", ";
            }
        }
        str += "reviews(" + ((venue.reviews == null) ? "0" : "" + venue.reviews.size()) + ")";
        str += "channels(" + ((venue.channels == null) ? "0" : channels) + ")";
        return str;
    }

    protected final void readFields(DataInputStream input) throws IOException {
        // Reads kind and number first, then sub-entries unless kind is 3, then the venue body
        // unless kind is 2. Each list in the body is a count followed by that many items.
        kind = readInt(input);
        venueNumber = readInt(input);
        if(kind != 3){
            readSubEntries(input);
        }
        if(kind != 2){
            Venue venue = this;
            venue.listingId = readInt(input);
            venue.latitude = readString(input);
            venue.longitude = readString(input);
            venue.rating = readString(input);
            venue.priceLevel = readInt(input);
            int channelSize = readInt(input);
            venue.channels = new SelectableList();
            for(int i = 0; i < channelSize; ++i){
                KeyValue channel = new KeyValue();
                channel.readFields(input);
                venue.channels.addItem(channel);
            }
            int attrSize = readInt(input);
            // The table is reset before reading, so only the stored keys are present afterwards. A
            // key of 11 sets the name rather than being stored.
            venue.attributes = new Hashtable(attributeCount);
            for(int i = 0; i < attrSize; ++i){
                int key = readInt(input);
                venue.setAttribute(key, readString(input));
            }
            int reviewSize = readInt(input);
            venue.reviews = new SelectableList();
            for(int i = 0; i < reviewSize; ++i){
                Review review = new Review();
                // Reviews are read with the venue's dataVersion, which writeFields also passes, so
                // both directions use the same review layout.
                review.read(venue.dataVersion, input);
                venue.reviews.addItem(review);
            }
            int recCount;
            // A count of zero or less leaves recommendations unchanged and reads no items.
            if((recCount = readInt(input)) > 0){
                venue.recommendations = new SelectableList();
                for(int i = 0; i < recCount; ++i){
                    int id = readInt(input);
                    int type = readInt(input);
                    // Each recommendation becomes a Command2 built with its text and 101, carrying
                    // ID and TYPE from the stream and HST set to 2. writeFields writes back only
                    // ID, TYPE and the text.
                    Command2 cmd = new Command2(readString(input), 101);
                    cmd.putInt("ID", id);
                    cmd.putInt("TYPE", type);
                    cmd.putInt("HST", 2);
                    venue.recommendations.addItem(cmd);
                }
            }
        }
    }

    protected final void writeFields(DataOutputStream output) throws IOException {
        writeInt(this.kind, output);
        writeInt(this.venueNumber, output);
        if(kind != 3){
            writeSubEntries(output);
        }
        if(kind != 2){
            Venue venue = this;
            writeInt(venue.listingId, output);
            writeString(venue.latitude, output);
            writeString(venue.longitude, output);
            writeString(venue.rating, output);
            writeInt(venue.priceLevel, output);
            // A null channel list is written as a zero count, which reads back as an empty list,
            // not null.
            if(venue.channels == null){
                writeInt(0, output);
            } else {
                writeInt(venue.channels.size(), output);
                for(int i = 0; i < venue.channels.size(); ++i){
                    KeyValue channel = (KeyValue) venue.channels.getItem(i);
                    channel.writeFields(output);
                }
            }
            // The count is the table size and every stored key is written, FAX and others too.
            writeInt((venue.attributes == null) ? 0 : venue.attributes.size(), output);
            if(venue.attributes != null){
                for(Enumeration e = venue.attributes.keys(); e.hasMoreElements();){
                    Integer i = (Integer) e.nextElement();
                    writeInt(i.intValue(), output);
                    writeString((String) venue.attributes.get(i), output);
                }
            }
            // reviews is written without a null check; the constructor and readFields each set it.
            writeInt(venue.reviews.size(), output);
            for(int i = 0; i < venue.reviews.size(); ++i){
                Review review = (Review) venue.reviews.getItem(i);
                review.write(venue.dataVersion, output);
            }
            if(venue.recommendations == null){
                writeInt(0, output);
            } else {
                writeInt(venue.recommendations.size(), output);
                for(int i = 0; i < venue.recommendations.size(); ++i){
                    Command2 ref = (Command2) venue.recommendations.getItem(i);
                    writeInt(ref.getInt("ID"), output);
                    writeInt(ref.getInt("TYPE"), output);
                    writeString(ref.getText(), output);
                }
            }
        }
    }

    public final int getLevel(){
        // Kind 3 keeps its level locally; other kinds use the inherited value.
        return (this.kind == 3) ? this.level : super.getLevel();
    }

    public final void setLevel(int l){
        if(this.kind == 3){
            this.level = l;
        } else super.setLevel(l);
    }

    public final int getStoreId() {
        return (this.kind == 3) ? this.storeId : super.getStoreId();
    }

    public final void setStoreId(int i){
        if(this.kind == 3){
            this.storeId = i;
        } else super.setStoreId(i);
    }

    public final Booking toRecord(){
        // The new Booking takes the name, coordinates, venue number and city, with its time set to
        // a new CalendarDate.
        Booking booking = new Booking();
        booking.name = name;
        booking.latitude = latitude;
        booking.longitude = longitude;
        booking.time = new CalendarDate();
        Venue venue = this;
        booking.venueId = venue.venueNumber;
        booking.cityId = cityId;
        return booking;
    }

    public static String keyFor(int type){
        return "ven" + type;
    }

    public final void beforeSave(){
        save();
    }

    public final String getClassId(){
        // Kind 2 uses the inherited class id. Otherwise a venue with exactly one type gets "ven"
        // plus that type, as keyFor builds it, so types {4} gives "ven4". Any other venue gets
        // plain "ven".
        if(kind == 2){
            return super.getClassId();
        }
        Venue venue = this;
        if(types == null || venue.types.length != 1){
            return "ven";
        }
        return "ven" + venue.types[0];
    }

    public final String getName(){ return this.name; }

    public final int getId(){ return venueNumber; }

    public final void addReview(int i, Review review){
        // New reviews are inserted at the front, so index 0 holds the latest one, which
        // getDisplayName falls back to.
        if(this.reviews.size() <= 0){
            reviews.addItem(review);
        } else {
            reviews.insertItem(0, review);
        }
    }

    public final String getDisplayName(){
        // Falls back to the first review's text cut to the label length, and to null when there is
        // neither a display name nor a review.
        if(!Utils.isEmpty(this.displayName)){
            return this.displayName;
        } else if (this.reviews.size() > 0){
            Review review = (Review) this.reviews.getItem(0);
            return Utils.truncate(review.text, ItemLabel.maxLabelLength);
        } else return null;
    }

    public final String getLatitude(){ return this.latitude; }

    public final String getLongitude(){ return this.longitude; }

    public final boolean isValid(){ return hasCoordinates(); }

    public final int getNumber(){ return getVenueNumber(); }

    public final boolean hasCoordinates(){ return this.latitude != null && this.longitude != null; }
    
    public final String getLabel(){
        // A missing street is shown as the text "null" by string concatenation.
        return " [" + this.name + " " + this.getAttribute(Venue.STREET) + "]";
    }

    public final String getFavoriteTip(){
        // favoriteType values 1, 3 and 2 each have their own tip, and any other value gives the
        // add prompt.
        switch(this.favoriteType){
            case 1:
                return Language.translate("fav.fav.tip");
            case 3:
                return Language.translate("fav.nogo.tip");
            case 2:
                return Language.translate("fav.watch.tip");
            default:
                return Language.translate("fav.add");
        }
    }

    public final void addChannel(Channel channel){
        if(this.channels == null){
            this.channels = new SelectableList(1);
        }
        // Each channel is kept once, the list is re-sorted after every add, and the venue is
        // marked modified.
        this.channels.addIfAbsent(new KeyValue(channel.name, channel.getChannelId()));
        this.channels.sortItems();
        this.markModified();
    }

}
