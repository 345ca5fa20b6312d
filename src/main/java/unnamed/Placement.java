package unnamed;

/**
 * Focus highlight drawn behind a list row.
 */
public abstract class Placement extends PaintableItem {
	/**
	 * All three values are handed on unchanged.
	 */
	public Placement(int padding, int cornerRadius, boolean rounded) {
		super(padding, cornerRadius, rounded);
	}
}
