/*
 * List dialog offering favourite, watch and no-go choices. Each choice is a command 7 tagged with
 * TYPE 1, 2 or 3, and an inert "--" entry with id -1 sits between them. indexOf reads the TYPE tag
 * back from an item.
 */
package mobi.weldator.view;

import unnamed.Command2;
import unnamed.Language;
import unnamed.SelectableList;

public class FavDialog extends ListDialog {

	public FavDialog(final int pType) {
		super(pType, createItems());
	}

	private static SelectableList createItems() {
		final SelectableList Items = new SelectableList(4);
		Items.addItem(new Command2(Language.translate("fav.fav"),7).putInt("TYPE",1));
		Items.addItem(new Command2(Language.translate("fav.watch"),7).putInt("TYPE",2));
		Items.addItem(new Command2("--",-1));
		Items.addItem(new Command2(Language.translate("fav.nogo"),7).putInt("TYPE",3));
		return Items;
	}

	protected final int indexOf(final Command2 pItem) {
		return pItem.getInt("TYPE");
	}
}
