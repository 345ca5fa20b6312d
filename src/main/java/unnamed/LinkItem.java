package unnamed;

/**
 * A button drawn as a link: no frame, the skin's link colour. A click runs its listeners, or
 * hands its command to the form.
 */
public class LinkItem extends StyledButton {
	private LinkStyle linkStyle;

	public LinkItem(Command2 command) {
		super(command, 1);
		asLink();
	}

	public LinkItem(String text, int subtype) {
		super(text, subtype);
		asLink();
	}

	private void asLink() {
		getStyle().setBorder((Border) null);
		getStyle().setColor(Skin.getLinkColor());
	}

	public final void setLinkStyle(LinkStyle s) {
		linkStyle = s;
		repaint();
	}

	/** Space on both sides of the text. */
	public final void setSpan(int n) {
		// Sides 1 and 3 are left and right.
		getStyle().setPadding(1, n);
		getStyle().setPadding(3, n);
	}

	public final void setDefaultStyle(LayoutMetrics s) {
		setStyle(s);
	}

	public final void setFocusedStyle(LayoutMetrics s) {
		setSelectedStyle(s);
	}

	/** Padding around the icon of an icon-only link. */
	public final void setIconSize(int n) {
		// Applied to both styles so focus does not change the icon's size.
		getStyle().setPadding(n);
		getSelectedStyle().setPadding(n);
	}

	public boolean isIconOnly() {
		// Always false here, so the icon-only branches below run only where overridden.
		return false;
	}

	public void paint(Canvas2 c) {
		AdOptions icon = getIcon();
		if (isIconOnly() && icon != null) {
			// Centres the icon; a 40-pixel item with a 16-pixel icon puts it 12 in.
			c.drawImage(icon, getX() + (getWidth() - icon.getWidth()) / 2, getY() + (getHeight() - icon.getHeight()) / 2);
		} else {
			super.paint(c);
		}
		if (linkStyle != null) {
			// The link decoration takes the text colour of the current state.
			c.setColor((isFocused() ? getSelectedStyle() : getStyle()).getColor());
			linkStyle.paint(c, getBounds());
		}
	}

	protected Dimension createLayoutState() {
		AdOptions icon = getIcon();
		if (isIconOnly() && icon != null) {
			LayoutMetrics s = getStyle();
			// Matches paint: icon size plus the default style's paddings.
			return new Dimension(icon.getWidth() + s.getPadding(1) + s.getPadding(3), icon.getHeight() + s.getPadding(0) + s.getPadding(2));
		}
		return super.createLayoutState();
	}
}
