/*
 * Handles a booking action for a venue by checking whether DataManager already holds a reservation
 * for the venue number. If one exists, a dialog offers back or cancel, and command -4 with the
 * reservation ID is dispatched only when cancel is chosen. If none exists, command 56 is
 * dispatched with a 14-day span, the venue number as ID and the venue's price level.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.DataManager;
import unnamed.Dialog;
import unnamed.Language;
import unnamed.Reservation;
import unnamed.ScreenNavigator;
import unnamed.Venue;

final class BookingAction
    implements AdVisitor
{

    private final Venue venue;

    BookingAction(VenuePageForm venuepageform, Venue venue1)
    {
        venue = venue1;
    }

    public final void visit(AdEvent adevent)
    {
        Reservation reservation = DataManager.getInstance().getReservation(venue.getVenueNumber());
        if (reservation != null)
        {
            Command2 command2 = new Command2(Language.translate("back"), -1);
            Command2 command2_1 = new Command2(Language.translate("cancel"), 40);
            // Dialog.show returns the chosen command, so choosing back (code -1) leads straight to
            // the return below.
            if (((Command2)Dialog.show(Language.translate("v.booked.head"), Language.translate("v.booked.text", reservation.getName()), command2_1, command2)).equals(command2_1))
                ScreenNavigator.dispatchCommand((new Command2(-4)).putInt("ID", reservation.getId()));
            return;
        } else
        {
            Command2 command2_2 = new Command2(56);
            command2_2.putInt("days", 14);
            command2_2.putInt("ID", venue.getVenueNumber());
            command2_2.put("partner", venue.priceLevel);
            ScreenNavigator.getInstance().updateTopViewId();
            ScreenNavigator.dispatchCommand(command2_2);
            return;
        }
    }
}
