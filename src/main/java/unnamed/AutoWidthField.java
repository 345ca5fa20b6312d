package unnamed;

public class AutoWidthField extends Style {

    public AutoWidthField() {
        getLayout().setBorder((Border) null);
    }

    public AutoWidthField(ItemSource datasource) {
        super(datasource);
        getLayout().setBorder((Border) null);
    }

    /**
     * Width left for content: when a fixed width is set, it minus horizontal padding, border and 5
     * more pixels; e.g. 100 - 4 - 4 - 2 - 5 = 85.
     */
    public final int getAvailableWidth() {
        int w = getPreferredWidth();
        if (getFixedWidth() > 0) {
            LayoutMetrics metrics = getLayout();
            w = getFixedWidth() -
                    metrics.getPadding(3) -
                    metrics.getPadding(1) -
                    getBorderWidth() - 5;
        }
        return w;
    }
}
