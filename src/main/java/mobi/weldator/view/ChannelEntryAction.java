package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.ChannelEntry;
import unnamed.Command2;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;

/**
 * Opens the chosen channel entry: a member's profile (2) or a photo (3), else its venue; profiles
 * and venues get the whole list to swipe through.
 */
final class ChannelEntryAction implements AdVisitor
{
	private final ListChannelEntries entries;

	ChannelEntryAction(ListChannelEntries entries)
	{
		this.entries = entries;
	}

	public final void visit(AdEvent e)
	{
		Object obj = ListChannelEntries.getListView(entries).getSelectedItem();
		// No selection, or a row that is not an entry, does nothing.
		if (!(obj instanceof ChannelEntry))
			return;
		ChannelEntry entry = (ChannelEntry)obj;
		SelectableList items = (SelectableList)ListChannelEntries.getListView(entries).getModel();
		// Photos open alone; only profiles and venues pass the list for swiping. An entry of
		// another type with a venueId of zero or less does nothing.
		if (entry.type == 2)
			ScreenNavigator.dispatchCommand(new Command2(99).putInt("ID", entry.assocId).put("LST", items));
		else if (entry.type == 3)
			ScreenNavigator.dispatchCommand(new Command2(70).putInt("ID", entry.assocId));
		else if (entry.venueId > 0)
			ScreenNavigator.dispatchCommand(new Command2(101).putInt("ID", entry.venueId).put("LST", items));
	}
}
