/*
 * Link item showing a city's value text with padding 1 and 7; activating it runs a
 * CitySelectListener for that city on the select page.
 */
package mobi.weldator.view;

import unnamed.KeyValue;
import unnamed.LinkItem;

final class CitySelectPage extends LinkItem
{

    CitySelectPage(PageCitySelect pagecityselect, KeyValue keyvalue)
    {
        super(keyvalue.getValue(), 1);
        getStyle().setPadding(1, 7);
        setAction(new CitySelectListener(this, pagecityselect, keyvalue));
    }
}
