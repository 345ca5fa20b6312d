package unnamed;

/**
 * Receives the new width and height after a size change.
 */
public interface SelectionListener {
	public abstract void onSizeChanged(int width, int height);
}
