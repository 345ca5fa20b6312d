package mobi.weldator.view;

import unnamed.AutoWidthField;
import unnamed.FormPanel;

/**
 * Rows of a ListChannels pane: the channel's name, as wide as the list.
 */
final class ChannelCounter extends FormPanel
{
	private final AutoWidthField list;

	ChannelCounter(ListChannels channels, int flags, AutoWidthField list)
	{
		super(false, false);
		this.list = list;
	}

	/**
	 * Width follows the list's available width, not this panel's own layout.
	 */
	public final int getWidth()
	{
		return list.getAvailableWidth();
	}
}
