package unnamed;

/**
 * A rectangle: position and size.
 */
public final class Bounds {
	private int x;
	private int y;
	/**
	 * The Dimension is kept as given, not copied, so changing it also resizes these bounds.
	 */
	private final Dimension size;

	public Bounds(int x, int y, int width, int height) {
		this(x, y, new Dimension(width, height));
	}

	public Bounds(int x, int y, Dimension size) {
		this.x = x;
		this.y = y;
		this.size = size;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return size.getWidth();
	}

	public final int getHeight() {
		return size.getHeight();
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}
}
