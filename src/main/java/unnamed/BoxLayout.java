/*
 * Arranges a container's children in one row or, when axis is 2, in one column, and computes the
 * size that arrangement needs. layoutContainer walks the children in index order and places each
 * one after the previous one plus its margins. Children are stretched across the axis to fill the
 * space. Along the axis, children that start past the end get zero length and children that
 * overrun the end are cut to fit.
 */
package unnamed;

public class BoxLayout extends SubtypeHandler {
    private int axis;
    
    /**
     * Any value other than 2 gives the horizontal row layout.
     */
    public BoxLayout(int axis) {
        this.axis = axis;
    }

    public final void layoutContainer(Callback parent) {
        // Inner space is the container's preferred size less scrollbar and padding; the start
        // offsets below show padding index 1 is the left side, 3 the right, 0 the top and 2 the
        // bottom.
        int availableWidth = parent.getPreferredWidth() - parent.getScrollbarWidth() - parent.getMetrics().getPadding(3) -
                parent.getMetrics().getPadding(1);
        int availableHeight = parent.getPreferredHeight() - parent.getScrollbarHeight() - parent.getMetrics().getPadding(2) -
                parent.getMetrics().getPadding(0);
        int xPosition = parent.getMetrics().getPadding(1);
        int yPosition = parent.getMetrics().getPadding(0);
        int count = parent.getComponentCount();        
        for(int iter = 0 ; iter < count ; iter++) {
            Item current = parent.getComponent(iter);
            // axis 2 stacks the components one below the other
            if(axis == 2) {            
                // In a column each child takes the full inner width less its own left and right
                // margins.
                current.setWidth(availableWidth - current.getMetrics().getMargin(1) - 
                        current.getMetrics().getMargin(3));
                // Nested containers are measured with getPreferredSize, for the reason given at
                // preferredLayoutSize.
                int height = current instanceof Callback ? current.getPreferredSize().getHeight() : current.getPreferredHeight();
                yPosition += current.getMetrics().getMargin(0);
                // A child whose top lies at or past the end gets height 0, and one that overruns
                // is cut; e.g. available 100, top 90, wanted 20 and bottom margin 2 give height 8.
                if(yPosition >= availableHeight) {
                    height = 0;
                } else if(yPosition + height > availableHeight) {
                    height = availableHeight - yPosition - current.getMetrics().getMargin(2);
                }
                current.setHeight(height);
                current.setX(xPosition + current.getMetrics().getMargin(1));
                current.setY(yPosition);
                // The next child starts after this child's actual height plus its bottom margin,
                // so zero-height children still use up their margins.
                yPosition += current.getHeight() + current.getMetrics().getMargin(2);
            } else {
                // The row branch mirrors the column branch: width is clipped against
                // availableWidth, and height fills the inner height less the top and bottom
                // margins.
                int width = current instanceof Callback ? current.getPreferredSize().getWidth() : current.getPreferredWidth();
                xPosition += current.getMetrics().getMargin(1);
                if(xPosition >= availableWidth) {
                    width = 0;
                } else if(xPosition + width > availableWidth) {
                    width = availableWidth - xPosition - current.getMetrics().getMargin(3);
                }
                current.setWidth(width);
                current.setHeight(availableHeight - current.getMetrics().getMargin(0) - 
                        current.getMetrics().getMargin(2));
                current.setX(xPosition);
                current.setY(yPosition + current.getMetrics().getMargin(0));
                xPosition += current.getWidth() + current.getMetrics().getMargin(3);
            }            
        }
    }

    /**
     * Children are summed along the axis and the largest is taken across it, margins included,
     * then the container padding is added. Example: two stacked children 20 high with margins of 2
     * above and below give 48 plus padding. Children count with their own size (getPreferredSize);
     * a container's getPreferredHeight/Width would ask its scrolling parent, i.e. this one, again.
     */
    public final Dimension preferredLayoutSize(Callback parent) {
        int width = 0;
        int height = 0;
        int count = parent.getComponentCount();        
        for(int iter = 0 ; iter < count ; iter++) {
            Item current = parent.getComponent(iter);            
            if(axis == 2) {
                height += current.getPreferredSize().getHeight() + current.getMetrics().getMargin(0) +
                        current.getMetrics().getMargin(2);
                width = Math.max(width, current.getPreferredSize().getWidth() + current.getMetrics().getMargin(1) + 
                        current.getMetrics().getMargin(3));
            } else {
                width += current.getPreferredSize().getWidth() + current.getMetrics().getMargin(1) + 
                        current.getMetrics().getMargin(3);
                height = Math.max(height, current.getPreferredSize().getHeight() + current.getMetrics().getMargin(0) +
                        current.getMetrics().getMargin(2));
            }
        }        
        return new Dimension(width + parent.getMetrics().getPadding(1) + parent.getMetrics().getPadding(3),
                height + parent.getMetrics().getPadding(0) + parent.getMetrics().getPadding(2));
    }
}
