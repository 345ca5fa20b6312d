package unnamed;

/**
 * An item that carries a number, such as a venue's id.
 */
public interface Identified {
	/**
	 * Uniqueness of the number is up to the implementer.
	 */
	int getNumber();
}
