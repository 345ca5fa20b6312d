package unnamed;

/**
 * The transition into the map page and, reversed, back out of it.
 */
public final class MapFactory {
	public static PanelPair create(int frames, boolean reverse) {
		// reverse runs the same slide backwards, for leaving the map.
		return Transition.createSlide(0, reverse, frames, false);
	}
}
