/*
 * When activated, reads the selected venue-list item and takes its ID from a KeyValue's key hash
 * or an Identified's number. Only an ID above zero dispatches command 101, carrying that ID, the
 * list's venue type and the list given at construction. Other selections, including null, send
 * nothing.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.Identified;
import unnamed.KeyValue;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;

final class SendSelectionAction
    implements AdVisitor
{

    private final SelectableList list;
    private final VenueListContainer page;

    SendSelectionAction(VenueListContainer venuelistcontainer, SelectableList selectablelist)
    {
        page = venuelistcontainer;
        list = selectablelist;
    }

    public final void visit(AdEvent adevent)
    {
        // The item count is stored as the selected index before the selection is read, even when
        // nothing ends up being dispatched.
        page.selectedIndex = page.getItemCount();
        Object obj = page.venueList.getSelectedItem();
        int i = -1;
        if (obj instanceof KeyValue)
            i = ((KeyValue)obj).getKeyHash();
        else
        if (obj instanceof Identified)
            i = ((Identified)obj).getNumber();
        if (i > 0)
        {
            Command2 command2 = new Command2(101);
            command2.putInt("ID", i);
            command2.putInt("TYPE", VenueListContainer.getListVenues(page).venueType);
            command2.put("LST", list);
            ScreenNavigator.dispatchCommand(command2);
        }
    }
}
