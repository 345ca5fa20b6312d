package unnamed;

/**
 * Unchecked error reported by or about the server.
 */
public class ServerException extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare it.
	 */
	public ServerException(String s) {
		super(s);
	}
}
