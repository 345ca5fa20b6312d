package unnamed;

/**
 * Base of every component: bounds relative to the parent, preferred size, styles, focus, scrolling,
 * key and pointer hooks, and painting of background, border and scroll bar around paint().
 */
public class Item {
	/**
	 * Scroll offsets of this item's content; children's screen positions subtract them.
	 */
	protected int scrollX;
	protected int scrollY;
	/**
	 * Set by Keys.track and cleared by Keys.untrack.
	 */
	boolean registered;
	private int x, y, width, height;
	private Callback parent;
	private LayoutMetrics style, selectedStyle, borderStyle;
	private Dimension preferred;
	private boolean needsLayout = true, fixedSize;
	private boolean focusable, focused, enabled = true, visible = true, initialized;
	private boolean scrollMode, cellRenderer;
	private Task listeners;

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setWidth(int width) {
		// Goes through onSizeChanged, so a subclass that overrides it sees every width change.
		onSizeChanged(width);
	}

	public void onSizeChanged(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getLeft() {
		// Screen position: the parent's screen position minus its scroll, plus own x. For example,
		// x 10 in a parent at 40 scrolled by 5 gives 45.
		return parent == null ? x : x + parent.getLeft() - parent.scrollX;
	}

	public int getTop() {
		return parent == null ? y : y + parent.getTop() - parent.scrollY;
	}

	public int getParentLeft() {
		// The screen position of the parent's content origin, scroll included.
		return getLeft() - x;
	}

	public int getParentTop() {
		return getTop() - y;
	}

	public Bounds getBounds() {
		return new Bounds(x, y, width, height);
	}

	public boolean containsPoint(int px, int py) {
		int l = getLeft(), t = getTop();
		return px >= l && px < l + width && py >= t && py < t + height;
	}

	public int getVisibleHeight() {
		// Paddings 0 and 2 are the vertical sides and 1 and 3 the horizontal ones, as in the
		// insets below.
		return getHeight() - getStyle().getPadding(0) - getStyle().getPadding(2);
	}

	int getContentWidth() {
		return getWidth() - getStyle().getPadding(1) - getStyle().getPadding(3);
	}

	public int getTopInset() {
		// Both vertical paddings plus the border on both edges. For example, paddings 2 and 3 with
		// border width 1 give 7.
		return getStyle().getPadding(0) + getStyle().getPadding(2) + 2 * borderThickness();
	}

	public int getSideInset() {
		return getStyle().getPadding(1) + getStyle().getPadding(3) + 2 * borderThickness();
	}

	private int borderThickness() {
		// A style without a border adds no width, whatever getBorderWidth returns.
		return getStyle().getBorder() == null ? 0 : getStyle().getBorderWidth();
	}

	/** Measured on one thread at a time, never while another lays out or paints (Keys). */
	public Dimension getPreferredSize() {
		synchronized (Platform.lock) {
			// A pinned size is never measured again. Otherwise the size is measured on first use
			// and again after setNeedsLayout(true).
			if (preferred == null || (needsLayout && !fixedSize)) {
				preferred = createLayoutState();
				needsLayout = false;
			}
			return preferred;
		}
	}

	public int getPreferredWidth() {
		return getPreferredSize().getWidth();
	}

	public int getPreferredHeight() {
		return getPreferredSize().getHeight();
	}

	public int getNaturalWidth() {
		return getPreferredSize().getWidth();
	}

	public int getNaturalHeight() {
		return getPreferredSize().getHeight();
	}

	/** Pins the preferred size and gives the item that size now. */
	public void setPreferredSize(Dimension d) {
		preferred = d;
		// A null size unpins, so the next getPreferredSize measures again.
		fixedSize = d != null;
		if (d != null) {
			setWidth(d.getWidth());
			setHeight(d.getHeight());
		}
	}

	protected Dimension createLayoutState() {
		return new Dimension(0, 0);
	}

	/** A size to measure again makes the containers around the item measure again too. */
	protected void setNeedsLayout(boolean b) {
		needsLayout = b;
		// Only setting true walks up the parents; clearing leaves the ancestors marked.
		for (Item p = b ? parent : null; p != null; p = p.parent) {
			p.needsLayout = true;
		}
	}

	/** Content that changed size has its whole form laid out again before the next paint. */
	public void setDirty(boolean b) {
		setNeedsLayout(b);
		// Only a dirtied item marks its form for layout; clearing still repaints.
		Keys k = b ? getForm() : null;
		if (k != null) {
			k.layoutPending = true;
		}
		repaint();
	}

	void prepareLayout() {
	}

	public LayoutMetrics getStyle() {
		if (style == null) {
			// Looked up by type name once and then cached; setStyle replaces it.
			style = AppContext.getInstance().getMetrics(getTypeName());
		}
		return style;
	}

	public LayoutMetrics getMetrics() {
		return getStyle();
	}

	public LayoutMetrics getMargins() {
		return getStyle();
	}

	public LayoutMetrics getSelectedStyle() {
		if (selectedStyle == null) {
			selectedStyle = AppContext.getInstance().getFocusedStyle(getTypeName());
		}
		return selectedStyle;
	}

	public LayoutMetrics getBorderStyle() {
		if (borderStyle == null) {
			// Built from the style in effect at first use and then kept; a later setStyle does not
			// rebuild it.
			borderStyle = new LayoutMetrics(getStyle());
		}
		return borderStyle;
	}

	public void setStyle(LayoutMetrics s) {
		style = s;
		setNeedsLayout(true);
		repaint();
	}

	public void setSelectedStyle(LayoutMetrics s) {
		selectedStyle = s;
		setNeedsLayout(true);
		repaint();
	}

	public void setScrollX(int scroll) {
		scrollX = scroll;
	}

	public void setScrollY(int scroll) {
		scrollY = scroll;
	}

	public void setHandler(EventHandler h) {
		getStyle().setHandler(h);
	}

	/** The style currently in effect: the selected one while focused. */
	LayoutMetrics currentStyle() {
		return focused ? getSelectedStyle() : getStyle();
	}

	protected String getTypeName() {
		return "Component";
	}

	protected String toDebugString() {
		return "x=" + x + ", y=" + y + ", width=" + width + ", height=" + height;
	}

	public Callback getParent() {
		return parent;
	}

	public void setParent(Callback parent) {
		this.parent = parent;
	}

	public Keys getForm() {
		// The walk starts at the item itself, so a form returns itself.
		for (Item i = this; i != null; i = i.parent) {
			if (i instanceof Keys) {
				return (Keys) i;
			}
		}
		return null;
	}

	public boolean isFocusable() {
		return focusable;
	}

	public void setFocusable(boolean b) {
		focusable = b;
	}

	public boolean isFocused() {
		return focused;
	}

	/** Called by the form on the item losing (false) and the item gaining (true) focus. */
	public void setFocused(boolean b) {
		focused = b;
		repaint();
	}

	public boolean isSelected() {
		return isFocused();
	}

	public void setSelected(boolean b) {
		// Selecting focuses; deselecting does nothing.
		if (b && isFocusable()) {
			requestFocus();
		}
	}

	public void requestFocus() {
		Keys k = getForm();
		if (k != null) {
			k.requestFocus(this);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean b) {
		enabled = b;
		repaint();
	}

	public void setEnabledRecursive(boolean b) {
		setEnabled(b);
	}

	public boolean isInputLocked() {
		return !isEnabled();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean b) {
		visible = b;
		repaint();
	}

	public void setHidden(boolean b) {
		setVisible(!b);
	}

	public boolean isLarge() {
		return needsScroll();
	}

	public boolean isInitialized() {
		return initialized;
	}

	void activate() {
		// Runs once, until releaseResources clears the flag.
		if (!initialized) {
			initialized = true;
			onFocus();
			onContentChanged();
		}
	}

	void onFocus() {
	}

	void onContentChanged() {
		AdOptions img = getStyle().getImage();
		Keys k;
		// Only items on a form with an animated background image are ticked; cell renderers never
		// are.
		if (!cellRenderer && img != null && img.isAnimated() && (k = getForm()) != null) {
			k.track(this);
		}
	}

	void releaseResources() {
		initialized = false;
		onDetach();
	}

	void onDetach() {
	}

	public boolean isRegistered() {
		return registered;
	}

	/** One animation step of the background image; true when something changed. */
	public boolean animate() {
		AdOptions img = getStyle().getImage();
		// Only an image that is also Focusable animates; its isFocused reports whether a step
		// changed anything.
		return img instanceof Focusable && ((Focusable) img).isFocused();
	}

	public boolean update() {
		return animate();
	}

	public void invalidate() {
		repaint();
	}

	public void repaint() {
		// An item not on a form causes no repaint. Otherwise the whole screen repaints.
		if (getForm() != null) {
			Platform.getInstance().repaint();
		}
	}

	/** Marks a list cell renderer, which never registers animations. */
	public void setCellRenderer(boolean b) {
		cellRenderer = b;
	}

	public void setScrollMode(boolean b) {
		scrollMode = b;
	}

	public boolean isScrollMode() {
		return scrollMode;
	}

	public boolean isValidated() {
		return false;
	}

	public void paint(Canvas2 c) {
	}

	public void paint(Canvas2 c, boolean background) {
		paintComponent(c, background);
	}

	/**
	 * Paints background, content (shifted by the scroll offsets), border and scroll bar, clipped to
	 * the bounds. The flag is accepted for the callers' sake; the own background is always painted.
	 */
	public void paintComponent(Canvas2 c, boolean background) {
		if (!visible) {
			return;
		}
		// The clip is saved here and restored at the end, so items painted later are not cut to
		// these bounds.
		int cx = c.getClipX(), cy = c.getClipY(), cw = c.getClipWidth(), ch = c.getClipHeight();
		c.clipRect(x, y, width, height);
		paintBackground(c);
		// Only the content shifts by the scroll offsets; background, border and scroll bar stay in
		// place.
		c.translate(-scrollX, -scrollY);
		paint(c);
		c.translate(scrollX, scrollY);
		Border b = currentStyle().getBorder();
		if (b != null) {
			b.paint(c, this);
		}
		if (needsScroll()) {
			paintScrollbar(c);
		}
		c.setClip(cx, cy, cw, ch);
	}

	public void paintBackground(Canvas2 c) {
		LayoutMetrics s = currentStyle();
		EventHandler h = s.getHandler();
		AdOptions img = s.getImage();
		if (h != null) {
			h.paint(c, getBounds());
		} else if (img != null) {
			// With isTiled the image is scaled once to the bounds. Otherwise copies are laid side
			// by side from the top-left corner.
			if (s.isTiled()) {
				c.drawImage(img.scale(width, height), x, y);
			} else {
				for (int dx = 0; dx < width; dx += img.getWidth()) {
					for (int dy = 0; dy < height; dy += img.getHeight()) {
						c.drawImage(img, x + dx, y + dy);
					}
				}
			}
		} else if (s.getTransparency() != 0) {
			c.setColor(s.getBackground());
			c.fillRect(x, y, width, height);
		}
	}

	protected void paintScrollbar(Canvas2 c) {
		// At least 1 avoids dividing by zero. For example, scrollY 50 with content 200 high in an
		// item 100 high gives position 0.25 and size 0.5.
		float total = Math.max(1, getPreferredSize().getHeight());
		AppContext.getInstance().getPainter().paintVerticalScrollbar(c, this, scrollY / total,
				Math.min(1f, height / total));
	}

	public boolean needsScroll() {
		return false;
	}

	public int getScrollX() {
		return scrollX;
	}

	public int getScrollY() {
		return scrollY;
	}

	/**
	 * Brings a rectangle given in this item's content coordinates into view: by scrolling this item
	 * when it scrolls, else by asking the parent with the rectangle moved into its coordinates.
	 */
	public void scrollTo(Bounds r, Item c) {
		if (isLarge()) {
			// The content limit is Integer.MAX_VALUE here, so only 0 bounds the scroll.
			scrollY = fit(scrollY, r.getY(), r.getHeight(), getHeight(), Integer.MAX_VALUE);
			repaint();
		} else if (parent != null) {
			// The rectangle moves into the parent's content coordinates: plus own position, minus
			// own scroll.
			parent.focusInBounds(new Bounds(r.getX() + x - scrollX, r.getY() + y - scrollY,
					r.getWidth(), r.getHeight()), c);
		}
	}

	/** New scroll offset showing [pos, pos+len) in a view of the given size, within the content. */
	static int fit(int scroll, int pos, int len, int view, int content) {
		// For example, scroll 0, pos 150, len 30, view 100 and content 400 give 80, so the
		// rectangle ends at the bottom of the view. A rectangle taller than the view shows its
		// top.
		if (pos < scroll) {
			scroll = pos;
		} else if (pos + len > scroll + view) {
			scroll = Math.min(pos, pos + len - view);
		}
		// Clamped to the range 0 to content minus view; content shorter than the view gives 0.
		return Math.max(0, Math.min(scroll, content - view));
	}

	void updateScrollState() {
	}

	void resetScrollState() {
		scrollX = scrollY = 0;
	}

	public void handleKey(int keyCode) {
		handleNavigation(keyCode);
	}

	public void handleNavigation(int keyCode) {
	}

	public void handleKeyRepeat(int keyCode) {
		handleKey(keyCode);
	}

	/** Key release: FIRE activates the item. */
	public void handleKeyRelease(int keyCode) {
		if (Platform.getInstance().getGameAction(keyCode) == 8) {
			onActivate();
		}
	}

	public void handlePointerPress(int px, int py) {
		if (isFocusable()) {
			requestFocus();
		}
	}

	/** Pointer release inside this item. */
	public void handlePointerRelease(int px, int py) {
	}

	protected void onActivate() {
		fireAction(new AdEvent(this));
	}

	protected void onDeactivate() {
	}

	protected boolean canEdit() {
		return false;
	}

	protected void applyText(String s) {
	}

	public void setListener(AdVisitor l) {
		// The listener holder is created on the first add; an item without listeners fires
		// nothing.
		if (listeners == null) {
			listeners = new Task();
		}
		listeners.addListener(l);
	}

	public void setAction(AdVisitor l) {
		setListener(l);
	}

	void fireAction(AdEvent e) {
		if (listeners != null) {
			listeners.notifyEvent(e);
		}
	}
}
