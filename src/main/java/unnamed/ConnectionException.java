/*
 * A ServerException subtype that carries only a message.
 */
package unnamed;

public final class ConnectionException extends ServerException {
	public ConnectionException(String s) {
		super(s);
	}
}
