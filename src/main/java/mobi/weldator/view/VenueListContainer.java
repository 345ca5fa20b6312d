/*
 * Holds one titled list of venues and swaps its center panel among four states: empty message,
 * sync button, venue list and loading spinner. updateVenues chooses the state from the model, the
 * list type, sync-server counts and the owner's pending sync, then builds the matching center
 * item. refreshView, updateScroll and layoutVenues act on whichever state is current. The owning
 * ListVenues supplies focus, tabs and venue type, and its focus is restored after each center
 * swap.
 */
package mobi.weldator.view;

import unnamed.AutoWidthField;
import unnamed.Callback;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.FlowLayout;
import unnamed.FormScreen;
import unnamed.GridLayout;
import unnamed.Item;
import unnamed.Label;
import unnamed.Language;
import unnamed.ListModel;
import unnamed.LogEntry;
import unnamed.ScreenWidthBox;
import unnamed.SelectableList;
import unnamed.Spinner;
import unnamed.StyledButton;

final class VenueListContainer extends Callback
{
	// display states of the center panel
	private int emptyState;

	private int syncState;

	private int listState;

	private int loadingState;

	/**
	 * Starts at 0, which matches none of the four states, so until updateVenues runs the
	 * state-specific branches elsewhere do nothing.
	 */
	private int currentState;

	/**
	 * Built only when the list state is entered, and not cleared when another state follows.
	 */
	AutoWidthField venueList;
	StyledButton syncTask;
	Callback reloadPanel;
	private int listType;
	/**
	 * Reset to 0 on every update and set to the model size only in the list state.
	 */
	int venueCount;
	/**
	 * -1 means no stored selection; layoutVenues then takes the model's selection.
	 */
	int selectedIndex;
	private final ListVenues listVenues;

	VenueListContainer(ListVenues listVenues, String title, int listType)
	{
		super(new ListModel());
		this.listVenues = listVenues;
		// The states get distinct values 1 to 4; the code compares currentState with these fields,
		// not with literals.
		emptyState = 1;
		syncState = 2;
		listState = 3;
		loadingState = 4;
		selectedIndex = -1;
		this.listType = listType;
		venueCount = 0;
		addPanel("North", new HeaderLabel(this, title));
	}

	/**
	 * Scroll navigation is forwarded to the venue list only while the list state is shown.
	 */
	public final void updateScroll(int scrollY)
	{
		super.updateScroll(scrollY);
		if (currentState == listState)
		{
			venueList.handleNavigation(scrollY);
		}
	}

	/**
	 * Returns 0 until a list has been built; after that it reports the last-built list even if
	 * another state is shown.
	 */
	public final int getItemCount()
	{
		if (venueList != null)
		{
			return venueList.getItemCount();
		}
		return 0;
	}

	public final void refreshView()
	{
		// In the loading state the owner's current tab is refreshed through ListVenues.refreshTab
		// and getPane.
		if (currentState == loadingState)
		{
			int tab = ListVenues.getTabPanel(listVenues).getCurrentIndex();
			ListVenues.refreshTab(listVenues, tab, false);
			ListVenues.getPane(listVenues, tab);
		}
		if (currentState == listState)
		{
			if (venueList != null)
			{
				venueList.setExpanded(true);
				venueList.reset();
			}
		}
		else if (currentState == syncState)
		{
			// syncTask is assigned whenever the sync state is entered, so it is set here.
			syncTask.reset();
		}
	}

	/**
	 * A selection left over from a longer list is replaced by the model's selection, so setSelectedIndex
	 * never gets an index past the last row.
	 */
	public final void layoutVenues()
	{
		super.layoutVenues();
		if (currentState == listState)
		{
			try
			{
				// fall back to the model's selection when the stored index is unset or out of range
				if ((selectedIndex == -1) || (selectedIndex > (venueList.getItemCount() - 1)))
				{
					selectedIndex = venueList.getModel().getSelectedIndex();
				}
				venueList.setSelectedIndex(selectedIndex);
				refreshView();
			}
			catch (Exception ex)
			{
				LogEntry.logMessage(ex.getMessage() + " [" + ex.getClass() + "]: " + ("trying to layout TitledListContainer. venueList=" + venueList));
			}
		}
	}

	public final void showLoading()
	{
		showCenterPanel(Spinner.create(20, Language.translate("spin.loading")));
		revalidate();
	}

	private void showMessage(String text)
	{
		// Wraps the label in a flow-layout panel before it becomes the center content.
		Callback wrappedText = new Callback(new FlowLayout());
		wrappedText.setContent(new Label(text));
		showCenterPanel(wrappedText);
	}

	/**
	 * The content is removed first if already present, so a repeated call never adds it twice. The
	 * owner's focused item is saved before resetView and focused again after it.
	 */
	private void showCenterPanel(Item content)
	{
		Item focused = listVenues.getFocusedItem();
		if (hasPanel(content))
		{
			removePanel(content);
		}
		addPanel("Center", content);
		ListVenues.resetView(listVenues);
		listVenues.restoreFocus(focused);
		revalidate();
	}

	public final void updateVenues(SelectableList model)
	{
		// For listType 7 with an empty model, 3 sync servers give the sync state and 0 give the
		// empty state; a null model with 3 gives loading. Other list types show empty for null or
		// empty models.
		venueCount = 0;
		if (model == null)
		{
			if (listType == 7)
			{
				if (Config2.getInstance().getSyncSrvCount(listVenues.venueType) == 0)
				{
					currentState = emptyState;
				}
				else
				{
					currentState = loadingState;
				}
			}
			else
			{
				currentState = emptyState;
			}
		}
		else if (model.size() == 0)
		{
			if (listType == 7)
			{
				if (Config2.getInstance().getSyncSrvCount(listVenues.venueType) > 0)
				{
					currentState = syncState;
				}
				else
				{
					currentState = emptyState;
				}
			}
			else
			{
				currentState = emptyState;
			}
		}
		else
		{
			currentState = listState;
		}
		// A pending sync in the owner overrides whatever state was chosen above.
		if (listVenues.syncPending)
		{
			currentState = loadingState;
		}
		if (currentState == syncState)
		{
			// The sync button carries the owner's venue type under "TYPE" and runs a ReloadAction
			// on this container.
			syncTask = new StyledButton(new Command2(Language.translate("venues.sync"), -44).putInt("TYPE", listVenues.venueType));
			syncTask.setAction(new ReloadAction(this));
			Callback p = new Callback(new GridLayout(2));
			p.setContent(new ScreenWidthBox(20));
			FormScreen.addButton(syncTask, 4, p);
			// The panel holding the sync button is kept in reloadPanel as well as shown.
			reloadPanel = p;
			showCenterPanel(p);
		}
		else if (currentState == loadingState)
		{
			showLoading();
		}
		else if (currentState == emptyState)
		{
			// List types 1 and 2 use the "venues.empty.fav" message; all others use
			// "venues.empty".
			if ((listType == 1) || (listType == 2))
			{
				showMessage(Language.translate("venues.empty.fav"));
			}
			else
			{
				showMessage(Language.translate("venues.empty"));
			}
		}
		else
		{
			venueCount = model.size();
			venueList = new AutoWidthField(model);
			// The renderer's flag is true only for listType 7; selection actions get the same
			// model that is shown.
			venueList.setRenderer(new ListSizeAdapter(this, listType == 7, false));
			venueList.setItemGap(2);
			venueList.setActionListener(new SendSelectionAction(this, model));
			venueList.setExpanded(true);
			showCenterPanel(venueList);
		}
	}

	static ListVenues getListVenues(VenueListContainer vlc)
	{
		return vlc.listVenues;
	}
}
