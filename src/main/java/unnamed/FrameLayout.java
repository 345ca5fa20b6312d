/*
 * Lays out a container's children in one vertical stack, each centred horizontally, and reports
 * the size such a stack needs. preferredLayoutSize adds up each child's preferred height with its
 * own margins at indexes 0 and 2, plus the container's margins. It takes the widest child plus
 * horizontal margins as the width. layoutContainer walks the children in the same order, caps each
 * at the container's size, then sets its x and y.
 */
package unnamed;

public final class FrameLayout extends SubtypeHandler {

    public final void layoutContainer(Callback container) {
        final int items = container.getChildCount();
        final LayoutMetrics metrics = container.getMetrics();

        final int containerW = container.getWidth();
        // This is the centre line of the container; a child 100 wide in a 240-wide container gets
        // x = 120 - 50 = 70.
        final int containerX = containerW / 2;
        int y = metrics.getMargin(0);

        for (int i = 0; i < items; i++) {
            Item item = container.getChild(i);
            // cap the item's size at the container's maximum size
            Dimension size = item.getPreferredSize();
            // A child larger than the container's maximum is shrunk and keeps that smaller size
            // afterwards, because setPreferredSize writes the capped size back.
            Dimension use = new Dimension(
                    Math.min(size.getWidth(), container.getWidth()),
                    Math.min(size.getHeight(), container.getHeight()));
            item.setPreferredSize(use);
            item.setX(containerX - use.getWidth() / 2);

            LayoutMetrics lm = item.getStyle();
            // Each child's margin 0 is added before it and margin 2 after it, so the gap between
            // two children is the sum of their margins.
            y += lm.getMargin(0);
            item.setY(y);
            y += use.getHeight() + lm.getMargin(2);
        }
    }

    public final Dimension preferredLayoutSize(Callback container) {
        final int items = container.getChildCount();
        final LayoutMetrics metrics = container.getMetrics();

        int scrollHeight = metrics.getMargin(0) + metrics.getMargin(2);

        final int horizontal = metrics.getMargin(3) + metrics.getMargin(1);
        int width = horizontal;

        // stack the items vertically and take the widest one
        for (int i = 0; i < items; i++) {
            Item item = container.getChild(i);

            Dimension size = item.getPreferredSize();
            final LayoutMetrics lm = item.getStyle();
            // Width is the container's margins 3 and 1 plus the child's width and its own margins
            // 3 and 1, taking the largest over all children; with no children it is the
            // container's margins alone.
            width = Math.max(horizontal + size.getWidth() + 
                        lm.getMargin(3) + 
                        lm.getMargin(1), width);
            scrollHeight += item.getStyle().getMargin(0) +
                        size.getHeight() + 
                        item.getStyle().getMargin(2);
        }

        Dimension result = new Dimension(width, scrollHeight);
        return result;
    }
}
