package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Continents, countries and cities for choosing the city (page 62). Continents and the recently
 * chosen cities are kept in the config; the country and city lists of the last request are kept
 * in memory.
 */
public final class LocationStore {
	/**
	 * Loaded from the config once, then replaced by each continent reply.
	 */
	private static SelectableList continents;
	private static SelectableList countries;
	/**
	 * -1 means no continent is cached; a reply sets it to the continent id the server sends back.
	 */
	private static int countriesOf = -1;
	private static SelectableList cities;
	private static String citiesOf;
	private static String countryIso;
	private static String countryName;

	/** KeyValue(name, continent id) entries; empty while they are being fetched. */
	public static SelectableList getContinents() {
		// A null or empty config value gives an empty list, which starts the fetch.
		if (continents == null) {
			continents = decode(Config2.getString("Continents"));
		}
		// Every call while the list is still empty sends another -58 request.
		if (continents.size() == 0) {
			request(new Command2(-58));
		}
		// A later reply installs a new list, so a caller holding this empty one does not see it
		// fill; page 62 is sent again instead.
		return continents;
	}

	/** KeyValue(name, iso) entries, or null while they are being fetched. */
	public static SelectableList getCountries(int continentId) {
		// Only a list for the same continent is reused; any other id drops the cache and asks
		// again.
		if (countries != null && countriesOf == continentId) {
			return countries;
		}
		countries = null;
		countriesOf = continentId;
		request(new Command2(-24).putInt("ID", continentId));
		return null;
	}

	/** KeyValue(name, city id) entries, or null while they are being fetched. */
	public static SelectableList getCities(String iso) {
		// Kept so that selectCity can store the country; the name stays null if the countries are
		// not loaded or the iso is not among them.
		countryIso = iso;
		countryName = null;
		for (int i = 0; countries != null && i < countries.size(); i++) {
			KeyValue c = (KeyValue) countries.getItem(i);
			if (iso != null && iso.equals(c.getKey())) {
				countryName = c.getValue();
			}
		}
		// A null iso never hits the cache and is sent as it is.
		if (cities != null && iso != null && iso.equals(citiesOf)) {
			return cities;
		}
		cities = null;
		citiesOf = iso;
		request(new Command2(-22).put("STR", iso));
		return null;
	}

	public static SelectableList getCountriesCached() {
		return countries;
	}

	public static SelectableList getCitiesCached() {
		return cities;
	}

	/** KeyValue(name, city id) entries, latest first, or null when none was chosen yet. */
	public static SelectableList getRecentCities() {
		SelectableList l = decode(Config2.getString("RecentCities"));
		return l.size() == 0 ? null : l;
	}

	public static void selectCity(int id, String name) {
		Config2.setInt("CityID", id);
		Config2.set("CityName", name);
		if (countryIso != null && countryName != null) {
			Config2.set("CountryName", countryName);
			Config2.set("CountryISO", countryIso);
		}
		// Recent cities hold at most 5 entries, newest first, each id once.
		SelectableList recent = decode(Config2.getString("RecentCities"));
		for (int i = 0; i < recent.size(); i++) {
			if (((KeyValue) recent.getItem(i)).getKeyHash() == id) {
				// The i-- keeps the entry that moves into slot i from being skipped.
				recent.removeAt(i--);
			}
		}
		recent.insertItem(0, new KeyValue(name, id));
		if (recent.size() > 5) {
			recent.removeAt(5);
		}
		Config2.set("RecentCities", encode(recent));
		// The sync data belongs to the old city, so it is cleared and fetched again with -12.
		Config2.getInstance().clearSyncData();
		ServerRequest.getInstance().enqueue(new Command2(-12));
		ServerRequest.getInstance().start();
		ScreenNavigator.dispatchCommand(new Command2(8));
	}

	/** After a language change: the names are fetched again in the new language. */
	public static void clearCache() {
		Config2.remove("Continents");
		continents = null;
		countries = null;
		cities = null;
		citiesOf = null;
		// -1 makes the next getCountries call send a request whatever continent it asks for.
		countriesOf = -1;
	}

	public static void writeContinentId(Command2 op, DataOutputStream out) throws IOException {
		Codec.writeInt(op.getInt("ID"), out);
	}

	public static void writeCountryId(Command2 op, DataOutputStream out) throws IOException {
		Codec.writeInt(op.getInt("ID"), out);
	}

	public static void writeCityId(Command2 op, DataOutputStream out) throws IOException {
		Codec.writeString(op.getString("STR"), out);
	}

	/** Reply 26: int n; n x (int continentId, String name). */
	public static void readContinent(DataInputStream in) throws IOException {
		int n = Codec.readInt(in);
		SelectableList l = new SelectableList();
		for (int i = 0; i < n; i++) {
			int id = Codec.readInt(in);
			l.addItem(new KeyValue(Codec.readString(in), id));
		}
		continents = l;
		Config2.set("Continents", encode(l));
		Screen current = ScreenNavigator.getInstance().getCurrentView();
		// Only page 62 shows the continents, so only it is rebuilt.
		if (current != null && current.getFormId() == 62) {
			ScreenNavigator.dispatchCommand(new Command2(62).putInt("HST", 4));
		}
	}

	/** Reply 24: int continentId; int n; n x (String iso, String name). */
	public static void readCountry(DataInputStream in) throws IOException {
		// Taken from the reply, not the request, so a late reply becomes the cache of the
		// continent it carries.
		countriesOf = Codec.readInt(in);
		int n = Codec.readInt(in);
		SelectableList l = new SelectableList();
		for (int i = 0; i < n; i++) {
			String iso = Codec.readString(in);
			l.addItem(new KeyValue(Codec.readString(in), iso));
		}
		countries = l;
		ScreenNavigator.getInstance().forwardToView(new Command2(-24));
	}

	/** Reply 25: String iso; int n; n x (int cityId, String name). */
	public static void readCity(DataInputStream in) throws IOException {
		citiesOf = Codec.readString(in);
		int n = Codec.readInt(in);
		SelectableList l = new SelectableList();
		for (int i = 0; i < n; i++) {
			int id = Codec.readInt(in);
			l.addItem(new KeyValue(Codec.readString(in), id));
		}
		cities = l;
		ScreenNavigator.getInstance().forwardToView(new Command2(-22));
	}

	private static void request(Command2 op) {
		ServerRequest.getInstance().enqueue(op);
		ServerRequest.getInstance().start();
	}

	/** Lines of "key\tname". */
	private static String encode(SelectableList l) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < l.size(); i++) {
			KeyValue kv = (KeyValue) l.getItem(i);
			sb.append(kv.getKey()).append('\t').append(kv.getValue()).append('\n');
		}
		return sb.toString();
	}

	private static SelectableList decode(String s) {
		SelectableList l = new SelectableList();
		int start = 0;
		int end;
		// Stops at the first empty line or when no newline follows; null gives an empty list.
		while (s != null && (end = s.indexOf('\n', start)) > start) {
			int tab = s.indexOf('\t', start);
			l.addItem(new KeyValue(s.substring(tab + 1, end), s.substring(start, tab)));
			start = end + 1;
		}
		return l;
	}
}
