package unnamed;

/**
 * The borders of a selected and of a normal tab.
 */
public final class Theme {
	private static Border selected;
	private static Border normal;

	public static Border getSelectedBorder() {
		// Created on first use; the same instance is returned afterwards.
		if (selected == null) {
			selected = Border.createLine(2, Skin.getColorBlue());
		}
		return selected;
	}

	public static Border getNormalBorder() {
		if (normal == null) {
			normal = Border.createLine(1, Skin.getColorGray());
		}
		return normal;
	}
}
