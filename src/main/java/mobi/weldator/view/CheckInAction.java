/*
 * Asks the user to confirm a check-in or check-out for a venue and dispatches whatever Dialog.show
 * returns. The choice depends on whether DataManager's checked-in venue ID equals this venue's
 * number. If they match, it shows a check-out prompt with command code -10; otherwise it shows a
 * check-in prompt with code -8. Both commands carry the venue number as ID.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.DataManager;
import unnamed.Dialog;
import unnamed.Language;
import unnamed.ScreenNavigator;
import unnamed.Venue;

final class CheckInAction
    implements AdVisitor
{

    private final Venue venue;

    CheckInAction(VenuePageForm venuepageform, Venue venue1)
    {
        venue = venue1;
    }

    public final void visit(AdEvent adevent)
    {
        Command2 command2;
        if (DataManager.getInstance().checkedInVenueId == venue.getVenueNumber())
            command2 = (Command2)Dialog.show(Language.translate("v.check.out"), Language.translate("v.check.out.conf", venue.getTitle()), (new Command2(Language.translate("v.check.out"), -10)).putInt("ID", venue.getVenueNumber()));
        else
            command2 = (Command2)Dialog.show(Language.translate("v.check.in"), Language.translate("v.check.in.conf", venue.getTitle()), (new Command2(Language.translate("v.check.in"), -8)).putInt("ID", venue.getVenueNumber()));
        ScreenNavigator.dispatchCommand(command2);
    }
}
