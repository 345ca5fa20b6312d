/*
 * Shows a venue's position by running command 9 in the background with a Booking under "LOC" built
 * from the venue's name, latitude and longitude; the page form passed in is not kept.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Booking;
import unnamed.Command2;
import unnamed.ScreenNavigator;
import unnamed.Venue;

final class ShowLocationAction
    implements AdVisitor
{

    private final Venue venue;

    ShowLocationAction(VenuePageForm venuepageform, Venue venue1)
    {
        venue = venue1;
    }

    public final void visit(AdEvent adevent)
    {
        Command2 command2 = new Command2(9);
        command2.put("LOC", new Booking(venue.name, venue.latitude, venue.longitude, null));
        ScreenNavigator.runInBackground(command2);
    }
}
