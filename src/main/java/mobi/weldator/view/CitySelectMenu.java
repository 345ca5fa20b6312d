/*
 * A link item for a city-selection command, padded (1, 7) and given a new default link style.
 */
package mobi.weldator.view;

import unnamed.Command2;
import unnamed.LinkItem;
import unnamed.LinkStyle;

final class CitySelectMenu extends LinkItem
{
	CitySelectMenu(PageCitySelect page, Command2 c)
	{
		super(c);
		getStyle().setPadding(1, 7);
		setLinkStyle(new LinkStyle());
	}
}
