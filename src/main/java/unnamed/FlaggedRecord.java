/*
 * A UserQuery whose readFlag returns the inverse of the boolean read from the stream.
 */
package unnamed;

import java.io.DataInputStream;

final class FlaggedRecord extends UserQuery {
	protected final boolean readFlag(DataInputStream dataInputStream) {
		if (Codec.readBoolean(dataInputStream) == false) {
			return true;
		}
		return false;
	}
}
