/*
 * Moves the locate-me page to its address-submit state, then rebuilds the page's view from that
 * state.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;

final class LocateMeBackListener implements AdVisitor
{
	private final PageLocateMe page;

	LocateMeBackListener(PageLocateMe page)
	{
		this.page = page;
	}

	public final void visit(AdEvent e)
	{
		page.state = page.stateAddressSubmit;
		PageLocateMe.rebuildViewFrom(page);
	}
}
