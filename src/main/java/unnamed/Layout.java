package unnamed;

/**
 * Adds nothing to BoxLayout; the axis passes straight to it.
 */
public class Layout extends BoxLayout {
	public Layout(int axis) {
		super(axis);
	}
}
