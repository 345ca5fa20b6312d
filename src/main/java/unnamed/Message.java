/*
 * Adds text, coordinates and a source id to the KeyValue fields, serializing the parent's fields
 * first and its own in a fixed order after them.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Extends KeyValue with text, coordinates and a source id that picks its style.
 */
public final class Message extends KeyValue implements GeoPoint
{
	private String text;
	private String latitude;
	private String longitude;
	private int sourceId;
	
	public final String getText() { return text; }
	
	protected final void writeFields(DataOutputStream out) throws IOException
	{
		super.writeFields(out);

		writeString(text, out);
		writeString(latitude, out);
		writeString(longitude, out);
		writeInt(sourceId, out);
	}
	
	/**
	 * Must read in the same order writeFields writes, after the parent's fields.
	 */
	protected final void readFields(DataInputStream in)
	{
		super.readFields(in);

		text = readString(in);
		latitude = readString(in);
		longitude = readString(in);
		sourceId = readInt(in);
	}
	
	public final String getLatitude() { return latitude; }
	public final String getLongitude() { return longitude; }

	/**
	 * Valid only when both coordinates are set.
	 */
	public final boolean isValid() { return !(latitude == null || longitude == null); }
	public final String getLabel() { return getValue(); }

	/**
	 * A source id of -1 means no style; any other id selects its category icon holder.
	 */
	public final DataHolder getStyle()
	{
		if (sourceId == -1) return null;

		return TypeIds.getCategoryIcon(sourceId);
	}
}
