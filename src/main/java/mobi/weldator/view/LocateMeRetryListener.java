/*
 * Returns the locate-me page to its options state and rebuilds its view, the same steps the home
 * and close listeners take.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;

final class LocateMeRetryListener implements AdVisitor
{
	private final PageLocateMe page;

	LocateMeRetryListener(PageLocateMe page)
	{
		this.page = page;
	}

	public final void visit(AdEvent e)
	{
		page.state = page.stateOptions;
		PageLocateMe.rebuildViewFrom(page);
	}
}
