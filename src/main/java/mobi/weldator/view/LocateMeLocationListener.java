/*
 * Starts GPS location for the locate-me page and rebuilds its view; no state field is written here
 * directly.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;

final class LocateMeLocationListener implements AdVisitor
{
	private final PageLocateMe page;

	LocateMeLocationListener(PageLocateMe page)
	{
		this.page = page;
	}

	public final void visit(AdEvent e)
	{
		PageLocateMe.startGpsLocateFrom(page);
		PageLocateMe.rebuildViewFrom(page);
	}
}
