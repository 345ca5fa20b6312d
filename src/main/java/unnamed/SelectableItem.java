package unnamed;

/**
 * A radio option: clicking selects it, and its ItemSelector unselects the others.
 */
public class SelectableItem extends ButtonBase {
	private boolean selected;
	private ItemSelector owner;

	public SelectableItem(String text) {
		super(text);
	}

	protected String getTypeName() {
		return "RadioButton";
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Set by the ItemSelector; without one, selecting leaves the others as they are.
	 */
	final void setOwner(ItemSelector owner) {
		this.owner = owner;
	}

	public void setSelected(boolean b) {
		boolean was = selected;
		selected = b;
		repaint();
		// Only a change from unselected to selected tells the owner; unselecting never selects
		// another.
		if (b && !was && owner != null) {
			owner.select(this);
		}
	}

	void toggleOnClick() {
		// Selects before the click goes on, so listeners see it selected.
		if (isPressed()) {
			setSelected(true);
		}
		super.toggleOnClick();
	}

	public void paint(Canvas2 c) {
		AppContext.getInstance().getPainter().paint(c, this);
	}

	protected Dimension createLayoutState() {
		return AppContext.getInstance().getPainter().measure(this);
	}
}
