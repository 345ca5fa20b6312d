package unnamed;

/**
 * A map page, told when the screen size changed so that it can centre its map again.
 */
public interface MapListener {
	/**
	 * Called on the map page after a size change; it takes no sizes.
	 */
	void onResize();
}
