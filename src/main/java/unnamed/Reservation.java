package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Reservation extends Codec {
	private int reservationId;
	public int count;
	public CalendarDate time;
	private String note;

	public final String getKey() {
		return "rsv";
	}

	public final int getId() {
		return this.reservationId;
	}

	/**
	 * Requires time to be set. A null note appears as the text "null".
	 */
	public final String getName() {
		return new StringBuffer().append(this.time.formatDate(false)).append(
				" - ").append(this.note).toString();
	}

	/**
	 * Must stay in the same order as readFields.
	 */
	protected final void writeFields(DataOutputStream dataOutputStream)
			throws IOException {
		writeValue(this.reservationId, dataOutputStream);
		writeValue(this.count, dataOutputStream);
		writeDate(this.time, dataOutputStream);
		writeValue(this.note, dataOutputStream);
	}

	protected final void readFields(DataInputStream dataInputStream) {
		this.reservationId = readInt(dataInputStream);
		this.count = readInt(dataInputStream);
		this.time = readDate(dataInputStream);
		this.note = readString(dataInputStream);
	}
}
