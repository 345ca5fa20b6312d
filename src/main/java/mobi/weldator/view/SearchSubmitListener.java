/*
 * Checks the search box and opens the search dialog. Empty text shows an error message and stops;
 * otherwise the text is trimmed and written back first, so "  pizza " becomes "pizza".
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Language;
import unnamed.ScreenNavigator;
import unnamed.Utils;

final class SearchSubmitListener implements AdVisitor
{
	private final PageSearch page;

	SearchSubmitListener(PageSearch page)
	{
		this.page = page;
	}

	public final void visit(AdEvent e)
	{
		String str;
		if (Utils.isEmpty(str = page.searchBox.getText()))
		{
			ScreenNavigator.getInstance().showMessage(Language.translate("error.text"));
			return;
		}
		page.searchBox.setText(str.trim());
		PageSearch.openSearchDialog(page);
	}
}
