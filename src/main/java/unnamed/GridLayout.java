/*
 * Lays components out in a grid with a fixed column count and either a fixed row count or, when
 * rows is 0, as many rows as needed. layoutContainer splits the container's inner area into equal
 * cells, fills them row by row, and sizes each component to its cell minus its margins.
 * preferredLayoutSize multiplies the largest component's size, margins included, by the grid
 * dimensions.
 */
package unnamed;

public final class GridLayout extends SubtypeHandler {

    /**
     * 0 means the row count is derived from the component count.
     */
    private int rows;
    private int columns;

    public GridLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    /**
     * Fixed column count; as many rows as the components need.
     */
    public GridLayout(int columns) {
        this(0, columns);
    }

    private int rowCount(int count) {
        // Example: 7 components in 3 columns with rows 0 give (7+2)/3 = 3 rows. At least one row
        // is returned even for no components, which keeps the height division nonzero. columns
        // must be nonzero.
        return this.rows > 0 ? this.rows : Math.max(1, (count + this.columns - 1) / this.columns);
    }

    public final void layoutContainer(Callback par1Container) {
        // Inner width is the preferred width minus the scrollbar and the left and right padding
        // (sides 1 and 3); the height uses sides 0 and 2.
        int totalWidthLeft = par1Container.getPreferredWidth() - par1Container.getScrollbarWidth() - par1Container.getMetrics().getPadding(3) - par1Container.getMetrics().getPadding(1);
        int totalHeightLeft = par1Container.getPreferredHeight() - par1Container.getScrollbarHeight() - par1Container.getMetrics().getPadding(2) - par1Container.getMetrics().getPadding(0);
        int xPos = par1Container.getMetrics().getPadding(1);
        int yPos = par1Container.getMetrics().getPadding(0);
        int componentCount = par1Container.getComponentCount();
        int componentWidth = totalWidthLeft / this.columns;
        int componentsPerSheet = this.rows * this.columns;
        // With a fixed row count, the height is split by that count even when there are more
        // components than cells.
        int componentHeight = totalHeightLeft / rowCount(componentCount);
        int rowIdx = 0;
        for (int i = 0; i < componentCount; ++i) {
            Item component = par1Container.getComponentAt(i);
            LayoutMetrics metrics = component.getMetrics();
            int xStart = metrics.getMargin(1);
            int yStart = metrics.getMargin(0);
            component.setWidth(componentWidth - xStart - metrics.getMargin(3));
            component.setHeight(componentHeight - yStart - metrics.getMargin(2));
            // The column is i modulo columns, and the row advances after each full row. Example:
            // with 3 columns, i = 4 lands in column 1 of row 1.
            component.setX(xPos + i % this.columns * componentWidth + xStart);
            component.setY(yPos + rowIdx * componentHeight + yStart);
            if ((i + 1) % this.columns == 0) {
                ++rowIdx;
            }
        }

    }

    public final Dimension preferredLayoutSize(Callback par1Container) {
        int maxWidth = 0;
        int maxHeight = 0;
        int componentCount = par1Container.getComponentCount();
        for (int i = 0; i < componentCount; ++i) {
            Item component = par1Container.getComponentAt(i);
            maxWidth = Math.max(maxWidth, component.getNaturalWidth() + component.getMetrics().getMargin(1) + component.getMetrics().getMargin(3));
            maxHeight = Math.max(maxHeight, component.getNaturalHeight() + component.getMetrics().getMargin(0) + component.getMetrics().getMargin(2));
        }

        // One column keeps the widest component's width as it is.
        if (this.columns > 1) {
            maxWidth *= this.columns;
        }

        if (this.rows == 0) {
            maxHeight *= rowCount(componentCount);
        } else if (this.rows > 0) {
            if (componentCount > this.rows * this.columns) {
                // More components than cells continue on further rows. Example: 7 components in
                // 3 columns take 3 cell heights.
                maxHeight *= (componentCount + this.columns - 1) / this.columns;
            } else {
                // Components that fit within the fixed cells use the fixed row count.
                maxHeight *= this.rows;
            }
        }

        return new Dimension(maxWidth + par1Container.getMetrics().getPadding(1) + par1Container.getMetrics().getPadding(3), maxHeight + par1Container.getMetrics().getPadding(0) + par1Container.getMetrics().getPadding(2));
    }
}
