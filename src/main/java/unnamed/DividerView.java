/*
 * Draws a one-pixel horizontal divider item that never takes focus. Its width starts as the screen
 * width less two margins and is reset to the parent's inner width on each paint, so
 * getPreferredSize reports the last painted width.
 */
package unnamed;

import mobi.weldator.App;

public final class DividerView extends Item {
   private int margin = 2;
   private int width;

   public DividerView() {
      // e.g. a screen width of 240 with margin 2 gives an initial width of 236.
      this.width = App.getWidth() - 2 * this.margin;
      this.setFocusable(false);
   }

   public final void paint(Canvas2 canvas) {
      if (this.getParent() != null) {
         this.width = this.getParent().getInnerWidth();
      }

      canvas.setColor(6710886);
      canvas.drawLine(this.getX() + this.margin, this.getY(), this.getX() + this.width, this.getY());
   }

   public final Dimension getPreferredSize() {
      return new Dimension(this.width, 1);
   }
}
