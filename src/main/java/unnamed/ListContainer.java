package unnamed;

/**
 * A list cell renderer with numbering and opacity chosen by the subclass.
 */
public class ListContainer extends NumberedItem {
	/**
	 * Protected, so only subclasses pick the numbering and opacity.
	 */
	protected ListContainer(boolean numbered, int opacity) {
		super(numbered, opacity);
	}
}
