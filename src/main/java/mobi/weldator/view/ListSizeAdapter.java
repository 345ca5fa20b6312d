/*
 * Form panel whose width follows the available width of its container's venue list; only the first
 * flag reaches the superclass.
 */
package mobi.weldator.view;

import unnamed.FormPanel;

final class ListSizeAdapter extends FormPanel
{

    private final VenueListContainer page;

    ListSizeAdapter(VenueListContainer venuelistcontainer, boolean flag, boolean flag1)
    {
        super(flag, false);
        page = venuelistcontainer;
    }

    public final int getWidth()
    {
        return page.venueList.getAvailableWidth();
    }
}
