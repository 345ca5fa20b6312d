package unnamed;

public class Spacer extends BoxLayout {
	/**
	 * A BoxLayout under its own name; axis is handed on unchanged.
	 */
	public Spacer(int axis) {
		super(axis);
	}
}
