package unnamed;

/**
 * A width and a height.
 */
public final class Dimension {
	private int width;
	private int height;

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final boolean equals(Object o) {
		return o instanceof Dimension && ((Dimension) o).width == width && ((Dimension) o).height == height;
	}

	/**
	 * Consistent with equals: equal sizes give equal hashes. For example, 10 x 20 gives 10 * 31 +
	 * 20 = 330.
	 */
	public final int hashCode() {
		return width * 31 + height;
	}
}
