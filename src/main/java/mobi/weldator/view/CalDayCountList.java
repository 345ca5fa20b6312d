/*
 * Form panel tied to a ListCalDay whose width follows the available width of that list's day view
 * and which shows an empty string as its empty text.
 */
package mobi.weldator.view;

import unnamed.FormPanel;

final class CalDayCountList extends FormPanel
{

    private final ListCalDay calDay;

    CalDayCountList(ListCalDay listcalday, boolean flag, boolean flag1)
    {
        super(true, false);
        calDay = listcalday;
    }

    protected final String getEmptyText()
    {
        return "";
    }

    public final int getWidth()
    {
        return calDay.dayList.getAvailableWidth();
    }
}
