/*
 * List dialog with type -1 whose indexOf returns 0 for every item.
 */
package mobi.weldator.view;

import unnamed.Command2;
import unnamed.SelectableList;

public class ChanDialog extends ListDialog {

	public ChanDialog(final SelectableList pItems) {
		super(-1,pItems);
	}

	protected final int indexOf(final Command2 pItem) {
		return 0;
	}
}
