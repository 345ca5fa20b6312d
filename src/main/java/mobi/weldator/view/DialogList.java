package mobi.weldator.view;

import unnamed.AutoWidthField;
import unnamed.SelectableList;

/**
 * The list of a ListDialog, drawn by the dialog's cell view.
 */
final class DialogList extends AutoWidthField
{
    /**
     * Each row is drawn by a view bound to this dialog.
     */
    DialogList(ListDialog dialog, SelectableList items)
    {
        super(items);
        setRenderer(new ListDialogView(dialog));
    }
}
