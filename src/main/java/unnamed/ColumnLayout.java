/*
 * Two-column form layout: even-indexed children go in the left column and odd-indexed children in
 * the right, so each pair forms one row. layoutContainer makes the left column as wide as the
 * widest even child, including its padding and margins, and gives the right column what remains of
 * the parent's width after the scrollbar and side paddings. preferredLayoutSize sums row heights
 * and widest row widths, then adds the parent's padding. Padding and margin index 0 is used as the
 * top, 2 as the bottom, and 1 as the left edge.
 */
package unnamed;

public class ColumnLayout extends SubtypeHandler
{
   private int fixedRowHeight;
   private int gap;

   public ColumnLayout()
   {
      fixedRowHeight = -1;
      gap = 2;
   }

   public final void layoutContainer(final Callback parent)
   {
      final int available = parent.getPreferredWidth() - parent.getScrollbarWidth() - parent.getStyle().getPadding(3) - parent.getStyle().getPadding(1);
      int x = parent.getStyle().getPadding(1);
      final int top = parent.getStyle().getPadding(0);
      final int count = parent.getChildCount();
      fixedRowHeight = count / gap;
      int firstColumnWidth = 0;
      // gap is 2, so only left-column children are measured; with 5 children that is indices 0, 2
      // and 4.
      for (int index = 0; index < count; index += gap)
      {
         final Item child = parent.getChild(index);
         final int width = child.getPreferredWidth() + child.getStyle().getPadding(1) + child.getStyle().getPadding(3) + child.getStyle().getMargin(1) + child.getStyle().getMargin(3);
         if (firstColumnWidth < width)
         {
            firstColumnWidth = width;
         }
      }
      // For example, an available width of 200 with a widest left child of 70 gives the right
      // column 130.
      final int secondColumnWidth = available - firstColumnWidth;
      int y = top;
      for (int index = 0; index < count; ++index)
      {
         final Item child = parent.getChild(index);
         final int rowY = y + child.getStyle().getMargin(0);
         // A left child advances x by the column width. A right child puts x back at the left
         // padding and moves y down by its own visible height plus bottom margin, so row height
         // follows the right child only.
         if (index % 2 == 0)
         {
            child.setWidth(firstColumnWidth - child.getStyle().getMargin(1) - child.getStyle().getMargin(3));
            child.setHeight(child.getPreferredHeight());
            child.setX(x + child.getStyle().getMargin(1));
            child.setY(rowY);
            x += firstColumnWidth;
         }
         else
         {
            child.setWidth(secondColumnWidth - child.getStyle().getMargin(1) - child.getStyle().getMargin(3));
            child.setHeight(child.getPreferredHeight());
            child.setX(x + child.getStyle().getMargin(1));
            child.setY(rowY);
            x = parent.getStyle().getPadding(1);
            y += child.getVisibleHeight() + child.getStyle().getMargin(2);
         }
      }
   }

   /**
    * Height is counted at odd indices, and at an unpaired last child, which has a row of its own.
    */
   public final Dimension preferredLayoutSize(final Callback parent)
   {
      int width = 0;
      int height = 0;
      final int count = parent.getChildCount();
      if (fixedRowHeight == -1)
      {
         fixedRowHeight = count / 2;
      }
      int firstColumnWidth = 0;
      // Unlike layoutContainer, this is a running maximum over children of both columns seen so
      // far.
      for (int index = 0; index < count; ++index)
      {
         final Item child = parent.getChild(index);
         firstColumnWidth = Math.max(firstColumnWidth, child.getPreferredSize().getWidth() + child.getStyle().getPadding(1) + child.getStyle().getPadding(3) + child.getStyle().getMargin(1) + child.getStyle().getMargin(3));
         final int childHeight = child.getPreferredSize().getHeight() + child.getStyle().getPadding(0) + child.getStyle().getPadding(2);
         if (index % 2 == 1)
         {
            // The row width is the left-column width so far plus this right child's width and side
            // paddings.
            width = Math.max(width, firstColumnWidth + child.getPreferredSize().getWidth() + child.getStyle().getPadding(1) + child.getStyle().getPadding(3));
            height += Math.max(childHeight, child.getPreferredSize().getHeight() + child.getStyle().getPadding(0) + child.getStyle().getPadding(2));
         }
         else if (index == count - 1)
         {
            // For example, three children with heights 10, 12 and 8 give 12 at index 1 plus 8 for
            // the unpaired index 2, so 20.
            height += childHeight;
         }
      }
      // The parent's own paddings on all four sides are added to the summed content.
      return new Dimension(width + parent.getStyle().getPadding(1) + parent.getStyle().getPadding(3), height + parent.getStyle().getPadding(0) + parent.getStyle().getPadding(2));
   }
}
