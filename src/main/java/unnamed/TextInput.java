package unnamed;

/**
 * A text field with a caption and an error mark (a red frame).
 */
public class TextInput extends TextField {
	String title;
	boolean readOnly;
	protected int caret;
	private boolean error;
	private StyledButton action;
	private Item results;

	public TextInput(String label, String text, int constraints) {
		super(text);
		title = label;
		setMode(constraints);
	}

	public final String getLabelText() {
		return title;
	}

	public final String getCaption() {
		return title;
	}

	public void setText(String text) {
		super.setText(text);
		// The caret always moves to the end of any text that is set.
		caret = getText().length();
	}

	public final void setError(boolean b) {
		error = b;
		repaint();
	}

	public final void markError(boolean b) {
		setError(b);
	}

	public final void setLocked(boolean b) {
		setError(b);
	}

	public final void setColumns(int n) {
		setMaxLines(n);
	}

	/** The button that is pressed when an edit is confirmed. */
	public final void setAction(StyledButton b) {
		action = b;
	}

	/** Where DOWN moves the focus. */
	public final void setResults(Item list) {
		results = list;
	}

	public void handleKey(int keyCode) {
		// DOWN (game action 6) moves to results only when that item is focusable; otherwise the
		// key is handled as text input.
		if (results != null && results.isFocusable() && Platform.getInstance().getGameAction(keyCode) == 6) {
			results.requestFocus();
		} else {
			super.handleKey(keyCode);
		}
	}

	protected boolean canEdit() {
		// readOnly blocks editing on top of the superclass rules.
		return !readOnly && super.canEdit();
	}

	protected void applyText(String s) {
		super.applyText(s);
		// Confirming the native editor also activates the action button, after the text is
		// applied.
		if (action != null) {
			action.onActivate();
		}
	}

	public void paint(Canvas2 c) {
		super.paint(c);
		if (error) {
			c.setColor(Skin.getColorRed());
			// The frame is inset by one pixel so it stays within the bounds.
			c.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1, 1);
		}
	}
}
