/*
 * A favorite record with an id, user, venue and type, stored and restored in a fixed field order.
 * It counts as valid only with a positive id. Its equality needs the same class, super.equals, and
 * the same userId and venueId; type is not compared here.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Favorite extends Codec {
	private int id;
	public int venueId;
	public int type;
	public int userId;

	public final String getClassId() {
		return "fav";
	}

	public final int getId() {
		return this.id;
	}

	public final void setRecordId(int id) {
		this.id = id;
	}

	/**
	 * The write order (id, userId, venueId, type) must match readFields exactly.
	 */
	protected final void writeFields(DataOutputStream dataOutputStream)
			throws IOException {
		writeValue(this.id, dataOutputStream);
		writeValue(this.userId, dataOutputStream);
		writeValue(this.venueId, dataOutputStream);
		writeValue(this.type, dataOutputStream);
	}

	public final boolean isValid() {
		// An id of 0 or below, such as a record not yet numbered through setRecordId, is invalid.
		if (id > 0) {
			return true;
		}
		return false;
	}

	protected final void readFields(DataInputStream dataInputStream) {
		this.id = readInt(dataInputStream);
		this.userId = readInt(dataInputStream);
		this.venueId = readInt(dataInputStream);
		this.type = readInt(dataInputStream);
	}

	public final String describe() {
		return new StringBuffer().append("id(").append(id).append(
				") store.id(").append(getStoreId()).append(
						") userId(").append(userId).append(
								") venueId(").append(venueId).append(
										") type(").append(type).append(")")
				.toString();
	}

	public String toString() {
		return describe();
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}
		Favorite other = (Favorite) o;
		if (this.userId != other.userId) {
			return false;
		}
		if (this.venueId != other.venueId) {
			return false;
		}
		return true;
	}

	public static UserQuery createFilter(int userId, int venueId, int type) {
		// Builds a HeaderFilter from userId and venueId, with -1 in the other three positions.
		return new HeaderFilter(-1, userId, -1, venueId, -1);
	}
}
