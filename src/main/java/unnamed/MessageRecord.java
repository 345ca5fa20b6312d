package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the server to delete a message from the inbox; uploaded in -62 as "msd".
 */
public final class MessageRecord extends Codec {
	private int messageId;

	/**
	 * Empty instance for readFields to fill when a record is read back.
	 */
	public MessageRecord() {
	}

	public MessageRecord(int messageId) {
		this.messageId = messageId;
	}

	public final String getClassId() {
		return "msd";
	}

	public final int getId() {
		return messageId;
	}

	/**
	 * One int; readFields must read the same field.
	 */
	protected final void writeFields(DataOutputStream out) throws IOException {
		writeInt(messageId, out);
	}

	protected final void readFields(DataInputStream in) {
		messageId = readInt(in);
	}

	/**
	 * Finds the stored record of this message by its id.
	 */
	public static UserQuery createFilter(int messageId) {
		return new IdMatcher(messageId);
	}
}
