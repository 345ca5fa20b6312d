/*
 * A reservation record with an id, a venue id, a date and a note, stored and restored in a fixed
 * field order; its display name joins the formatted date and the note.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Reservation extends Codec {
	private int reservationId;
	public int venueId;
	public CalendarDate date;
	private String note;

	public final String getClassId() {
		return "rsv";
	}

	public final int getId() {
		return this.reservationId;
	}

	/**
	 * date must be set, or formatDate throws; a null note appears as "null".
	 */
	public final String getName() {
		return new StringBuffer().append(this.date.formatDate(false)).append(
				" - ").append(this.note).toString();
	}

	/**
	 * The write order (id, venueId, date, note) must match readFields exactly.
	 */
	protected final void writeFields(DataOutputStream dataOutputStream)
			throws IOException {
		writeValue(this.reservationId, dataOutputStream);
		writeValue(this.venueId, dataOutputStream);
		writeDate(this.date, dataOutputStream);
		writeValue(this.note, dataOutputStream);
	}

	protected final void readFields(DataInputStream dataInputStream) {
		this.reservationId = readInt(dataInputStream);
		this.venueId = readInt(dataInputStream);
		this.date = readDate(dataInputStream);
		this.note = readString(dataInputStream);
	}
}
