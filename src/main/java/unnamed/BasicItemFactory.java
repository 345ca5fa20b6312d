package unnamed;

/**
 * Default renderer of command lists: each Command2 shows its label, its detail line and its icon.
 */
final class BasicItemFactory extends FormPanel {

	BasicItemFactory() {
		super(true, true);
	}

	public final int getWidth() {
		// Always the full screen width, whatever width the layout offers.
		return Platform.getInstance().getScreenWidth();
	}
}
