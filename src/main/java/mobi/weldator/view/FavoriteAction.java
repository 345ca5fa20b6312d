/*
 * Opens a favorite dialog preset with the venue's favorite type and attaches a FavSaveListener to
 * it. The two static accessors let that listener reach the venue and the owning page form when the
 * choice is saved.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Venue;

final class FavoriteAction
    implements AdVisitor
{

    private final VenuePageForm parent;
    private final Venue venue;

    FavoriteAction(VenuePageForm venuepageform, Venue venue1)
    {
        parent = venuepageform;
        venue = venue1;
    }

    public final void visit(AdEvent adevent)
    {
        FavDialog favdialog = new FavDialog(venue.favoriteType);
        FavDialog.setItemListener(new FavSaveListener(this, favdialog));
        favdialog.layout();
    }

    static Venue getVenue(FavoriteAction favoriteaction)
    {
        return favoriteaction.venue;
    }

    static VenuePageForm getParent(FavoriteAction favoriteaction)
    {
        return favoriteaction.parent;
    }
}
