package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.ScreenNavigator;

/**
 * Default action of a ListDialog: the chosen command is dispatched once the dialog is gone.
 */
final class VisitorAction implements AdVisitor
{
    private final ListDialog dialog;

    VisitorAction(ListDialog dialog)
    {
        this.dialog = dialog;
    }

    public final void visit(AdEvent e)
    {
        // The selection is read before the dialog is dismissed.
        Command2 command = ListDialog.getSelectedItem();
        dialog.dismiss();
        // Dispatching comes last, so the command only runs after the dialog is gone.
        ScreenNavigator.dispatchCommand(command);
    }
}
