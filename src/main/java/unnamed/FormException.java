package unnamed;

/**
 * Server or input error that belongs to the form with the given id.
 */
public class FormException extends ServerException {
	private final int formId;

	public FormException(String s, int formId) {
		super(s);
		this.formId = formId;
	}

	public final int getFormId() {
		return formId;
	}

	/**
	 * True when the error concerns the named field; a plain form error names none.
	 */
	public boolean canRecover(String field) {
		// Always false, so this class never treats any single field as recoverable.
		return false;
	}
}
