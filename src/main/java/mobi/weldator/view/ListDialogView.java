/*
 * List container for a ListDialog that reports the static list view's available width as its
 * content width, and takes the skin's list style when App's platform check is true.
 */
package mobi.weldator.view;

import mobi.weldator.App;

import unnamed.ListContainer;
import unnamed.Skin;

final class ListDialogView extends ListContainer
{

    ListDialogView(ListDialog listdialog)
    {
        super(false, 255);
        if (App.isBlackberry())
            getStyle().inheritFrom(Skin.getListStyle());
    }

    public final int getContentWidth()
    {
        return ListDialog.listView.getAvailableWidth();
    }
}
