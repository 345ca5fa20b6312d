/*
 * Label that shows ad image content, with all padding and margin set to zero.
 */
package mobi.weldator.view;

import unnamed.AdOptions;
import unnamed.Label;

final class AdPageView extends Label
{

    AdPageView(PageAd pagead, AdOptions adoptions)
    {
        super(adoptions);
        getStyle().setPadding(0, 0, 0, 0);
        getStyle().setMargin(0, 0, 0, 0);
    }
}
