/*
 * Fetches an ad image in the background and swaps the page's loading spinner for a view of that
 * image. On success, run adds the image view, refreshes the form and marks the page's ad as
 * loaded. On any exception it only removes the spinner and reports the failure through
 * ScreenNavigator with an "Ad image unavailable" note.
 */
package mobi.weldator.view;

import unnamed.AdOptions;
import unnamed.AdItem;
import unnamed.ScreenNavigator;
import unnamed.ServerException;
import unnamed.StaticMaps;

final class AdImageLoader
    implements Runnable
{

    private String url;
    private final PageAdNavteq page;

    public final void run()
    {
        try
        {
            AdOptions adoptions = StaticMaps.getCachedImage(url);
            page.getForm().remove(page.loadingSpinner);
            page.loadingSpinner = null;
            page.addContent(new NavteqAdPageView(page, adoptions));
            page.getForm().refresh();
            page.invalidate();
            page.ad.setStatus(AdItem.LOADED);
            return;
        }
        catch (Exception exception)
        {
            page.getForm().remove(page.loadingSpinner);
            page.loadingSpinner = null;
            ScreenNavigator.getInstance().reportException(new ServerException(exception.getMessage()), "Ad image unavailable");
            return;
        }
    }

    AdImageLoader(PageAdNavteq pageadnavteq, String s)
    {
        page = pageadnavteq;
        url = s;
    }
}
