package unnamed;

import java.util.Vector;

/**
 * A screen: title bar, content pane and soft-key bar. Holds the commands and the menu, the focus
 * and the animations of its items, dispatches keys and pointer events, and shows itself either
 * as the current screen or modally over the current one.
 */
public class Keys extends Callback {
	/**
	 * Shared by every screen; handleKey compares key codes with these.
	 */
	static int leftSoftKey = -6, rightSoftKey = -7;

	private final Label titleBar = new Label(" ");
	private final Callback content = new Callback(new BoxLayout(2));
	private final Callback bar = new Callback(new BorderLayout());
	private final SoftKey leftKey = new SoftKey(), rightKey = new SoftKey();
	private ScrollPane scroller;
	private final Vector commands = new Vector();
	private MenuItem backCommand, defaultCommand, leftCommand, leftShown, rightShown;
	private AdVisitor commandListener;
	private EventHandler glassPane;
	private Item focused, focusOwner, overlay;
	private Vector focusOrder;
	private final Vector animated = new Vector(), keyListeners = new Vector();
	private PanelPair transition, hideTransition;
	private Keys parentScreen;
	private boolean modal, closeable = true;
	private int mode, laidOutWidth, laidOutHeight;

	public Keys() {
		super(new BorderLayout());
		titleBar.setStyle(AppContext.getInstance().getMetrics("Title"));
		content.setStyle(AppContext.getInstance().getMetrics("ContentPane"));
		content.setScrollableY(true);
		bar.setStyle(AppContext.getInstance().getMetrics("SoftButton"));
		bar.addConstrainedComponent("West", leftKey);
		bar.addConstrainedComponent("East", rightKey);
		// Uses super because this class's add methods send items to the content pane.
		super.addConstrainedComponent("North", titleBar);
		super.addConstrainedComponent("Center", content);
		super.addConstrainedComponent("South", bar);
	}

	public Keys(String title) {
		this();
		setTitleText(title);
	}

	protected String getTypeName() {
		return "Form";
	}

	public static int getBackKey() {
		return rightSoftKey;
	}

	public static int getSnapKey() {
		return leftSoftKey;
	}

	// title

	public Label getTitleBar() {
		return titleBar;
	}

	public String getTitle() {
		return titleBar.getText();
	}

	public void setTitleText(String title) {
		titleBar.setText(title);
		titleBar.repaint();
	}

	protected void setTitle(String title) {
		setTitleText(title);
	}

	/**
	 * A list dialog's heading (ListDialog.setTitle), which it draws on a white title bar: in the
	 * theme's dark DialogHeading, not the DialogTitle white.
	 */
	public void setHeading(String title) {
		setTitleText(title);
		setTitleStyle("DialogHeading");
	}

	public void setTitleStyle(String styleId) {
		titleBar.setStyle(AppContext.getInstance().getMetrics(styleId));
	}

	public void setTitleVisible(boolean visible) {
		titleBar.setVisible(visible);
		if (!visible) {
			// A hidden title is pinned to 0 x 0, so the layout leaves it no room.
			titleBar.setPreferredSize(new Dimension(0, 0));
		}
		setNeedsLayout(true);
	}

	public void setFullScreen(boolean full) {
		titleBar.setVisible(!full);
		bar.setVisible(!full);
		setNeedsLayout(true);
	}

	// content pane: everything added to the screen goes there

	public Callback getContentPane() {
		return content;
	}

	/**
	 * After a page replaced the content, focus starts again from its first focusable item.
	 */
	public void setPage(Panel page) {
		// The cached focus order is dropped so it is rebuilt from the new content.
		focusOrder = null;
		requestFocus(null);
		focusFirst();
	}

	public Callback getPanel() {
		return getActiveContainer();
	}

	protected Callback getActiveContainer() {
		return target();
	}

	/**
	 * Where added items go; unlike getActiveContainer, subclasses cannot redirect it.
	 */
	private Callback target() {
		return scroller != null ? scroller : content;
	}

	public void setScroller(ScrollPane pane) {
		// The pane goes into the content first; from then on, added items go to the pane.
		content.addComponent(pane);
		scroller = pane;
	}

	public void addComponent(Item item) {
		addView(item);
	}

	public void addView(Item item) {
		target().add(item);
	}

	public void addConstrainedComponent(Object constraint, Item item) {
		addAt(constraint, item);
	}

	public void addAt(Object constraint, Item item) {
		target().add(constraint, item);
	}

	public void insertComponentAt(int index, Item item) {
		insertView(index, item);
	}

	public void insertView(int index, Item item) {
		target().add(index, item);
	}

	public void replaceComponent(Item current, Item next, PanelPair animation) {
		addBetween(current, next, animation);
	}

	public void addBetween(Item current, Item next, PanelPair animation) {
		Callback parent = current.getParent();
		(parent == null || parent == this ? target() : parent).replaceComponent(current, next, animation);
	}

	public void setLayout(SubtypeHandler layout) {
		add(layout);
	}

	public void add(SubtypeHandler layout) {
		target().setLayout(layout);
	}

	public void removeComponent(Item item) {
		Callback parent = item.getParent();
		// Items held directly by the screen use Callback's own removal, not this override.
		if (parent == this) {
			super.removeComponent(item);
		} else if (parent != null) {
			parent.removeComponent(item);
		}
	}

	/** Empties the screen's content: a scrolling screen keeps its pane and empties that. */
	public void removeAllComponents() {
		Callback active = getActiveContainer();
		if (active instanceof ScrollPane) {
			((ScrollPane) active).clearContent();
		} else {
			content.removeAllComponents();
		}
	}

	public void setScrollableX(boolean scrollable) {
		content.setScrollableX(scrollable);
	}

	public void setScrollableY(boolean scrollable) {
		content.setScrollableY(scrollable);
	}

	public void setScrollable(boolean scrollable) {
		content.setScrollable(scrollable);
	}

	public void setOffset(int offset) {
		content.scrollY = offset;
		repaint();
	}

	public boolean containsItem(Item item) {
		return containsComponent(item);
	}

	/** Scrolling content is as high as it asks; content that cannot scroll, as the screen lays it out. */
	protected int getContentHeight() {
		Callback active = getActiveContainer();
		return active.isScrollable() ? active.getPreferredSize().getHeight() : active.getHeight();
	}

	public int getContentWidth() {
		return content.getWidth() - content.getStyle().getPadding(1) - content.getStyle().getPadding(3);
	}

	public int getScreenWidth() {
		return Platform.getInstance().getScreenWidth();
	}

	public int getScreenHeight() {
		return Platform.getInstance().getScreenHeight();
	}

	public int getMinimumHeight() {
		// Screen height less the visible title and soft-key bar, never negative.
		return Math.max(0, getScreenHeight() - (titleBar.isVisible() ? titleBar.getHeight() : 0)
				- (bar.isVisible() ? bar.getHeight() : 0));
	}

	public LayoutMetrics getSoftButtonStyle() {
		return bar.getStyle();
	}

	public void setPreferredSize(Dimension size) {
		super.setPreferredSize(size);
		resizeContent(size.getWidth(), size.getHeight());
	}

	public void setBounds(int x, int y, int width, int height) {
		setX(x);
		setY(y);
		resizeContent(width, height);
	}

	public void setBounds(int x, int y, int width, int height, boolean center) {
		// Centring uses the screen width. For example, a 200 wide box on a 240 wide screen gets x
		// 20.
		setBounds(center ? (getScreenWidth() - width) / 2 : x, y, width, height);
	}

	void resizeContent(int width, int height) {
		setWidth(width);
		setHeight(height);
		setNeedsLayout(true);
		repaint();
	}

	protected void sizeChanged(int width, int height) {
		// A screen shown over another keeps its own bounds when the display size changes.
		if (parentScreen == null) {
			resizeContent(width, height);
		}
		if (this instanceof MapListener) {
			((MapListener) this).onResize();
		}
		repaint();
	}

	public void refresh() {
		focusOrder = null;
		repaint();
	}

	public void refreshLayout() {
		setNeedsLayout(true);
		ensureLaidOut();
		repaint();
	}

	/** A reply may lay the form out on its own thread: never while the event thread does or paints. */
	public void ensureLaidOut() {
		synchronized (Platform.lock) {
			super.ensureLaidOut();
		}
	}

	/**
	 * Paints the whole screen, laying it out again first when its size has changed, then the
	 * overlay and the running container transitions.
	 */
	public void paintTo(Canvas2 canvas) {
		// A size change since the last paint forces a full layout.
		if (getWidth() != laidOutWidth || getHeight() != laidOutHeight) {
			laidOutWidth = getWidth();
			laidOutHeight = getHeight();
			setNeedsLayout(true);
		}
		ensureLaidOut();
		paintComponent(canvas, true);
		// The overlay and the transitions paint in the screen's coordinates; the glass pane paints
		// last, after translating back, over everything.
		canvas.translate(getX(), getY());
		if (overlay != null) {
			// A page's heading is also laid out in its page: it is drawn where the page has it,
			// but not above the top of the page.
			int x = overlay.getX(), y = overlay.getY(), left = x, top = y;
			for (Item p = overlay.getParent(); p != null && p != this; p = p.getParent()) {
				left += p.getX() - p.getScrollX();
				top += p.getY() - p.getScrollY();
			}
			overlay.setX(left);
			overlay.setY(Math.max(top, titleBar.isVisible() ? titleBar.getHeight() : 0));
			overlay.paintComponent(canvas, true);
			// The overlay's own position is restored, so its layout in the page is untouched.
			overlay.setX(x);
			overlay.setY(y);
		}
		for (int i = 0; i < animated.size(); i++) {
			// Items paint themselves within the tree; only non-item animations, such as container
			// transitions, paint here.
			if (!(animated.elementAt(i) instanceof Item)) {
				((Focusable) animated.elementAt(i)).onFocus(canvas);
			}
		}
		canvas.translate(-getX(), -getY());
		if (glassPane != null) {
			glassPane.paint(canvas, getBounds());
		}
	}

	public void setOverlay(Item item) {
		overlay = item;
		if (item != null) {
			item.setWidth(getWidth());
			item.setHeight(item.getPreferredSize().getHeight());
			item.setY(titleBar.isVisible() ? titleBar.getHeight() : 0);
		}
		repaint();
	}

	/**
	 * A painter drawn over the whole screen, or null for none.
	 */
	public void setEventHandler(EventHandler painter) {
		glassPane = painter;
		repaint();
	}

	public void setReady(boolean ready) {
		if (ready) {
			focusOrder = null;
			refreshLayout();
		}
	}

	public void setActive(boolean active) {
		setEnabled(active);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setViewItem(ViewItem item) {
		setOverlay(item.getSource());
	}

	public void clearViewItem() {
		setOverlay(null);
	}

	// commands and soft keys

	public void addCommand(MenuItem command) {
		if (!commands.contains(command)) {
			// Newest first: each command goes to index 0, so the first command added ends up last.
			commands.insertElementAt(command, 0);
		}
		updateSoftKeys();
	}

	public void removeAllCommands() {
		commands.removeAllElements();
		updateSoftKeys();
	}

	public void setBackCommand(MenuItem command) {
		backCommand = command;
		updateSoftKeys();
	}

	public void setLeftCommand(MenuItem command) {
		leftCommand = command;
		updateSoftKeys();
	}

	public MenuItem getDefaultCommand() {
		return defaultCommand;
	}

	public void setDefaultButton(MenuItem command) {
		defaultCommand = command;
	}

	public void setCommandListener(AdVisitor listener) {
		commandListener = listener;
	}

	public void setListener(AdVisitor listener) {
		setCommandListener(listener);
	}

	public void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	/**
	 * One command goes on the left soft key, two on both. With more, the right key keeps the back
	 * command (else the first one added) and the left key opens the menu of the others.
	 */
	private void updateSoftKeys() {
		int n = commands.size();
		// For example, commands A, B and C added in that order are stored as C, B, A. Without a
		// back command, the right key shows A.
		rightShown = n < 2 ? null : backCommand != null && commands.contains(backCommand)
				? backCommand : (MenuItem) commands.lastElement();
		if (leftCommand != null) {
			leftShown = leftCommand;
		} else if (n == 1 || n == 2) {
			// With two commands, the left key takes whichever one the right key does not.
			leftShown = (MenuItem) commands.elementAt(n == 2 && commands.elementAt(0) == rightShown ? 1 : 0);
		} else {
			leftShown = null;
		}
		// With more than two commands and no left command, the left key reads the translated
		// "menu".
		leftKey.setText(n > 2 && leftCommand == null ? Language.translate("menu") : leftShown == null ? "" : leftShown.getText());
		rightKey.setText(rightShown == null ? "" : rightShown.getText());
		bar.setNeedsLayout(true);
		bar.repaint();
	}

	protected SoftKey getMenu() {
		return leftKey;
	}

	public int getCommandCount() {
		return commands.size();
	}

	public SoftKey getSoftButton(int index) {
		return index == 0 ? leftKey : rightKey;
	}

	private void pressSoftKey(boolean left) {
		MenuItem command = left ? leftShown : rightShown;
		if (command != null) {
			fireCommand(command);
		} else if (left && commands.size() > 2) {
			showMenu();
		}
	}

	/**
	 * The command's own visitor runs first; unless it consumes the event the screen's result
	 * hook and its command listener follow.
	 */
	void fireCommand(MenuItem command) {
		AdEvent event = new AdEvent(command);
		command.visit(event);
		if (!event.isConsumed()) {
			onResult(command);
			if (commandListener != null) {
				commandListener.visit(event);
			}
		}
	}

	protected void onResult(MenuItem command) {
	}

	protected Style buildCommandList(Vector menuItems) {
		Vector items = new Vector();
		for (int i = 0; i < menuItems.size(); i++) {
			// The right key's command is left out of the menu, since it has a key of its own.
			if (menuItems.elementAt(i) != rightShown) {
				items.addElement(menuItems.elementAt(i));
			}
		}
		return new Style(items);
	}

	protected MenuItem createDefaultItem() {
		return new MenuItem(Language.translate("select"));
	}

	/**
	 * Shows the commands as a list in a modal dialog and fires the chosen one.
	 */
	private void showMenu() {
		final MenuItem select = createDefaultItem();
		// A subclass that returns null from createDefaultItem turns the menu off.
		if (select == null) {
			return;
		}
		final Style list = buildCommandList(commands);
		final DialogScreen menu = new DialogScreen();
		menu.setLayout(new BorderLayout());
		menu.addConstrainedComponent("Center", list);
		menu.addCommand(new MenuItem(Language.translate("cancel")));
		menu.addCommand(select);
		list.setListener(new AdVisitor() {
			// Picking a list entry acts as pressing select.
			public void visit(AdEvent event) {
				menu.onResult(select);
			}
		});
		// State 1 marks the menu key while the menu is open; onDismiss sets it back to 0.
		leftKey.setState(1);
		menu.show();
		onDismiss();
		Object chosen;
		// Only the select result with a MenuItem chosen fires; cancel or anything else fires
		// nothing.
		if (menu.result == select && (chosen = list.getSelectedItem()) instanceof MenuItem) {
			fireCommand((MenuItem) chosen);
		}
	}

	// focus

	public Item getFocusedItem() {
		return focused;
	}

	public void requestFocus(Item item) {
		Item old = focused;
		// The field changes before the callbacks, so both items already see the new focus.
		focused = item;
		if (old != null && old != item) {
			old.setFocused(false);
		}
		if (item != null) {
			item.setFocused(true);
			// Each container between the item and the screen gets autoAddComponent with the child
			// on that path.
			for (Item c = item; c.getParent() != null && c.getParent() != this; c = c.getParent()) {
				c.getParent().autoAddComponent(c);
			}
		}
		repaint();
	}

	public void focusItem(Item item) {
		requestFocus(item);
	}

	public void focus(Item item) {
		requestFocus(item);
	}

	public void setDefaultItem(Item item) {
		requestFocus(item);
	}

	public void setFocusOwner(Item item) {
		focusOwner = item;
	}

	/**
	 * Null clears the focus; an animation passed here has ended and is no longer ticked.
	 */
	public void setFocus(Focusable animation) {
		if (animation == null) {
			requestFocus(null);
		} else {
			animated.removeElement(animation);
		}
	}

	public void resetFocus() {
		requestFocus(null);
	}

	public void focusFirst() {
		Vector order = getFocusOrderList();
		if (!order.isEmpty()) {
			requestFocus((Item) order.elementAt(0));
		}
	}

	public boolean hasFocusableItems() {
		return !getFocusOrderList().isEmpty();
	}

	public boolean isFocusLocked() {
		return focused != null && focused.isScrollMode();
	}

	public int getFocusOrder(Item item) {
		return getFocusOrderList().indexOf(item);
	}

	protected boolean canFocusBetween(Item from, Item to) {
		return true;
	}

	private Vector getFocusOrderList() {
		// Built lazily and cleared by refresh, setPage and setReady. Changed content needs one of
		// these before focus moves.
		if (focusOrder == null) {
			focusOrder = new Vector();
			collectFocusable(content, focusOrder);
		}
		return focusOrder;
	}

	private static void collectFocusable(Callback parent, Vector order) {
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Item c = parent.getComponent(i);
			// Hidden subtrees contribute nothing; a container that is not focusable or not enabled
			// still contributes its children.
			if (!c.isVisible()) {
				continue;
			}
			if (c.isFocusable() && c.isEnabled()) {
				order.addElement(c);
			}
			if (c instanceof Callback) {
				collectFocusable((Callback) c, order);
			}
		}
	}

	public Item getNextItem() {
		return step(1);
	}

	public Item getPreviousItem() {
		return step(-1);
	}

	public Item getItemBelow() {
		return nearest(true);
	}

	public Item getItemAbove() {
		return nearest(false);
	}

	/**
	 * The neighbour in focus order, or the focused item itself at either end.
	 */
	private Item step(int delta) {
		Vector order = getFocusOrderList();
		if (focused == null) {
			// Without focus, both directions give the first item.
			return order.isEmpty() ? null : (Item) order.elementAt(0);
		}
		int i = order.indexOf(focused) + delta;
		if (i < 0 || i >= order.size() || !canFocusBetween(focused, (Item) order.elementAt(i))) {
			return focused;
		}
		return (Item) order.elementAt(i);
	}

	/**
	 * The closest item below (or above) the focused one, nearer columns first; items not yet laid
	 * out follow the focus order.
	 */
	private Item nearest(boolean below) {
		ensureLaidOut();
		// An item of height 0 counts as not yet laid out.
		if (focused == null || focused.getHeight() == 0) {
			return step(below ? 1 : -1);
		}
		Vector order = getFocusOrderList();
		Item best = focused;
		long bestDistance = Long.MAX_VALUE;
		for (int i = 0; i < order.size(); i++) {
			Item c = (Item) order.elementAt(i);
			int dy = below ? c.getTop() - focused.getTop() : focused.getTop() - c.getTop();
			if (dy <= 0 || !canFocusBetween(focused, c)) {
				continue;
			}
			// Vertical distance dominates: it is shifted 16 bits, so horizontal distance only
			// breaks ties between equal rows. For example, dy 10 and dx 30 give 655390.
			long distance = ((long) dy << 16) + Math.abs(c.getLeft() - focused.getLeft());
			if (distance < bestDistance) {
				bestDistance = distance;
				best = c;
			}
		}
		return best;
	}

	// animation

	public void track(Item item) {
		if (!animated.contains(item)) {
			animated.addElement(item);
		}
		item.registered = true;
	}

	public void registerBinding(DeferredBinding binding) {
		if (!animated.contains(binding)) {
			animated.addElement(binding);
		}
	}

	public void untrack(Object animation) {
		if (animation instanceof Item) {
			((Item) animation).registered = false;
			animated.removeElement(animation);
		} else if (animation instanceof Focusable) {
			setFocus((Focusable) animation);
		}
	}

	public boolean handleTimeout() {
		return false;
	}

	/**
	 * Called by the platform about every 50 ms: ticks the tracked items and running animations,
	 * dropping the animations that have ended, and repaints when anything changed.
	 */
	void tick() {
		boolean changed = handleTimeout();
		// A snapshot, because setFocus removes ended animations from the list during the loop.
		Object[] items = new Object[animated.size()];
		animated.copyInto(items);
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof Item) {
				changed |= ((Item) items[i]).update();
			} else if (((Focusable) items[i]).isFocused()) {
				changed = true;
			} else {
				setFocus((Focusable) items[i]);
				changed = true;
			}
		}
		if (changed) {
			repaint();
		}
	}

	// showing

	public PanelPair getTransition() {
		return transition;
	}

	public void setTransition(PanelPair transition) {
		this.transition = transition;
	}

	public void setHideTransition(PanelPair transition) {
		hideTransition = transition;
	}

	public void setModal(boolean modal) {
	}

	private void prepareShow() {
		activate();
		if (focused == null) {
			if (focusOwner != null && focusOwner != this && focusOwner.isFocusable()) {
				requestFocus(focusOwner);
			} else {
				focusFirst();
			}
		}
	}

	public void show() {
		prepareShow();
		Platform.getInstance().dispatch(this);
	}

	public void open() {
		show();
	}

	public void hide() {
		if (modal) {
			dismiss();
		}
	}

	public void finish() {
		setNeedsLayout(true);
		Platform.getInstance().dispatch(this);
		repaint();
	}

	public Keys getParentScreen() {
		return parentScreen;
	}

	/**
	 * Shows this screen over the current one at the given bounds and blocks until it is
	 * dismissed. On the event thread, events keep being handled meanwhile.
	 */
	void showModal(int x, int y, int width, int height, boolean center, boolean animate) {
		Platform platform = Platform.getInstance();
		Keys current = platform.getCurrent();
		// Showing again over itself keeps the earlier parent, so dismissing returns to the right
		// screen.
		parentScreen = current == this ? parentScreen : current;
		setX(x);
		setY(y);
		resizeContent(width, height);
		modal = true;
		prepareShow();
		platform.dispatch(this);
		// Waits in 40 ms steps; notifyAll in finishIfOpen wakes it, and the timeout also rechecks
		// modal.
		platform.invokeAndBlock(new Runnable() {
			public void run() {
				synchronized (Platform.lock) {
					while (modal) {
						try {
							Platform.lock.wait(40);
						} catch (InterruptedException e) {
						}
					}
				}
			}
		});
	}

	/**
	 * Sizes the screen to its content, within the display less an 8 pixel margin, centres it and
	 * shows it modally.
	 */
	void showPacked() {
		int sw = getScreenWidth(), sh = getScreenHeight();
		// An 8 pixel margin on each side: a 240 wide screen gives 224.
		int width = Math.max(0, sw - 16);
		setWidth(width);
		setNeedsLayout(true);
		// For example, a 320 high screen and a preferred height of 500 give 304, placed at y (320
		// - 304) / 2 = 8.
		int height = Math.min(Math.max(0, sh - 16), getPreferredSize().getHeight());
		showModal(8, (sh - height) / 2, width, height, true, true);
	}

	public void dismiss() {
		finishIfOpen();
	}

	void finishIfOpen() {
		// Dismissing a screen that is not modal does nothing.
		if (!modal) {
			return;
		}
		Keys back = parentScreen;
		if (back != null) {
			if (hideTransition != null) {
				// The hide transition is handed to the screen returned to, before that screen is
				// dispatched.
				back.setTransition(hideTransition);
			}
			Platform.getInstance().dispatch(back);
		}
		parentScreen = null;
		onDismiss();
		// The modal flag is cleared under the lock and waiters are woken, which ends the wait in
		// showModal.
		synchronized (Platform.lock) {
			modal = false;
			Platform.lock.notifyAll();
		}
	}

	protected void onDismiss() {
		leftKey.setState(0);
	}

	protected void onShow() {
	}

	protected void onHide() {
	}

	protected void onLeave() {
	}

	// input

	/**
	 * The key listeners hear of every key first; an item that keeps the focus (an open drop-down,
	 * a text scrolling in place) then takes all but the soft keys, so the page does not move.
	 */
	public void onKeyDown(int keyCode) {
		// A snapshot, so listeners may add or remove listeners while being told.
		Object[] listeners = new Object[keyListeners.size()];
		keyListeners.copyInto(listeners);
		for (int i = 0; i < listeners.length; i++) {
			((KeyListener) listeners[i]).keyPressed(keyCode);
		}
		if (isFocusLocked() && keyCode != leftSoftKey && keyCode != rightSoftKey) {
			focused.handleKey(keyCode);
			return;
		}
		handleKey(keyCode);
	}

	public void addKeyListener(KeyListener listener) {
		keyListeners.addElement(listener);
	}

	public void removeKeyListener(KeyListener listener) {
		keyListeners.removeElement(listener);
	}

	void onKeyUp(int keyCode) {
		if (focused != null) {
			focused.handleKeyRelease(keyCode);
		}
	}

	/**
	 * Soft keys fire their commands. Other keys go to the focused item first; unless it keeps
	 * them, the arrows then move the focus and fire runs the default command when nothing has
	 * the focus.
	 */
	public void handleKey(int keyCode) {
		if (keyCode == leftSoftKey || keyCode == rightSoftKey) {
			// The right soft key closes a modal, closeable screen only when the screen has no
			// commands at all.
			if (keyCode == rightSoftKey && rightShown == null && modal && closeable && commands.isEmpty()) {
				dismiss();
			} else {
				pressSoftKey(keyCode == leftSoftKey);
			}
			return;
		}
		Item f = focused;
		if (f != null && f.isEnabled()) {
			f.handleKey(keyCode);
			// Handling stops when the item scrolls in place, when it moved the focus itself, or
			// when a Style handled the key.
			if (f.isScrollMode() || focused != f || f instanceof Style && ((Style) f).isHandled()) {
				return;
			}
		}
		// Actions 1 and 6 move by position, 2 and 5 by focus order. Action 8 fires the default
		// command only when nothing has the focus.
		int action = Platform.getInstance().getGameAction(keyCode);
		Item next = null;
		if (action == 1) {
			next = getItemAbove();
		} else if (action == 6) {
			next = getItemBelow();
		} else if (action == 2) {
			next = getPreviousItem();
		} else if (action == 5) {
			next = getNextItem();
		} else if (action == 8 && f == null && defaultCommand != null) {
			fireCommand(defaultCommand);
		}
		// When the focus cannot move up or down, the scrolling container scrolls instead.
		if (next != null && next != f) {
			requestFocus(next);
		} else if (action == 1 || action == 6) {
			scroll(f, action == 6);
		}
	}

	/**
	 * Scrolls the scrolling container around the focused item (or, without focus, the first one
	 * in the content) by a fifth of its height, within its content.
	 */
	private void scroll(Item from, boolean down) {
		Callback c = from == null ? findScrollable(content) : from.getParent();
		while (c != null && c != this && !c.isVerticallyScrollable()) {
			c = c.getParent();
		}
		if (c != null && c != this) {
			// For example, content 500 high in a container 200 high gives a maximum of 300 and a
			// step of 40. Content shorter than the container clamps to 0.
			int max = c.getContentSize().getHeight() - c.getHeight();
			c.scrollY = Math.max(0, Math.min(max, c.scrollY + (down ? 1 : -1) * Math.max(1, c.getHeight() / 5)));
			repaint();
		}
	}

	private static Callback findScrollable(Callback parent) {
		if (parent.isVerticallyScrollable()) {
			return parent;
		}
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Callback c;
			if (parent.getComponent(i) instanceof Callback
					&& (c = findScrollable((Callback) parent.getComponent(i))) != null) {
				return c;
			}
		}
		return null;
	}

	public void onPointerDown(int x, int y) {
		pointerPressed(x, y);
	}

	void onPointerDrag(int x, int y) {
		pointerDragged(x, y);
	}

	void onPointerUp(int x, int y) {
		pointerReleased(new int[] {x}, new int[] {y});
	}

	public void pointerPressed(int[] x, int[] y) {
		pointerPressed(x[0], y[0]);
	}

	public void pointerPressed(int x, int y) {
		// Presses on the soft-key bar are acted on only at release.
		if (!bar.containsPoint(x, y)) {
			handlePointerPress(x, y);
		}
	}

	public void pointerReleased(int[] xs, int[] ys) {
		// The last point of the release is used.
		int x = xs[xs.length - 1], y = ys[ys.length - 1];
		if (bar.isVisible() && bar.containsPoint(x, y)) {
			// The left half of the bar presses the left soft key, the right half the right one.
			pressSoftKey(x < bar.getLeft() + bar.getWidth() / 2);
			return;
		}
		Item t = findComponentAt(x, y);
		if (t != null && t != this) {
			t.handlePointerRelease(x, y);
		}
	}

	/**
	 * A soft-key label; its state is 1 while its menu is open.
	 */
	static final class SoftKey extends Label {
		SoftKey() {
			super("");
		}

		protected String getTypeName() {
			return "SoftKey";
		}

		public void setState(int state) {
			setFocused(state != 0);
		}
	}
}
