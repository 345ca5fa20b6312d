/*
 * An item that fills a rectangle, or a rounded rectangle, in a colour picked by its enabled state,
 * with four inset values around the fill. Subclasses supply the preferred size, which is measured
 * on the first paint and kept after that.
 */
package unnamed;

/**
 * Abstract paintable item.
 */
public abstract class PaintableItem extends Item {

    /**
     * -1 means not measured yet. cachedWidth is package-visible, so other classes here can set or
     * reset it.
     */
    private int cachedHeight = -1;
    int cachedWidth = -1;
    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;
    private boolean rounded;
    boolean enabled = true;

    public PaintableItem(int padding, int cornerRadius, boolean rounded) {
        // The corner radius is passed for the first two insets and the padding for the last two.
        this(cornerRadius, cornerRadius, padding, padding, rounded);
    }

    public PaintableItem(int leftMargin, int topMargin, int rightMargin, int bottomMargin, boolean rounded) {
        // Alpha starts at 100.
        this.getMetrics().setAlpha(100);
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
        this.rounded = rounded;
    }

    public abstract int getPreferredHeight();

    public abstract int getPreferredWidth();

    public final void paint(Canvas2 canvas) {
        // A non-positive cached size is measured again on each paint until a positive value is
        // obtained.
        if (this.cachedHeight <= 0) {
            this.cachedHeight = this.getPreferredHeight();
        }

        if (this.cachedWidth <= 0) {
            this.cachedWidth = this.getPreferredWidth();
        }
        // The colour depends only on the enabled flag.
        canvas.setColor(Skin.getColorForState(this.enabled));
        int labelWidth = this.cachedWidth - this.leftMargin - this.topMargin;
        int labelHeight = this.cachedHeight - this.rightMargin - this.bottomMargin;
        if (this.rounded) {
            // The corner arc is at most 10, and smaller when the computed width is under 10.
            int min = Math.min(labelWidth, 10);
            canvas.fillRoundRect(this.getX() + this.rightMargin, this.getY() + this.leftMargin, labelHeight, labelWidth, min, min);

        } else {
            canvas.fillRect(0 - canvas.getTranslateX() + this.rightMargin, this.getY() + this.leftMargin, labelHeight, labelWidth);
        }
    }
}
