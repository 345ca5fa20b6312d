/*
 * A Placement created at 0, 0 whose preferred sizes return the values stored from its
 * constructor's int arguments.
 */
package unnamed;

public final class Position extends Placement {
	private int x;
	private int y;

	public final int getPreferredHeight() {
		return this.x;
	}

	public final int getPreferredWidth() {
		return this.y;
	}

	public Position(InputField inputField, int x, int y) {
		super(0, 0, false);
		this.y = y;
		this.x = x;
	}
}
