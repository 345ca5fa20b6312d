/*
 * Opens the search result selected on the search page. The result is first marked selected in the
 * result list, then handled by its runtime type. Command2 results are dispatched unless their id
 * is -1, and id 20 becomes a new search with the search box text. Results of any other type are
 * only selected, and a ClassCastException while handling is logged rather than thrown.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.KeyValue;
import unnamed.Log;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;
import unnamed.Venue;

final class SearchResultOpenListener implements AdVisitor
{
	private final SelectableList results;

	private final PageSearch page;

	SearchResultOpenListener(PageSearch page, SelectableList results)
	{
		this.page = page;
		this.results = results;
	}

	/**
	 * A Venue opens command 101 with its object. A KeyValue opens it by key hash only. Both pass
	 * the full result list, with the opened result selected.
	 */
	public final void visit(AdEvent e)
	{
		Object result = PageSearch.getResultList(page).getSelectedItem();
		try
		{
			results.selectItem(result);
			if (result instanceof Venue)
			{
				Venue venue = (Venue) result;
				Command2 venueCmd = new Command2(101);
				venueCmd.putInt("ID", venue.getId());
				venueCmd.put("VEN", venue);
				venueCmd.put("LST", results);
				ScreenNavigator.dispatchCommand(venueCmd);
			}
			else if (result instanceof KeyValue)
			{
				KeyValue kv = (KeyValue) result;
				Command2 venueCmd = new Command2(101);
				venueCmd.putInt("ID", kv.getKeyHash());
				venueCmd.put("LST", results);
				ScreenNavigator.dispatchCommand(venueCmd);
			}
			else if (result instanceof Command2)
			{
				Command2 cmd = (Command2) result;
				// A command with id -1 does nothing beyond the selection above.
				if (cmd.getId() != -1)
				{
					if (cmd.getId() == 20)
					{
						// Command 20 gets the current search box text under "STR" and goes to the
						// page's own search handler instead of the navigator.
						cmd.put("STR", page.searchBox.getText());
						PageSearch.handleSearchCommandFrom(page, cmd);
					}
					else
					{
						ScreenNavigator.dispatchCommand(cmd);
					}
				}
			}
		}
		catch (ClassCastException ex)
		{
			Log.error(ex);
		}
	}
}
