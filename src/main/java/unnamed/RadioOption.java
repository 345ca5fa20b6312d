package unnamed;

/**
 * A radio button of a group.
 */
public class RadioOption extends SelectableItem {
	/**
	 * A SelectableItem under its own name; the text is its label.
	 */
	public RadioOption(String text) {
		super(text);
	}
}
