/*
 * Keeps the message list's menu in step with the selection. It refreshes the menu when the list is
 * empty, or when the items at the two indices differ in acknowledged state. Items with equal
 * states leave the menu alone.
 */
package mobi.weldator.view;

import unnamed.Message2;
import unnamed.SelectionListener;

final class MessageListListener
    implements SelectionListener
{

    private final ListMessages list;

    MessageListListener(ListMessages listmessages)
    {
        list = listmessages;
    }

    public final void selectionChanged(int i, int j)
    {
        if (list.getListView().getModel().getCount() == 0)
        {
            ListMessages.refreshMenu(list);
            return;
        }
        Message2 msg = (Message2)list.getListView().getModel().getItem(i);
        Message2 msg1 = (Message2)list.getListView().getModel().getItem(j);
        if (msg.acknowledged != msg1.acknowledged)
            ListMessages.refreshMenu(list);
    }
}
