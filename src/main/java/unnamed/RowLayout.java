/*
 * RowLayout works in two passes for each row. layoutContainer places components from the left edge
 * and wraps them into rows, and alignRows then shifts each finished row by its alignment offset
 * and centres it vertically. preferredLayoutSize assumes a single row: the sum of widths by the
 * tallest height.
 */
package unnamed;

/**
 * Arranges the components from left to right. A component that does not fit
 * into the current row is put into a new row. Each finished row is aligned
 * according to the alignment (3 right, 4 center, otherwise left) and its
 * components are centered vertically within the row.
 */
public class RowLayout extends SubtypeHandler {

    /**
     * The default 1 falls into the default case in alignRows, so rows stay left-aligned.
     */
    private int alignment = 1;

    public RowLayout() {
    }

    public RowLayout(int alignment) {
        this.alignment = alignment;
    }

    /**
     * Places components row by row. Each component's x is set here, padding and margin included,
     * and alignRows then shifts the whole row by its alignment offset.
     */
    public final void layoutContainer(Callback par1Container) {
        int leftX = par1Container.getMetrics().getPadding(1);
        // right is the usable width, measured from the left padding.
        int right = par1Container.getPreferredWidth() - par1Container.getScrollbarWidth() - par1Container.getMetrics().getPadding(3) - leftX;
        int topY = par1Container.getMetrics().getPadding(0);
        int rowHeight = 0;
        int startIdx = 0;
        // Each component's width is capped by this value less its own horizontal margins.
        int maxWidth = right - par1Container.getMetrics().getPadding(1);
        int bottom = par1Container.getPreferredHeight() - topY - par1Container.getMetrics().getPadding(2);
        int componentCount = par1Container.getComponentCount();
        for (int i = 0; i < componentCount; ++i) {
            Item component = par1Container.getComponentAt(i);
            LayoutMetrics metrics = component.getMetrics();
            int yDiff = metrics.getMargin(0) + metrics.getMargin(2);
            component.setWidth(Math.min(maxWidth - (metrics.getMargin(1) + metrics.getMargin(3)), component.getNaturalWidth()));
            // Height is capped at the inner height less the vertical margins.
            component.setHeight(Math.min(component.getNaturalHeight(), bottom - yDiff));
            // The first component of a row never wraps, even when it is too wide. Any later one
            // wraps once its left edge plus its width reaches right.
            if (leftX != par1Container.getMetrics().getPadding(1) && leftX + component.getNaturalWidth() >= right) {
                // Completes the row from startIdx up to i - 1, passing its free width. Example:
                // with right at 200, a row ending at leftX 150 and alignment 4 shifts by 25.
                alignRows(par1Container, par1Container.getMetrics().getPadding(1), topY, right - leftX, rowHeight, startIdx, i);
                leftX = par1Container.getMetrics().getPadding(1);
                topY += rowHeight;
                component.setX(leftX + component.getMetrics().getMargin(1));
                component.setY(topY + component.getMetrics().getMargin(0));
                // The new row's height starts from the component that wrapped.
                rowHeight = component.getNaturalHeight() + component.getMetrics().getMargin(0) + component.getMetrics().getMargin(2);
                startIdx = i;
                leftX += component.getNaturalWidth() + component.getMetrics().getMargin(3);
            } else {
                component.setX(leftX + component.getMetrics().getMargin(1));
                component.setY(topY + component.getMetrics().getMargin(0));
                leftX += component.getNaturalWidth() + component.getMetrics().getMargin(3);
                rowHeight = Math.max(rowHeight, component.getNaturalHeight() + component.getMetrics().getMargin(0) + component.getMetrics().getMargin(2));
            }

        }

        // The last row is aligned after the loop, using whatever free width is left.
        alignRows(par1Container, par1Container.getMetrics().getPadding(1), topY, right - leftX, rowHeight, startIdx, componentCount);
    }

    private void alignRows(Callback container, int left, int top, int freeHSPace, int rowHeight, int startIndex, int endIndex) {
        switch (alignment) {
            case 3: // RIGHT
                left += freeHSPace;
                break;

            case 4: // CENTER
                left += freeHSPace / 2;
                break;

            default:
                break;
        }
        for (int i = startIndex; i < endIndex; ++i) {
            Item component = container.getComponentAt(i);
            // left already includes the padding, which was also added in the first pass, so
            // subtracting it leaves only the alignment shift. Example: alignment 3 with 50 free
            // adds 50 to each x.
            component.setX(component.getX() + left - container.getMetrics().getPadding(1));
            // Centres each component vertically: a component 20 high in a row 30 high sits 5 below
            // the top plus its top margin.
            component.setY(top + component.getMetrics().getMargin(0) + (rowHeight - component.getNaturalHeight()) / 2);
        }

    }

    /**
     * Measures everything as one row, with no wrapping.
     */
    public final Dimension preferredLayoutSize(Callback par1Container) {
        int totalWidth = 0;
        int maxRowHeight = 0;
        int componentCount = par1Container.getComponentCount();
        for (int i = 0; i < componentCount; ++i) {
            Item component = par1Container.getComponentAt(i);
            maxRowHeight = Math.max(maxRowHeight, component.getNaturalHeight() + component.getMetrics().getMargin(0) + component.getMetrics().getMargin(2));
            totalWidth += component.getNaturalWidth() + component.getMetrics().getMargin(3) + component.getMetrics().getMargin(1);
        }

        return new Dimension(totalWidth + par1Container.getMetrics().getPadding(1) + par1Container.getMetrics().getPadding(3), maxRowHeight + par1Container.getMetrics().getPadding(0) + par1Container.getMetrics().getPadding(2));
    }
}
