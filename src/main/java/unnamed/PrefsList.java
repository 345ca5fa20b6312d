package unnamed;

/**
 * The user's options: one check box per on/off setting, stored in Config2 as soon as it is
 * changed.
 */
public class PrefsList extends Callback {
	/**
	 * Order of the boxes; getPanel needs at least one key.
	 */
	static final String[] KEYS = { "StartupLoad", "PubLoc" };
	private final CheckBox[] boxes = new CheckBox[KEYS.length];

	public PrefsList() {
		super(new BoxLayout(2));
		for (int i = 0; i < KEYS.length; i++) {
			final String key = KEYS[i];
			// Focusing a box explains its key; a no-op here, filled in by PageCommand.
			final CheckBox box = new CheckBox(Language.translate("prefs." + key)) {
				public void setFocused(boolean focused) {
					super.setFocused(focused);
					if (focused) {
						explain(key);
					}
				}
			};
			box.setSelected(Config2.isFlagSet(key));
			box.setListener(new AdVisitor() {
				public void visit(AdEvent e) {
					// Saved at each change, so a later crash keeps the choice.
					Config2.setBoolean(key, box.isSelected());
					Config2.getInstance().save();
				}
			});
			boxes[i] = box;
			addComponent(box);
		}
	}

	/**
	 * The first option, focused when the options are shown.
	 */
	public Item getPanel() {
		// Not the whole list: callers focus this first box.
		return boxes[0];
	}

	void explain(String key) {
	}
}
