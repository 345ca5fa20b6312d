package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import mobi.weldator.App;

/**
 * AdManager keeps the advertisements received from the server, picks
 * random ones to display and collects the ones that are done so they
 * can be written back.
 */
public final class AdManager {
	private static AdManager instance;
	private int lastRequestType = 0;
	private int lastRequestSlot = 0;

	/** All advertisements that have been retrieved from the server. */
	private SelectableList allAds;
	/** Ads that matched the last requested type and slot. */
	private SelectableList activeAds;
	/** Ads that are done and wait to be written by saveAds. */
	private SelectableList shownAds;

	/**
	 * Lazily creates the single instance and loads the stored ads. The creation is not
	 * synchronized.
	 */
	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
			instance.allAds = Database.getInstance().list("ads", AdItem.class);
			instance.shownAds = new SelectableList();
			instance.activeAds = new SelectableList();
		}
		return instance;
	}

	/**
	 * Returns a random advertisement of the given type.
	 * @param typeMask the type of advertisement that should be
	 * 		  searched for.
	 * @param onlyLandscape only consider ads in slot 1.
	 * @return ad or <code>null</code> if there is none.
	 */
	public final AdBase nextAd(int typeMask, boolean onlyLandscape) {
		// Matching ads are recomputed only when the type mask or the slot changes.
		refreshAds(typeMask, (onlyLandscape ? 1 : 0));

		// return a random advertisement from the given category
		return pickAd();
	}

	/**
	 * @return a random image ad from slot 2, or <code>null</code>.
	 */
	public final AdBase nextImageAd() {
		// Image ads are accepted only when the picked ad is a SingleLineField; any other kind is
		// logged and null is returned.
		refreshAds(93, 2);
		AdBase ad = pickAd();
		if (ad == null) {
			return null;
		}
		else if (ad instanceof SingleLineField) {
			ad.tracker.setType(AdItem.TYPE_IMAGE);
		}
		else {
			Log.info("Why aren't we returning an ImageAd? " + ad);
			return null;
		}
		return ad;
	}

	/** Remove every ad of type 93 from the stored ads. */
	public final void removeImageAds() {
		for (int i = 0; i < allAds.size(); i++) {
			AdItem item = (AdItem) allAds.getItem(i);
			if (item.matchesType(93)) {
				// The index is stepped back so the element that moves into this position is
				// checked too.
				allAds.removeAt(i--);
			}
		}
		lastRequestType = 0;
	}

	/**
	 * lastRequestType starts at 0, so a first request with mask 0 and slot 0 never fills activeAds.
	 */
	private void refreshAds(int typeMask, int slot) {
		if(lastRequestType != typeMask || lastRequestSlot != slot) {
			activeAds.clearItems();
			for (int i = 0; i < allAds.size(); i++) {
				AdItem item = (AdItem) allAds.getItem(i);
				if ((slot <= 0 || item.slot == slot)
						&& item.matchesType(typeMask)) {
					activeAds.addItem(item);
				}
			}
			lastRequestType = typeMask;
			lastRequestSlot = slot;
		}
	}

	private AdBase pickAd() {
		if (activeAds.size() == 0) {
			return null;
		}
		int index = 0;
		// Random is only used when there is more than one candidate.
		if (activeAds.size() != 1) {
			Random r = new Random();
			index = r.nextInt(activeAds.size());
		}
		AdItem selectedAd = (AdItem) activeAds.getItem(index);
		return AdBase.create(selectedAd);
	}

	/** Reset every stored ad. */
	public final void resetAds() {
		for (int i = 0; i < allAds.size(); i++) {
			AdItem item = (AdItem) allAds.getItem(i);
			item.reset();
		}
	}

	/**
	 * Moves expired ads from allAds to shownAds.
	 */
	public final boolean hasShownAds() {
		AdManager instance = this;
		for (int i = 0; i < instance.allAds.size(); i++) {
			AdItem item = (AdItem) instance.allAds.getItem(i);
			if (item.isExpired()) {
				instance.allAds.removeItem(item);
				instance.shownAds.addItem(item);
				i--;
			}
		}
		if(shownAds.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Writes the count, then each shown ad, then the screen size, the device info and an optional
	 * location flagged by a boolean. shownAds is emptied even if a later write fails.
	 */
	public final Codec[] saveAds(DataOutputStream out) throws IOException {
		 // Store the ads that are done
		 Codec[] streams = new Codec[shownAds.size()];

		 Codec.writeInt(shownAds.size(), out);
		 for (int i = 0; i < shownAds.size(); i++) {
			 AdItem item = (AdItem) shownAds.getItem(i);
			 item.prepareForSave();

			 item.write(false, out);
			 streams[i] = item;
		 }
		 // empty the collection of shown ads after the ads
		 // were written
		 shownAds.clearItems();

		 // Save some facts about the client environment
		 Codec.writeInt(App.getWidth(), out);
		 Codec.writeInt(App.getHeight(), out);
		 Device.writeAll(out);
		 // Save the stored location if there is one
		 if (DataManager.getInstance().hasLocation()) {
			 Codec.writeBoolean(true, out);
			 Booking bookingLocation = DataManager.getInstance().getLocation();
			 bookingLocation.write(false, out);
		 }
		 else {
			 Codec.writeBoolean(false, out);
		 }
		 // Return the ads that were written
		 return streams;
	}

	/**
	 * Load {@linkplain AdItem AdItems} from the data input stream.
	 */
	public final void loadAds(DataInputStream in) throws IOException {
		// The count read first sets how many ads follow. A negative count reads none.
		int amount = Codec.readInt(in);

		for (int i = 0; i < amount; i++) {
			AdItem item = new AdItem();
			item.read(false, in);
			item.fromFile = true;
			item.init();
			item.reset();
			if (allAds != null) {
				// replace an equal stored ad, marking it shown if it is still fresh
				int index = allAds.indexOf(item);
				if (index != -1) {
					AdItem ad = (AdItem) allAds.removeAt(index);
					if (ad != null && ad.isFresh()) {
						ad.markShown();
					}
				}
				allAds.addItem(item);
			}
		}
		// Resets the filter cache so the next request rebuilds activeAds from the changed list.
		lastRequestType = 0;
	}
}
