/*
 * Base for form screens that stack label-and-value rows, buttons and box containers, with static
 * checks for phone numbers, e-mail addresses and narrow displays. buildPanel makes each row: a
 * BorderLayout panel with an optional label on the west and the value in the center. onError runs
 * in a fixed order: it reports through ScreenNavigator, then calls the subclass's
 * handleFormException, then setReady(true), then refresh.
 */
package unnamed;

import mobi.weldator.App;

public abstract class FormScreen extends BaseScreen {

	public FormScreen(final String title) {
		super(title, false, true);
	}

	/**
	 * Only exceptions with a message are reported. The form is always handled, made ready again
	 * and refreshed.
	 */
	public final void onError(final FormException co) {
		// The null check comes first, so a null exception still reaches handleFormException, which
		// must cope with null.
		if (co != null && co.getMessage() != null)
			ScreenNavigator.getInstance().handleError((Throwable) co);
		handleFormException(co);
		setReady(true);
		refresh();
	}

	protected abstract void handleFormException(FormException co);

	public static void reportError(final Exception e) {
	    // e must not be null, and an exception whose message is null is dropped without a report.
	    if (e.getMessage() != null)
	    	ScreenNavigator.getInstance().handleError(e);
	}

	protected final void markError(final TextInput field) {
		field.setError(true);
		requestFocus(field);
	}

	protected final void addField(final TextInput field) {
		addComponent(buildPanel(field.title, field, 0));
	}

	protected final void setTitledContent(final String label, final Item content) {
		addComponent(buildPanel(label, content, 0));
	}

	protected final void addButton(final StyledButton button) {
		// Delegates to the static overload with this screen as the target, and the returned
		// Callback is discarded.
		addButton(button, 4, this);
	}

	protected final Callback addButton(final StyledButton button, final int align) {
		return getLayoutFor(button, align);
	}

	public static Callback addButton(final StyledButton button, final int align, final Callback target) {
		return createLayout(button, align, target);
	}

	protected final Callback createContainer() {
		final Callback box = new Callback(new BoxLayout(2));
		addComponent(box);
		return box;
	}

	private static Callback buildPanel(final String label, final Item value, final int align) {
		final Callback pair = new Callback(new BorderLayout());
		// An empty label gives a panel that holds only the value in the center, with nothing on
		// the west.
		if (!Utils.isEmpty(label)) {
			final Label name = new Label(label);
			final Dimension cr = name.getPreferredSize();
			name.setPreferredSize(cr);
			name.getStyle().setAlpha(0xff);
			pair.add("West", name);
		}
		pair.add("Center", value);
		return pair;
	}

	public static boolean isPhoneNumber(final String fnumber) {
		if (fnumber == null) return false;
		final StringBuffer minus = new StringBuffer();
		// Only digits count, so separators are ignored: "+44 (20) 12" has 6 digits and passes,
		// while "12-34-5" has 5 and fails.
		for (int i = 0; i < fnumber.length(); i++) {
			final char ch = fnumber.charAt(i);
			if (Character.isDigit(ch))
				minus.append(ch);
		}
		if (minus.length() < 6)
			return false;
		return true;
	}

	public static boolean isEmail(final String fnumber) {
		if (fnumber == null) 
			return false;
		final String clean = fnumber.trim();
		final int index = clean.indexOf("@");
		if (index <= 0)
			return false;
		if (clean.substring(index).indexOf(".") > 0)
			return true;
		return false;
	}
	
	public static boolean isSmallScreen() {
		// A width under 360 counts as small, and 360 itself does not.
		if (App.getWidth() < 360)
			return true;
		return false;
	}

}
