/*
 * Builds a container for a scroll pane's content that neither scrolls nor takes focus itself.
 */
package unnamed;

final class ScrollerImpl extends Callback {
   ScrollerImpl(ScrollPane pane, SubtypeHandler handler) {
      super(handler);
      this.setScrollable(false);
      this.setFocusable(false);
   }
}
