/*
 * Moves the locate-me page to its options state, then rebuilds the page's view from that state.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;

final class LocateMeCloseListener implements AdVisitor
{
	private final PageLocateMe page;

	LocateMeCloseListener(PageLocateMe page)
	{
		this.page = page;
	}

	public final void visit(AdEvent e)
	{
		page.state = page.stateOptions;
		PageLocateMe.rebuildViewFrom(page);
	}
}
