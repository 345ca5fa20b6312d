package mobi.weldator.view;

import unnamed.BaseScreen;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.Label;
import unnamed.Language;
import unnamed.LinkItem;
import unnamed.TextBlock;

/**
 * Version and about text, the update check and the terms; admins also reach the debug pages.
 */
public class PageAbout extends BaseScreen
{
	public PageAbout()
	{
		super(Language.translate("about.head"));
		addItem(new Label(Config2.getVersionString()));
		addItem(new TextBlock(Language.translate("about.text")));
		LinkItem check = new LinkItem(Language.translate("about.check.head"), 1);
		// The update check uses a listener rather than a dispatched command.
		check.setListener(new UpdateCheckListener(this));
		addItem(check);
		addItem(new ItemForm(new Command2(Language.translate("terms.head"), 95)));
		// Debug entries are added only for admin users; their labels are not translated.
		if (Config2.isAdminUser())
		{
			addItem(new ItemForm(new Command2("Debug Log", 6)));
			addItem(new ItemForm(new Command2("KeyCodes", 76)));
		}
	}

	public final int getFormId()
	{
		return 50;
	}

	protected final String getHelpKey()
	{
		return null;
	}
}
