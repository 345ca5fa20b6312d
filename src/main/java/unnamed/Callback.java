/*
 * Groups child Items in an ordered Vector and hands their placement to a SubtypeHandler layout.
 * Layout is lazy: setNeedsLayout marks this container and every nested container as pending, and
 * ensureLaidOut runs layoutAll once before painting. Inserts, removals and replacements keep
 * parent links, activation and the focused item of the Keys object from getForm() consistent.
 * Scrolling is driven by scrollX and scrollY, set from focus requests, key navigation and pointer
 * drags. Hit testing runs from the last child back to the first. Most public methods near the end
 * are aliases for the core add, remove, get and layout calls.
 */
package unnamed;

import java.util.Vector;

public class Callback extends Item {
	/**
	 * Order is paint order; findComponentAt searches it backwards, so later children are hit
	 * first.
	 */
	private Vector children = new Vector();
	private boolean scrollableY;
	/**
	 * Null until set through the static accessor; releaseResources and clearDeferredBindings
	 * release each entry and reset it to null.
	 */
	private Vector deferredBindings;
	private boolean scrollableX;
	/**
	 * Starts true, so the first paint or ensureLaidOut call runs a full layout.
	 */
	boolean layoutPending = true;
	private SubtypeHandler layout;
	private boolean dragging, scrollbarVisible = true;
	/**
	 * dragX and dragY hold the last pointer position, from a press or a drag; pointerDragged takes
	 * its deltas from them.
	 */
	private int gap, dragX, dragY;

	public Callback(SubtypeHandler layout) {
		this.layout = layout;
		setFocusable(false);
		setGap(AppContext.getInstance().getPainter().getGap());
	}

	public Callback() {
		this(new RowLayout());
	}

	public void setLayout(SubtypeHandler layout) {
		this.layout = layout;
	}

	/**
	 * Only a true value is pushed down to nested containers; false clears this container's flag
	 * alone. The Keys object is refreshed either way.
	 */
	protected final void setNeedsLayout(boolean needsLayout) {
		super.setNeedsLayout(needsLayout);
		layoutPending = needsLayout;
		if (layoutPending == true) {
			Item child;
			int size = children.size();
			for (int i = 0; i < size; i++) {
				if ((child = (Item) children.elementAt(i)) instanceof Callback) {
					((Callback) child).setNeedsLayout(needsLayout);
				}
			}
		}
		Keys keys;
		if ((keys = getForm()) != null) {
			keys.refresh();
		}
	}

	/**
	 * If this container scrolls horizontally, scrollbar width is added to the larger of its
	 * current and natural widths. Inside a horizontally scrolling ancestor it never shrinks below
	 * its natural width. Otherwise a width of 0 or less means unset, so the natural width is used.
	 */
	public final int getPreferredWidth() {
		if (isHorizontallyScrollable()) {
			int scrollBarWidth = AppContext.getInstance().getPainter().getScrollBarWidth();
			return Math.max(getWidth() + scrollBarWidth, getNaturalWidth() + scrollBarWidth);
		}
		Callback scrollParent;
		// Only the nearest ancestor with either scroll flag is checked; a further ancestor that
		// scrolls horizontally is not consulted.
		if ((scrollParent = findParentForm()) != null && scrollParent.isHorizontallyScrollable()) {
			return Math.max(getWidth(), getNaturalWidth());
		}
		int width;
		if ((width = getWidth()) <= 0) {
			return getNaturalWidth();
		}
		return width;
	}

	public final int getPreferredHeight() {
		if (isVerticallyScrollable()) {
			int scrollBarHeight = AppContext.getInstance().getPainter().getScrollBarHeight();
			return Math.max(getHeight() + scrollBarHeight, getNaturalHeight() + scrollBarHeight);
		}
		Callback scrollParent;
		if ((scrollParent = findParentForm()) != null && scrollParent.isVerticallyScrollable()) {
			return Math.max(getHeight(), getNaturalHeight());
		}
		int height;
		// Height uses a threshold of 1 or less, not 0 as for width, so a height of exactly 1 also
		// falls back to the natural height.
		if ((height = getHeight()) <= 1) {
			return getNaturalHeight();
		}
		return height;
	}

	/**
	 * Returns the nearest ancestor whose isScrollable() is true, or null at the root.
	 */
	private Callback findParentForm() {
		for (Callback parent = getParent(); parent != null; parent = parent.getParent()) {
			if (parent.isScrollable()) {
				return parent;
			}
		}
		return null;
	}

	/**
	 * A BorderLayout needs a constraint for each child, so plain adds are refused there; use
	 * addConstrainedComponent.
	 */
	public void addComponent(Item component) {
		if (this.layout instanceof BorderLayout) {
			throw new IllegalArgumentException(
					"Cannot add component to BorderLayout Container without constraint parameter");
		}
		doInsertComponent(children.size(), component);
	}

	/**
	 * The layout records the constraint before the child is inserted at the end.
	 */
	public void addConstrainedComponent(Object constraint, Item component) {
		layout.addLayoutComponent(constraint, component, this);
		doInsertComponent(children.size(), component);
	}

	/**
	 * Shared by every add path. It rejects children that already have a parent and any Keys
	 * instance. It sets the parent before inserting, so the child can reach this container during
	 * activate.
	 */
	private void doInsertComponent(int index, Item component) {
		if (component.getParent() != null) {
			throw new IllegalArgumentException(new StringBuffer().append(
					"Component is already contained in Container: ").append(
					component.getParent()).toString());
		}
		if (component instanceof Keys) {
			throw new IllegalArgumentException(
					"A form cannot be added to a container");
		}
		component.setParent(this);
		children.insertElementAt(component, index);
		setNeedsLayout(true);
		// A container that is not yet initialized skips this step; its own later activate() walks
		// all children.
		if (isInitialized()) {
			component.activate();
		}
		Keys keys;
		if ((keys = getForm()) != null) {
			keys.refresh();
		}
	}

	/**
	 * Vector.insertElementAt throws ArrayIndexOutOfBoundsException for an index above the current
	 * child count.
	 */
	public void insertComponentAt(int index, Item component) {
		doInsertComponent(index, component);
	}

	public void replaceComponent(Item oldComponent, Item newComponent, PanelPair animation) {
		int i = 0;
		PanelPair anim = animation;
		Item next = newComponent;
		Item current = oldComponent;
		Callback container = this;
		// The containment check is recursive, so current may sit in a nested container, not only
		// directly in this one.
		if (!container.containsComponent(current)) {
			throw new IllegalArgumentException(
					new StringBuffer().append("Component ").append(current).append(
							" is not contained in this Container").toString());
		}
		// Animated path: the replacement takes the old child's bounds and parent and is laid out
		// ahead of time. A DeferredBinding is then registered with the Keys object, so no swap
		// happens in this call.
		if (anim != null && container.isAttached() && container.getForm() != null) {
			next.setX(current.getX());
			next.setY(current.getY());
			next.setWidth(current.getWidth());
			next.setHeight(current.getHeight());
			next.setParent(container);
			if (next instanceof Callback) {
				((Callback) next).ensureLaidOut();
			}
			DeferredBinding binding = new DeferredBinding(container, container, current, next, anim);
			container.getForm().registerBinding(binding);
		} else {
			container.swapComponent(current, next);
		}
	}

	/**
	 * Walks the item's ancestor chain upward and stops with false at the top or at a Keys object.
	 */
	private boolean isNestedIn(Item item) {
		Callback parent;
		if ((parent = item.getParent()) == null || parent instanceof Keys) {
			return false;
		}
		if (parent == this) {
			return true;
		}
		return isNestedIn(parent);
	}

	/**
	 * Depth-first search: a focusable child wins; otherwise its nested children are searched
	 * before the next sibling.
	 */
	private boolean focusFirstFocusable() {
		int i = 0;
		Callback container = this;
		while (i < container.children.size()) {
			Item child;
			if ((child = container.getComponent(i)).isFocusable()) {
				child.requestFocus();
				return true;
			} else if (child instanceof Callback
					&& ((Callback) child).focusFirstFocusable()) {
				return true;
			} else {
				i++;
			}
		}
		return false;
	}

	/**
	 * Replaces current with replacement at the same index. Focus is carried over if it was on
	 * current or anywhere inside it.
	 */
	final void swapComponent(Item current, Item replacement) {
		int indexOf = children.indexOf(current);
		// Remember whether focus was on or inside the replaced component.
		boolean hadFocus = false;
		Item focused;
		if (current.getForm() != null
				&& (focused = current.getForm().getFocusedItem()) != null) {
			if ((hadFocus = (focused == current)) == false && current instanceof Callback
					&& ((Callback) current).isNestedIn(focused)) {
				hadFocus = true;
			}
		}
		// Under a BorderLayout the old child's constraint is read before removal and reused for
		// the replacement.
		if (this.layout instanceof BorderLayout) {
			Object constraint = this.layout.getLayoutConstraint(current);
			removeComponent(current);
			this.layout.addLayoutComponent(constraint, replacement, this);
		} else {
			removeComponent(current);
		}
		// The animated path in replaceComponent already set the parent. doInsertComponent rejects
		// any component with a parent, so it is cleared first.
		replacement.setParent(null);
		// If current was not a direct child, indexOf gives -1 and the replacement goes in at index
		// 0.
		doInsertComponent(indexOf < 0 ? 0 : indexOf, replacement);
		if (hadFocus) {
			if (replacement.isFocusable()) {
				replacement.requestFocus();
			} else {
				// A non-focusable container replacement passes focus to its first focusable
				// descendant, if it has one.
				if (replacement instanceof Callback) {
					((Callback) replacement).focusFirstFocusable();
				}
			}
		}
	}

	/**
	 * The item-level activation runs only once, but children are activated on every call, which
	 * covers children added before this container was initialized.
	 */
	final void activate() {
		if (!isInitialized()) {
			super.activate();
		}
		for (int i = 0; i < children.size(); i++) {
			((Item) children.elementAt(i)).activate();
		}
	}

	public void removeComponent(Item component) {
		// The Keys object is read before the component is detached, so the focus and tracking
		// cleanup below still apply.
		Keys keys = component.getForm();
		layout.removeLayoutComponent(component);
		component.releaseResources();
		children.removeElement(component);
		component.setParent(null);
		component.setNeedsLayout(true);
		// Focus is cleared when the removed component, or anything inside it, holds it.
		if (keys != null) {
			if (keys.getFocusedItem() == component
					|| (component instanceof Callback && ((Callback) component)
							.containsComponent(keys.getFocusedItem()))) {
				keys.setFocus(null);
			}
			keys.refresh();
			if (component.isRegistered()) {
				keys.untrack(component);
			}
		}
		setNeedsLayout(true);
	}

	/**
	 * Releases this item, every child recursively, and then any pending deferred bindings.
	 */
	final void releaseResources() {
		super.releaseResources();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			((Item) children.elementAt(i)).releaseResources();
		}
		clearDeferredBindings();
	}

	public final void clearDeferredBindings() {
		if (deferredBindings != null) {
			int size = deferredBindings.size();
			for (int i = 0; i < size; i++) {
				((DeferredBinding) deferredBindings.elementAt(i)).release();
			}
			deferredBindings.removeAllElements();
			deferredBindings = null;
		}
	}

	public void removeAllComponents() {
		Keys keys;
		Item focused;
		if ((keys = getForm()) != null && (focused = keys.getFocusedItem()) != null
				&& containsComponent(focused)) {
			keys.setFocus(null);
		}
		// Works on a snapshot because removeComponent removes entries from children during the
		// loop.
		Object[] snapshot = new Object[children.size()];
		children.copyInto(snapshot);
		for (int i = 0; i < snapshot.length; i++) {
			removeComponent((Item) snapshot[i]);
		}
	}

	/**
	 * With a Keys object, layout and repaint go through it; otherwise this container lays out and
	 * repaints itself.
	 */
	public final void relayout() {
		setNeedsLayout(true);
		Keys keys;
		if ((keys = getForm()) != null) {
			keys.ensureLaidOut();
			keys.repaint();
		} else {
			ensureLaidOut();
			repaint();
		}
	}

	public void paint(Canvas2 canvas) {
		ensureLaidOut();
		// Shifts the canvas to this container's origin, so children paint in its coordinates; the
		// shift is undone afterwards.
		canvas.translate(getX(), getY());
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Item child;
			(child = (Item) children.elementAt(i)).paintComponent(canvas, false);
		}
		canvas.translate(-getX(), -getY());
	}

	public void ensureLaidOut() {
		if (layoutPending == true) {
			// The flag is cleared before layout runs, so a layout pass that calls ensureLaidOut
			// again does not recurse.
			layoutPending = false;
			layoutAll();
		}
	}

	/**
	 * Places this container's children first, then lays out nested containers in full, whatever
	 * their own pending flag. Other children get prepareLayout. onInvalidate runs after all of
	 * this.
	 */
	final void layoutAll() {
		layout.layoutContainer(this);
		Callback container = this;
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Item child;
			if ((child = container.getComponent(i)) instanceof Callback) {
				((Callback) child).layoutAll();
			} else {
				child.prepareLayout();
			}
		}
		onInvalidate();
	}

	public final int getComponentCount() {
		return children.size();
	}

	public final Item getComponent(int i) {
		return (Item) children.elementAt(i);
	}

	/**
	 * Searches direct children only, using equals, and returns -1 when none matches.
	 */
	public final int indexOfComponent(Item component) {
		Callback container = this;
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Item child;
			if ((child = container.getComponent(i)).equals(component)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Searches depth-first through nested containers, using equals.
	 */
	public final boolean containsComponent(Item component) {
		boolean found = false;
		Callback container = this;
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Item child;
			if ((child = container.getComponent(i)).equals(component)) {
				return true;
			}
			if (child instanceof Callback) {
				if (found = ((Callback) child).containsComponent(component)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Does nothing unless this container scrolls. A child that is attached and first in focus
	 * order (order 0) scrolls to a rectangle from the origin to its bottom-right corner, so the
	 * content above it is shown too. Other children scroll to their own bounds.
	 */
	protected void autoAddComponent(Item component) {
		if (isScrollable() && component != null) {
			Keys keys;
			if (component.getParent() != null && (keys = this.getForm()) != null
					&& keys.getFocusOrder(component) == 0) {
				focusInBounds(new Bounds(0, 0, component.getX() + component.getWidth(), component
						.getY()
						+ component.getHeight()), component);
			} else {
				focusInBounds(component.getBounds(), component);
			}
		}
	}

	/**
	 * Returns the deepest component under the point. A nested container that contains the point
	 * but has no child there returns itself; null means the point is outside this container.
	 */
	public final Item findComponentAt(int x, int y) {
		Callback container = this;
		int size;
		for (int i = (size = container.children.size()) - 1; i >= 0; i--) {
			Item child;
			if ((child = container.getComponent(i)).containsPoint(x, y)) {
				return child instanceof Callback ? ((Callback) child).findComponentAt(
						x, y) : child;
			}
		}
		if (containsPoint(x, y)) {
			return container;
		} else {
			return null;
		}
	}

	/**
	 * Only the first coordinate pair is used.
	 */
	public void requestFocusAt(int[] xs, int[] ys) {
		Item target;
		if ((target = this.findComponentAt(xs[0], ys[0])) != null && target.isFocusable()) {
			target.requestFocus();
		}
	}

	public void handlePointerPress(int x, int y) {
		// The drag origin is recorded even when input is locked, so a later drag measures from
		// this press.
		dragX = x;
		dragY = y;
		if (!this.isInputLocked()) {
			Item target;
			if ((target = findComponentAt(x, y)) == this) {
				super.handlePointerPress(x, y);
			} else if (target != null) {
				target.handlePointerPress(x, y);
			}
		}
	}

	protected Dimension createLayoutState() {
		Dimension size;
		return size = layout.preferredLayoutSize(this);
	}

	protected String toDebugString() {
		String name;
		// Removes the package prefix; for example "a.b.RowLayout" becomes "RowLayout".
		String layoutName = (name = layout.getClass().getName()).substring(name
				.lastIndexOf(Character.valueOf('.')) + 1);
		return new StringBuffer().append(super.toDebugString()).append(
				", layout = ").append(layoutName).append(", scrollableX = ").append(
				scrollableX).append(", scrollableY = ").append(scrollableY)
				.append(", components = ").append(getComponentNames())
				.toString();
	}

	private String getComponentNames() {
		String s = "[";
		int size = children.size();
		for (int i = 0; i < size; i++) {
			String name = ((Item) children.elementAt(i)).getClass().getName();
			s = new StringBuffer().append(s).append(
					name.substring(name.lastIndexOf(Character.valueOf('.')) + 1))
					.append(", ").toString();
		}
		// Strips the trailing ", "; "[A, B, " becomes "[A, B]", and with no children the result is
		// "[]".
		if (s.length() > 1) {
			s = s.substring(0, s.length() - 2);
		}
		String result;
		return result = new StringBuffer().append(s).append("]").toString();
	}

	/**
	 * The flag alone is not enough: the content width must also exceed the current width.
	 */
	public final boolean isHorizontallyScrollable() {
		if (scrollableX && getContentSize().getWidth() > getWidth()) {
			return true;
		}
		return false;
	}

	public final boolean isVerticallyScrollable() {
		if (scrollableY && getContentSize().getHeight() > getHeight()) {
			return true;
		}
		return false;
	}

	public void setScrollableX(boolean scrollableX) {
		this.scrollableX = scrollableX;
	}

	public void setScrollableY(boolean scrollableY) {
		this.scrollableY = scrollableY;
	}

	public void setScrollable(boolean z) {
		setScrollableX(z);
		setScrollableY(z);
	}

	public final void setEnabledRecursive(boolean z) {
		if (isEnabled() != z) {
			super.setEnabledRecursive(z);
			Callback container = this;
			int size = children.size();
			for (int i = 0; i < size; i++) {
				container.getComponent(i).setEnabledRecursive(z);
			}
		}
	}

	protected String getTypeName() {
		return "Container";
	}

	/**
	 * Static accessors let other code read and replace a container's deferred bindings.
	 */
	static Vector getDeferredBindings(Callback container) {
		return container.deferredBindings;
	}

	static Vector setDeferredBindings(Callback container, Vector deferredBindings) {
		return container.deferredBindings = deferredBindings;
	}
	public void add(Item item) {
		addComponent(item);
	}

	public void add(Object constraint, Item item) {
		addConstrainedComponent(constraint, item);
	}

	public void add(int index, Item item) {
		insertComponentAt(index, item);
	}

	public void add(Item current, Item next, PanelPair transition) {
		replaceComponent(current, next, transition);
	}

	public void add(SubtypeHandler layout) {
		setLayout(layout);
	}

	public void setStyle(SubtypeHandler layout) {
		setLayout(layout);
	}

	public void addView(Item item) {
		addComponent(item);
	}

	public void insertView(int index, Item item) {
		insertComponentAt(index, item);
	}

	public void addAt(Object constraint, Item item) {
		addConstrainedComponent(constraint, item);
	}

	public void addPanel(String constraint, Item item) {
		addConstrainedComponent(constraint, item);
	}

	public void addBetween(Item current, Item next, PanelPair transition) {
		replaceComponent(current, next, transition);
	}

	public void addChild(Item item) {
		addComponent(item);
	}

	public void addItem(Item item) {
		addComponent(item);
	}

	public void insertChild(int index, Item item) {
		insertComponentAt(index, item);
	}

	public void removeItem(Item item) {
		removeComponent(item);
	}

	public void remove(Item item) {
		removeComponent(item);
	}

	public void removeChild(Item item) {
		removeComponent(item);
	}

	/**
	 * Sets scrollX with no clamping to the content size, unlike focusInBounds and pointerDragged.
	 */
	public void setScrollX(int x) {
		scrollX = x;
		repaint();
	}

	public void setScrollY(int y) {
		scrollY = y;
		repaint();
	}

	public void updateLayout() {
		relayout();
	}

	public void removePanel(Item item) {
		removeComponent(item);
	}

	public boolean hasPanel(Item item) {
		return containsComponent(item);
	}

	public void clear() {
		removeAllComponents();
	}

	public void clearItems() {
		removeAllComponents();
	}

	public void clearChildren() {
		removeAllComponents();
	}

	public void setContent(Item item) {
		removeAllComponents();
		addComponent(item);
	}

	public Item getChild(int i) {
		return getComponent(i);
	}

	public Item getComponentAt(int i) {
		return getComponent(i);
	}

	public Item get(int i) {
		return getComponent(i);
	}

	public int getChildCount() {
		return children.size();
	}

	public int size() {
		return children.size();
	}

	/** Lays the tree out again without repainting. */
	public void layout() {
		setNeedsLayout(true);
		ensureLaidOut();
	}

	public void complete() {
		relayout();
	}

	public void revalidate() {
		relayout();
	}

	/** Completes the pending animated replacements at once. */
	public void prepareTransition() {
		clearDeferredBindings();
	}

	public boolean isScrollable() {
		return scrollableX || scrollableY;
	}

	public boolean isLarge() {
		return isScrollable();
	}

	public boolean needsScroll() {
		return isVerticallyScrollable();
	}

	public boolean isScrollableX() {
		return scrollableX;
	}

	public boolean isScrollableY() {
		return scrollableY;
	}

	public void scrollTo(Bounds r, Item c) {
		focusInBounds(r, c);
	}

	/**
	 * Scrolls so that a rectangle in this container's coordinates is visible, clamped to the
	 * content; a container that does not scroll asks its parent.
	 */
	protected void focusInBounds(Bounds r, Item c) {
		if (!isScrollable()) {
			super.scrollTo(r, c);
			return;
		}
		Dimension d = getContentSize();
		// Only axes whose scroll flag is set are adjusted.
		if (scrollableX) {
			scrollX = fit(scrollX, r.getX(), r.getWidth(), getWidth(), d.getWidth());
		}
		if (scrollableY) {
			scrollY = fit(scrollY, r.getY(), r.getHeight(), getHeight(), d.getHeight());
		}
		repaint();
	}

	public Dimension getContentSize() {
		return getPreferredSize();
	}

	public int getScrollbarWidth() {
		return isVerticallyScrollable() ? AppContext.getInstance().getPainter().getScrollBarWidth() : 0;
	}

	public int getScrollbarHeight() {
		return isHorizontallyScrollable() ? AppContext.getInstance().getPainter().getScrollBarHeight() : 0;
	}

	public int getInnerWidth() {
		return getWidth() - getStyle().getPadding(1) - getStyle().getPadding(3);
	}

	public int getPageWidth() {
		return getInnerWidth();
	}

	public int getPageHeight() {
		return getVisibleHeight();
	}

	public boolean isAttached() {
		return isVisible() && getForm() != null;
	}

	public boolean isScrollbarVisible() {
		return scrollbarVisible;
	}

	public void setDragging(boolean b) {
		dragging = b;
	}

	public void setGap(int gap) {
		this.gap = gap;
	}

	/**
	 * Pointer drag from the last press or drag position: scrolls the nearest draggable, scrolling
	 * container under the pointer.
	 */
	public void pointerDragged(int px, int py) {
		// Deltas are previous minus current. For example, a press at x 100 then a drag to x 80
		// gives dx 20, which adds 20 to scrollX.
		int dx = dragX - px, dy = dragY - py;
		Item i = findComponentAt(dragX, dragY);
		dragX = px;
		dragY = py;
		// Walks up from the item under the previous pointer position as far as this container, and
		// scrolls only the first one that is dragging and scrollable.
		for (; i != null && i != getParent(); i = i.getParent()) {
			Callback c;
			if (i instanceof Callback && (c = (Callback) i).dragging && c.isScrollable()) {
				Dimension d = c.getContentSize();
				int sx = c.scrollX + (c.scrollableX ? dx : 0), sy = c.scrollY + (c.scrollableY ? dy : 0);
				// The target rectangle has size 0 at the new position, so fit applies only the
				// content-size bounds.
				c.scrollX = fit(sx, sx, 0, c.getWidth(), d.getWidth());
				c.scrollY = fit(sy, sy, 0, c.getHeight(), d.getHeight());
				c.repaint();
				return;
			}
		}
	}

	/** Key hook of containers; by default the item's key handling. */
	public void handleKey(int keyCode) {
		updateScroll(keyCode);
	}

	public void updateScroll(int keyCode) {
		handleNavigation(keyCode);
	}

	void fireScrollEvent() {
	}

	/** Called after each layout pass of this container. */
	public void onInvalidate() {
		layoutVenues();
	}

	public void layoutVenues() {
	}
}
