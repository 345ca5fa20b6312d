package unnamed;

/**
 * Convenience listener to forward size and selection events directly 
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

	public final void resize(int w, int h) {
		target.setSize(w, h);
	}

	/**
	 * The event code and type are ignored; every selection event triggers a refresh.
	 */
	public final void onSizeChanged(int code, int type) {
		target.refresh();
	}
}
