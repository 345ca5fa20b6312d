package unnamed;

/**
 * Shows the text carried by an event in a text field and resets the session.
 */
final class ErrorHandler implements AdVisitor {
	private final TextField owner;

	ErrorHandler(TextField m) {
		owner = m;
	}

	public final void visit(AdEvent evt) {
		// The payload has to be a FormText; any other type fails with a ClassCastException.
		String err = ((FormText) evt.getSource()).getText();
		owner.setText(err);
		// The session is reset after the error text is shown.
		Platform.getInstance().getHost().reset();
	}
}
