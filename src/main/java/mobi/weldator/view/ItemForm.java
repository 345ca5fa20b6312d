package mobi.weldator.view;

import unnamed.Command2;
import unnamed.LinkItem;

/**
 * A link row of a page: clicking it dispatches its command (call, web site, review...).
 */
final class ItemForm extends LinkItem
{
	ItemForm(Command2 command)
	{
		// Adds nothing to LinkItem; the command holds the action.
		super(command);
	}
}
