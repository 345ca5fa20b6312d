/*
 * A LinkItem whose style color is the skin's link color.
 */
package unnamed;

final class CenteredCell extends LinkItem {
	CenteredCell(String text, int type) {
		super(text, type);
		getStyle().setColor(Skin.getLinkColor());
	}
}
