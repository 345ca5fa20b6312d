/*
 * Scrollable container that wraps an inner ScrollerImpl holding the children and animates
 * scrolling driven by keys. The add, remove and clear methods go to the inner container while it
 * is still this pane's child, and to the pane itself otherwise. Game actions 2 and 5 scroll
 * horizontally and 1 and 6 vertically through scrollByDirection, which limits each move to the
 * distance left and to the step from getMaxScroll, then starts spline animations. animate applies
 * these to scrollX and scrollY within content bounds. Once everything has stopped, it notifies the
 * listeners with the direction and clears it.
 */
package unnamed;

public final class ScrollPane extends Callback
{
   /**
    * The last game action that scrolled, or 0 when idle; animate fires the scroll event and resets
    * it.
    */
   private int scrollDirection;
   /**
    * The current vertical step per key press, computed by updateScroll unless fixedStep is
    * positive.
    */
   private int scrollStep;
   /**
    * -1, or any value of 0 or less, means the step is computed from content and visible heights.
    */
   private int fixedStep;
   /**
    * The content height at the last updateScroll, used to detect when the step needs recomputing.
    */
   private int lastContentHeight;
   private Scroller horizontalAnimation;
   private Scroller verticalAnimation;
   private boolean scrollable;
   private Task listeners;
   private ScrollerImpl content;
   private int targetX;
   private int targetY;

   public ScrollPane(final SubtypeHandler layout, final boolean horizontal, final boolean vertical)
   {
      this(layout, false, vertical, null);
   }

   public ScrollPane(final SubtypeHandler layout, final boolean horizontal, final boolean vertical, final AdVisitor listener)
   {
      // A BorderLayout argument gives the pane a fresh BorderLayout while the original goes to the
      // inner content; any other layout is shared by both.
      super(layout instanceof BorderLayout ? new BorderLayout() : layout);
      scrollDirection = 0;
      scrollStep = 0;
      fixedStep = -1;
      lastContentHeight = 0;
      listeners = null;
      getStyle().setPadding(0, 0, 0, 0);
      this.setScrollableX(horizontal);
      this.setScrollableY(vertical);
      content = new ScrollerImpl(this, layout);
      content.setScrollable(false);
      this.scrollable = (horizontal || vertical);
      // The pane is marked selected only when it scrolls in at least one direction.
      if (this.scrollable)
      {
         this.setSelected(true);
      }
      if (listener != null)
      {
         if (listeners == null)
         {
            listeners = new Task();
         }
         listeners.addListener(listener);
      }
      if (layout instanceof BorderLayout)
      {
         // A BorderLayout needs the "Center" constraint to place the inner container.
         super.addConstrainedComponent("Center", content);
      }
      else
      {
         super.addComponent(content);
      }
   }

   /** False once a screen has dropped the inner container and adds to the pane itself. */
   private boolean inner()
   {
      return content.getParent() == this;
   }

   /** The height scrolled over: the inner container's, or the pane's own content once it is dropped. */
   private int contentHeight()
   {
      return inner() ? content.getHeight() : getContentSize().getHeight();
   }

   public final void add(final Item item)
   {
      if (inner()) content.add(item); else super.add(item);
   }

   public final void add(final Object constraint, final Item item)
   {
      if (inner()) content.add(constraint, item); else super.add(constraint, item);
   }

   public final void add(final int index, final Item item)
   {
      if (inner()) content.add(index, item); else super.add(index, item);
   }

   public final void remove(final Item item)
   {
      if (inner()) content.removeItem(item); else removeComponent(item);
   }

   public final void clearContent()
   {
      if (inner()) content.clearItems(); else clearItems();
   }

   public final void reset()
   {
      this.clearContent();
   }

   public final void setScrollX(final int x)
   {
      this.scrollX = x;
   }

   public final void setScrollY(final int y)
   {
      this.scrollY = y;
   }

   private int getMaxScroll()
   {
      // The step is recomputed when it is not yet positive, or when the content height has changed
      // since it was last computed.
      if (scrollStep > 0)
      {
         if (lastContentHeight != contentHeight())
         {
            this.updateScroll();
         }
      }
      else
      {
         this.updateScroll();
      }
      if (scrollStep <= 0)
      {
         // 30 is the fallback when no positive step could be computed, for example when the
         // content or visible height is 0.
         return 30;
      }
      return scrollStep;
   }

   public final void updateScrollStep()
   {
      this.updateScroll();
   }

   public final void setFlingTimeout(final int step)
   {
      // Sets the step directly; a value of 0 or less brings back computed steps on the next
      // getMaxScroll.
      scrollStep = (fixedStep = step);
   }

   public final void onInvalidate()
   {
      super.onInvalidate();
      this.getMaxScroll();
      boolean shown = false;
      // With no scrollbar width, no visible scrollbar and content taller than the view,
      // setDragging(true) is called, and the step is then fetched again.
      if (this.getScrollbarWidth() <= 0 && !this.isScrollbarVisible() && contentHeight() > this.getVisibleHeight())
      {
         this.setDragging(true);
         this.setDragging(true);
         shown = true;
      }
      if (shown)
      {
         this.getMaxScroll();
      }
   }

   private void updateScroll()
   {
      lastContentHeight = contentHeight();
      // Example: visible 120 and content 500 give an overflow of 380, a tolerance of 30 and a
      // start step of 40. At 9 steps the offset of 360 falls in [350, 410), so the step becomes
      // 380/9+1 = 43, and 9 presses reach the end.
      if (fixedStep <= 0)
      {
         final int contentHeight = contentHeight();
         final int overflow = contentHeight - this.getVisibleHeight();
         if (contentHeight > 0 && this.getVisibleHeight() > 0)
         {
            // Pick a step that lands close to the end of the content
            final int tolerance = Math.max(20, this.getVisibleHeight() / 4);
            int offset = 0;
            scrollStep = Math.max(10, this.getVisibleHeight() / 3);
            int steps = 1;
            // With no match, the loop ends once the offset passes content plus tolerance, and the
            // step stays at a third of the visible height, or at least 10.
            while (offset < contentHeight + tolerance)
            {
               offset = steps * scrollStep;
               if (offset >= overflow - tolerance && offset < overflow + tolerance)
               {
                  // Adding 1 after the integer division ensures steps times scrollStep covers the
                  // overflow.
                  scrollStep = overflow / steps + 1;
                  break;
               }
               ++steps;
            }
         }
      }
      else
      {
         scrollStep = fixedStep;
      }
   }

   public final boolean isScrolling()
   {
      return this.scrollDirection != 0;
   }

   private boolean scrollByDirection(final int direction)
   {
      int distance = 0;
      if (direction == 2)
      {
         distance = Math.abs(this.getScrollX());
      }
      else if (direction == 5)
      {
         // The distance left is the content width minus the current offset minus the inner width.
         distance = this.getScrollWidth() - this.getScrollX() - this.getInnerWidth();
      }
      else if (direction == 1)
      {
         distance = Math.abs(this.getScrollY());
      }
      else if (direction == 6)
      {
         // For example, scrollY 300 with content 500 and visible 120 leaves 80, so a step of 43
         // moves 43.
         distance = contentHeight() - this.getScrollY() - this.getVisibleHeight();
      }
      final int step = Math.min(distance, this.getMaxScroll());
      if (step > 0)
      {
         if (direction == 2)
         {
            this.scrollBy(-step, 0);
         }
         else if (direction == 5)
         {
            this.scrollBy(step, 0);
         }
         else if (direction == 1)
         {
            this.scrollBy(0, -step);
         }
         else
         {
            if (direction != 6)
            {
               // Any other direction scrolls nothing and reports false.
               return false;
            }
            this.scrollBy(0, step);
         }
         this.scrollDirection = direction;
         return true;
      }
      // false when nothing is left to scroll, so handleKey passes the key on to the superclass.
      return false;
   }

   public final void handleKey(final int keyCode)
   {
      if (this.isScrollableX())
      {
         final int keyState = Platform.getInstance().getGameAction(keyCode);
         // Horizontal is tried first; a key is consumed only when a scroll actually happened.
         if ((keyState == 2 || keyState == 5) && this.scrollByDirection(keyState))
         {
            return;
         }
      }
      if (this.isScrollableY())
      {
         final int keyState = Platform.getInstance().getGameAction(keyCode);
         if ((keyState == 1 || keyState == 6) && this.scrollByDirection(keyState))
         {
            return;
         }
      }
      super.handleKey(keyCode);
   }

   private void scrollBy(final int dx, final int dy)
   {
      final Keys keys = this.getForm();
      if (keys != null)
      {
         keys.track(this);
      }
      // A new spline starts only when none is running; during an animation only targetX is
      // updated.
      if (dx != 0)
      {
         targetX = this.getScrollX() + dx;
         if (horizontalAnimation == null || horizontalAnimation.isFinished())
         {
            horizontalAnimation = Scroller.spline(this.getScrollX(), targetX, 400);
            horizontalAnimation.start();
         }
      }
      if (dy != 0)
      {
         targetY = this.getScrollY() + dy;
         if (verticalAnimation == null || verticalAnimation.isFinished())
         {
            verticalAnimation = Scroller.spline(this.getScrollY(), targetY, 400);
            verticalAnimation.start();
         }
      }
   }

   private int getScrollWidth()
   {
      if (!inner())
      {
         return getContentSize().getWidth();
      }
      // The inner container's width plus the pane's left and right margins.
      return content.getInnerWidth() + this.getStyle().getMargin(1) + this.getStyle().getMargin(3);
   }

   public final boolean animate()
   {
      final boolean animating = super.animate();
      // Horizontal animation has priority: while it exists, the method returns before the vertical
      // one is applied.
      if (horizontalAnimation != null)
      {
         final int currentValue = horizontalAnimation.getCurrentValue();
         if (horizontalAnimation.isFinished())
         {
            horizontalAnimation = null;
         }
         // Clamped to the range 0 to scroll width minus inner width.
         this.scrollX = Math.max(0, Math.min(currentValue, this.getScrollWidth() - this.getInnerWidth()));
         return true;
      }
      if (verticalAnimation != null)
      {
         final int currentValue = verticalAnimation.getCurrentValue();
         if (verticalAnimation.isFinished())
         {
            verticalAnimation = null;
         }
         // Clamped to the range 0 to content height minus visible height, for example 0 to 380 for
         // 500 and 120.
         this.scrollY = Math.max(0, Math.min(currentValue, contentHeight() - this.getVisibleHeight()));
         return true;
      }
      // The scroll event fires once, after both animations and the superclass have stopped, and
      // then the direction is cleared.
      if (!animating && this.scrollDirection != 0)
      {
         this.fireScrollEvent();
         this.scrollDirection = 0;
      }
      return animating;
   }

   final void fireScrollEvent()
   {
      super.fireScrollEvent();
      // Listeners are notified only while a direction is recorded, which is why animate calls this
      // before it resets scrollDirection.
      if (this.scrollDirection != 0 && this.listeners != null)
      {
         this.listeners.notifyEvent(new AdEvent(this, this.scrollDirection));
      }
   }

   public final void resetLayout()
   {
      content.setDragging(true);
   }
}
