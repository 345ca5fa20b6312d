package unnamed;

/**
 * Outline drawn around an item: a plain rectangle of some thickness, or a rounded rectangle.
 */
public final class Border {
	private final int thickness;
	private final int arcWidth;
	private final int arcHeight;
	private final int color;

	private Border(int thickness, int arcWidth, int arcHeight, int color) {
		this.thickness = thickness;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
		this.color = color;
	}

	public static Border create(int arcWidth, int arcHeight, int color) {
		// Rounded borders are always one pixel thick.
		return new Border(1, arcWidth, arcHeight, color);
	}

	public static Border createLine(int thickness, int color) {
		return new Border(thickness, 0, 0, color);
	}

	public final void paint(Canvas2 canvas, Item item) {
		// The caller's colour is restored after painting.
		int old = canvas.getColor();
		canvas.setColor(color);
		int x = item.getX(), y = item.getY(), w = item.getWidth(), h = item.getHeight();
		if (arcWidth > 0 || arcHeight > 0) {
			// lcdui outlines cover w+1 by h+1 pixels, so 1 is taken off to stay inside the item.
			canvas.drawRoundRect(x, y, w - 1, h - 1, arcWidth, arcHeight);
		} else {
			canvas.drawRect(x, y, w, h, thickness);
		}
		canvas.setColor(old);
	}
}
