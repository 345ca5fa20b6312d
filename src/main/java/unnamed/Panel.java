package unnamed;

/**
 * The vertically scrolling page of a view that a swipe screen shows in its root panel.
 */
public class Panel extends Callback {
	public Panel() {
		super(new BoxLayout(2));
		setScrollableY(true);
	}

	/**
	 * Lays the page out at its current size, so it can be painted during the transition.
	 */
	public void prepare() {
		setNeedsLayout(true);
		ensureLaidOut();
	}
}
