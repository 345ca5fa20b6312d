package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Channels: lists (-18, -17 -> 49), entries by type (-20 -> 47), subscribing (-6 -> 40) and venues
 * added by members ("che" in -62). Channels ("chan"): {id; name; description; ownerId}; members
 * ("member"): {channelId; account; date}; venue entries ("che"): CHANNEL_ENTRY rows. The other entry
 * types come from the channel's venues: 2 members, 3 photos, 4 reviews, 6 events.
 */
final class Channels {
	static final String CHANNEL = "issii[i]";
	static final String ENTRY = "iiisiidi";

	private Channels() {
	}

	static void register(Server s) {
		s.on(-18, c -> list(c, (Boolean) c.read("z")[0], 0));
		s.on(-17, c -> {
			Object[] ch = channel(c, (Integer) c.read("i")[0]);
			list(c, role(c, ch) > 0, (Integer) ch[0]);
		});
		s.on(-20, c -> {
			Object[] f = c.read("ii");
			c.reply(47, "ii[" + ENTRY + "]", f[0], f[1], entries(c, channel(c, (Integer) f[0]), (Integer) f[1]).toArray(new Object[0][]));
		});
		s.on(-6, Channels::subscribe);
		s.upload("che", ENTRY, Channels::add);
	}

	private static Object[] channel(Call c, int id) {
		for (Object[] ch : c.state.table("chan")) {
			if (ch[0].equals(id)) {
				return ch;
			}
		}
		throw c.fail("This channel is not known.");
	}

	/** 2 owner, 1 member, 0 none. */
	private static int role(Call c, Object[] ch) {
		if (ch[3].equals(c.account())) {
			return 2;
		}
		for (Object[] m : c.state.table("member")) {
			if (m[0].equals(ch[0]) && m[1].equals(c.account())) {
				return 1;
			}
		}
		return 0;
	}

	/** 49: the caller's channels or the others, with the one to show. */
	private static void list(Call c, boolean mine, int selected) throws IOException {
		List<Object[]> l = new ArrayList<>();
		for (Object[] ch : c.state.table("chan")) {
			if (role(c, ch) > 0 == mine) {
				Object[][] totals = new Object[7][];
				for (int t = 0; t < 7; t++) {
					totals[t] = new Object[] {t == 0 ? 0 : entries(c, ch, t).size()};
				}
				l.add(new Object[] {ch[0], ch[1], ch[2], role(c, ch), ch[3], totals});
			}
		}
		c.reply(49, "zi[" + CHANNEL + "]", mine, selected, l.toArray(new Object[0][]));
	}

	static List<Integer> venues(Call c, int channel) {
		List<Integer> l = new ArrayList<>();
		for (Object[] e : c.state.table("che")) {
			if (e[1].equals(channel) && e[2].equals(1)) {
				l.add((Integer) e[5]);
			}
		}
		return l;
	}

	/** The entries of a type (CHANNEL_ENTRY rows). */
	private static List<Object[]> entries(Call c, Object[] ch, int type) {
		List<Object[]> l = new ArrayList<>();
		List<Integer> venues = venues(c, (Integer) ch[0]);
		if (type == 1) {
			for (Object[] e : c.state.table("che")) {
				if (e[1].equals(ch[0]) && e[2].equals(1)) {
					l.add(e);
				}
			}
		} else if (type == 2) {
			for (Object[] m : c.state.table("member")) {
				State.User u = c.state.user((Integer) m[1]);
				if (m[0].equals(ch[0]) && u != null) {
					l.add(new Object[] {u.id, ch[0], 2, Messages.name(u), u.id, 0, m[2], u.id});
				}
			}
		} else if (type == 3) {
			for (Object[] p : c.state.table("img")) {
				if (venues.contains(p[1])) {
					l.add(new Object[] {p[0], ch[0], 3, p[4], p[0], p[1], Wire.date((Long) p[9]), p[8]});
				}
			}
		} else if (type == 4) {
			for (int id : venues) {
				Venue v = c.state.venues.get(id);
				for (Object[] r : v.reviews) {
					l.add(new Object[] {r[0], ch[0], 4, v.name + ": " + r[4], r[0], v.id, "", r[2]});
				}
			}
		} else if (type == 6) {
			for (Object[] e : c.state.table("event")) {
				if (venues.contains(e[1])) {
					l.add(new Object[] {e[0], ch[0], 6, e[4], e[0], e[1], e[2], 0});
				}
			}
		}
		return l;
	}

	/** -6: the owner stays; anyone else joins or leaves (40). */
	private static void subscribe(Call c) throws IOException {
		Object[] f = c.read("iz");
		Object[] ch = channel(c, (Integer) f[0]);
		int role = role(c, ch);
		if ((Boolean) f[1] && role == 0) {
			c.state.table("member").add(new Object[] {ch[0], c.account(), Wire.date(c.now)});
		} else if (!(Boolean) f[1] && role == 1) {
			c.state.table("member").removeIf(m -> m[0].equals(ch[0]) && m[1].equals(c.account()));
		}
		c.reply(40, "iz", ch[0], role(c, ch) > 0);
	}

	/** A venue a member adds to a channel; others' and repeated ones are dropped. */
	private static int add(Call c, Object[] f) {
		Venue v = c.state.venues.get(f[5]);
		Object[] ch = null;
		for (Object[] x : c.state.table("chan")) {
			ch = x[0].equals(f[1]) ? x : ch;
		}
		if (v == null || ch == null || role(c, ch) == 0 || venues(c, (Integer) ch[0]).contains(v.id)) {
			return 0;
		}
		f[0] = c.state.next();
		f[2] = 1;
		f[6] = Wire.date(c.now);
		f[7] = c.account();
		c.state.table("che").add(f);
		v.channels.add(new Object[] {"" + ch[0], ch[1]});
		v.modified = c.now;
		return (Integer) f[0];
	}
}
