/*
 * Screen base that, when built with horizontal or vertical scrolling, wraps its content in a
 * ScrollPane and sends every add or insert to that pane instead of the content pane. After each
 * addition refreshScroller may hand focus to the pane once, when content is shorter than the
 * visible area. Key handling first tries to move focus to a neighbouring item in the pressed
 * direction, then lets the pane handle the key, and falls back to the superclass only when neither
 * consumed it. The static bridge methods let ScrollEventHandler reach the private scrolling logic.
 */
package unnamed;

import mobi.weldator.App;

public abstract class ScrollableScreen extends Keys {
   private ScrollPane scroller = null;
   /**
    * Set once refreshScroller has focused the pane and never cleared here, so that handover
    * happens at most once per screen.
    */
   private boolean autoScrolled = false;

   public ScrollableScreen(String title, boolean horizontal, boolean vertical) {
      super(title);
      if (horizontal || vertical) {
         // Scrolling is left to the pane, so the content pane stops scrolling vertically on its
         // own.
         this.getContentPane().setScrollableY(false);
         this.scroller = new ScrollPane(new BoxLayout(2), horizontal, vertical, new ScrollEventHandler(this));
         // Items go into the pane itself (addView), so its empty inner container is dropped: it
         // would take a cell of a grid.
         this.scroller.removeComponent(this.scroller.getChild(0));
         super.addView(this.scroller);
         // The screen too is made non-scrollable, leaving the pane as the sole scrolling
         // container.
         this.setScrollable(false);
      }

   }

   public final ScrollPane getScroller() {
      return this.scroller;
   }

   protected final void refreshScroller() {
      // Focusing the pane happens only when content is shorter than the visible area, and only the
      // first time.
      if (this.scroller != null && this.getActiveContainer().isScrollable() && !this.autoScrolled && this.getContentHeight() < this.getVisibleHeight()) {
         this.requestFocus(this.scroller);
         this.autoScrolled = true;
      }

   }

   /**
    * Later additions follow the new pane, since getActiveContainer reads this field on every call;
    * a null pane sends them back to the content pane.
    */
   public final void setScroller(ScrollPane scroller) {
      this.scroller = scroller;
   }

   protected final Callback getActiveContainer() {
      return this.scroller != null ? this.scroller : this.getContentPane();
   }

   public final void add(SubtypeHandler handler) {
      this.getActiveContainer().add(handler);
   }

   public final void addView(Item item) {
      this.getActiveContainer().addView(item);
      this.refreshScroller();
   }

   public final void insertView(int index, Item item) {
      this.getActiveContainer().insertView(index, item);
      this.refreshScroller();
   }

   public final void addAt(Object key, Item item) {
      this.getActiveContainer().addAt(key, item);
      this.refreshScroller();
   }

   public final void addBetween(Item first, Item second, PanelPair pair) {
      this.getActiveContainer().addBetween(first, second, pair);
      this.refreshScroller();
   }

   public final Dimension getPreferredSize() {
      return this.getActiveContainer().getPreferredSize();
   }

   public final void setOffset(int offset) {
      super.setOffset(offset);
   }

   /**
    * Game actions 2 and 5 first try to move focus horizontally and otherwise pass the key to the
    * pane; 1 and 6 do the same vertically when the container scrolls. A key reaches the superclass
    * only if no focus move took it and the pane is not scrolling afterwards.
    */
   public void handleKey(int keyCode) {
      int action = Platform.getInstance().getGameAction(keyCode);
      if (this.getActiveContainer().isInitialized() && this.scroller != null) {
         if (action == 2) {
            if (this.scrollHorizontally(true, this.scroller.getPageWidth())) {
               return;
            }
            this.scroller.handleKey(keyCode);
         } else if (action == 5) {
            if (this.scrollHorizontally(false, this.scroller.getPageWidth())) {
               return;
            }
            this.scroller.handleKey(keyCode);
         }

         // Checked for every action, so while the pane is scrolling any key is consumed here.
         if (this.scroller.isScrolling()) {
            return;
         }
      }

      if (this.getActiveContainer().isScrollable() && this.scroller != null) {
         if (action == 1) {
            if (this.scrollVertically(true)) {
               return;
            }
            this.scroller.handleKey(keyCode);
         } else if (action == 6) {
            if (this.scrollVertically(false)) {
               return;
            }
            this.scroller.handleKey(keyCode);
         }

         if (this.scroller.isScrolling()) {
            return;
         }
      }

      super.handleKey(keyCode);
   }

   /**
    * Returns true only when focus changed. A locked focus blocks the move, and with nothing
    * focused the first focusable item gets focus instead. Otherwise the previous or next item is
    * refused when it is the focused item or lies on the wrong side of it, and taken when it
    * reaches far enough into the view, judged against the view's midpoint.
    */
   private boolean scrollHorizontally(boolean backward, int offset) {
      Item focused = this.getFocusedItem();
      if (this.isFocusLocked() && this.getFocusedItem() != null) {
         return false;
      }

      if (focused == null) {
         if (this.hasFocusableItems()) {
            this.resetFocus();
            this.focusFirst();
            if (this.getFocusedItem() != null) {
               return true;
            }
            return false;
         }
         return false;
      }

      ScrollPane pane = this.scroller;
      // e.g. a 240-pixel pane with padding 5 on each side at offset 0 gives viewWidth 230 and
      // middle 115.
      int viewWidth = pane.getWidth() - pane.getMetrics().getPadding(1) - pane.getMetrics().getPadding(3);
      int middle = offset + viewWidth / 2;
      if (backward) {
         Item candidate;
         if ((candidate = this.getPreviousItem()).getLeft() > focused.getLeft() || candidate == focused) {
            return false;
         }

         if (candidate.getLeft() > 0 || candidate.getLeft() + candidate.getWidth() > middle) {
            this.focusItem(candidate);
            this.refresh();
            return true;
         }
      } else {
         Item candidate;
         if ((candidate = this.getNextItem()).getLeft() < focused.getLeft() || candidate == focused) {
            return false;
         }

         if (candidate.getLeft() + candidate.getWidth() < offset + viewWidth || candidate.getLeft() < middle) {
            this.focusItem(candidate);
            this.refresh();
            return true;
         }
      }

      return false;
   }

   /**
    * Mirrors scrollHorizontally on the vertical axis, using the item above or below and the
    * content pane's visible height.
    */
   private boolean scrollVertically(boolean backward) {
      Item focused = this.getFocusedItem();
      if (this.isFocusLocked() && this.getFocusedItem() != null) {
         return false;
      }

      if (focused == null) {
         if (this.hasFocusableItems()) {
            this.resetFocus();
            this.focusFirst();
            if (this.getFocusedItem() != null) {
               return true;
            }
            return false;
         }
         return false;
      }

      // Unlike the horizontal case, the midpoint is half the screen height and ignores the scroll
      // offset, e.g. 160 on a 320-pixel screen.
      int middle = App.getHeight() / 2;
      if (backward) {
         Item candidate;
         if ((candidate = this.getItemAbove()).getTop() > focused.getTop() || candidate == focused) {
            return false;
         }

         if (candidate.getTop() > this.getContentPane().getVisibleHeight() || candidate.getTop() + candidate.getHeight() > middle) {
            this.focusItem(candidate);
            this.refresh();
            return true;
         }
      } else {
         Item candidate;
         if ((candidate = this.getItemBelow()).getTop() < focused.getTop() || candidate == focused) {
            return false;
         }

         if (candidate.getTop() + candidate.getHeight() < this.getContentPane().getVisibleHeight() + this.getContentHeight() || candidate.getTop() < middle) {
            this.focusItem(candidate);
            this.refresh();
            return true;
         }
      }

      return false;
   }

   /**
    * Bridges that let ScrollEventHandler reach the private scrolling methods; the vertical one
    * passes no offset on, since scrollVertically takes none.
    */
   static boolean scrollHorizontallyOf(ScrollableScreen screen, boolean backward, int offset) {
      return screen.scrollHorizontally(backward, offset);
   }

   static boolean scrollVerticallyOf(ScrollableScreen screen, boolean backward, int offset) {
      return screen.scrollVertically(backward);
   }
}
