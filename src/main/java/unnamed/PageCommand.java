package unnamed;

/**
 * Options with a description area: when the options are first shown the subclass hands it one
 * (onFirstShow, bindPanel), and from then on it explains the focused option.
 */
public abstract class PageCommand extends PrefsList {
	private TextArea description;
	private boolean bound;

	protected abstract void onFirstShow();

	/**
	 * Until this is called, explain does nothing.
	 */
	protected final void bindPanel(TextArea area) {
		description = area;
	}

	/**
	 * onFirstShow runs once, on the first call, before the first option is returned.
	 */
	public Item getPanel() {
		if (!bound) {
			bound = true;
			onFirstShow();
		}
		return super.getPanel();
	}

	void explain(String key) {
		if (description != null) {
			description.setText(Language.translate("prefs." + key + ".text"));
			description.setVisible(true);
			// The text can change height, so the parent is laid out again.
			if (description.getParent() != null) {
				description.getParent().relayout();
			}
		}
	}
}
