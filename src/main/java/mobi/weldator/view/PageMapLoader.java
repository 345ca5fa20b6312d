/*
 * Loads a static map image for one point into a map page. While it works, it sets mapLoading,
 * clears the page and shows a spinner one third of the page height tall. The "Maps" setting picks
 * rendering (2) or fetching (1), and any other value fails. On success, the spinner is completed
 * and replaced by a map view sized to the image, then the page is refreshed and recentered. Errors
 * go to ScreenNavigator.
 */
package mobi.weldator.view;

import unnamed.AdOptions;
import unnamed.Callback;
import unnamed.Config2;
import unnamed.Dimension;
import unnamed.GeoPoint;
import unnamed.ScreenNavigator;
import unnamed.Spinner;
import unnamed.StaticMaps;

final class PageMapLoader
    implements Runnable
{

    private GeoPoint mapItem;
    private final PageMap page;

    public final void run()
    {
        try
        {
            page.mapLoading = true;
            page.getForm().clear();
            int i = page.getPageHeight() / 3;
            Callback callback = Spinner.create(i, null);
            page.addContent(callback);
            page.invalidate();
            AdOptions adoptions;
            if (Config2.getInt("Maps") == 2)
            {
                adoptions = StaticMaps.renderMap(mapItem, page.mapWidth, page.mapHeight, null);
            } else
            {
                if (Config2.getInt("Maps") != 1)
                    throw new Exception("Maps not enabled");
                adoptions = StaticMaps.getMap(mapItem, page.mapWidth, page.mapHeight, null);
            }
            MapPageView mappageview = new MapPageView(page, adoptions);
            mappageview.setPreferredSize(new Dimension(adoptions.getWidth(), adoptions.getHeight()));
            callback.complete();
            page.removeContent(callback);
            page.addContent(mappageview);
            page.refreshView();
            page.recenterMap();
        }
        catch (Exception exception)
        {
            ScreenNavigator.getInstance().handleError(exception);
            return;
        }
        finally
        {
            // Reset in finally so the flag clears after success and after an error alike.
            page.mapLoading = false;
        }
    }

    PageMapLoader(PageMap pagemap, GeoPoint geopoint)
    {
        page = pagemap;
        mapItem = geopoint;
    }
}
