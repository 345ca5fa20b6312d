package unnamed;

/**
 * One line of a list row; when scrollable its text may scroll like a ticker.
 */
public class TextBox extends Label {
	public TextBox(String text) {
		super(text);
	}

	public final void setScrollable(boolean b) {
		// Scrolling is switched through the label's animation flag.
		setAnimationEnabled(b);
	}
}
