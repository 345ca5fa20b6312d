/*
 * A non-focusable text item with an optional icon; painting and measuring are handed to the
 * application's shared painter. Whenever the text is set, it is replaced by its entry in the app's
 * localized strings table. The label can scroll its text: startAnimation arms a timer, and update
 * shifts the scroll offset by 2 each time the frame delay has passed.
 */
package unnamed;

import java.util.Hashtable;

public class Label extends Item {
    private String text = "";
    private AdOptions icon;
    private int alignment = LEFT;
    private int verticalAlignment = BOTTOM;
    private int iconPosition = RIGHT;
    private String title = "Label";
    private int gap = 2;
    /**
     * Shifted by 2 per animation frame in update; stopAnimation resets it to 0.
     */
    private int scrollOffset = 0;
    private boolean animating = false;    
    private boolean animationEnabled = true;
    private long lastFrameTime;
    private long frameDelay;
    private boolean reverse;
    private boolean dirty = true;

     /**
      * Overridden to return false whatever setFocusable was given.
      */
     public boolean isFocusable() {
         return false;
    }
   
    public Label(String text) {
        this.text = text;
        localize();
        setFocusable(false);
    }
       
    /**
     * Styles the label from the metrics registered under textAreaId, keeps the current parent
     * metrics, uses the id as the title and centres the text.
     */
    Label(String text, String textAreaId) {
    this.text = text;
    localize();
    setFocusable(false);
    String id = textAreaId;
    title = id;
    LayoutMetrics metrics = AppContext.getInstance().getMetrics(textAreaId);
    metrics.setParent(getMetrics().getParent());
    setStyle(metrics);
    int alignment = Label.CENTER;
    setAlignment(alignment);
}

    public Label() {
        this("");
    }
        
    public Label(AdOptions img) {
        this("");
        icon = img;
    }
          
    public void setText(String text) {
        this.text = text;
        localize();
        setNeedsLayout(true);
        invalidate();
    }
        
    /**
     * Looks up the current text as a key; when found, the text becomes the translation, otherwise
     * it stays as given. A null table or null text leaves it unchanged.
     */
    private void localize() {
        Hashtable ls = AppContext.getInstance().getLocalizedStrings();
        if(ls != null) {
            if(text != null) {
                Object localizedText = ls.get(text);
                if(localizedText != null) {
                    text = (String) localizedText;
                }
            }
        }
    }
    
    /**
     * Once focused, the label is added to the painter if that painter is a LabelRegistry; other
     * painters are not told.
     */
    final void onFocus() {
        super.onFocus();
        if(isFocused()) {
            ScrollBarPainter p = AppContext.getInstance().getPainter();
            if(p instanceof LabelRegistry) {
                LabelRegistry lc = (LabelRegistry) p;
                lc.add(this);
            }
        }
        
    }
    
    public final String getText() {
        return text;
    }
    
    public void setIcon(AdOptions img) {
        // Setting the same icon instance again skips the relayout and invalidate.
        if(icon != img) {
            icon = img;
            setNeedsLayout(true);
            onContentChanged();
            invalidate();
        }
    }
    
    /**
     * An animated icon needs update calls, so the label is tracked when a Keys adapter exists.
     */
    final void onContentChanged() {
        super.onContentChanged();
        if (icon != null) {
            if(icon.isAnimated()) {
                Keys adapter = getForm();
                if(adapter != null) {
                    adapter.track(this);
                }
            }
        }
    }
    
    public final AdOptions getIcon() {
        return icon;
    }
    
    /**
     * Only LEFT, RIGHT and CENTER are accepted; any other value, e.g. TOP (0), throws
     * IllegalArgumentException.
     */
    public final void setAlignment(int align) {
        if(align == LEFT || align == RIGHT || align == CENTER) {
            alignment = align;
        } else {
            throw new IllegalArgumentException("Alignment can't be set to " + align);
        }
    }
        
    public final void setVerticalAlignment(int align) {
        verticalAlignment = align;
    }

    public final int getVerticalAlignment() {
        return verticalAlignment;
    }
    
    public final int getAlignment() {
        return alignment;
    }
    
    public final void setIconPosition(int pos) {
        iconPosition = pos;
    }
    
    public final int getIconPosition() {
        return iconPosition;
    }
    
    public final int getGap() {
        return gap;
    }
    
    protected String getTitle() {
        return title != null ? title : "Label";
    }
                       
    protected String toDebugString() {
        return super.toDebugString() + ", text = " + text + ", gap = " + gap;
    }
          
    public void paint(Canvas2 g) {
        AppContext.getInstance().getPainter().paint(g, this);
    }

    protected Dimension createLayoutState() {
        return AppContext.getInstance().getPainter().measure(this);
    }
    
    public final int getScrollOffset() {
        return scrollOffset;
    }
        
    public final void setScrollOffset(int offset) {
        scrollOffset = offset;
    }
    
    /**
     * Compares the font width of the text with availableWidth; an available width of 0 or less
     * counts as not overflowing.
     */
    public final boolean isTextOverflowing() {
        LayoutMetrics metrics = getMetrics();
        GlyphBase font = metrics.getFont();
        int strWidth = font.stringWidth(text);
        int availableWidth = availableWidth();
        if((strWidth > availableWidth) && (availableWidth > 0)) {
            return true;
        }
        return false;
    }
                  
    AdOptions getIconInternal() {
        return icon;
    }
    
    /**
     * Inner width less the icon when the icon sits left or right; e.g. width 100, paddings 4 and 4
     * and a 16-wide icon on the right give 76. An icon above or below takes no width.
     */
    int availableWidth() {
        LayoutMetrics metrics = getMetrics();
        int availableWidth = getWidth() - metrics.getPadding(RIGHT) - metrics.getPadding(LEFT);
        AdOptions img = getIconInternal();
        if(img != null) {
            if(iconPosition == RIGHT || iconPosition == LEFT) {
                availableWidth -= img.getWidth();
            }            
        }
        return availableWidth;
    }
    
   
    /**
     * Does nothing when animation is disabled. Before initialization the label must already belong
     * to a form, which then tracks it; otherwise IllegalArgumentException is thrown. The first
     * frame comes one frameDelay later.
     */
    public final void startAnimation(long frameDelay, boolean loop) {
        if(animationEnabled == false) {
            return;
        }
        if(!isInitialized()) {
            Keys adapter = getForm();
            if(adapter == null) {
                throw new IllegalArgumentException("This method cannot be called before the Label is fully initialized");
            }
            adapter.track(this);
        }
        lastFrameTime = System.currentTimeMillis();
        this.frameDelay = frameDelay;
        animating = true;
        reverse = true;
    }
    
    public final void stopAnimation() {         
        animating = false;
        scrollOffset = 0;
    }                
    
    public final boolean isAnimating() {
        return animating;
    }           
    
    public final void setAnimationEnabled(boolean e) {
        animationEnabled = e;
    }
    
    public final void clearDirty(boolean sub) {
        dirty = false;
    }
    
    public final boolean isDirty() {
        return dirty;
    }
    
    /**
     * Returns true when super.update does, when a focused animated icon is present, or when a
     * frame step was taken. A step needs more than frameDelay ms since the last one; e.g. with 100
     * ms, a call after 150 ms steps and resets the clock, while one after 80 ms does nothing.
     */
    public boolean update() {
        boolean handled = false;
        boolean doScale = false;
        boolean overriddenScale;
        if(animating == true) {
            if(lastFrameTime + frameDelay < System.currentTimeMillis()) {
                lastFrameTime = System.currentTimeMillis();
                // startAnimation sets reverse to true and this class never clears it, so each step
                // lowers the offset by 2.
                if(reverse == true) {
                    scrollOffset -= 2;
                } else {
                    scrollOffset += 2;
                }
                handled = true;
            }
        }
        if(icon != null && icon.isAnimated()) {
            // An animated icon is assumed to implement Focusable; any other type throws
            // ClassCastException here.
            doScale = ((Focusable) icon).isFocused();
        }
        overriddenScale = super.update();
        if(overriddenScale || doScale || handled) {
            return true;
        } 
        return false;
    }
    
    /**
     * LEFT and RIGHT also serve as padding side indices in availableWidth.
     */
    private static final int RIGHT = 3;
    private static final int CENTER = 4;
    
    private static final int BOTTOM = 2;
    private static final int TOP = 0;
    private static final int LEFT = 1;
}
