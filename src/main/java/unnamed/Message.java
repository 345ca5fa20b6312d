package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Extends KeyValue with text, name, url and a source id that picks its style.
 */
public final class Message extends KeyValue implements GeoPoint
{
	private String text;
	private String name;
	private String url;
	private int sourceId;
	
	/**
	 * Content exists only when both name and url are set.
	 */
	public final boolean hasContent() { return !(name == null || url == null); }

	public final String getName() { return name; }
	public final String getUrl() { return url; }

	public final String getText() { return text; }
	
	/**
	 * Superclass fields come first; readFields reads them back in the same order.
	 */
	protected final void writeFields(DataOutputStream out) throws IOException
	{
		super.writeFields(out);

		writeString(text, out);
		writeString(name, out);
		writeString(url, out);
		writeInt(sourceId, out);
	}
	
	protected final void readFields(DataInputStream in)
	{
		super.readFields(in);

		text = readString(in);
		name = readString(in);
		url = readString(in);
		sourceId = readInt(in);
	}
	
	public final String getLatitude() { return name; }
	public final String getLongitude() { return url; }
	public final boolean isValid() { return hasContent(); }
	public final String getLabel() { return getValue(); }
	public final int getCount() { return getKeyHash(); }

	public final DataHolder getStyle()
	{
		// -1 means no source, so no lookup is made.
		if (sourceId == -1) return null;

		DataHolder temp = TypeIds.getCategoryIcon(sourceId);
		
		return temp;
	}
}
