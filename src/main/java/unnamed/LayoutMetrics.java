package unnamed;

import java.util.Vector;

/**
 * Style of an item: colours, font, background image or painter, border, margins and paddings
 * (sides 0 top, 1 left, 2 bottom, 3 right), alignment and background transparency. Every change
 * is reported to the NamedValueListeners under the property's name. A setter whose last argument
 * is true keeps the value overridable: it does not mark the property as modified.
 */
public class LayoutMetrics {
	/**
	 * NAMES and FLAGS are indexed by property number; bgPainter and align have flag 0, so they
	 * never count as modified.
	 */
	private static final String[] NAMES = {"fgColor", "bgColor", "font", "bgImage", "transparency", "padding", "margin", "border", "bgPainter", "align"};
	private static final int[] FLAGS = {0x1, 0x2, 0x10, 0x20, 0x80, 0x100, 0x200, 0x400, 0, 0};

	private int color;
	private int background = 0xffffff;
	private int transparency = 255;
	private AdOptions image;
	private boolean tiled;
	private EventHandler painter;
	private GlyphBase font = TextMetrics.defaultMetrics;
	private Border border;
	private int borderWidth = 1;
	private int[] margin = new int[4];
	private int[] padding = new int[4];
	private int alignment;
	private Object parent;
	private int flags;
	private Vector listeners;

	public LayoutMetrics() {
	}

	/**
	 * Listeners are still null here, so the copy notifies nobody.
	 */
	public LayoutMetrics(LayoutMetrics source) {
		copy(source, true, false);
	}

	public static int getFlags(LayoutMetrics m) {
		return m.flags;
	}

	public final void addListener(NamedValueListener l) {
		if (listeners == null) {
			listeners = new Vector();
		}
		listeners.addElement(l);
	}

	/**
	 * Listeners hear every change, even one that keeps the property overridable.
	 */
	private void changed(int property, boolean keepDefault) {
		if (!keepDefault) {
			// Flags only accumulate; nothing in this class clears them.
			flags |= FLAGS[property];
		}
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				((NamedValueListener) listeners.elementAt(i)).onValueChanged(NAMES[property], this);
			}
		}
	}

	/**
	 * With all false only the background group is copied: colour, transparency, image, tiling and
	 * painter.
	 */
	private void copy(LayoutMetrics s, boolean all, boolean keepDefault) {
		if (all) {
			color = s.color;
			font = s.font;
			border = s.border;
			borderWidth = s.borderWidth;
			// Fresh arrays, so later per-side setters on either style do not affect the other.
			margin = new int[] {s.margin[0], s.margin[1], s.margin[2], s.margin[3]};
			padding = new int[] {s.padding[0], s.padding[1], s.padding[2], s.padding[3]};
			alignment = s.alignment;
		}
		background = s.background;
		transparency = s.transparency;
		image = s.image;
		tiled = s.tiled;
		painter = s.painter;
		// Without all, only bgColor, bgImage, transparency and bgPainter are reported.
		for (int i = all ? 0 : 1; i < NAMES.length; i++) {
			if (all || i == 1 || i == 3 || i == 4 || i == 8) {
				// A property the source left overridable stays overridable here.
				changed(i, keepDefault || (s.flags & FLAGS[i]) == 0);
			}
		}
	}

	public final void setStyle(LayoutMetrics s) {
		copy(s, true, false);
	}

	public final void setStyle(LayoutMetrics s, boolean keepDefault) {
		copy(s, true, keepDefault);
	}

	public final void inheritFrom(LayoutMetrics s) {
		copy(s, true, true);
	}

	public final void setBackground(LayoutMetrics s) {
		copy(s, false, false);
	}

	public final int getMargin(int side) {
		return margin[side];
	}

	/**
	 * side must be 0 to 3; other values throw ArrayIndexOutOfBoundsException.
	 */
	public final void setMargin(int side, int value, boolean keepDefault) {
		margin[side] = value;
		changed(6, keepDefault);
	}

	public final void setMargin(int side, int value) {
		setMargin(side, value, false);
	}

	/**
	 * Arguments come top, bottom, left, right but are stored by side: setMargin(1, 2, 3, 4) gives
	 * {1, 3, 2, 4}, so getMargin(2) is 2.
	 */
	public final void setMargin(int top, int bottom, int left, int right) {
		margin = new int[] {top, left, bottom, right};
		changed(6, false);
	}

	public final int getPadding(int side) {
		return padding[side];
	}

	public final void setPadding(int side, int value, boolean keepDefault) {
		padding[side] = value;
		changed(5, keepDefault);
	}

	public final void setPadding(int side, int value) {
		setPadding(side, value, false);
	}

	public final void setPadding(int all) {
		setPadding(all, all, all, all);
	}

	/**
	 * Same reordering as setMargin: stored as top, left, bottom, right.
	 */
	public final void setPadding(int top, int bottom, int left, int right) {
		padding = new int[] {top, left, bottom, right};
		changed(5, false);
	}

	public final int getColor() {
		return color;
	}

	public final void setColor(int color) {
		this.color = color;
		changed(0, false);
	}

	public final int getBackground() {
		return background;
	}

	public final void setBackground(int color, boolean keepDefault) {
		background = color;
		// A new colour makes the background opaque again, though only bgColor is reported.
		transparency = 255;
		changed(1, keepDefault);
	}

	public final void setBackgroundColor(int color) {
		setBackground(color, false);
	}

	public final AdOptions getImage() {
		return image;
	}

	public final void setBackgroundImage(AdOptions image, boolean keepDefault) {
		this.image = image;
		changed(3, keepDefault);
	}

	public final void setBackgroundImage(AdOptions image) {
		setBackgroundImage(image, false);
	}

	public final boolean isTiled() {
		return tiled;
	}

	public final EventHandler getHandler() {
		return painter;
	}

	public final void setHandler(EventHandler painter) {
		this.painter = painter;
		changed(8, false);
	}

	public final GlyphBase getFont() {
		return font;
	}

	public final void setFont(GlyphBase font, boolean keepDefault) {
		this.font = font;
		changed(2, keepDefault);
	}

	public final void setFont(GlyphBase font) {
		setFont(font, false);
	}

	public final Border getBorder() {
		return border;
	}

	public final void setBorder(Border border, boolean keepDefault) {
		this.border = border;
		changed(7, keepDefault);
	}

	public final void setBorder(Border border) {
		setBorder(border, false);
	}

	/**
	 * Thickness of the outline drawn where no border image is set; 0 draws none.
	 */
	public final int getBorderWidth() {
		return borderWidth;
	}

	public final void setBorderWidth(int width) {
		// Reported as a border change.
		borderWidth = width;
		changed(7, false);
	}

	public final int getTransparency() {
		return transparency;
	}

	public final void setTransparency(int alpha, boolean keepDefault) {
		transparency = alpha;
		changed(4, keepDefault);
	}

	public final void setAlpha(int alpha) {
		setTransparency(alpha, false);
	}

	public final int getAlignment() {
		return alignment;
	}

	public final void setAlignment(int alignment) {
		this.alignment = alignment;
		changed(9, false);
	}

	public final Object getParent() {
		return parent;
	}

	public final void setParent(Object parent) {
		// Not a style property: no flag and no report.
		this.parent = parent;
	}
}
