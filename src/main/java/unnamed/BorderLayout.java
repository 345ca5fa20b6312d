/*
 * Places up to five components of a container. North and south are full-width bands at the top and
 * bottom, east and west are bands between them on the right and left, and the center takes
 * whatever area remains. Each slot holds one component, and adding to a taken slot tells the
 * callback to remove the previous occupant. Layout and preferred size read the container's padding
 * and scrollbar sizes through the callback, plus each component's margins, where index 0 is
 * applied on the top, 1 on the left, 2 on the bottom and 3 on the right.
 */
package unnamed;

/**
 * Lays out components in up to five sub-rectangles. The component may specify
 * one of the five following constraints: "North", "South", "West", "East" or
 * "Center".
 * <p>
 * A container managed by this class may only contain five components.
 */

public class BorderLayout
    extends SubtypeHandler {

  private Item north;
  private Item south;
  private Item center;
  private Item west;
  private Item east;

  /**
   * {@inheritDoc}
   */
  public final void addLayoutComponent(final Object constraints,
                                       final Item component,
                                       final Callback callback) {
    Item oldComponent = null;

    // Constraints are compared with equals, so any other string or null reaches the exception
    // branch and nothing is stored.
    if ("Center".equals(constraints)) {
      oldComponent = center;
      center = component;
    }
    else if ("North".equals(constraints)) {
      oldComponent = north;
      north = component;
    }
    else if ("South".equals(constraints)) {
      oldComponent = south;
      south = component;
    }
    else if ("East".equals(constraints)) {
      oldComponent = east;
      east = component;
    }
    else if ("West".equals(constraints)) {
      oldComponent = west;
      west = component;
    }
    else {
      throw new IllegalArgumentException(
          "cannot add to layout: unknown constraint: " + constraints);
    }
    // Re-adding the same component to its own slot does not remove it.
    if (oldComponent != null && oldComponent != component) {
      callback.removeComponent(oldComponent);
    }
  }

  /**
   * {@inheritDoc}
   */
  public final void removeLayoutComponent(final Item component) {
    // Matching is by identity and clears only the first slot that holds the component; an unknown
    // component changes nothing.
    if (component == center) {
      center = null;
    }
    else if (component == north) {
      north = null;
    }
    else if (component == south) {
      south = null;
    }
    else if (component == east) {
      east = null;
    }
    else if (component == west) {
      west = null;
    }
  }

  /**
   * {@inheritDoc}
   */
  public final Object getLayoutConstraint(final Item component) {
    // Any component not in the center, north, south or east slot, including one not in this
    // layout, reports West.
    if (component == center) {
      return "Center";
    }
    else if (component == north) {
      return "North";
    }
    else if (component == south) {
      return "South";
    }
    else if (component == east) {
      return "East";
    }
    else {
      return "West";
    }
  }

  /**
   * {@inheritDoc}
   */
  public final void layoutContainer(final Callback callback) {
    // Here x and x2 are the top and bottom bounds of the free area, and y and y2 are its left and
    // right bounds; each placed band narrows them. The bottom and right bounds come from the
    // preferred height and width minus scrollbar size and padding.
    int x = callback.getMargins().getPadding(0);
    int x2 = callback.getPreferredHeight() - callback.getScrollbarHeight()
        - callback.getMargins().getPadding(2);
    int y = callback.getMargins().getPadding(1);
    int y2 = callback.getPreferredWidth() - callback.getScrollbarWidth()
        - callback.getMargins().getPadding(3);
    final int maxWidth = callback.getWidth();
    final int maxHeight = callback.getHeight();
    Item component;

    // North and south are laid out first so they span the full width; east and west then get only
    // the height left between them.
    if (north != null) {
      component = north;
      layoutVerticalBand(component, maxHeight, y2, y);
      component.setY(x + component.getMargins().getMargin(0));
      x = x + component.getHeight() +
          component.getMargins().getMargin(0)
          + component.getMargins().getMargin(2);
    }
    if (south != null) {
      component = south;
      layoutVerticalBand(component, maxHeight, y2, y);
      // The south band is placed upward from the bottom bound, and the bound then moves up by its
      // height and both vertical margins.
      component.setY(x2 - component.getHeight()
                     - component.getMargins().getMargin(0));
      x2 = x2 - component.getHeight()
          - component.getMargins().getMargin(0)
          - component.getMargins().getMargin(2);
    }

    if (east != null) {
      component = east;
      layoutHorizontalBand(component, maxWidth, x2, x);
      component.setX(y2 - component.getWidth()
                     - component.getMargins().getMargin(1));
      y2 = y2 - component.getWidth()
          - component.getMargins().getMargin(1)
          - component.getMargins().getMargin(3);
    }
    if (west != null) {
      component = west;
      layoutHorizontalBand(component, maxWidth, x2, x);
      component.setX(y + component.getMargins().getMargin(1));
      y = y + component.getWidth()
          + component.getMargins().getMargin(1)
          + component.getMargins().getMargin(3);
    }

    // For example, take no padding, margins or scrollbars and a 200x100 preferred area. A north of
    // height 20, a south of height 10, an east of width 30 and a west of width 40 leave a center
    // of 130x70 at (40, 20).
    if (center != null) {
      final Item it = center;
      it.setWidth(y2 - y - it.getMargins().getMargin(1)
                  - it.getMargins().getMargin(3));
      it.setHeight(x2 - x - it.getMargins().getMargin(0)
                   - it.getMargins().getMargin(2));
      it.setX(y + it.getMargins().getMargin(1));
      it.setY(x + it.getMargins().getMargin(0));
    }

  }

  /**
   * Sizes a side band: its width is its preferred width capped at the container width, and its
   * height fills the given vertical span minus the top and bottom margins.
   */
  private static void layoutHorizontalBand(final Item component,
                                           final int maxWidth,
                                           final int endY, final int startY) {
    component.setWidth(Math.min(maxWidth, component.getPreferredWidth()));
    component
        .setHeight(endY - startY - component.getMargins().getMargin(0) -
                   component.getMargins().getMargin(2));
    component.setY(startY + component.getMargins().getMargin(0));
  }

  /**
   * Sizes a top or bottom band: its width fills the given horizontal span minus the left and right
   * margins, and its height is its preferred height capped at the container height.
   */
  private static void layoutVerticalBand(final Item component,
                                         final int maxHeight,
                                         final int endX, final int startX) {
    component
        .setWidth(endX - startX - component.getMargins().getMargin(1)
                  - component.getMargins().getMargin(3));
    component.setHeight(Math.min(maxHeight, component.getPreferredHeight()));
    component.setX(startX + component.getMargins().getMargin(1));
  }

  /**
   * {@inheritDoc}
   */
  public final Dimension preferredLayoutSize(final Callback callback) {
    Item component;
    Dimension size;
    // East, west and center sit side by side, so their widths add up and the tallest sets the
    // height. North and south stack above and below, so their heights add and the widest sets the
    // width. East 30x50, west 40x60 and center 100x80 give 170x80; a north of 150x20 and a south
    // of 200x10 then bring it to 200x110, before padding.
    size = new Dimension(0, 0);
    if (east != null) {
      component = east;
      size.setWidth(component.getPreferredSize().getWidth()
                    + component.getMargins().getMargin(1)
                    + component.getMargins().getMargin(3));
      size.setHeight(Math.max(component.getPreferredSize().getHeight()
                              + component.getMargins().getMargin(0)
                              + component.getMargins().getMargin(2),
                              size.getHeight()));
    }

    if (west != null) {
      component = west;
      size.setWidth(size.getWidth() + component.getPreferredSize().getWidth()
                    + component.getMargins().getMargin(1)
                    + component.getMargins().getMargin(3));
      size.setHeight(Math.max(component.getPreferredSize().getHeight()
                              + component.getMargins().getMargin(0)
                              + component.getMargins().getMargin(2),
                              size.getHeight()));
    }

    if (center != null) {
      component = center;
      size.setWidth(size.getWidth() + component.getPreferredSize().getWidth()
                    + component.getMargins().getMargin(1)
                    + component.getMargins().getMargin(3));
      size.setHeight(Math.max(component.getPreferredSize().getHeight()
                              + component.getMargins().getMargin(0)
                              + component.getMargins().getMargin(2),
                              size.getHeight()));
    }

    if (north != null) {
      component = north;
      size.setWidth(Math.max(component.getPreferredSize().getWidth()
                             + component.getMargins().getMargin(1)
                             + component.getMargins().getMargin(3),
                             size.getWidth()));
      size.setHeight(size.getHeight() + component.getPreferredSize().getHeight()
                     + component.getMargins().getMargin(0)
                     + component.getMargins().getMargin(2));
    }

    if (south != null) {
      component = south;
      size.setWidth(Math.max(component.getPreferredSize().getWidth()
                             + component.getMargins().getMargin(1)
                             + component.getMargins().getMargin(3),
                             size.getWidth()));
      size.setHeight(size.getHeight() + component.getPreferredSize().getHeight()
                     + component.getMargins().getMargin(0)
                     + component.getMargins().getMargin(2));
    }

    // Container padding is added last, left and right to the width and top and bottom to the
    // height.
    size.setWidth(size.getWidth() + callback.getMargins().getPadding(1)
                  + callback.getMargins().getPadding(3));
    size.setHeight(size.getHeight()
                   + callback.getMargins().getPadding(0)
                   + callback.getMargins().getPadding(2));

    return size;
  }
}
