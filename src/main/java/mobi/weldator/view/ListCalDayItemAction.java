/*
 * On activation, looks at the item selected in the calendar day list. Only when it is an
 * EventConfig, it dispatches command 66 carrying that config under "ec" and the list given at
 * construction under "LST". Any other selection, including null, does nothing.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.EventConfig;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;

final class ListCalDayItemAction
    implements AdVisitor
{

    private final ListCalDay page;
    private final SelectableList list;

    ListCalDayItemAction(ListCalDay listcalday, SelectableList selectablelist)
    {
        page = listcalday;
        list = selectablelist;
    }

    public final void visit(AdEvent adevent)
    {
        Object obj = page.dayList.getSelectedItem();
        if (obj instanceof EventConfig)
        {
            EventConfig eventconfig = (EventConfig)obj;
            Command2 command2 = new Command2(66);
            command2.put("ec", eventconfig);
            command2.put("LST", list);
            ScreenNavigator.dispatchCommand(command2);
        }
    }
}
