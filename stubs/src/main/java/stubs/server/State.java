package stubs.server;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Everything the server stand-in knows; kept in memory and written to its data file. A data file of
 * other versions of these classes is not read: the server then starts again from the seed.
 */
final class State implements Serializable {

	int lastId = 1000;
	final List<Device> devices = new ArrayList<>();
	final List<User> users = new ArrayList<>();
	/** {int id; String name} */
	final List<Object[]> continents = new ArrayList<>();
	/** {int continentId; String iso; String name} */
	final List<Object[]> countries = new ArrayList<>();
	/** {int cityId; String iso; String name} */
	final List<Object[]> cities = new ArrayList<>();
	/** Street and place names per city: {int cityId; String name; String lat; String lon} */
	final List<Object[]> places = new ArrayList<>();
	/** "mcc/mnc/lac/cid" to {String lat; String lon} */
	final Map<String, String[]> cells = new HashMap<>();
	final Map<Integer, Venue> venues = new TreeMap<>();
	/** Uploaded and other stored records by name, each in its wire field order. */
	final Map<String, List<Object[]>> tables = new HashMap<>();

	int next() {
		return ++lastId;
	}

	List<Object[]> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	Device device(int jarId) {
		for (Device d : devices) {
			if (d.jarId == jarId) {
				return d;
			}
		}
		return null;
	}

	User user(int id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	static final class Device implements Serializable {
		int jarId, userId = -1, cityId = -1, width, height, checkedIn;
		String devId, uagent, partner;
		long lastContact;
		/** The last BOOKING the phone reported or was told. */
		Object[] location;
	}

	static final class User implements Serializable {
		int id, gender;
		String fname, lname, email, pwd;
		long lastLogin;
		Object[] location;
	}
}
