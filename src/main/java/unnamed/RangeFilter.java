package unnamed;

import java.io.DataInputStream;

/**
 * Matches a venue name list by its type and value type; -1 accepts any value.
 */
final class RangeFilter extends UserQuery {
	RangeFilter(int id, int type, int valueType, int value) {
		super(id, type, valueType, value);
	}

	protected final boolean matches(DataInputStream in) {
		int type = Codec.readInt(in);
		int valueType = Codec.readInt(in);
		// -1 in either field accepts any value there; exactly two ints are read.
		return (messageType == -1 || type == messageType) && (version == -1 || valueType == version);
	}
}
