/*
 * Closes a channel dialog when an item is chosen. It reads the selected command through
 * ChanDialog's static accessor, dismisses the dialog, then dispatches that command.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.ScreenNavigator;

final class ChanDialogCloseAction
    implements AdVisitor
{

    private final ChanDialog dialog;

    ChanDialogCloseAction(ChannelDialogAction channeldialogaction, ChanDialog chandialog)
    {
        dialog = chandialog;
    }

    public final void visit(AdEvent adevent)
    {
        Command2 command2 = ChanDialog.getSelectedItem();
        dialog.dismiss();
        ScreenNavigator.dispatchCommand(command2);
    }
}
