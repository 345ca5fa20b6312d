/*
 * When activated, dispatches command 83 with the selected list item under "msg", but only if that
 * item is a Message2. Any other or null selection is ignored.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.Message2;
import unnamed.ScreenNavigator;

final class MessageSelectAction
    implements AdVisitor
{

    private final ListMessages list;

    MessageSelectAction(ListMessages listmessages)
    {
        list = listmessages;
    }

    public final void visit(AdEvent adevent)
    {
        Object obj = list.getListView().getSelectedItem();
        if (obj instanceof Message2)
        {
            Message2 msg = (Message2)obj;
            Command2 command2 = new Command2(83);
            command2.put("msg", msg);
            ScreenNavigator.dispatchCommand(command2);
        }
    }
}
