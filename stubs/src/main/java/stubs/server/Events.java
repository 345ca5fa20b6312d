package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Events of a day (-26 -> 32), the news feed (-38 -> 23) and the articles of the phone's city
 * (29, sent once per city and article set). Events ("event"): {id; venueId; day; time; name;
 * text; tel; web}; articles ("article"): {id; cityId; vt; title; body}; news ("news"): {time; name; text}.
 */
final class Events {
	static final String CONFIG = "isd[ss]iiis";
	static final String ENTRY = "isisssy";
	static final String NEWS = "iisiisd";

	private Events() {
	}

	static void register(Server s) {
		s.on(-26, Events::day);
		s.on(-38, Events::news);
		s.push(Events::articles);
	}

	private static void day(Call c) throws IOException {
		Object[] f = c.read("di");
		String day = Extras.day(Wire.millis((String) f[0]));
		List<Object[]> configs = new ArrayList<>(), entries = new ArrayList<>();
		for (Object[] e : c.state.table("event")) {
			Venue v = c.state.venues.get(e[1]);
			if (e[2].equals(day) && v != null && v.is((Integer) f[1])) {
				configs.add(new Object[] {v.type(), e[4], Wire.date(Wire.millis(day + " " + e[3])),
						new Object[][] {{"time", e[3]}}, e[0], 0, v.id, v.name});
				entries.add(new Object[] {e[0], e[4], 0, e[5], e[6], e[7], null});
			}
		}
		c.reply(32, "d[" + CONFIG + "][" + ENTRY + "]", f[0], configs.toArray(new Object[0][]), entries.toArray(new Object[0][]));
	}

	/** What happened lately, newest first: the seeded news, photos, venues added to channels, new venues. */
	private static void news(Call c) throws IOException {
		int size = Math.max(1, (Integer) c.read("i")[0]);
		List<Object[]> all = new ArrayList<>(c.state.table("news"));
		for (Object[] p : c.state.table("img")) {
			if (!p[8].equals(0)) {
				all.add(new Object[] {p[9], name(c, (Integer) p[8]), "added a photo of " + c.state.venues.get(p[1]).name});
			}
		}
		for (Object[] e : c.state.table("che")) {
			for (Object[] ch : c.state.table("chan")) {
				if (!e[7].equals(0) && ch[0].equals(e[1])) {
					all.add(new Object[] {Wire.millis((String) e[6]), name(c, (Integer) e[7]), "added " + e[3] + " to the channel " + ch[1]});
				}
			}
		}
		for (Venue v : c.state.venues.values()) {
			if (v.creator != 0) {
				all.add(new Object[] {v.modified, name(c, v.creator), "added the new venue " + v.name});
			}
		}
		all.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
		Object[][] rows = new Object[Math.min(size, all.size())][];
		for (int i = 0; i < rows.length; i++) {
			Object[] n = all.get(i);
			rows[i] = new Object[] {i + 1, all.size(), n[1], size, i, n[2], Wire.date((Long) n[0])};
		}
		c.reply(23, "[" + NEWS + "]", (Object) rows);
	}

	private static String name(Call c, int account) {
		State.User u = c.state.user(account);
		return u != null ? u.fname : "A guest";
	}

	private static void articles(Call c) throws IOException {
		int city = c.device().cityId, last = 0;
		List<Object[]> l = new ArrayList<>();
		for (Object[] a : c.state.table("article")) {
			if (a[1].equals(city)) {
				l.add(new Object[] {a[0], a[2], a[3], a[4]});
				last = Math.max(last, (Integer) a[0]);
			}
		}
		if (!l.isEmpty() && Extras.fresh(c, "art" + city, last)) {
			c.reply(29, "[iiss]", (Object) l.toArray(new Object[0][]));
		}
	}
}
