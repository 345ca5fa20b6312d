/*
 * Keeps two LayoutMetrics in step: when a property changes on one, the same value is copied to the
 * other. Foreground and background colors are left alone. Each copy also passes a flag computed
 * from the source's own flag bits for that property. The updating field stops a copy from echoing
 * back when the target reports its own change.
 */
package unnamed;

final class StyleMirror implements NamedValueListener {
	private final LayoutMetrics primaryStyle;
	private final LayoutMetrics secondaryStyle;
	// Guards against re-entry while a property is copied to the other style.
	private boolean updating;

	StyleMirror(LayoutMetrics primaryStyle, LayoutMetrics secondaryStyle) {
		this.primaryStyle = primaryStyle;
		this.secondaryStyle = secondaryStyle;
	}

	/**
	 * A source other than primaryStyle is treated as the secondary side, so primaryStyle becomes
	 * the target.
	 */
	public final void onValueChanged(String property, LayoutMetrics source) {
		if (property.equals("fgColor")
				|| property.equals("bgColor")) {
			return;
		}
		// A notification that arrives while a copy is in progress is ignored, which ends the
		// back-and-forth between the two styles.
		if (updating == false) {
			updating = true;
			LayoutMetrics target = primaryStyle;
			if (source == primaryStyle) {
				target = secondaryStyle;
			}
			if (property.equals("bgImage")) {
				target.setBackgroundImage(source.getImage(),
						(LayoutMetrics.getFlags(source) & 0x20) == 0 ? true
								: false);
				updating = false;
				return;
			}
			if (property.equals("border")) {
				target.setBorder(source.getBorder(),
						(LayoutMetrics.getFlags(source) & 0x400) == 0 ? true
								: false);
				updating = false;
				return;
			}
			if (property.equals("font")) {
				target.setFont(source.getFont(), (LayoutMetrics.getFlags(source)
						& 0x10) == 0 ? true : false);
				updating = false;
				return;
			}
			if (property.equals("margin")) {
				// One flag value is computed and used for all four sides.
				boolean isDefault = (LayoutMetrics.getFlags(source) & 0x200) == 0;
				target.setMargin(0, source.getMargin(0), isDefault);
				target.setMargin(2, source.getMargin(2), isDefault);
				target.setMargin(1, source.getMargin(1), isDefault);
				target.setMargin(3, source.getMargin(3), isDefault);
				updating = false;
				return;
			}
			if (property.equals("padding")) {
				boolean isDefault = (LayoutMetrics.getFlags(source) & 0x100) == 0;
				target.setPadding(0, source.getPadding(0), isDefault);
				target.setPadding(2, source.getPadding(2), isDefault);
				target.setPadding(1, source.getPadding(1), isDefault);
				target.setPadding(3, source.getPadding(3), isDefault);
				updating = false;
				return;
			}
			if (property.equals("transparency")) {
				// Only the low 8 bits are copied, so the value passed is always between 0 and 255.
				target.setTransparency(source.getTransparency() & 0xff, (LayoutMetrics
						.getFlags(source) & 0x80) == 0 ? true : false);
				updating = false;
				return;
			}
			// Any other property name copies nothing; the guard is simply reset.
			updating = false;
		}
	}
}
