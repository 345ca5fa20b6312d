/*
 * Base for a widget painter: subclasses paint, measure and create each widget type, while this
 * class draws the scroll bars from the "Scroll" and "ScrollThumb" layout metrics held by
 * AppContext. Bar thickness is the "Scroll" margins plus paddings, so getHorizontalInset and
 * getVerticalInset size both the drawn bars and the reported scrollbar width and height. Several
 * final methods only forward to overridable ones, for instance paintScrollbar to
 * paintVerticalScrollbar to paintScrollBar, and render to drawItem, so subclasses change behaviour
 * by overriding the inner method.
 */
package unnamed;

public abstract class ScrollBarPainter {
   private long delay = 50L;
   private int trackColor = 1996488704;
   /**
    * Used only as the colour left set for unselected items in paintBackground.
    */
   private int thumbColor = 13421772;
   private boolean visible = true;
   private int thickness = 150;
   /**
    * Returned by reference from getFrames, so callers fill the three slots in place.
    */
   private AdOptions[] frames = new AdOptions[3];

   public void onAttach(Item item) {
   }

   public abstract void paint(Canvas2 canvas, ButtonBase item);

   public abstract void paint(Canvas2 canvas, CheckBox item);

   public abstract void paint(Canvas2 canvas, ComboBox item);

   public abstract void paint(Canvas2 canvas, Label item);

   public abstract void paint(Canvas2 canvas, SelectableItem item);

   public abstract void paint(Canvas2 canvas, TextArea item);

   public abstract void paint(Canvas2 canvas, TextField item);

   public abstract void paintSelected(Canvas2 canvas, TextField item);

   public abstract Dimension measure(ButtonBase item);

   public abstract Dimension measure(CheckBox item);

   public abstract Dimension measure(Label item);

   public abstract Dimension measure(Style style);

   public abstract Dimension measure(SelectableItem item);

   public abstract Dimension measure(TextArea item, boolean expanded);

   public abstract Dimension measure(TextField item);

   public abstract Dimension measure(ComboBox item);

   /**
    * Draws a vertical bar along the item's right edge in a strip getHorizontalInset wide: the
    * track sits inside the "Scroll" margins and the thumb inside the "ScrollThumb" margins of the
    * track. position and size are fractions of the thumb range, e.g. a 200-pixel range with
    * position 0.25 and size 0.5 puts the thumb 50 pixels down and 100 pixels tall.
    */
   public void paintScrollBar(Canvas2 canvas, Item item, float position, float size) {
      int x = item.getX() + item.getWidth() - this.getHorizontalInset();
      int y = item.getY();
      int height = item.getHeight();
      LayoutMetrics track = AppContext.getInstance().getMetrics("Scroll");
      LayoutMetrics thumb = AppContext.getInstance().getMetrics("ScrollThumb");
      canvas.setColor(track.getColor());
      int width = this.getHorizontalInset();
      int trackLeft = track.getMargin(1);
      int trackTop = track.getMargin(0);
      int trackX = x + trackLeft;
      // Track width is the bar width minus the left and right margins.
      int trackWidth = width - (trackLeft + track.getMargin(3));
      int trackY = y + trackTop;
      // e.g. a 300-pixel item with top margin 4 and bottom margin 6 gives a 290-pixel track
      // starting 4 pixels down.
      int trackHeight = height - (trackTop + track.getMargin(2));
      // An image track is stretched or repeated by tileImage; otherwise an outline with the border
      // width is drawn and filled with a rounded shape inset one pixel at top and bottom.
      if (track.getImage() != null) {
         tileImage(canvas, track, trackX, trackY, trackWidth, trackHeight);
      } else {
         canvas.drawRect(trackX, trackY, trackWidth, trackHeight, track.getBorderWidth());
         canvas.setColor(track.getBackground());
         canvas.fillRoundRect(trackX, trackY + 1, trackWidth, trackHeight - 2, 10, 10);
      }

      int thumbLeft = thumb.getMargin(1);
      int thumbTop = thumb.getMargin(0);
      int thumbX = trackX + thumbLeft;
      int thumbWidth = trackWidth - (thumbLeft + thumb.getMargin(3));
      int thumbY = trackY + thumbTop;
      int thumbRange;
      // The thumb range excludes the thumb's top and bottom margins.
      int thumbOffset = (int)((thumbRange = trackHeight - (thumbTop + thumb.getMargin(2))) * position);
      int thumbHeight = (int)(thumbRange * size);
      // An image thumb returns early, so the colour fill below applies only to thumbs without an
      // image.
      if (thumb.getImage() != null) {
         tileImage(canvas, thumb, thumbX, thumbY + thumbOffset, thumbWidth, thumbHeight);
         return;
      }

      canvas.setColor(thumb.getColor());
      canvas.fillRoundRect(thumbX, thumbY + thumbOffset, thumbWidth, thumbHeight, 10, 10);
   }

   /**
    * Draws nothing when width or height is zero or the metrics carry no image. When isTiled is
    * true the image is scaled to fill the area exactly; otherwise it is repeated from the top-left
    * corner in image-sized steps, so the last row and column can extend past the area.
    */
   private static void tileImage(Canvas2 canvas, LayoutMetrics metrics, int x, int y, int width, int height) {
      if (width != 0 && height != 0) {
         AdOptions image;
         if ((image = metrics.getImage()) != null) {
            if (metrics.isTiled()) {
               if (image.getWidth() != width || image.getHeight() != height) {
                  image = image.scale(width, height);
               }

               canvas.drawImage(image, x, y);
               return;
            }

            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();

            for(int dx = 0; dx < width; dx += imageWidth) {
               for(int dy = 0; dy < height; dy += imageHeight) {
                  canvas.drawImage(image, x + dx, y + dy);
               }
            }
         }

         return;
      }
   }

   /**
    * Draws along the item's bottom edge in a strip getVerticalInset tall and the full item width;
    * the track is painted by the "Scroll" handler when one is set, else as a bordered rectangle,
    * then background and thumb are filled over it. The thumb spans fractions of the whole width,
    * e.g. width 300, position 0.1 and size 0.3 draw it from x + 30, 90 pixels wide.
    */
   public void paintHorizontalBar(Canvas2 canvas, Item item, float position, float size) {
      int x = item.getX();
      int y = item.getY() + item.getHeight() - this.getVerticalInset();
      int width = item.getWidth();
      LayoutMetrics track = AppContext.getInstance().getMetrics("Scroll");
      canvas.setColor(track.getColor());
      int height = this.getVerticalInset();
      EventHandler handler;
      if ((handler = track.getHandler()) != null) {
         handler.paint(canvas, new Bounds(x, y, width, height));
      } else {
         canvas.drawRect(x, y, width, height, track.getBorderWidth());
      }

      canvas.setColor(track.getBackground());
      canvas.fillRoundRect(x + 1, y, width - 2, height, 10, 10);
      canvas.setColor(track.getColor());
      canvas.fillRoundRect(x + (int)(width * position), y, (int)(width * size), height, 10, 10);
   }

   /**
    * Leaves the canvas colour set for the caller to paint with: the metrics colour for a selected
    * item, otherwise thumbColor.
    */
   public final void paintBackground(Canvas2 canvas, Item item) {
      LayoutMetrics metrics = item.getMetrics();
      canvas.setColor(metrics.getBackground());
      if (item.isSelected()) {
         canvas.setColor(metrics.getColor());
         return;
      }

      canvas.setColor(this.thumbColor);
   }

   /**
    * Sum of the left and right margins and paddings of the "Scroll" layout.
    */
   public int getHorizontalInset() {
      LayoutMetrics metrics;
      // e.g. margins 2 and 2 with paddings 1 and 1 make a 6-pixel-wide vertical bar.
      return (metrics = AppContext.getInstance().getMetrics("Scroll")).getMargin(1) + metrics.getMargin(3) + metrics.getPadding(1) + metrics.getPadding(3);
   }

   /**
    * Same sum over indices 0 and 2, giving the horizontal bar's height.
    */
   public int getVerticalInset() {
      LayoutMetrics metrics;
      return (metrics = AppContext.getInstance().getMetrics("Scroll")).getMargin(0) + metrics.getMargin(2) + metrics.getPadding(0) + metrics.getPadding(2);
   }

   public abstract Item create(PagerWidget pager, String text, AdOptions image, boolean selected, boolean enabled, LayoutMetrics style, LayoutMetrics selectedStyle, LayoutMetrics disabledStyle, int width, int height, Dimension minSize, Dimension maxSize);

   public abstract void drawItem(PagerWidget pager, Canvas2 canvas, Bounds bounds, Dimension size, int x, int y, Dimension contentSize, int index, int count);

   /**
    * Default rendering is drawItem alone; subclasses may override to draw around it.
    */
   public void render(PagerWidget pager, Canvas2 canvas, Bounds bounds, Dimension size, int x, int y, Dimension contentSize, int index, int count) {
      this.drawItem(pager, canvas, bounds, size, x, y, contentSize, index, count);
   }

   /**
    * Overridable; the final getScrollBarWidth and getScrollBarHeight route through these, so one
    * override changes both names' results.
    */
   public int getScrollbarWidth() {
      return this.getHorizontalInset();
   }

   public int getScrollbarHeight() {
      return this.getVerticalInset();
   }

   public final int getScrollBarWidth() {
      return this.getScrollbarWidth();
   }

   public final int getScrollBarHeight() {
      return this.getScrollbarHeight();
   }

   public int getGap() {
      return 2;
   }

   public void paintVerticalScrollbar(Canvas2 canvas, Item item, float position, float size) {
      this.paintScrollBar(canvas, item, position, size);
   }

   public void paintHorizontalScrollbar(Canvas2 canvas, Item item, float position, float size) {
      this.paintHorizontalBar(canvas, item, position, size);
   }

   public final void paintScrollbar(Canvas2 canvas, TextArea item, float position, float size) {
      this.paintVerticalScrollbar(canvas, item, position, size);
   }

   public final void paintTextArea(Canvas2 canvas, TextArea item) {
      this.paint(canvas, item);
   }

   public final Dimension measureTextArea(TextArea item, boolean expanded) {
      return this.measure(item, expanded);
   }

   public final LayoutMetrics getTextAreaStyle() {
      return AppContext.getInstance().getMetrics("TextArea");
   }

   /**
    * No event sink by default; callers get null unless a subclass overrides.
    */
   public PanelPair getEventSink() {
      return null;
   }

   public final int getTrackColor() {
      return this.trackColor;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final int getThickness() {
      return this.thickness;
   }

   public boolean isFloating() {
      return false;
   }

   public final AdOptions[] getFrames() {
      return this.frames;
   }

   public final long getDelay() {
      return this.delay;
   }
}
