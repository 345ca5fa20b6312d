/*
 * Turns key events from a scroll pane into focus moves on its screen: codes 2 and 5 move
 * horizontally by the pane's page width (2 backward), 1 and 6 move vertically (1 backward), and
 * other codes are ignored.
 */
package unnamed;

final class ScrollEventHandler implements AdVisitor {
   private final ScrollableScreen screen;

   ScrollEventHandler(ScrollableScreen screen) {
      this.screen = screen;
   }

   public final void visit(AdEvent event) {
      int keyCode;
      if ((keyCode = event.getKeyCode()) != 2 && keyCode != 5) {
         if (keyCode == 1 || keyCode == 6) {
            ScrollableScreen.scrollVerticallyOf(this.screen, keyCode == 1, this.screen.getScroller().getPageHeight());
         }

         return;
      }

      ScrollableScreen.scrollHorizontallyOf(this.screen, keyCode == 2, this.screen.getScroller().getPageWidth());
   }
}
