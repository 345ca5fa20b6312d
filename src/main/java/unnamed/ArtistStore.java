package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads photo replies (16): the photos of a venue or channel for PageImages (-28), or one photo
 * for PageImage (-32).
 */
public final class ArtistStore {
	public static final int VENUE = 3;
	public static final int CHANNEL = 5;

	/** int ownerType (3 venue, 5 channel, -1 one photo); int ownerId; int n; n x PHOTO. */
	public static void read(DataInputStream in) throws IOException {
		int ownerType = Codec.readInt(in);
		int ownerId = Codec.readInt(in);
		// A negative count reads as no photos.
		int n = Math.max(Codec.readInt(in), 0);
		SelectableList photos = new SelectableList(n);
		for (int i = 0; i < n; i++) {
			Photo2 photo = new Photo2();
			photo.read(false, in);
			photos.addItem(photo);
		}
		ScreenNavigator nav = ScreenNavigator.getInstance();
		// Only 3 and 5 are lists; any other owner type, -1 included, is treated as a single photo.
		if (ownerType == VENUE || ownerType == CHANNEL) {
			if (ownerType == VENUE) {
				SlotCache.getInstance().setVenuePhotos(ownerId, photos);
			} else {
				SlotCache.getInstance().setChannelPhotos(ownerId, photos);
			}
			// The count goes first, so the view knows how many photo commands follow, one -28 for
			// each photo.
			nav.forwardToView(new Command2(-28).putInt("INT", n));
			for (int i = 0; i < n; i++) {
				nav.forwardToView(new Command2(-28).put("IMG", photos.getItem(i)));
			}
		} else {
			// With no photo, the null IMG is dropped by put, so the command carries no IMG entry.
			nav.forwardToView(new Command2(-32).put("IMG", n > 0 ? photos.getItem(0) : null));
		}
	}
}
