package unnamed;

/**
 * Editable single-line text: FIRE, a tap or a typed character opens the platform's native editor,
 * whose text comes back through applyText.
 */
public class TextField extends TextArea {
	private int mode;
	/**
	 * Largest text length handed to the native editor.
	 */
	private int maxSize = 124;

	public TextField(String text) {
		super(text, 1, 20);
		setStyle(AppContext.getInstance().getMetrics(getTypeName()));
		setFocusable(true);
	}

	protected String getTypeName() {
		return "TextField";
	}

	/** The MIDP TextField constraints the native editor gets. */
	public void setMode(int constraints) {
		mode = constraints;
	}

	public final int getMode() {
		return mode;
	}

	public void setInputType(int constraints) {
		setMode(constraints);
	}

	public final void setMaxLength(int n) {
		maxSize = n;
	}

	public final boolean isEditing() {
		GameHost h = Platform.getInstance().getHost();
		return h != null && h.getTextBox() != null && h.getTextTarget() == this;
	}

	public final boolean accepts(int keyCode) {
		return acceptsChar(keyCode);
	}

	/** Digits (and + * # for phone numbers) under a numeric constraint, any character else. */
	protected boolean acceptsChar(int keyCode) {
		// The low 16 bits hold the constraint kind; the higher bits are modifier flags. 2 is
		// NUMERIC and 3 is PHONENUMBER.
		int kind = mode & 0xFFFF;
		if (kind == 2 || kind == 3) {
			return keyCode >= '0' && keyCode <= '9' || kind == 3 && "+*#".indexOf(keyCode) >= 0;
		}
		return keyCode >= 32;
	}

	/** Runs before the native editor opens. */
	protected void clearIfDefault() {
	}

	public void handleKey(int keyCode) {
		if (canEdit() && accepts(keyCode)) {
			clearIfDefault();
			if (keyCode >= 32) {
				// The typed character is appended before the editor opens, so it is part of the
				// text handed over.
				setText(getText() + (char) keyCode);
			}
			notifyChanged();
		} else {
			super.handleKey(keyCode);
		}
	}

	void notifyChanged() {
		if (canEdit()) {
			clearIfDefault();
			// Opens only while canEdit holds; the edited text comes back through applyText.
			Platform.getInstance().editText(this, maxSize, mode, getText());
		}
	}
}
