/*
 * Stores the city it was built with as the selected location, passing its key hash and value, but
 * only when the key hash is positive; zero or negative does nothing.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.KeyValue;
import unnamed.LocationStore;

final class CitySelectListener implements AdVisitor
{
	private final KeyValue city;

	CitySelectListener(CitySelectPage citySelectPage, PageCitySelect pageCitySelect, KeyValue city)
	{
		this.city = city;
	}

	public final void visit(AdEvent e)
	{
		if (city.getKeyHash() > 0)
		{
			LocationStore.selectCity(city.getKeyHash(), city.getValue());
		}
	}
}
