package unnamed;

// Simple holder for an AdOptions reference.
//
public final class DataHolder
{
	public AdOptions data, image, value, icon;
	
	public DataHolder() { }
	
	public DataHolder(AdOptions data)
	{
		this.data = image = value = icon = data;
	}
}
