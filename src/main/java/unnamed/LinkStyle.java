package unnamed;

/**
 * Marks a link that leads to a further list: a "›" at its right end, in the current colour.
 */
public final class LinkStyle implements EventHandler {
	public void paint(Canvas2 c, Bounds b) {
		// Dot size grows with the row: a 30 px row gives s = 6, so the mark spans 13 px in height;
		// it is never below 2.
		int s = Math.max(2, b.getHeight() / 5);
		int x = b.getX() + b.getWidth() - s - 4;
		int y = b.getY() + b.getHeight() / 2;
		// Drawn twice, one pixel apart, for a two-pixel stroke; the tip ends 3 px from the right
		// edge.
		for (int i = 0; i < 2; i++) {
			c.drawLine(x + i, y - s, x + s + i, y);
			c.drawLine(x + s + i, y, x + i, y + s);
		}
	}
}
