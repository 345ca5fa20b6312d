package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part 2 of the server stand-in: registers messages, channels, photos, bookings, events, the
 * outside hosts, and here the notifications (42) and ads (14, -53) every phone gets once. Its seed
 * (seed-content.txt) is read into a state that has none of it yet.
 */
final class Extras {
	static final String AD = "iii[i]sssssydiii";
	static final String NOTIFICATION = "iiss";

	private Extras() {
	}

	static void register(Server s) throws IOException {
		if (!s.state.tables.containsKey("seeded")) {
			seed(s.state);
			s.state.table("seeded");
		}
		Messages.register(s);
		Channels.register(s);
		Photos.register(s);
		Bookings.register(s);
		Events.register(s);
		OutsideHosts.register(s);
		s.on(-53, Extras::adReport);
		s.upload("nfd", "iz", (c, f) -> {
			c.state.table("nfd").add(new Object[] {c.device().jarId, f[0], f[1], c.now});
			return 0;
		});
		s.push(Extras::notifications);
		s.push(c -> ads(c, false));
	}

	/** True the first time a phone is handed this thing (kind, id); it is then marked as handed. */
	static boolean fresh(Call c, String kind, int id) {
		int jar = c.device().jarId;
		for (Object[] r : c.state.table("sent")) {
			if (r[0].equals(jar) && r[1].equals(kind) && r[2].equals(id)) {
				return false;
			}
		}
		c.state.table("sent").add(new Object[] {jar, kind, id});
		return true;
	}

	/** "Y-M-D" of a time. */
	static String day(long millis) {
		return Wire.date(millis).split(" ")[0];
	}

	private static void notifications(Call c) throws IOException {
		for (Object[] n : c.state.table("notification")) {
			if (fresh(c, "nfy", (Integer) n[0])) {
				c.reply(42, NOTIFICATION, n);
			}
		}
	}

	/** -53: the phone's counts of the ads it is done with are added up; it gets the ads again. */
	private static void adReport(Call c) throws IOException {
		Object[] f = c.read("[" + AD + "]ii" + Accounts.DEVICE_INFO + "z");
		if ((Boolean) f[4]) {
			c.read(Places.BOOKING);
		}
		for (Object[] shown : (Object[][]) f[0]) {
			for (Object[] ad : c.state.table("ad")) {
				if (ad[0].equals(shown[0])) {
					ad[12] = (Integer) ad[12] + (Integer) shown[12];
					ad[13] = (Integer) ad[13] + (Integer) shown[13];
				}
			}
		}
		ads(c, true);
	}

	/** The ads (14) a phone has not had, or all of them again: valid for a week, image ads with a picture of its screen size. */
	private static void ads(Call c, boolean again) throws IOException {
		List<Object[]> l = new ArrayList<>();
		for (Object[] ad : c.state.table("ad")) {
			if (fresh(c, "ad", (Integer) ad[0]) || again) {
				Object[] a = ad.clone();
				State.Device d = c.device();
				if ((Integer) a[1] == 2 && a[9] == null) {
					a[9] = OutsideHosts.png(d.width > 0 ? d.width : 240, d.height > 0 ? d.height : 320, 0x30506a);
				}
				a[10] = Wire.date(c.now + 7 * 86400000L);
				a[12] = 0;
				a[13] = 0;
				l.add(a);
			}
		}
		if (!l.isEmpty()) {
			c.reply(14, "[" + AD + "]", (Object) l.toArray(new Object[0][]));
		}
	}

	/** Reads seed-content.txt: lines of fields separated by '|' (see the file's comments). */
	private static void seed(State s) throws IOException {
		long today = Wire.millis(day(System.currentTimeMillis()));
		for (String line : Server.lines("seed-content.txt")) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("channel")) {
				int id = Integer.parseInt(f[1]);
				s.table("chan").add(new Object[] {id, f[2], f[3], 0});
				for (String v : f[4].split(",")) {
					Venue venue = s.venues.get(Integer.parseInt(v));
					s.table("che").add(new Object[] {s.next(), id, 1, venue.name, venue.id, venue.id, Wire.date(today), 0});
					venue.channels.add(new Object[] {"" + id, f[2]});
				}
			} else if (f[0].equals("photo")) {
				int w = Integer.parseInt(f[2]), h = Integer.parseInt(f[3]);
				s.table("img").add(new Object[] {s.next(), Integer.parseInt(f[1]), w, h, f[5], f[6], 1,
						OutsideHosts.png(w, h, Integer.parseInt(f[4], 16)), 0, today});
				s.venues.get(Integer.parseInt(f[1])).images++;
			} else if (f[0].equals("event")) {
				s.table("event").add(new Object[] {Integer.parseInt(f[1]), Integer.parseInt(f[2]),
						day(today + Integer.parseInt(f[3]) * 86400000L + 43200000L), f[4], f[5], f[6], f[7], f[8]});
			} else if (f[0].equals("article")) {
				s.table("article").add(new Object[] {s.next(), Integer.parseInt(f[1]), 10, f[2], f[3]});
			} else if (f[0].equals("news")) {
				s.table("news").add(new Object[] {System.currentTimeMillis() - Long.parseLong(f[1]) * 3600000L, f[2], f[3]});
			} else if (f[0].equals("ad")) {
				String[] sc = f[4].isEmpty() ? new String[0] : f[4].split(",");
				Object[][] screens = new Object[sc.length][];
				for (int i = 0; i < sc.length; i++) {
					screens[i] = new Object[] {Integer.parseInt(sc[i])};
				}
				s.table("ad").add(new Object[] {Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]), screens,
						f[5], f[6], f[7], f[8], f[9], null, "", Integer.parseInt(f[10]), 0, 0});
			} else if (f[0].equals("notification")) {
				s.table("notification").add(new Object[] {Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3], f[4]});
			}
		}
	}
}
