package unnamed;

/**
 * Convenience listener to forward data and selection events directly 
 * to a Style.
 */
final class ForwardingListener implements SizeListener, SelectionListener {
	private final Style target;

	/**
	 * Every size and selection event is handed to this style.
	 */
	ForwardingListener(Style s) {
		target = s;
	}

	public final void dataChanged(int type, int index) {
		target.modelChanged(type, index);
	}

	/**
	 * The old and new index are ignored; every selection event triggers a refresh.
	 */
	public final void selectionChanged(int oldIndex, int newIndex) {
		target.refresh();
	}
}
