/*
 * Calls Config.cancelLocate, returns the locate-me page to its options state and rebuilds its
 * view.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Config;

final class LocateMeStopListener implements AdVisitor
{
	private final PageLocateMe page;

	LocateMeStopListener(PageLocateMe page)
	{
		this.page = page;
	}

	public final void visit(AdEvent e)
	{
		Config.cancelLocate();
		page.state = page.stateOptions;
		PageLocateMe.rebuildViewFrom(page);
	}
}
