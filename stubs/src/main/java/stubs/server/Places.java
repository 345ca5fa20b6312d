package stubs.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Continents, countries, cities; venue counts, venue sync, details, search, nearby; locating and check-in. */
final class Places {
	static final String BOOKING = "sssiil";
	private static final int TYPES = 12;

	private Places() {
	}

	static void register(Server s) {
		s.on(-58, c -> {
			c.read("i");
			continents(c);
		});
		s.on(-24, Places::countries);
		s.on(-22, Places::cities);
		s.on(-12, c -> totals(c, c.cityId));
		s.on(-44, Places::sync);
		s.on(-42, Places::details);
		s.on(-66, Places::search);
		s.on(-36, Places::nearby);
		s.on(-14, Places::byAddress);
		s.on(-16, Places::byCell);
		s.on(-52, Places::publish);
		s.on(-8, c -> check(c, true));
		s.on(-10, c -> check(c, false));
	}

	static void continents(Call c) throws IOException {
		c.reply(26, "[is]", (Object) c.state.continents.toArray(new Object[0][]));
	}

	private static void countries(Call c) throws IOException {
		int id = (Integer) c.read("i")[0];
		List<Object[]> l = new ArrayList<>();
		for (Object[] r : c.state.countries) {
			if (r[0].equals(id)) {
				l.add(new Object[] {r[1], r[2]});
			}
		}
		c.reply(24, "i[ss]", id, l.toArray(new Object[0][]));
	}

	private static void cities(Call c) throws IOException {
		String iso = (String) c.read("s")[0];
		List<Object[]> l = new ArrayList<>();
		for (Object[] r : c.state.cities) {
			if (r[1].equals(iso)) {
				l.add(new Object[] {r[0], r[2]});
			}
		}
		c.reply(25, "s[is]", iso, l.toArray(new Object[0][]));
	}

	/** The open venues of a city with a type (-1 any), by name. */
	static List<Venue> venues(State s, int city, int type) {
		List<Venue> l = new ArrayList<>();
		for (Venue v : s.venues.values()) {
			if (v.cityId == city && !v.closed && v.is(type)) {
				l.add(v);
			}
		}
		l.sort(Comparator.comparing(v -> v.name.toLowerCase(Locale.ROOT)));
		return l;
	}

	static void totals(Call c, int city) throws IOException {
		if (city > 0) {
			Object[][] t = new Object[TYPES][];
			for (int i = 0; i < TYPES; i++) {
				t[i] = new Object[] {i, venues(c.state, city, i).size()};
			}
			c.reply(53, "[ii]", (Object) t);
		}
	}

	/** Sends a venue (50) with the caller's favourite state. */
	static void venue(Call c, Venue v) throws IOException {
		int fav = -1;
		for (Object[] f : c.state.table("fav")) {
			if (f[1].equals(c.account()) && f[2].equals(v.id)) {
				fav = (Integer) f[3];
			}
		}
		v.write(c.reply(50), c.state, fav);
	}

	private static void sync(Call c) throws IOException {
		Object[] f = c.read("iid");
		int city = (Integer) f[0] > 0 ? (Integer) f[0] : c.cityId, type = (Integer) f[1];
		long since = Wire.millis((String) f[2]) - 1000;
		List<Venue> all = venues(c.state, city, type);
		c.reply(52, "iiidii", type, all.size(), 0, Wire.date(c.now), 0, 0);
		List<Venue> popular = new ArrayList<>(), liked = new ArrayList<>();
		for (Venue v : all) {
			if (v.modified > since) {
				venue(c, v);
			}
			if (v.reviews.size() + v.visits > 0) {
				popular.add(v);
			}
			if (v.rating() >= 6) {
				liked.add(v);
			}
		}
		popular.sort(Comparator.comparing(v -> -(v.reviews.size() + v.visits)));
		liked.sort(Comparator.comparing(v -> -v.rating()));
		nameList(c, 5, type, popular);
		nameList(c, 6, type, liked);
		totals(c, city);
		c.reply(54, "[i]", (Object) new Object[][] {{type}});
	}

	/** A VENUE_NAME_LIST (55) of the first ten venues. */
	private static void nameList(Call c, int list, int type, List<Venue> venues) throws IOException {
		List<Object[]> l = new ArrayList<>();
		for (Venue v : venues.subList(0, Math.min(10, venues.size()))) {
			l.add(new Object[] {"" + v.id, v.name});
		}
		c.reply(55, "iid[ss]", list, type, Wire.date(c.now), l.toArray(new Object[0][]));
	}

	private static void details(Call c) throws IOException {
		Venue v = c.state.venues.get((Integer) c.read("i")[0]);
		if (v == null) {
			throw c.fail(c.server.text("venues.empty"));
		}
		venue(c, v);
	}

	private static void search(Call c) throws IOException {
		Object[] f = c.read("iisi");
		int offset = Math.max(0, (Integer) f[0]), size = (Integer) f[1], type = (Integer) f[3];
		String term = (String) f[2];
		List<Venue> hits = new ArrayList<>();
		for (Venue v : venues(c.state, c.cityId, type)) {
			String text = (v.name + " " + v.tags + " " + v.attrs.values()).toLowerCase(Locale.ROOT);
			if (text.contains(term.toLowerCase(Locale.ROOT).trim())) {
				hits.add(v);
			}
		}
		List<Venue> page = hits.subList(Math.min(offset, hits.size()), Math.min(offset + size, hits.size()));
		DataOutputStream out = c.reply(56);
		Wire.write(out, "siiii", term, type, offset, page.size(), hits.size());
		for (Venue v : page) {
			Wire.write(out, Venue.MESSAGE, v.row(v.attrs.containsKey(1) ? v.attrs.get(1) : v.tags));
		}
	}

	private static void nearby(Call c) throws IOException {
		Object[] f = c.read("iiiiii" + BOOKING);
		int city = (Integer) f[0] > 0 ? (Integer) f[0] : c.cityId, type = (Integer) f[1], radius = (Integer) f[2];
		String lat = (String) f[7], lon = (String) f[8];
		List<Venue> near = new ArrayList<>();
		for (Venue v : venues(c.state, city, type)) {
			double km = v.km(lat, lon);
			if (km >= 0 && km <= radius) {
				near.add(v);
			}
		}
		near.sort(Comparator.comparing(v -> v.km(lat, lon)));
		near = near.subList(0, Math.min(20, near.size()));
		double far = near.isEmpty() ? 1 : near.get(near.size() - 1).km(lat, lon);
		List<Object[]> rows = new ArrayList<>();
		for (Venue v : near) {
			rows.add(v.row(String.format(Locale.ROOT, "%.1f km", v.km(lat, lon))));
		}
		c.reply(36, "ii[" + Venue.MESSAGE + "]", type, (int) Math.max(1, Math.ceil(far / 1.852)),
				rows.toArray(new Object[0][]));
	}

	private static void byAddress(Call c) throws IOException {
		Object[] f = c.read("sssz");
		Object[] found = find(c, (String) f[0]);
		located(c, found != null ? found : new Object[] {f[0], "", "", 0, c.cityId, 0L}, (Boolean) f[3]);
	}

	/** The BOOKING of an address in the phone's city: a known street or place, else a venue's street or name; or null. */
	static Object[] find(Call c, String address) {
		String q = address == null ? "" : address.toLowerCase(Locale.ROOT).trim();
		for (Object[] p : c.state.places) {
			String name = ((String) p[1]).toLowerCase(Locale.ROOT);
			if (p[0].equals(c.cityId) && !q.isEmpty() && (name.contains(q) || q.contains(name))) {
				return new Object[] {p[1], p[2], p[3], 0, c.cityId, c.now};
			}
		}
		for (Venue v : venues(c.state, c.cityId, -1)) {
			String street = v.attrs.containsKey(1) ? v.attrs.get(1).toLowerCase(Locale.ROOT) : "";
			if (!q.isEmpty() && v.lat != null && (street.contains(q) || v.name.toLowerCase(Locale.ROOT).equals(q))) {
				return new Object[] {v.name, v.lat, v.lon, v.id, c.cityId, c.now};
			}
		}
		return null;
	}

	private static void byCell(Call c) throws IOException {
		Object[] f = c.read(Accounts.DEVICE_INFO + "z");
		String[] pos = c.state.cells.get(cell(f[0]));
		if (pos == null) {
			located(c, new Object[] {"", "", "", 0, c.cityId, 0L}, false);
			return;
		}
		String name = "";
		double best = Double.MAX_VALUE;
		for (Object[] p : c.state.places) {
			double km = Venue.km((String) p[2], (String) p[3], pos[0], pos[1]);
			if (km >= 0 && km < best) {
				best = km;
				name = (String) p[1];
			}
		}
		located(c, new Object[] {name, pos[0], pos[1], 0, c.cityId, c.now}, (Boolean) f[1]);
	}

	/** Replies the found position (34; empty coordinates = not found), kept as the caller's location when it is public. */
	private static void located(Call c, Object[] booking, boolean publish) throws IOException {
		if (publish && !"".equals(booking[1])) {
			keep(c, booking);
		}
		c.reply(34, BOOKING, booking);
	}

	static void keep(Call c, Object[] booking) {
		c.device().location = booking;
		if (c.user() != null) {
			c.user().location = booking;
		}
	}

	/** "mcc/mnc/lac/cid" of a DEVICE_INFO block, or null without a cell id. */
	static String cell(Object info) {
		String cid = Accounts.info(info, "cid");
		return cid.isEmpty() ? null : Accounts.info(info, "mcc") + "/" + Accounts.info(info, "mnc") + "/"
				+ Accounts.info(info, "lac") + "/" + cid;
	}

	private static void publish(Call c) throws IOException {
		Object[] f = c.read(BOOKING + Accounts.DEVICE_INFO);
		Object[] booking = new Object[6];
		System.arraycopy(f, 0, booking, 0, 6);
		keep(c, booking);
		if (cell(f[6]) != null && !"".equals(f[1])) {
			c.state.cells.put(cell(f[6]), new String[] {(String) f[1], (String) f[2]});
		}
		c.reply(12, "");
	}

	private static void check(Call c, boolean in) throws IOException {
		Object[] f = c.read("i" + Accounts.DEVICE_INFO + "z");
		Venue v = c.state.venues.get(f[0]);
		if (v == null) {
			throw c.fail(c.server.text("venues.empty"));
		}
		if (in) {
			c.device().checkedIn = v.id;
			v.visits++;
			if ((Boolean) f[2]) {
				keep(c, new Object[] {v.name, v.lat, v.lon, v.id, v.cityId, c.now});
			}
			c.reply(2, "isz", v.id, v.name, f[2]);
		} else {
			c.device().checkedIn = 0;
			c.reply(4, "s", v.name);
		}
	}
}
