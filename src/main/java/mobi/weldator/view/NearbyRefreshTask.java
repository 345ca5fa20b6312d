/*
 * Renders the map for a nearby list in the background. It flags the list as loading, clears and
 * shows the map tab, and collects nearby items as map points. It then asks StaticMaps for an image
 * according to the "Maps" setting and puts that image into the list's map label. Any failure is
 * logged and shown as the list's empty message, and the loading flag is cleared in every case.
 */
package mobi.weldator.view;

import unnamed.AdOptions;
import unnamed.Booking;
import unnamed.Config2;
import unnamed.DataManager;
import unnamed.GeoPoint;
import unnamed.Language;
import unnamed.Log;
import unnamed.Message;
import unnamed.StaticMaps;

final class NearbyRefreshTask
    implements Runnable
{

    private final ListNearby list;

    /**
     * The map view is cleared and the map tab shown while loading; the tab is shown again and
     * reselected after.
     */
    public final void run()
    {
        list.loading = true;
        ListNearby.setMapView(list, null);
        ListNearby.showTabAt(list, ListNearby.mapTab, false);
        list.onTabSelected(ListNearby.mapTab);
        int i = ListNearby.getMapItemCount(list);
        if (Config2.getInt("Maps") == 2)
            i = Math.min(ListNearby.getNearbyItems(list).size(), 15);
        GeoPoint ageopoint[] = new GeoPoint[i];
        for (int j = 0; j < i; j++)
            ageopoint[j] = (Message)ListNearby.getNearbyItems(list).getItem(j);

        try
        {
            // A first item with a key hash of zero or less counts as an empty map, and its
            // translated message is shown instead.
            if (((Message)ListNearby.getNearbyItems(list).getItem(0)).getKeyHash() <= 0)
                throw new Exception(Language.translate("nearby.map.empty"));
            Booking booking = DataManager.getInstance().getLocation();
            AdOptions adoptions;
            if (Config2.getInt("Maps") == 2)
            {
                // Each side is shrunk by twice the list margin; for example, a width of 240 with a
                // margin of 5 gives 230.
                adoptions = StaticMaps.renderMap(booking, ListNearby.getDefaultWidth(list) - 2 * list.margin, ListNearby.getDefaultHeight(list) - 2 * list.margin, ageopoint);
            } else
            {
                if (Config2.getInt("Maps") != 1)
                    throw new Exception("Maps not enabled");
                int j = ListNearby.getMapWidth(list);
                int k = ListNearby.getMapHeight(list);
                ListNearby.getNearbyItems(list).compact();
                adoptions = StaticMaps.getMapWithZoom(booking, -1, j, k, ageopoint);
            }
            // The existing map label is reused when present; otherwise one is created.
            if (ListNearby.getMapView(list) == null)
                ListNearby.setMapView(list, new NearbyLabel(list, adoptions));
            else
                ListNearby.getMapView(list).setIcon(adoptions);
        }
        catch (Exception exception)
        {
            Log.error(exception);
            ListNearby.showEmptyMessageFor(list, exception.getMessage());
        }
        finally
        {
            list.loading = false;
        }
        ListNearby.showTabAt(list, ListNearby.mapTab, false);
        list.onTabSelected(ListNearby.mapTab);
        list.invalidate();
        return;
    }

    NearbyRefreshTask(ListNearby listnearby)
    {
        list = listnearby;
    }
}
