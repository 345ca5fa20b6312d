package unnamed;

/**
 * Receives the old and the new selected index after a selection change.
 */
public interface SelectionListener {
	public abstract void selectionChanged(int oldIndex, int newIndex);
}
