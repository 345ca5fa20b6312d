/*
 * A TextAd built with the value 4 whose control gets padding 1 on every side and starts with empty
 * text.
 */
package unnamed;

public final class SingleLineField extends TextAd {

    protected SingleLineField(final String title, final AdOptions image, final String url) {
        super(title, 4, url, image);
        this.control.getStyle().setPadding(1, 1, 1, 1);
        this.control.setText("");
    }
}
