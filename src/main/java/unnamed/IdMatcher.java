/*
 * Matches a record when the first int read from its stream equals the given id.
 */
package unnamed;

import java.io.DataInputStream;

final class IdMatcher extends UserQuery {

	IdMatcher(final int id) {
		super(id);
	}

	protected final boolean matches(final DataInputStream in) {
		final int key = Codec.readInt(in);
		if (key == id)
			return true;
		return false;
	}

}
