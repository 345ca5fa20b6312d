package unnamed;

/**
 * Text handed back by the native editor.
 */
public interface FormText {
	/**
	 * The current text of the edit, read back by the caller.
	 */
	String getText();
}
