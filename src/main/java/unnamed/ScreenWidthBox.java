/*
 * A container whose preferred width is the screen width from App.getWidth unless a width is given,
 * with its height set only when one is given; -1 keeps the default for either dimension.
 */
package unnamed;

import mobi.weldator.App;

final public class ScreenWidthBox extends Callback {

    public ScreenWidthBox() {
        this(App.getWidth(), -1);
    }

    public ScreenWidthBox(int height) {
        this(App.getWidth(), height);
    }

    public ScreenWidthBox(int width, int height) {
        super();
        Dimension size = getPreferredSize();
        if (width != -1) {
            size.setWidth(width);
        }
        if (height != -1) {
            size.setHeight(height);
        }
        setPreferredSize(size);
    }
}
