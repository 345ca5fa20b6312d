/*
 * Stores an event record with text, contact fields and an optional image, serialized through Codec
 * with the image written as a length followed by its bytes. The image is decoded only when first
 * requested and then cached.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EventEntry extends Codec
{
	private int id;
	private String name;
	private int ownerId;
	private byte[] imageBytes;
	private AdOptions imageCache;
	public String text;
	public String tel;
	public String web;
	
	public final String getClassId() { return "evt"; }
	public final int getId() { return id; }
	
	/**
	 * Decodes only when bytes exist and are non-empty; a missing or empty image yields null, and a
	 * decoded image is kept for later calls.
	 */
	public final AdOptions getImageData()
	{
		if (imageCache == null && imageBytes != null && imageBytes.length > 0)
			imageCache = AdOptions.createFromBytes(imageBytes, 0, imageBytes.length);
		
		return imageCache;
	}

	protected final void writeFields(DataOutputStream out) throws IOException
	{
		writeInt(id, out);
		writeString(name, out);
		writeInt(ownerId, out);
		writeString(text, out);
		writeString(tel, out);
		writeString(web, out);
		
		if (imageBytes == null)
			writeInt(0, out);
		
		else
		{
			writeInt(imageBytes.length, out);
			
			for (int x = 0; x < imageBytes.length; x++)
				writeByte(imageBytes[x], out);
		}
	}
	
	/**
	 * A negative length is rejected; the initial buffer is capped at 8192 bytes so a large
	 * declared length does not allocate up front, and each byte is read one at a time. A stored
	 * length of 0 reads back as an empty array, not null.
	 */
	protected final void readFields(DataInputStream in) throws IOException
	{
		id = readInt(in);
		name = readString(in);
		ownerId = readInt(in);
		text = readString(in);
		tel = readString(in);
		web = readString(in);
		
		int numBytes = readInt(in);
		
		if (numBytes < 0)
			throw new IOException("invalid image length: " + numBytes);
		
		ByteArrayOutputStream buff = new ByteArrayOutputStream(Math.min(numBytes, 8192));
		
		for (int x = 0; x < numBytes; x++)
			buff.write(readByte(in));
		
		imageBytes = buff.toByteArray();
	}

	public static UserQuery createFilter(int id) { return new IdMatcher(id); }

	public final String describe()
	{
		String str = "";

		str += "id(" + id + ")";
		str += " name(" + name + ")";
		str += " tel(" + tel + ")";
		str += " web(" + web + ")";
		str += " img(" + (imageBytes == null ? 0 : imageBytes.length) + "b)";
		str += " text=" + Utils.truncate(text, 10);
		
		return str;
	}
	
	public String toString()
	{
		String str = "";
		
		str += "id(" + id + ")";
		str += " name(" + name + ")";
		str += " img(" + (imageBytes == null ? 0 : imageBytes.length) + "b)";
		
		return str;
	}
}
