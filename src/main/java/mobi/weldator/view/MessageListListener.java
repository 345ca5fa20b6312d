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

    /**
     * An empty list always reloads; otherwise only a move between items of different acknowledged
     * state does.
     */
    public final void onSizeChanged(int i, int j)
    {
        if (list.getListView().getItems().getCount() == 0)
        {
            ListMessages.refreshMenu(list);
            return;
        }
        Message2 msg = (Message2)list.getListView().getItems().getItem(i);
        Message2 msg1 = (Message2)list.getListView().getItems().getItem(j);
        if (msg.acknowledged != msg1.acknowledged)
            ListMessages.refreshMenu(list);
    }
}
