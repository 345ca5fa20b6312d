/*
 * Label for an image page's picture, with padding and margin set to zero.
 */
package mobi.weldator.view;

import unnamed.AdOptions;
import unnamed.Label;

final class ImagePageView extends Label
{

    ImagePageView(PageImage pageimage, AdOptions adoptions)
    {
        super(adoptions);
        getStyle().setPadding(0, 0, 0, 0);
        getStyle().setMargin(0, 0, 0, 0);
    }
}
