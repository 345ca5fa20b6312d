/*
 * News page record that is only read. readFields takes kind, total, name, page size and offset,
 * then text and time through readBody, and the kind serves as the record id. writeFields adds none
 * of these fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class NewsMessage extends Codec {
	
	private int kind;
	public int total;
	public String name;
	public int pageSize;
	public int offset;

	public String text;
	public CalendarDate time;

	public final String getClassId() {
		return "nws";
	}

	public final int getId() {
		return kind;
	}

	protected final void writeFields(DataOutputStream out) {
	}

	protected final void readFields(DataInputStream in) {
		kind = readInt(in);
		total = readInt(in);
		name = readString(in);
		pageSize = readInt(in);
		offset = readInt(in);
		readBody(in);
	}

	private void readBody(DataInputStream in) {
		text = readString(in);
		time = readDate(in);
	}
}
