package unnamed;

public class ScreenStyle extends BoxLayout {
	/**
	 * A BoxLayout under its own name; axis is handed on unchanged.
	 */
	public ScreenStyle(int axis) {
		super(axis);
	}
}
