package unnamed;

/**
 * MenuScreen is a container painted with a rounded background in the
 * skin's selected colour.
 */
public final class MenuScreen extends Callback {
	/**
	 * Read once when the class loads, so a later skin colour change does not reach this class.
	 */
	private static int selectedColor = Skin.getColorSelected();

	public MenuScreen(SubtypeHandler p) {
		super(p);
		getStyle().setPadding(1, 1, 1, 1);
	}

	public final void paintBackground(Canvas2 c) {
		super.paintBackground(c);
		c.setColor(selectedColor);
		// Painted over the style background, under the children.
		c.fillRoundRect(getX(), getY(), getWidth(), getHeight(),10, 10);
	}

	/**
	 * Adds a child to the container. Headings are tinted with the
	 * selected colour; every other item loses its border.
	 * @param i the item to add.
	 */
	public final void addChild(Item i) {
		if(i instanceof Heading1) {
			i.getStyle().setColor(selectedColor);
			i.getSelectedStyle().setColor(selectedColor);
			i.getBorderStyle().setColor(selectedColor);
		}
		else {
			// Border width is cleared so only the rounded background shows behind non-heading
			// items.
			i.getStyle().setBorderWidth(0);
		}
		super.addChild(i);
	}
}
