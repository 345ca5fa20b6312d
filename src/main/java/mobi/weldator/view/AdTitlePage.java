/*
 * Label for an ad page's title text that starts from the skin's default style, then uses a light
 * color, zero alpha, and no border, padding or margin.
 */
package mobi.weldator.view;

import unnamed.Label;
import unnamed.Skin;

final class AdTitlePage extends Label
{

    AdTitlePage(PageAd pagead, String s)
    {
        super(s);
        setAlignment(4);
        getStyle().inheritFrom(Skin.getDefaultStyle());
        getStyle().setColor(0xeeeeee);
        getStyle().setAlpha(0);
        getStyle().setBorderWidth(0);
        getStyle().setPadding(0, 0, 0, 0);
        getStyle().setMargin(0, 0, 0, 0);
    }
}
