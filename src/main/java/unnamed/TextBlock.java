package unnamed;

/**
 * Read-only word-wrapped text; focusable only when made selectable.
 */
public class TextBlock extends TextArea {
	private boolean centered;

	public TextBlock(String text) {
		// One row and at most three lines, passed to the three-argument constructor.
		this(text, 1, 3);
	}

	public TextBlock(String text, boolean selectable) {
		this(text);
		// Replaces the unfocusable default set by the three-argument constructor.
		setFocusable(selectable);
	}

	public TextBlock(String text, int rows, int maxLines) {
		super(text, rows, maxLines);
		setEditable(false);
		setFocusable(false);
	}

	public final void appendText(String s) {
		setText(getText() + s);
	}

	public final LayoutMetrics getPaint() {
		return getStyle();
	}

	public final LayoutMetrics getBorderPaint() {
		return getSelectedStyle();
	}

	public final void setCentered(boolean b) {
		centered = b;
		repaint();
	}

	public final void setCenter(boolean b) {
		setCentered(b);
	}

	/**
	 * The text wrapped to the given width, one label a line.
	 */
	public final Label[] createCells(int width) {
		// Changes this block's own width as a side effect. The line count is read after it.
		setWidth(width);
		Label[] cells = new Label[getLineCount()];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new Label(getLine(i));
		}
		return cells;
	}

	public void paint(Canvas2 c) {
		if (!centered) {
			super.paint(c);
			return;
		}
		LayoutMetrics s = isFocused() ? getSelectedStyle() : getStyle();
		GlyphBase font = s.getFont();
		int y = getY() + s.getPadding(0);
		c.setFont(font);
		c.setColor(s.getColor());
		// Lines are spaced by the font height plus getPadding(), starting below the top padding.
		for (int i = 0, n = getLineCount(); i < n; i++, y += font.getHeight() + getPadding()) {
			String line = getLine(i);
			// Centred: a 60-wide line in a 100-wide block starts 20 in, and a line wider than the
			// block starts left of it.
			c.drawString(line, getX() + (getWidth() - font.stringWidth(line)) / 2, y);
		}
	}
}
