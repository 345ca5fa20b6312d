package unnamed;

import java.io.DataInputStream;

/**
 * Matches a log entry by its message text.
 */
final class MessageQuery extends UserQuery {
	private final String message;

	MessageQuery(String message) {
		this.message = message;
	}

	protected final boolean matches(DataInputStream in) {
		Codec.readInt(in);
		Codec.readDate(in);
		return Utils.equal(message, Codec.readString(in));
	}
}
