package unnamed;

/**
 * Holds only the ACTIVE constant, value 0.
 */
public final class ControlState {
	public static final int ACTIVE = 0;
}
