/*
 * Pushes a text page asking whether to check for an update, offering an OK command (id 16) that
 * carries the update address under "STR" and a cancel command (id 3).
 */
package mobi.weldator.view;

import mobi.weldator.App;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.Language;
import unnamed.ScreenNavigator;

final class UpdateCheckListener implements AdVisitor
{
	UpdateCheckListener(PageAbout aboutPage)
	{
	}

	public final void visit(AdEvent e)
	{
		Command2 ok = new Command2(Language.translate("about.check.yes"), 16);
		String ota;
		// The "UpdateURL" setting wins; only when it is null is a built-in address chosen, one for
		// BlackBerry devices and one for the rest.
		if ((ota = Config2.getString("UpdateURL")) == null)
		{
			if (App.isBlackberry())
			{
				ota = "http://updates.example/archive/v3/ota/appBlack.jad";
			}
			else
			{
				ota = "http://updates.example/archive/v3/app.jad";
			}
		}
		ok.put("STR", ota);
		Command2 cancel = new Command2(Language.translate("cancel"), 3);
		ScreenNavigator.getInstance().pushView(new PageText(Language.translate("about.check.head"), Language.translate("about.check.text"), ok, cancel), true);
	}
}
