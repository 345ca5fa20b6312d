/*
 * Pager that, when a tab is chosen, fetches that pane, then notifies the panel.
 */
package unnamed;

public final class IndexUpdater extends PagerWidget
{
	private final PaneContainer panel;
	
	protected IndexUpdater(PaneContainer panel)
	{
		this.panel = panel;
	}
	
	protected final void onTabSelected(int newindex)
	{
		panel.getPane(newindex);
		
		panel.onPaneSelected(newindex);
	}
}
