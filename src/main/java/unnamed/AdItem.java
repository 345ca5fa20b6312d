package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An ad from the server (store "ads"): where it may show, what it shows, until when, and the view
 * and click counts that go back to the server in -53. It is also the tracker the ad views report to.
 */
public final class AdItem extends Codec {
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_IMAGE = 2;
	public static final int TYPE_NAVTEQ = 3;
	public static final String CLICK = "click";
	public static final int SHOWN = 1;
	public static final int LOADED = 2;

	public int adId;
	/**
	 * An ad whose kind was never set counts as text.
	 */
	public int kind = TYPE_TEXT;
	/** 1 banner, 2 splash. */
	public int slot;
	/** Screen ids the ad may show on; empty means any. */
	public int[] screens = new int[0];
	public String title;
	public String text;
	public String url;
	public String phone;
	public String imageUrl;
	public byte[] image;
	public CalendarDate expires;
	public int maxViews;
	public int views;
	public int clicks;
	public boolean fromFile;
	/**
	 * status is not among the stored fields, so every ad that is read back starts fresh (0).
	 */
	private int status;
	private AdOptions picture;

	public final String getClassId() {
		return "ads";
	}

	public final int getId() {
		return adId;
	}

	/**
	 * The field order must match readFields exactly. Screens and the image are written as a length
	 * followed by the items, with length 0 for no image.
	 */
	protected final void writeFields(DataOutputStream out) throws IOException {
		writeInt(adId, out);
		writeInt(kind, out);
		writeInt(slot, out);
		writeInt(screens.length, out);
		for (int i = 0; i < screens.length; i++) {
			writeInt(screens[i], out);
		}
		writeString(title, out);
		writeString(text, out);
		writeString(url, out);
		writeString(phone, out);
		writeString(imageUrl, out);
		writeInt(image == null ? 0 : image.length, out);
		if (image != null) {
			out.write(image);
		}
		writeDate(expires, out);
		writeInt(maxViews, out);
		writeInt(views, out);
		writeInt(clicks, out);
	}

	protected final void readFields(DataInputStream in) throws IOException {
		adId = readInt(in);
		kind = readInt(in);
		slot = readInt(in);
		// A negative count reads as no screens.
		screens = new int[Math.max(readInt(in), 0)];
		for (int i = 0; i < screens.length; i++) {
			screens[i] = readInt(in);
		}
		title = readString(in);
		text = readString(in);
		url = readString(in);
		phone = readString(in);
		imageUrl = readString(in);
		int n = readInt(in);
		// Length 0 reads back as null, so an empty image array comes back as null.
		image = n > 0 ? new byte[n] : null;
		if (image != null) {
			in.readFully(image);
		}
		expires = readDate(in);
		maxViews = readInt(in);
		views = readInt(in);
		clicks = readInt(in);
	}

	public final boolean matchesType(int screenId) {
		for (int i = 0; i < screens.length; i++) {
			if (screens[i] == screenId) {
				return true;
			}
		}
		// An empty list matches every screen; a non-empty one matches only the listed ids.
		return screens.length == 0;
	}

	/**
	 * Past its end date or its view limit: the ad is no longer shown and its counts are reported.
	 */
	public final boolean isExpired() {
		// && binds tighter than ||, so the ad is expired either by date or by views. maxViews 0
		// means no limit; maxViews 3 with 3 views is expired.
		return expires != null && expires.isBefore(new CalendarDate()) || maxViews > 0 && views >= maxViews;
	}

	/** Not shown since the last reset. */
	public final boolean isFresh() {
		return status == 0;
	}

	public final void markShown() {
		status = SHOWN;
	}

	public final void reset() {
		// Only the shown status is cleared; views and clicks keep counting.
		status = 0;
	}

	public final void init() {
		// Decodes the stored bytes; no bytes gives no picture.
		picture = image == null ? null : AdOptions.createFromBytes(image, 0, image.length);
	}

	public final AdOptions getImage() {
		// The picture is decoded on first use. After prepareForSave both fields are null and this
		// returns null.
		if (picture == null && image != null) {
			init();
		}
		return picture;
	}

	public final void setType(int kind) {
		this.kind = kind;
	}

	/** The image is not sent back with the counts. */
	public final void prepareForSave() {
		image = null;
		picture = null;
	}

	public final void setStatus(int status) {
		this.status = status;
		// Both SHOWN and LOADED add a view, and every call counts, so setting SHOWN twice counts
		// two views.
		if (status == SHOWN || status == LOADED) {
			views++;
		}
		// The view just counted can reach maxViews, in which case save removes the record.
		save();
	}

	public final void track(String action) {
		// The action name is not stored; every call counts one click.
		clicks++;
		save();
	}

	/**
	 * An expired ad is dropped from the store instead: once its counts are reported it is done.
	 */
	public final void save() {
		if (!isExpired()) {
			super.save();
		} else if (isStored()) {
			delete();
		}
	}
}
