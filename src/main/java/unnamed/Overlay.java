package unnamed;

/**
 * Title bar background: fills the bounds with the background colour of the "Title" style.
 */
public class Overlay implements EventHandler {
	public void paint(Canvas2 c, Bounds b) {
		// The style is looked up at every paint, so a theme change shows at once.
		c.setColor(AppContext.getInstance().getMetrics("Title").getBackground());
		c.fillRect(b.getX(), b.getY(), b.getWidth(), b.getHeight());
	}
}
