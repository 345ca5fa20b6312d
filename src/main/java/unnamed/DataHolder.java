package unnamed;

// Simple holder for an AdOptions reference.
//
public final class DataHolder
{
	public AdOptions data;
	
	public DataHolder() { }
	
	public DataHolder(AdOptions data)
	{
		this.data = data;
	}
}
