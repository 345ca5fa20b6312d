/*
 * Tries to start automatic location on the locate-me page; when that call returns false the page
 * drops to its options state. The view is rebuilt in both cases.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;

final class LocateMeFallbackListener implements AdVisitor
{
	private final PageLocateMe page;

	LocateMeFallbackListener(PageLocateMe page)
	{
		this.page = page;
	}

	public final void visit(AdEvent e)
	{
		if (!PageLocateMe.startAutoLocateFrom(page))
		{
			page.state = page.stateOptions;
		}
		PageLocateMe.rebuildViewFrom(page);
	}
}
