/*
 * Starts cell-based location for the locate-me page and rebuilds its view; no state field is
 * written here directly.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;

final class LocateMeRefreshListener implements AdVisitor
{
	private final PageLocateMe page;

	LocateMeRefreshListener(PageLocateMe page)
	{
		this.page = page;
	}

	public final void visit(AdEvent e)
	{
		PageLocateMe.startCellLocateFrom(page);
		PageLocateMe.rebuildViewFrom(page);
	}
}
