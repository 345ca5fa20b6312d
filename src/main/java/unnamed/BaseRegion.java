package unnamed;

/**
 * Focus highlight drawn behind a list row, as tall as the item it stands for.
 */
public abstract class BaseRegion extends PaintableItem {
	boolean expanded;

	public BaseRegion(int padding, int cornerRadius, boolean rounded) {
		super(padding, cornerRadius, rounded);
	}

	/**
	 * The preferred height follows whatever height was last set, instead of being measured.
	 */
	public int getPreferredHeight() {
		return getHeight();
	}
}
