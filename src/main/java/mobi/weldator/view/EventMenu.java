/*
 * A link item for an event-page command, given a new default link style.
 */
package mobi.weldator.view;

import unnamed.Command2;
import unnamed.LinkItem;
import unnamed.LinkStyle;

final class EventMenu extends LinkItem
{
	EventMenu(PageEvent eventPage, Command2 c)
	{
		super(c);
		setLinkStyle(new LinkStyle());
	}
}
