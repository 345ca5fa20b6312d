/*
 * Computes how much width a borderless field has for content. Before layout it is the preferred
 * width; after layout it is the given width less two paddings, the border width and a further 5.
 */
package unnamed;

public class AutoWidthField extends Style {

    public AutoWidthField() {
        // Both constructors clear the border, so getBorderWidth gives 0 unless a border is set
        // later.
        getStyle().setBorder((Border) null);
    }

    public AutoWidthField(ItemSource datasource) {
        super(datasource);
        getStyle().setBorder((Border) null);
    }

    public final int getAvailableWidth() {
        int w = getPreferredWidth();
        // Before layout getFixedWidth is -1 and the preferred width is kept. For example, width
        // 200 with padding(3)=4, padding(1)=6 and no border gives 200-4-6-0-5 = 185.
        if (getFixedWidth() > 0) {
            LayoutMetrics metrics = getStyle();
            w = getFixedWidth() -
                    metrics.getPadding(3) -
                    metrics.getPadding(1) -
                    getBorderWidth() - 5;
        }
        return w;
    }

    /**
     * The width the layout gave the list, or -1 before it is laid out.
     */
    public final int getFixedWidth() {
        return getWidth() > 0 ? getWidth() : -1;
    }

    public final int getBorderWidth() {
        return getStyle().getBorder() == null ? 0 : getStyle().getBorderWidth();
    }
}
