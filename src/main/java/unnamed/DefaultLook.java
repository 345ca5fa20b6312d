package unnamed;

/**
 * Paints and measures the toolkit's items from their styles (the selected style while an item
 * has focus), and scrolls the text of a focused label that does not fit.
 */
public class DefaultLook extends ScrollBarPainter implements LabelRegistry {
	/**
	 * These values serve both as padding side indexes for getPadding and as alignment and icon
	 * position values.
	 */
	private static final int TOP = 0;
	private static final int LEFT = 1;
	private static final int BOTTOM = 2;
	private static final int RIGHT = 3;
	private static final int CENTER = 4;

	static LayoutMetrics styleOf(Item item) {
		// Only painting switches style on focus. The measure methods use getStyle, so size does
		// not change with focus.
		return item.isFocused() ? item.getSelectedStyle() : item.getStyle();
	}

	/**
	 * Empty here, so components get no background from this look.
	 */
	public void paintWidget(Canvas2 c, Item item) {
	}

	public void paintComponent(Canvas2 c, Item item) {
		paintWidget(c, item);
		if (item instanceof Label) {
			paintLabel(c, (Label) item);
		}
	}

	public void paintLabel(Canvas2 c, Label l) {
		drawLabel(c, l, 0);
	}

	public Dimension getLabelSize(Label l) {
		return labelSize(l, 0);
	}

	/**
	 * Text and icon laid out inside the padding: {text width, content width, content height}.
	 */
	private static int[] content(Label l, GlyphBase font) {
		String text = l.getText();
		AdOptions icon = l.getIcon();
		int tw = text == null || text.length() == 0 ? 0 : font.stringWidth(text);
		int iw = icon == null ? 0 : icon.getWidth();
		int ih = icon == null ? 0 : icon.getHeight();
		// The gap is used only when there is both text and an icon.
		int gap = tw > 0 && icon != null ? l.getGap() : 0;
		int pos = l.getIconPosition();
		if (pos == LEFT || pos == RIGHT) {
			// E.g. text 40, gap 4, icon 16 gives width 60, and height is the taller of font and
			// icon.
			return new int[] {tw, tw + gap + iw, Math.max(font.getHeight(), ih)};
		}
		// Stacked case: the gap counts whenever there is an icon, even with no text. E.g. font 12,
		// icon 16, gap 4 gives height 32.
		return new int[] {tw, Math.max(tw, iw), font.getHeight() + ih + (icon != null ? l.getGap() : 0)};
	}

	private Dimension labelSize(Label l, int indent) {
		LayoutMetrics s = l.getStyle();
		int[] m = content(l, s.getFont());
		// The indent leaves room for a check box or radio circle and is included in the width.
		return new Dimension(s.getPadding(LEFT) + s.getPadding(RIGHT) + indent + m[1], s.getPadding(TOP) + s.getPadding(BOTTOM) + m[2]);
	}

	private void drawLabel(Canvas2 c, Label l, int indent) {
		LayoutMetrics s = styleOf(l);
		GlyphBase font = s.getFont();
		int[] m = content(l, font);
		int x = l.getX() + s.getPadding(LEFT) + indent;
		int y = l.getY() + s.getPadding(TOP);
		int w = l.getWidth() - s.getPadding(LEFT) - s.getPadding(RIGHT) - indent;
		int h = l.getHeight() - s.getPadding(TOP) - s.getPadding(BOTTOM);
		int align = l.getAlignment();
		// E.g. w 100, content 60, CENTER gives cx = x + 20. Content wider than w is clamped to
		// start at the left edge.
		int cx = x + Math.max(0, align == CENTER ? (w - m[1]) / 2 : align == RIGHT ? w - m[1] : 0);
		// Not clamped, so content taller than the area starts above y.
		int cy = y + (h - m[2]) / 2;
		int tx = cx;
		int ty = cy;
		int textWidth = w;
		AdOptions icon = l.getIcon();
		if (icon != null) {
			int pos = l.getIconPosition();
			int iw = icon.getWidth();
			int ix = cx + (m[1] - iw) / 2;
			int iy = cy;
			if (pos == LEFT || pos == RIGHT) {
				// Text beside an icon gets the width minus icon and gap.
				textWidth -= iw + l.getGap();
				iy = cy + (m[2] - icon.getHeight()) / 2;
				ty = cy + (m[2] - font.getHeight()) / 2;
				// A right icon follows the text but is held inside the right edge.
				ix = pos == RIGHT ? Math.min(cx + m[0] + l.getGap(), x + w - iw) : cx;
				tx = pos == LEFT ? cx + iw + l.getGap() : cx;
			} else if (pos == TOP) {
				ty = cy + icon.getHeight() + l.getGap();
			} else {
				iy = cy + font.getHeight() + l.getGap();
			}
			if (pos == TOP || pos == BOTTOM) {
				tx = cx + (m[1] - m[0]) / 2;
			}
			c.drawImage(icon, ix, iy);
		}
		if (m[0] > 0) {
			// Once the text has scrolled past its own width to the left, it restarts from the
			// right of the text area. E.g. text 80 wide restarts after offset -80.
			if (l.isAnimating() && l.getScrollOffset() < -m[0]) {
				l.setScrollOffset(textWidth);
			}
			// clipRect only narrows the clip, so the old clip is saved here and restored after
			// drawing.
			int clipX = c.getClipX();
			int clipY = c.getClipY();
			int clipW = c.getClipWidth();
			int clipH = c.getClipHeight();
			c.clipRect(tx, y, Math.min(textWidth, x + w - tx), h);
			c.setFont(font);
			c.setColor(s.getColor());
			c.drawString(l.getText(), tx + l.getScrollOffset(), ty);
			c.setClip(clipX, clipY, clipW, clipH);
		}
	}

	public void paint(Canvas2 c, Label l) {
		paintComponent(c, l);
	}

	public Dimension measure(Label l) {
		return getLabelSize(l);
	}

	public void paint(Canvas2 c, ButtonBase b) {
		paintComponent(c, b);
	}

	public Dimension measure(ButtonBase b) {
		return getLabelSize(b);
	}

	/**
	 * A box as high as the font, ticked when selected, left of the text.
	 */
	public void paint(Canvas2 c, CheckBox b) {
		LayoutMetrics s = styleOf(b);
		int size = s.getFont().getHeight();
		int x = b.getX() + s.getPadding(LEFT);
		// The box is centred vertically in the item.
		int y = b.getY() + (b.getHeight() - size) / 2;
		c.setColor(s.getColor());
		c.drawRect(x, y, size, size, 1);
		if (b.isSelected()) {
			// Two strokes form the tick. With size 12 they run from (x+2, y+6) to (x+5, y+9) to
			// (x+9, y+2).
			c.drawLine(x + 2, y + size / 2, x + size / 2 - 1, y + size - 3);
			c.drawLine(x + size / 2 - 1, y + size - 3, x + size - 3, y + 2);
		}
		// The indent of box plus gap matches measure(CheckBox).
		drawLabel(c, b, size + b.getGap());
	}

	public Dimension measure(CheckBox b) {
		return labelSize(b, b.getStyle().getFont().getHeight() + b.getGap());
	}

	/**
	 * A circle as high as the font, with a dot when selected, left of the text.
	 */
	public void paint(Canvas2 c, SelectableItem b) {
		LayoutMetrics s = styleOf(b);
		int size = s.getFont().getHeight();
		int x = b.getX() + s.getPadding(LEFT);
		int y = b.getY() + (b.getHeight() - size) / 2;
		c.setColor(s.getColor());
		// An arc as large as the box makes the rectangle a circle.
		c.drawRoundRect(x, y, size - 1, size - 1, size, size);
		if (b.isSelected()) {
			// The dot is inset 3 pixels on every side.
			c.fillRoundRect(x + 3, y + 3, size - 6, size - 6, size - 6, size - 6);
		}
		drawLabel(c, b, size + b.getGap());
	}

	public Dimension measure(SelectableItem b) {
		return labelSize(b, b.getStyle().getFont().getHeight() + b.getGap());
	}

	/**
	 * The selected element's text and a down arrow at the right.
	 */
	public void paint(Canvas2 c, ComboBox b) {
		LayoutMetrics s = styleOf(b);
		GlyphBase font = s.getFont();
		ItemSource model = b.getModel();
		int i = model.getSelectedIndex();
		// An index out of range shows no text, only the arrow.
		Object value = i >= 0 && i < model.getCount() ? model.getItem(i) : null;
		int x = b.getX() + s.getPadding(LEFT);
		int y = b.getY() + (b.getHeight() - font.getHeight()) / 2;
		int arrow = font.getHeight() / 2;
		int ax = b.getX() + b.getWidth() - s.getPadding(RIGHT) - arrow;
		c.setColor(s.getColor());
		// Each row is one pixel lower and narrower at both ends, giving a downward triangle half
		// the font height wide.
		for (int j = 0; j <= arrow / 2; j++) {
			c.drawLine(ax + j, y + arrow / 2 + j, ax + arrow - j, y + arrow / 2 + j);
		}
		if (value != null) {
			int clipX = c.getClipX();
			int clipY = c.getClipY();
			int clipW = c.getClipWidth();
			int clipH = c.getClipHeight();
			// The text stops 2 pixels before the arrow.
			c.clipRect(x, b.getY(), ax - x - 2, b.getHeight());
			c.setFont(font);
			c.drawString(value.toString(), x, y);
			c.setClip(clipX, clipY, clipW, clipH);
		}
	}

	public Dimension measure(ComboBox b) {
		LayoutMetrics s = b.getStyle();
		GlyphBase font = s.getFont();
		ItemSource model = b.getModel();
		int w = 0;
		for (int i = 0; i < model.getCount(); i++) {
			w = Math.max(w, font.stringWidth(String.valueOf(model.getItem(i))));
		}
		// The widest item plus the same 2 pixels and arrow width that paint uses.
		return new Dimension(s.getPadding(LEFT) + s.getPadding(RIGHT) + w + 2 + font.getHeight() / 2, s.getPadding(TOP) + s.getPadding(BOTTOM) + font.getHeight());
	}

	public Dimension measure(Style list) {
		return list.getPreferredSize();
	}

	public void paint(Canvas2 c, TextArea t) {
		if (t instanceof TextField) {
			paint(c, (TextField) t);
			return;
		}
		LayoutMetrics s = styleOf(t);
		GlyphBase font = s.getFont();
		int x = t.getX() + s.getPadding(LEFT);
		int y = t.getY() + s.getPadding(TOP);
		int lineHeight = font.getHeight() + t.getPadding();
		c.setFont(font);
		c.setColor(s.getColor());
		for (int i = 0, n = t.getLineCount(); i < n; i++, y += lineHeight) {
			// Only lines that overlap the clip are drawn.
			if (y + lineHeight >= c.getClipY() && y <= c.getClipY() + c.getClipHeight()) {
				c.drawString(t.getLine(i), x, y);
			}
		}
	}

	/**
	 * Width of the area's columns of the measure character; height of its rows (all wrapped
	 * lines when expanded).
	 */
	public Dimension measure(TextArea t, boolean expanded) {
		if (t instanceof TextField) {
			return measure((TextField) t);
		}
		LayoutMetrics s = t.getStyle();
		GlyphBase font = s.getFont();
		int rows = expanded ? t.getEffectiveRows() : t.getRows();
		// Width is getMaxLines times the width of the measure character.
		return new Dimension(s.getPadding(LEFT) + s.getPadding(RIGHT) + t.getMaxLines() * font.charWidth(TextArea.getMeasureChar()), s.getPadding(TOP) + s.getPadding(BOTTOM) + rows * (font.getHeight() + t.getPadding()));
	}

	/**
	 * {text x, caret x}: text wider than the field is shifted left so its end stays in view.
	 */
	/** The text as painted: a password (MIDP constraint flag 0x10000) as one '*' per character. */
	private static String shown(TextField t) {
		String text = t.getText();
		return (t.getMode() & 0x10000) == 0 ? text : new String(new char[text.length()]).replace('\0', '*');
	}

	private static int[] caret(TextField t, LayoutMetrics s) {
		int x = t.getX() + s.getPadding(LEFT);
		int w = t.getWidth() - s.getPadding(LEFT) - s.getPadding(RIGHT);
		int tw = s.getFont().stringWidth(shown(t));
		// E.g. a field 100 wide with text 150: the caret is at x + 99 and the text starts at x -
		// 51, so its end shows. Text 40 wide starts at x with the caret at x + 40.
		int end = x + Math.min(tw, w - 1);
		return new int[] {end - tw, end};
	}

	public void paint(Canvas2 c, TextField t) {
		LayoutMetrics s = styleOf(t);
		GlyphBase font = s.getFont();
		int x = t.getX() + s.getPadding(LEFT);
		int clipX = c.getClipX();
		int clipY = c.getClipY();
		int clipW = c.getClipWidth();
		int clipH = c.getClipHeight();
		c.clipRect(x, t.getY(), t.getWidth() - s.getPadding(LEFT) - s.getPadding(RIGHT), t.getHeight());
		c.setFont(font);
		c.setColor(s.getColor());
		c.drawString(shown(t), caret(t, s)[0], t.getY() + (t.getHeight() - font.getHeight()) / 2);
		c.setClip(clipX, clipY, clipW, clipH);
		if (t.isFocused()) {
			paintSelected(c, t);
		}
	}

	/**
	 * The caret, after the last character.
	 */
	public void paintSelected(Canvas2 c, TextField t) {
		LayoutMetrics s = styleOf(t);
		int h = s.getFont().getHeight();
		int x = caret(t, s)[1];
		int y = t.getY() + (t.getHeight() - h) / 2;
		c.setColor(s.getColor());
		c.drawLine(x, y, x, y + h);
	}

	public Dimension measure(TextField t) {
		LayoutMetrics s = t.getStyle();
		GlyphBase font = s.getFont();
		return new Dimension(s.getPadding(LEFT) + s.getPadding(RIGHT) + t.getMaxLines() * font.charWidth(TextArea.getMeasureChar()), s.getPadding(TOP) + s.getPadding(BOTTOM) + font.getHeight());
	}

	/**
	 * A tab cell: a label in the "Tab" style with the selected or normal border.
	 */
	public Item create(PagerWidget pager, String text, AdOptions icon, boolean selected, boolean focused, LayoutMetrics style, LayoutMetrics selectedStyle, LayoutMetrics disabledStyle, int width, int height, Dimension minSize, Dimension maxSize) {
		ThemeSwitch tab = new ThemeSwitch(null);
		// A selected tab gets the focused "Tab" style only while focused; otherwise it gets the
		// plain "Tab" metrics.
		tab.setStyle(selected && focused ? AppContext.getInstance().getFocusedStyle("Tab") : AppContext.getInstance().getMetrics("Tab"));
		tab.setText(text);
		tab.setIcon(icon);
		tab.setAlignment(CENTER);
		tab.setSelected(selected);
		return tab;
	}

	/**
	 * Fills the content pane and draws the line under the tab strip, open below the selected tab.
	 */
	public void drawItem(PagerWidget pager, Canvas2 c, Bounds b, Dimension tabsSize, int count, int selected, Dimension cellSize, int scrollX, int scrollY) {
		c.setColor(PagerWidget.contentOf(pager).getStyle().getBackground());
		c.fillRect(b.getX(), b.getY(), b.getWidth(), b.getHeight());
		// Left edge of the selected tab, e.g. tab 2 with cells 60 wide and no scroll is 120 from
		// the left.
		int x = b.getX() + selected * cellSize.getWidth() - scrollX;
		int right = b.getX() + b.getWidth();
		c.setColor(Skin.getColorBlue());
		// With no tabs or no selection the line runs the full width.
		if (count <= 0 || selected < 0) {
			c.drawLine(b.getX(), b.getY(), right, b.getY());
			return;
		}
		// The line is left open under the selected tab's cell.
		c.drawLine(b.getX(), b.getY(), x, b.getY());
		c.drawLine(x + cellSize.getWidth(), b.getY(), right, b.getY());
	}

	public boolean isScrollable() {
		return false;
	}

	public PanelPair createTrack() {
		return null;
	}

	public void add(Label l) {
		// Only labels whose text does not fit are scrolled.
		if (l.isTextOverflowing()) {
			l.startAnimation(getDelay(), true);
		}
	}

	public void show(Item item) {
		if (item instanceof Label) {
			add((Label) item);
		}
	}

	public void hide(Item item) {
		if (item instanceof Label) {
			((Label) item).stopAnimation();
		}
	}

	public AdOptions[] getCheckBoxImages() {
		return null;
	}
}
