/*
 * Looks up the address typed on the locate-me page, then puts the page in address mode and its
 * cell-loading state before rebuilding the view.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Config;
import unnamed.Language;
import unnamed.ScreenNavigator;

final class LocateMeSearchListener implements AdVisitor
{
	private final PageLocateMe page;

	LocateMeSearchListener(PageLocateMe page)
	{
		this.page = page;
	}

	public final void visit(AdEvent e)
	{
		// Text that is empty after trimming, such as "   ", shows a message and stops; for other
		// input the untrimmed text goes to findAddress.
		if (page.addressField.getText().trim().length() == 0)
		{
			ScreenNavigator.getInstance().showMessage(Language.translate("locateme.address.empty"));
			return;
		}
		Config.findAddress(page.addressField.getText(), null);
		page.mode = page.modeAddress;
		page.state = page.stateCellLoading;
		PageLocateMe.rebuildViewFrom(page);
	}
}
