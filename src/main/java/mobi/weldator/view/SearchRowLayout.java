/*
 * A form panel whose getWidth returns the available width of the search page's result list, so its
 * width follows that list.
 */
package mobi.weldator.view;

import unnamed.FormPanel;

final class SearchRowLayout extends FormPanel
{
	private final PageSearch page;

	SearchRowLayout(PageSearch pageSearch, boolean prefer, boolean forceNewLine)
	{
		super(false, true);
		this.page = pageSearch;
	}

	public final int getWidth()
	{
		return PageSearch.getResultList(page).getAvailableWidth();
	}
}
