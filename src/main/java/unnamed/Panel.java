package unnamed;

/**
 * The page of a view that a swipe screen shows in its root panel: child 0 is the vertically
 * scrolling box that everything added to the page goes into.
 */
public class Panel extends Callback {
	/**
	 * Everything added through this class goes into this box; only the constructor reaches the
	 * outer layout.
	 */
	private final Callback box = new Callback(new BoxLayout(2));

	public Panel() {
		super(new BorderLayout());
		box.setScrollableY(true);
		super.addConstrainedComponent("Center", box);
	}

	public void addComponent(Item item) {
		box.addComponent(item);
	}

	public void insertComponentAt(int index, Item item) {
		box.insertComponentAt(index, item);
	}

	public void removeComponent(Item item) {
		box.removeComponent(item);
	}

	public void removeAllComponents() {
		box.removeAllComponents();
	}

	/**
	 * Lays the page out at its current size, so it can be painted during the transition.
	 */
	public void prepare() {
		// Forces a layout even when none is pending, so the page has a size for the transition.
		setNeedsLayout(true);
		ensureLaidOut();
	}

	/**
	 * The form the page is shown in, which knows the focused item.
	 */
	public Keys getFocusedPanel() {
		return getForm();
	}
}
