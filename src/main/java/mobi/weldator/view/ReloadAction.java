/*
 * Retry action for a venue list: it removes the reload panel, dispatches the command carried by
 * the event, then shows the loading state.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.ScreenNavigator;

final class ReloadAction
    implements AdVisitor
{

    private final VenueListContainer page;

    ReloadAction(VenueListContainer venuelistcontainer)
    {
        page = venuelistcontainer;
    }

    public final void visit(AdEvent adevent)
    {
        page.removePanel(page.reloadPanel);
        ScreenNavigator.dispatchCommand(adevent.getCommand());
        page.showLoading();
    }
}
