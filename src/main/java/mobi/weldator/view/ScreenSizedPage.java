/*
 * Paintable item whose width is always App's width and whose height is its font height plus its
 * margins at indices 0 and 2. The preferred sizes return these same values.
 */
package mobi.weldator.view;

import mobi.weldator.App;

import unnamed.PaintableItem;

final class ScreenSizedPage extends PaintableItem
{

    private ScreenSizedPage(int i, int j, int k, int l, boolean flag, byte byte0)
    {
        super(i, j, k, l, flag);
    }

    public final int getWidth()
    {
        return App.getWidth();
    }

    public final int getPreferredWidth()
    {
        return getWidth();
    }

    public final int getPreferredHeight()
    {
        return getHeight();
    }

    public final int getHeight()
    {
        // For example, a 14-pixel font with margins of 2 and 2 gives a height of 18.
        return getStyle().getFont().getHeight() + getStyle().getMargin(0) + getStyle().getMargin(2);
    }

    // The given arguments are ignored; the page is always built with fixed values.
    ScreenSizedPage(int i, int j, int k, int l, boolean flag)
    {
        this(0, 0, 25, 10, false, (byte)0);
    }
}
