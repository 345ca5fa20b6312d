package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * A channel (store "chn"): a named group users subscribe to, with entry counts per entry type
 * (1 venues, 3 images, ...) and, in memory only, the entry lists already fetched.
 */
public final class Channel extends Codec implements Titled {
	private int channelId;
	public String name;
	public String description;
	/** 0 none, 1 member, 2 owner. */
	public int myRole;
	public int ownerId;
	private int[] totals = new int[0];
	private Hashtable subEntries = new Hashtable();

	public final String getClassId() {
		return "chn";
	}

	public final int getId() {
		return channelId;
	}

	public final int getChannelId() {
		return channelId;
	}

	public final String getTitle() {
		return name;
	}

	public final String toString() {
		return name;
	}

	public final int getTotal(int entryType) {
		// Entry types outside the stored totals count as 0.
		return entryType >= 0 && entryType < totals.length ? totals[entryType] : 0;
	}

	public final SelectableList getSubEntry(int entryType) {
		// A new Integer finds the entry because Hashtable compares keys with equals. The result is
		// null when the type was never fetched.
		return (SelectableList) subEntries.get(new Integer(entryType));
	}

	public final void setSubEntry(int entryType, SelectableList entries) {
		subEntries.put(new Integer(entryType), entries);
	}

	public final void copyFrom(Codec stored) {
		super.copyFrom(stored);
		if (stored instanceof Channel) {
			// The fetched lists are not among the written fields, so they are taken over from the
			// other object and shared rather than copied.
			subEntries = ((Channel) stored).subEntries;
		}
	}

	protected final void writeFields(DataOutputStream out) throws IOException {
		writeInt(channelId, out);
		writeString(name, out);
		writeString(description, out);
		writeInt(myRole, out);
		writeInt(ownerId, out);
		writeInt(totals.length, out);
		for (int i = 0; i < totals.length; i++) {
			writeInt(totals[i], out);
		}
	}

	protected final void readFields(DataInputStream in) {
		channelId = readInt(in);
		name = readString(in);
		description = readString(in);
		myRole = readInt(in);
		ownerId = readInt(in);
		// A negative count reads as no totals.
		totals = new int[Math.max(readInt(in), 0)];
		for (int i = 0; i < totals.length; i++) {
			totals[i] = readInt(in);
		}
	}

	public static UserQuery createFilter(int channelId) {
		return new IdMatcher(channelId);
	}

	public static String describeEntryType(int entryType) {
		// The key is "chan.type." followed by the number, e.g. "chan.type.3".
		return Language.translate("chan.type." + entryType);
	}
}
