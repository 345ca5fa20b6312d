package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A server notice (reply 42); the answer goes back as an "nfd" record in the next -62.
 */
public final class Notification extends Codec {
	public int id;
	public int type;
	public String title;
	public String message;

	/**
	 * Stored as "ntf"; the answer is a separate "nfd" record.
	 */
	public final String getClassId() {
		return "ntf";
	}

	public final int getId() {
		return id;
	}

	/**
	 * Field order here must match readFields exactly.
	 */
	protected final void writeFields(DataOutputStream out) throws IOException {
		writeInt(id, out);
		writeInt(type, out);
		writeString(title, out);
		writeString(message, out);
	}

	protected final void readFields(DataInputStream in) {
		id = readInt(in);
		type = readInt(in);
		title = readString(in);
		message = readString(in);
	}

	/**
	 * Saves an answer with this notice's id; accepted becomes its enabled flag.
	 */
	public final void acknowledge(boolean accepted) {
		NfdRecord answer = new NfdRecord(id);
		answer.enabled = accepted;
		answer.save();
	}
}
