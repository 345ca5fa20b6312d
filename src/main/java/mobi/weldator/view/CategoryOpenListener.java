/*
 * Opens the category selected in the list by dispatching its command through ScreenNavigator, with
 * one case where a dialog can replace that command first.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.Dialog;
import unnamed.Language;
import unnamed.ScreenNavigator;
import unnamed.TypeIds;

final class CategoryOpenListener implements AdVisitor
{
	private final ListCategories list;

	CategoryOpenListener(ListCategories list)
	{
		this.list = list;
	}

	public final void visit(AdEvent e)
	{
		Command2 cmd = (Command2) ListCategories.getList(list).getSelectedItem();
		int type = cmd.getInt("TYPE");
		// When the selected command has id 102 and Config2 reports zero sync servers for its TYPE,
		// a dialog is shown, and whichever command it returns (id 53 carrying the same TYPE, or
		// -1) is dispatched instead of the original.
		if ((cmd.getId() == 102) && (Config2.getInstance().getSyncSrvCount(type) == 0))
		{
			cmd = (Command2) Dialog.show(TypeIds.getCategoryName(type), Language.translate("vt.empty.text"), (new Command2(Language.translate("vt.empty.add", ""), 53)).putInt("TYPE", type), new Command2(Language.translate("general.notnow"), -1));
		}
		ScreenNavigator.dispatchCommand(cmd);
	}
}
