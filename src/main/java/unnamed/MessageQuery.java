package unnamed;

import java.io.DataInputStream;

/**
 * Matches a log entry whose stored message (saved with details appended) starts with the text.
 */
final class MessageQuery extends UserQuery {
	private final String message;

	MessageQuery(String message) {
		this.message = message;
	}

	/**
	 * Skips the leading int and date to reach the stored message; a null on either side never
	 * matches.
	 */
	protected final boolean matches(DataInputStream in) {
		Codec.readInt(in);
		Codec.readDate(in);
		String stored = Codec.readString(in);
		// A prefix test, since details were appended when the message was saved.
		return stored != null && message != null && stored.startsWith(message);
	}
}
