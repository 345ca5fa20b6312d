/*
 * Message record serialized through Codec. writeFields writes the id, the recipient count and
 * hash/name pairs, then sender, subject, alternative text, body, timestamp, associated id, type
 * and urgent flag, and readFields reads them in the same order. The full form of write and read
 * appends the acknowledged flag after these. sizeClass ranks a text length into classes 1 to 3.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Message2 extends Codec {

	public SelectableList				recipients;
	public int						messageId;
	public int						senderId;
	public String					subject;
	public String					altText;
	public String					body;
	public CalendarDate				timestamp;
	public int						assocId;
	public int						typeId;
	public boolean					urgent;
	public boolean					acknowledged	= false;

	protected final void setRecordId(final int id) {
		messageId = id;
	}

	public final int getId() {
		return messageId;
	}

	public final String getClassId() {
		return "msg";
	}

	protected final void writeFields(final DataOutputStream out)
			throws IOException {
		writeInt(messageId, out);

		// Each recipient is written as its key hash and value, and readFields passes that hash and
		// name back to the KeyValue constructor.
		if (recipients != null) {
			writeInt(recipients.size(), out);
			for (int i = 0; i < recipients.size(); i++) {
				final KeyValue info = (KeyValue) recipients.getItem(i);
				writeInt(info.getKeyHash(), out);
				writeString(info.getValue(), out);
			}
		}
		else
			writeInt(0, out);
		writeInt(senderId, out);
		writeString(subject, out);
		writeString(altText, out);
		writeString(body, out);
		writeDate(timestamp, out);
		writeInt(assocId, out);
		writeInt(typeId, out);
		writeBoolean(urgent, out);
	}

	protected final void readFields(final DataInputStream in) {
		messageId = readInt(in);
		// A count of 0 gives an empty list rather than null.
		final int rcount = readInt(in);
		recipients = new SelectableList(rcount);
		for (int i = 0; i < rcount; i++) {
			final int x = readInt(in);
			final String name = readString(in);
			recipients.addItem(new KeyValue(name, x));
		}
		senderId = readInt(in);
		subject = readString(in);
		altText = readString(in);
		body = readString(in);
		// drop the alternative text when the body already contains it
		if (body != null && altText != null
				&& body.indexOf(altText) != -1)
			altText = null;
		timestamp = readDate(in);
		assocId = readInt(in);
		typeId = readInt(in);
		urgent = readBoolean(in);
	}

	public final void write(final boolean full,
			final DataOutputStream out) throws IOException {
		// The acknowledged flag is written only in the full form; read must use the same
		// full value, or the stream falls out of step.
		super.write(full, out);
		if (full)
			writeBoolean(acknowledged, out);
	}

	public final void read(final boolean full, final DataInputStream in)
			throws IOException {
		super.read(full, in);
		if (full)
			acknowledged = readBoolean(in);
	}

	public String toString() {
		return "Message[" + messageId + "] (" + body + "@" + timestamp
				+ ") recipients(" + Utils.vectorToString(recipients)
				+ ") sender(" + senderId + ") assocId(" + assocId
				+ ") typeId(" + typeId + ") " + super.toString() + "";
	}

	/**
	 * Lengths up to 160 give 1, 161 to 304 give 2, 305 to 456 give 3, and anything longer gives
	 * -1. 305 lands in class 3 because the middle test is strict.
	 */
	public static int sizeClass(final int len) {
		if (len <= 160)
			return 1;
		else if (len < 305)
			return 2;
		else if (len <= 456)
			return 3;
		return -1;
	}
}
