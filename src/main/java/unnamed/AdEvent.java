package unnamed;

/**
 * What a listener is told: the source that fired (an item, or the command a button or menu
 * fired), the key code for scroll events, and whether a listener consumed it.
 */
public class AdEvent {
	private final Object source;
	private final int keyCode;
	private boolean consumed;

	public AdEvent(Object source) {
		// Events that do not come from scrolling carry key code 0.
		this(source, 0);
	}

	public AdEvent(Object source, int keyCode) {
		this.source = source;
		this.keyCode = keyCode;
	}

	public final Object getSource() {
		return source;
	}

	/**
	 * The fired command, or null when the source is not one.
	 */
	public final Command2 getCommand() {
		// A null source also gives null.
		return source instanceof Command2 ? (Command2) source : null;
	}

	public final int getKeyCode() {
		return keyCode;
	}

	public final boolean isConsumed() {
		return consumed;
	}

	public final void consume() {
		// Once consumed, an event stays consumed; nothing clears the flag.
		consumed = true;
	}
}
