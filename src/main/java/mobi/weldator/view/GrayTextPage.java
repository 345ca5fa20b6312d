/*
 * Label whose text color is set to gray.
 */
package mobi.weldator.view;

import unnamed.Label;

final class GrayTextPage extends Label
{

    GrayTextPage(String s)
    {
        super(s);
        getStyle().setColor(0x666666);
    }
}
