package unnamed;

import java.util.Vector;

/**
 * The list widget: the rows of a model (ItemSource) drawn one by one by a renderer (ItemFactory),
 * one of them selected. Orientation 0 stacks the rows, 1 puts them side by side (the tab bar).
 */
public class Style extends Item {
	/**
	 * Listeners and selection observers are registered on this model; setModel moves them when the
	 * model is replaced.
	 */
	private ItemSource model;
	private ItemFactory renderer;
	private final ForwardingListener forward = new ForwardingListener(this);
	/**
	 * Selection listeners are kept here so that setModel can move them to a new model.
	 */
	private final Vector observers = new Vector();
	private AdVisitor action;
	private Item above;
	private int orientation;
	private int itemGap = 2;
	private int visibleRows;
	private int mode;
	/**
	 * Index of the first row drawn; firstShown recomputes it on every use.
	 */
	private int first;
	/**
	 * Row count at the last getPreferredSize call; -1 makes the first call lay out again.
	 */
	private int lastCount = -1;
	private boolean expanded;
	private boolean handled;
	private boolean selectionActive = true;
	private boolean scrollbarVisible = true;

	public Style() {
		this((ItemSource) new SelectableList());
	}

	public Style(Vector items) {
		this(copy(items));
	}

	public Style(ItemSource model) {
		renderer = new NumberedItem();
		setFocusable(true);
		setModel(model);
	}

	private static ItemSource copy(Vector items) {
		SelectableList list = new SelectableList(items.size());
		for (int i = 0; i < items.size(); i++) {
			list.addItem(items.elementAt(i));
		}
		return list;
	}

	protected String getTypeName() {
		return "List";
	}

	public final ItemSource getModel() {
		return model;
	}

	public void setModel(ItemSource m) {
		// Listeners leave the old model before joining the new one, so the old model no longer
		// reaches this list. A null m throws after model is assigned.
		if (model != null) {
			model.removeListener(forward);
			model.removeObserver(forward);
			for (int i = 0; i < observers.size(); i++) {
				model.removeObserver((SelectionListener) observers.elementAt(i));
			}
		}
		model = m;
		m.addListener(forward);
		m.addObserver(forward);
		for (int i = 0; i < observers.size(); i++) {
			m.addObserver((SelectionListener) observers.elementAt(i));
		}
		// A new model always starts scrolled to its first row.
		first = 0;
		modelChanged(0, 0);
	}

	public final void setItems(SelectableList items) {
		setModel(items);
	}

	public final int getItemCount() {
		return model.getCount();
	}

	public final int getSelectedIndex() {
		return model.getSelectedIndex();
	}

	/**
	 * Indexes outside the model are ignored, -1 clears the selection.
	 */
	public final void setSelectedIndex(int index) {
		// -1 passes this check, so it clears the selection; any other out-of-range index changes
		// nothing.
		if (index >= -1 && index < getItemCount()) {
			model.setSelectedIndex(index);
			showRow(index);
			repaint();
		}
	}

	/**
	 * Scrolls the enclosing containers so that the row is visible.
	 */
	private void showRow(int i) {
		if (i < 0 || getParent() == null) {
			return;
		}
		LayoutMetrics s = getStyle();
		// Padding 0 is the top and padding 1 the left, matching paint, so rows start after the
		// leading padding.
		int pos = orientation == 0 ? s.getPadding(0) : s.getPadding(1);
		// Offsets are counted from the first shown row, so the rectangle matches what paint draws.
		for (int k = firstShown(); k < i; k++) {
			pos += extent(cell(k)) + itemGap;
		}
		int len = extent(cell(i));
		scrollTo(orientation == 0 ? new Bounds(0, pos, getWidth(), len) : new Bounds(pos, 0, len, getHeight()), this);
	}

	public final Object getSelectedItem() {
		int i = getSelectedIndex();
		return i < 0 || i >= getItemCount() ? null : model.getItem(i);
	}

	public final ItemFactory getRenderer() {
		return renderer;
	}

	public final void setRenderer(ItemFactory r) {
		renderer = r;
		modelChanged(0, 0);
	}

	public final void setOrientation(int o) {
		orientation = o;
		modelChanged(0, 0);
	}

	public final void setItemGap(int gap) {
		itemGap = gap;
		modelChanged(0, 0);
	}

	public final void setVisibleRows(int rows) {
		visibleRows = rows;
		modelChanged(0, 0);
	}

	/**
	 * Mode 0 scrolls only as far as needed to show the selected row; any other mode keeps the
	 * selected row first.
	 */
	public final void setMode(int m) {
		mode = m;
	}

	/**
	 * Auto size shows every row instead of the visible row count.
	 */
	public final void setAutoSize(boolean b) {
		if (b) {
			setVisibleRows(0);
		}
	}

	public final void setScrollbarVisible(boolean b) {
		scrollbarVisible = b;
	}

	public final void setBorderPainted(boolean b) {
		if (!b) {
			getStyle().setBorder((Border) null);
		}
	}

	public final void setExpanded(boolean b) {
		expanded = b;
		modelChanged(0, 0);
	}

	public final boolean isExpanded() {
		return expanded;
	}

	public final void setSelectionActive(boolean b) {
		selectionActive = b;
		repaint();
	}

	/**
	 * Whether the last key given to handleKey was used by the list.
	 */
	public final boolean isHandled() {
		return handled;
	}

	/**
	 * Moving up from the first row passes the focus to this item.
	 */
	public final void setItemAbove(Item item) {
		above = item;
	}

	public final void reset() {
		setSelectionActive(true);
		requestFocus();
	}

	public final void refresh() {
		repaint();
	}

	/**
	 * The model's data changed.
	 */
	public final void modelChanged(int type, int index) {
		setNeedsLayout(true);
		repaint();
	}

	public final void addSelectionListener(SelectionListener l) {
		observers.addElement(l);
		model.addObserver(l);
	}

	public final void setActionListener(AdVisitor l) {
		action = l;
	}

	protected void onSelectAction() {
	}

	protected void onActivate() {
		if (getSelectedItem() == null) {
			return;
		}
		onSelectAction();
		if (action != null) {
			action.visit(new AdEvent(this));
		}
		super.onActivate();
	}

	/**
	 * Up and down (left and right when horizontal) move the selection; the release of FIRE
	 * (handleKeyRelease) fires the selected row.
	 */
	public void handleNavigation(int code) {
		// MIDP game actions: 1 UP, 6 DOWN, 2 LEFT, 5 RIGHT, 8 FIRE. UP hands focus to the item
		// above in either orientation. FIRE with a selection counts as handled but fires only on
		// release.
		int a = Platform.getInstance().getGameAction(code);
		int i = getSelectedIndex();
		handled = true;
		if (a == (orientation == 0 ? 1 : 2) && i > 0) {
			setSelectedIndex(i - 1);
		} else if (a == (orientation == 0 ? 6 : 5) && i < getItemCount() - 1) {
			setSelectedIndex(i + 1);
		} else if (a == 1 && above != null) {
			above.requestFocus();
		} else if (a != 8 || i < 0) {
			handled = false;
		}
	}

	public void handleKeyRepeat(int code) {
		// Holding FIRE never repeats the activation.
		if (Platform.getInstance().getGameAction(code) != 8) {
			handleKey(code);
		}
	}

	public void handlePointerPress(int x, int y) {
		super.handlePointerPress(x, y);
		int i = rowAt(x, y);
		if (i >= 0) {
			setSelectedIndex(i);
		}
	}

	/**
	 * Pointer release: a release on the selected row fires it.
	 */
	public void handlePointerRelease(int x, int y) {
		int i = rowAt(x, y);
		if (i >= 0 && i == getSelectedIndex()) {
			onActivate();
		}
	}

	public Dimension getPreferredSize() {
		// A change in row count since the last query forces a relayout, even when no modelChanged
		// arrived.
		if (lastCount != getItemCount()) {
			lastCount = getItemCount();
			setNeedsLayout(true);
		}
		return super.getPreferredSize();
	}

	private Item cell(int i) {
		// The renderer builds a new cell on every call. The selected look is shown only while
		// selectionActive is set.
		int sel = getSelectedIndex();
		return renderer.createItem(this, model.getItem(i), i, i == sel && selectionActive);
	}

	private int extent(Item c) {
		return orientation == 0 ? c.getPreferredHeight() : c.getPreferredWidth();
	}

	protected Dimension createLayoutState() {
		int n = getItemCount();
		// A visibleRows of 0, or one not below the count, shows every row.
		int shown = visibleRows > 0 && visibleRows < n ? visibleRows : n;
		int along = 0;
		int across = 0;
		for (int i = 0; i < n; i++) {
			Item c = cell(i);
			// The cross size is the largest of all rows, not just the shown ones, so it stays the
			// same as the list scrolls. Three 20-high rows with gap 2 and visibleRows 2 give along
			// = 20 + 22 = 42 before padding.
			across = Math.max(across, orientation == 0 ? c.getPreferredWidth() : c.getPreferredHeight());
			if (i < shown) {
				along += extent(c) + (i > 0 ? itemGap : 0);
			}
		}
		LayoutMetrics s = getStyle();
		int padW = s.getPadding(1) + s.getPadding(3);
		int padH = s.getPadding(0) + s.getPadding(2);
		return orientation == 0 ? new Dimension(across + padW, along + padH) : new Dimension(along + padW, across + padH);
	}

	private int room() {
		LayoutMetrics s = getStyle();
		return orientation == 0 ? getHeight() - s.getPadding(0) - s.getPadding(2) : getWidth() - s.getPadding(1) - s.getPadding(3);
	}

	/**
	 * First row shown, so that the selected row is in view.
	 */
	private int firstShown() {
		int sel = getSelectedIndex();
		// Any mode but 0 restarts from 0 and then jumps to the selected row.
		if (first >= getItemCount() || mode != 0) {
			first = 0;
		}
		if (sel < 0 || sel >= getItemCount()) {
			return first;
		}
		if (mode != 0 || sel < first) {
			first = sel;
		}
		// Sums the rows from the selected one back to first, each with its trailing gap. Top rows
		// are then dropped while the total minus the last gap exceeds room. With room 50, 20-high
		// rows, gap 2 and sel 3 from first 0, the total goes 88, 66, 44 and first ends at 2.
		int used = 0;
		for (int i = sel; i >= first; i--) {
			used += extent(cell(i)) + itemGap;
		}
		// first never passes sel, so a selected row taller than the room is still shown.
		while (first < sel && used - itemGap > room()) {
			used -= extent(cell(first)) + itemGap;
			first++;
		}
		return first;
	}

	private int rowAt(int x, int y) {
		LayoutMetrics s = getStyle();
		int pos = orientation == 0 ? y - getTop() - s.getPadding(0) : x - getLeft() - s.getPadding(1);
		if (pos < 0) {
			return -1;
		}
		for (int i = firstShown(); i < getItemCount(); i++) {
			// Each row's slot includes its trailing gap, so a tap in a gap selects the row above
			// it. Returns -1 above the padding or past the last row.
			pos -= extent(cell(i)) + itemGap;
			if (pos < 0) {
				return i;
			}
		}
		return -1;
	}

	public void paint(Canvas2 c) {
		LayoutMetrics s = getStyle();
		int x = getX() + s.getPadding(1);
		int y = getY() + s.getPadding(0);
		int w = getWidth() - s.getPadding(1) - s.getPadding(3);
		int h = getHeight() - s.getPadding(0) - s.getPadding(2);
		int end = orientation == 0 ? y + h : x + w;
		int n = getItemCount();
		int i = firstShown();
		int from = i;
		// Rows are drawn until the next start reaches the end, so the last one may be cut off.
		// Rows outside the clip still advance the position.
		for (; i < n && (orientation == 0 ? y : x) < end; i++) {
			Item row = cell(i);
			int rw = orientation == 0 ? w : row.getPreferredWidth();
			int rh = orientation == 0 ? row.getPreferredHeight() : h;
			if (x < c.getClipX() + c.getClipWidth() && x + rw > c.getClipX() && y < c.getClipY() + c.getClipHeight()
					&& y + rh > c.getClipY()) {
				Item focus;
				// The renderer's default item, when not null, is drawn beneath the selected row.
				if (i == getSelectedIndex() && selectionActive && (focus = renderer.createDefaultItem(this)) != null) {
					place(focus, x, y, rw, rh);
					focus.paintComponent(c, true);
					row = cell(i);
				}
				place(row, x, y, rw, rh);
				row.paintComponent(c, true);
			}
			if (orientation == 0) {
				y += rh + itemGap;
			} else {
				x += rw + itemGap;
			}
		}
		// The scrollbar is vertical only and appears only when rows are hidden. With n 10, from 2
		// and i 6 it gets offset 0.2 and size 0.4.
		if (scrollbarVisible && orientation == 0 && (from > 0 || i < n)) {
			AppContext.getInstance().getPainter().paintScrollBar(c, this, (float) from / n, (float) (i - from) / n);
		}
	}

	private static void place(Item item, int x, int y, int w, int h) {
		item.setX(x);
		item.setY(y);
		item.setWidth(w);
		item.setHeight(h);
	}

	/**
	 * Size of the selected row's cell.
	 */
	public final Dimension getSelectedCellSize(boolean selected) {
		int i = getSelectedIndex();
		// With no valid selection the size is 0 by 0.
		if (i < 0 || i >= getItemCount()) {
			return new Dimension(0, 0);
		}
		Item row = cell(i);
		return new Dimension(row.getPreferredWidth(), row.getPreferredHeight());
	}
}
