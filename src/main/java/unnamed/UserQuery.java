package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordFilter;

/**
 * Record filter over the stored form: the synced flag goes to readFlag, the fields to matches.
 * A record that cannot be read does not match.
 */
public class UserQuery implements RecordFilter {
	/**
	 * Every field defaults to -1. The one-argument constructor sets id and expected to the same
	 * value.
	 */
	protected int id = -1, expected = -1, messageType = -1, version = -1, value = -1;

	public UserQuery() {
	}

	public UserQuery(int id) {
		this.id = id;
		this.expected = id;
	}

	public UserQuery(int id, int messageType, int version, int value) {
		this.id = id;
		this.messageType = messageType;
		this.version = version;
		this.value = value;
	}

	public final boolean matches(byte[] candidate) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(candidate));
			// The flag is read first, so matches(in) starts at the fields after it. A short or
			// malformed record throws here and does not match.
			return readFlag(in) && matches(in);
		} catch (Throwable e) {
			return false;
		}
	}

	protected boolean readFlag(DataInputStream in) {
		// The flag's value is read and discarded, so any value passes.
		Codec.readBoolean(in);
		return true;
	}

	protected boolean matches(DataInputStream in) {
		return true;
	}
}
