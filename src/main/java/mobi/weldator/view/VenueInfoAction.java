/*
 * Opens more detail for a venue. A venue with a listing ID above zero dispatches command 71 with
 * the venue under "VEN". Otherwise command 73 is sent only when the device supports the camera,
 * and without camera support nothing happens.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.ScreenNavigator;
import unnamed.Venue;

final class VenueInfoAction
    implements AdVisitor
{

    private final Venue venue;

    VenueInfoAction(VenuePageForm venuepageform, Venue venue1)
    {
        venue = venue1;
    }

    public final void visit(AdEvent adevent)
    {
        if (venue.listingId > 0)
        {
            ScreenNavigator.dispatchCommand((new Command2(71)).put("VEN", venue));
            return;
        }
        if (Config2.supportsCamera())
            ScreenNavigator.dispatchCommand((new Command2(73)).put("VEN", venue));
    }
}
