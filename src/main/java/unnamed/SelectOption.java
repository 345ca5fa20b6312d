package unnamed;

/**
 * An option of a group whose value is its text.
 */
public class SelectOption extends SelectableItem {
	public SelectOption(String text) {
		super(text);
	}

	/**
	 * The value is the shown text, so translated text gives translated values.
	 */
	public final String getValue() {
		return getText();
	}
}
