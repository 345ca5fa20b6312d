/*
 * Label holding a map image, with zero padding and with margins taken from the screen's width and
 * height.
 */
package mobi.weldator.view;

import unnamed.AdOptions;
import unnamed.AppContext;
import unnamed.Label;

final class MapPageView extends Label
{

    MapPageView(PageMap pagemap, AdOptions adoptions)
    {
        super(adoptions);
        getStyle().setPadding(0, 0, 0, 0);
        getStyle().setMargin(0, AppContext.getInstance().getScreen().getWidth(), 0, AppContext.getInstance().getScreen().getHeight());
    }
}
