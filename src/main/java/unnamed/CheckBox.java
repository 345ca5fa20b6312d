/*
 * A toggle button whose selected flag flips on click while it is pressed; the app painter paints
 * and measures it.
 */
package unnamed;

public class CheckBox extends ButtonBase {
	private boolean selected;

	public CheckBox(String s) {
		// The private constructor passes null options to ButtonBase; selected starts false.
		this(s, null);
		this.selected = false;
	}

	public CheckBox() {
		this("");
	}

	private CheckBox(String s, AdOptions options) {
		super(s, null);
	}

	protected final String getTypeName() {
		return "CheckBox";
	}

	public final boolean isSelected() {
		return this.selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
		this.repaint();
	}

	/**
	 * The flag is flipped before ButtonBase handles the click, so that handling sees the new
	 * state.
	 */
	final void toggleOnClick() {
		if (isPressed()) {
			CheckBox box = this;
			box.selected = !box.selected;
		}
		super.toggleOnClick();
	}

	public final void paint(Canvas2 dc) {
		AppContext.getInstance().getPainter().paint(dc, this);
	}

	protected final Dimension createLayoutState() {
		return AppContext.getInstance().getPainter().measure(this);
	}

	protected final String toDebugString() {
		return new StringBuffer().append(super.toDebugString()).append(
				", selected = ").append(this.selected).toString();
	}

	/**
	 * Subtracts the indicator width. With checkbox images, image 1 is used when checked and image
	 * 0 otherwise. Without images it subtracts font height plus gap; for example, font height 12
	 * and gap 2 take 14 off.
	 */
	final int getContentWidth() {
		ScrollBarPainter painter;
		AdOptions[] options;
		if ((painter = AppContext.getInstance().getPainter()) instanceof LabelRegistry
				&& (options = ((LabelRegistry) painter).getCheckBoxImages()) != null) {
			boolean checked = this.selected;
			return super.getContentWidth() - options[checked ? 1 : 0].getWidth();
		}
		int fontHeight = this.getStyle().getFont().getHeight();
		return super.getContentWidth()
				- (fontHeight + this.getGap());
	}
}
