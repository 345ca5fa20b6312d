package unnamed;

/**
 * Text input of four rows for sentences.
 */
public class MultiLineInput extends TextInput {
	public MultiLineInput(String text) {
		// Four rows tall; the text starts as given.
		super(null, text, 0x200000);
		setRows(4);
	}
}
