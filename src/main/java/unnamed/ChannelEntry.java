/*
 * Holds one channel record and moves it to and from a stream through the Codec helpers, with
 * readFields consuming the fields in the same fixed order writeFields produces. The label doubles
 * as the display title, and "che" tags stored records.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ChannelEntry extends Codec implements Titled
{
	private int id;

	public int status;
	public int type;
	public String label;
	public int assocId;
	public int venueId;
	public CalendarDate extra;
	public int userId;

	public String toString()
	{
		String str = "";
		
		str += "ChannelEntry ";
		str += "type(" + type + ")";
		str += " label(" + label + ")";
		str += " assocId(" + assocId + ")";
		str += " venueId(" + venueId + ")";
		str += " userId(" + userId + ")";
		
		return str;
	}

	public final String getTitle() { return label; }

	public final String getClassId() { return "che"; }
	
	public final int getId() { return id; }
	
	protected final void setRecordId(int id) { this.id = id; }
	
	/**
	 * This field order is the stored format; adding or moving a field means changing readFields
	 * the same way, or existing data reads into the wrong fields.
	 */
	protected final void writeFields(DataOutputStream out) throws IOException
	{
		writeInt(id, out);
		writeInt(status, out);
		writeInt(type, out);
		writeString(label, out);
		writeInt(assocId, out);
		writeInt(venueId, out);
		writeDate(extra, out);
		writeInt(userId, out);
	}

	protected final void readFields(DataInputStream in)
	{
		id = readInt(in);
		status = readInt(in);
		type = readInt(in);
		label = readString(in);
		assocId = readInt(in);
		venueId = readInt(in);
		extra = readDate(in);
		userId = readInt(in);
	}
}
