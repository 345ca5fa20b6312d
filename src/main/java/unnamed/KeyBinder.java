package unnamed;

/**
 * Shows an item over the whole form as its glass pane, in screen coordinates, and ticks it with
 * the form's animations until it is unbound.
 */
public final class KeyBinder implements EventHandler {
	private final Item item;

	private KeyBinder(Item item) {
		this.item = item;
	}

	public static void bind(Keys keys, Item item) {
		keys.setEventHandler(new KeyBinder(item));
		// The item is ticked with the form's animations; unbind must untrack it, or it keeps being
		// ticked.
		keys.track(item);
	}

	/**
	 * Clears the glass pane even without an item.
	 */
	public static void unbind(Keys keys, Item item) {
		if (item != null) {
			keys.untrack(item);
		}
		keys.setEventHandler(null);
	}

	public void paint(Canvas2 canvas, Bounds screen) {
		// The screen bounds are ignored; the item paints at its own position.
		item.paintComponent(canvas, true);
	}
}
