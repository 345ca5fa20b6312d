/*
 * Form panel for the message list whose width follows the list view's available width. It lets
 * only acknowledged Message2 items be selected, and any other object is never selectable.
 */
package mobi.weldator.view;

import unnamed.FormPanel;
import unnamed.Message2;

final class MessagesSource extends FormPanel
{

    private final ListMessages list;

    MessagesSource(ListMessages listmessages, boolean flag, boolean flag1)
    {
        super(true, false);
        list = listmessages;
    }

    public final int getWidth()
    {
        return list.getListView().getAvailableWidth();
    }

    protected final boolean isSelectable(Object obj)
    {
        return (obj instanceof Message2) && ((Message2)obj).acknowledged;
    }
}
