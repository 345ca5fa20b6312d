package mobi.weldator.view;

import unnamed.FormPanel;

/**
 * Rows of ListChannelEntries: the entry's label, as wide as the list.
 */
final class ChannelEntryRenderer extends FormPanel
{
	private final ListChannelEntries entries;

	ChannelEntryRenderer(ListChannelEntries entries, int flags)
	{
		super(false, false);
		this.entries = entries;
	}

	/**
	 * Width follows the list's available width, not this panel's own layout.
	 */
	public final int getWidth()
	{
		return ListChannelEntries.getListView(entries).getAvailableWidth();
	}
}
