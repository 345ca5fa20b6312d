package mobi.weldator.view;

import unnamed.AdVisitor;
import unnamed.BoxLayout;
import unnamed.Callback;
import unnamed.Config2;
import unnamed.DataManager;
import unnamed.Item;
import unnamed.Language;
import unnamed.SelectableList;
import unnamed.Venue;

/**
 * The venue page's bar of action icons: favourite, check in, photos, channels, booking and map.
 * Each icon shows whether it applies to the venue (e.g. checked in here) and runs its action when
 * clicked; left and right move between the icons.
 */
final class VenuePageForm extends Callback
{
	int focusIndex;
	final SelectableList icons = new SelectableList();
	private TypedSelectorPage favorite, checkIn, photos, channels, booking, map;
	private Venue venue;

	VenuePageForm(PageVenue page)
	{
		super(new BoxLayout(1));
	}

	/**
	 * Booking needs a booking partner, photos a listing or a camera, the map coordinates and maps
	 * being enabled.
	 */
	void setVenue(Venue v)
	{
		// Booking, photos and map stay null when they do not apply, and updateVenue skips them.
		venue = v;
		favorite = addIcon(1, new FavoriteAction(this, v));
		checkIn = addIcon(2, new CheckInAction(this, v));
		// A venue with a listing shows its photos; without one, the icon is offered only when a
		// camera can take one.
		if (v.listingId > 0 || Config2.supportsCamera())
			photos = addIcon(3, new VenueInfoAction(this, v));
		channels = addIcon(4, new ChannelDialogAction(this, v));
		if (v.priceLevel > 0)
			booking = addIcon(5, new BookingAction(this, v));
		if (v.hasCoordinates() && Config2.isFlagSet("Maps"))
			map = addIcon(8, new ShowLocationAction(this, v));
		// updateVenue needs favorite, checkIn and channels to exist, so it runs after they are
		// added.
		updateVenue(v);
	}

	private TypedSelectorPage addIcon(int type, AdVisitor action)
	{
		TypedSelectorPage icon = new TypedSelectorPage(type, this);
		icon.setListener(action);
		icons.addItem(icon);
		addComponent(icon);
		return icon;
	}

	/**
	 * Sets every icon's state and caption from the venue (the shown one when null is given).
	 */
	void updateVenue(Venue v)
	{
		// With null the last venue is kept; if setVenue never ran, venue is still null and the
		// next lines throw.
		if (v != null)
			venue = v;
		DataManager data = DataManager.getInstance();
		int number = venue.getVenueNumber();
		favorite.selectSubtype(venue.favoriteType, venue.favoriteType > 0, venue.getFavoriteTip());
		// Only the single checked-in venue shows the check-out caption; every other venue offers
		// check-in.
		boolean in = data.checkedInVenueId == number;
		checkIn.select(in, Language.translate(in ? "v.check.out" : "v.check.in"));
		if (photos != null)
			photos.select(venue.listingId > 0, Language.translate(venue.listingId > 0 ? "imgs.head" : "img.capture.take"));
		// A null channel list and an empty one both count as no channels.
		boolean own = venue.channels != null && venue.channels.size() > 0;
		channels.select(own, Language.translate(own ? "v.chan.feat" : "v.chan.add"));
		if (booking != null)
		{
			String booked = data.getReservationText(number);
			// When a reservation exists, its text replaces the plain booking caption.
			booking.select(booked != null, booked != null ? booked : Language.translate("book.head"));
		}
		if (map != null)
			map.select(true, Language.translate("map.head", venue.getTitle()));
		repaint();
	}

	/**
	 * Shows the caption of the focused icon again, e.g. after the page was swiped in.
	 */
	void showFocusedCaption()
	{
		Item icon;
		// The index is checked first because it may lie outside the bar; only an icon that already
		// has focus is touched.
		if (focusIndex >= 0 && focusIndex < icons.size() && (icon = (Item)icons.getItem(focusIndex)).isFocused())
		{
			// Turning focus off and on again shows the caption without moving focus to another
			// icon.
			icon.setFocused(false);
			icon.setFocused(true);
		}
	}

	/**
	 * Focuses the next (or previous) icon; false at the end of the bar.
	 */
	boolean moveFocus(boolean forward)
	{
		// There is no wrap-around: stepping past either end returns false and focus stays where it
		// is.
		int i = focusIndex + (forward ? 1 : -1);
		if (i < 0 || i >= icons.size())
			return false;
		((Item)icons.getItem(i)).requestFocus();
		return true;
	}

	void onSaved(Venue v)
	{
		updateVenue(v);
	}
}
