/*
 * A Codec record stored under class id "rev", holding a review's ids, author name, text,
 * visibility, rating and channel. writeFields and readFields use the same field order, reviewId
 * first and channelId last. A field added to one must be added at the same place in the other, or
 * stored records are read wrongly. getId returns reviewId, and hasReviewId treats only positive
 * ids as assigned.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Review extends Codec {
    private int reviewId;
    public int venueId;
    public int userId;
    public String username;
    public String text;
    public int visibility;
    public int rating;
    public int channelId;

    public final int getId() {
        return this.reviewId;
    }

    /**
     * Also changes what getId returns, which is the key used when caching.
     */
    public final void setRecordId(final int reviewId) {
        this.reviewId = reviewId;
    }

    public final void setVenueId(final int venueId) {
        // Zero or negative venue ids are ignored and keep the previous value.
        if (venueId > 0) {
            this.venueId = venueId;
        }
    }

    public final String getClassId() {
        return "rev";
    }

    protected final void writeFields(final DataOutputStream dos) throws IOException {
        writeInt(this.reviewId, dos);
        writeInt(this.venueId, dos);
        writeInt(this.userId, dos);
        writeString(this.username, dos);
        writeString(this.text, dos);
        writeInt(this.visibility, dos);
        writeInt(this.rating, dos);
        writeInt(this.channelId, dos);
    }

    protected final void readFields(final DataInputStream dis) {
        this.reviewId = readInt(dis);
        this.venueId = readInt(dis);
        this.userId = readInt(dis);
        this.username = readString(dis);
        this.text = readString(dis);
        this.visibility = readInt(dis);
        this.rating = readInt(dis);
        this.channelId = readInt(dis);
    }

    public final boolean hasReviewId() {
        return this.reviewId > 0;
    }

    public final String describe() {
        String s = "Review(";
        s = s + this.reviewId + "): ";
        s = s + "venueId(" + this.venueId + "), ";
        s = s + "userId(" + this.userId + "), ";
        s = s + "username(" + this.username + "), ";
        s = s + "text(" + this.text + "), ";
        s = s + "vis(" + this.visibility + "), ";
        s = s + "rating(" + this.rating + "), ";
        s = s + "channelId(" + this.channelId + "), ";
        // Store id and class id come from the Codec base, so the dump covers the stored identity
        // as well as the fields.
        s = s + "storeID(" + this.getStoreId() + "), ";
        s = s + "classID(" + this.getClassId() + ")";
        return s;
    }
}
