/*
 * Label that shows the image loaded for an ad page, with padding and margin set to zero.
 */
package mobi.weldator.view;

import unnamed.AdOptions;
import unnamed.Label;

final class NavteqAdPageView extends Label
{

    NavteqAdPageView(PageAdNavteq pageadnavteq, AdOptions adoptions)
    {
        super(adoptions);
        getStyle().setPadding(0, 0, 0, 0);
        getStyle().setMargin(0, 0, 0, 0);
    }
}
