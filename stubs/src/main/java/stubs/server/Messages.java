package stubs.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Messages and friends: sending ("msg" in -62) to users, e-mail addresses and phone numbers (6),
 * the inbox (-48, 8) and new messages (38), read and delete ("msr", "msd"), friend links (-64),
 * friends and profiles (-40, 20, 22). Inbox rows ("mail"): {id; toUser; senderId; senderName;
 * subject; body; date; assocId; typeId; read}; friends {userA; userB}; links {id; fromUser; target; state}.
 */
final class Messages {
	static final String MESSAGE2 = "i[is]isssdiiz";
	static final String MATE = "iisizzzy[ss]d" + Places.BOOKING + "[i[i]]";
	private static final String DOWNLOAD = "http://updates.example/archive/v3/app.jad";

	private Messages() {
	}

	static void register(Server s) {
		s.on(-48, Messages::inbox);
		s.on(-40, Messages::friends);
		s.on(-64, Messages::link);
		s.upload("msg", MESSAGE2, Messages::send);
		s.upload("msr", "i", (c, f) -> {
			Object[] m = mine(c, f[0]);
			if (m != null) {
				m[9] = true;
			}
			return 0;
		});
		s.upload("msd", "i", (c, f) -> {
			c.state.table("mail").remove(mine(c, f[0]));
			return 0;
		});
		s.push(Messages::arrived);
	}

	/** The caller's inbox, newest first. */
	private static List<Object[]> inbox(Call c, State.User u) {
		List<Object[]> l = new ArrayList<>();
		for (Object[] m : c.state.table("mail")) {
			if (u != null && m[1].equals(u.id)) {
				l.add(0, m);
			}
		}
		return l;
	}

	private static Object[] mine(Call c, Object id) {
		for (Object[] m : inbox(c, c.user())) {
			if (m[0].equals(id)) {
				return m;
			}
		}
		return null;
	}

	private static Object[] wire(Object[] m) {
		return new Object[] {m[0], new Object[][] {{1, "" + m[1]}}, m[2], m[3], m[4], m[5], m[6], m[7], m[8], m[9]};
	}

	/** -48: a page of the inbox (8); the phone then knows every message there is so far. */
	private static void inbox(Call c) throws IOException {
		Object[] f = c.read("ii");
		List<Object[]> all = inbox(c, c.user());
		int offset = Math.max(0, (Integer) f[0]), end = Math.min(all.size(), offset + Math.max(0, (Integer) f[1]));
		List<Object[]> page = new ArrayList<>();
		for (int i = 0; i < all.size(); i++) {
			Extras.fresh(c, "msg", (Integer) all.get(i)[0]);
			if (i >= offset && i < end) {
				page.add(wire(all.get(i)));
			}
		}
		StringBuilder layout = new StringBuilder("iii");
		List<Object> values = new ArrayList<>(Arrays.asList(offset, page.size(), all.size()));
		for (Object[] m : page) {
			layout.append(MESSAGE2);
			values.addAll(Arrays.asList(m));
		}
		c.reply(8, layout.toString(), values.toArray());
	}

	/** Messages the phone has not had yet (38), oldest first, as the phone puts each on top. */
	private static void arrived(Call c) throws IOException {
		List<Object[]> l = new ArrayList<>();
		for (Object[] m : inbox(c, c.user())) {
			if (Extras.fresh(c, "msg", (Integer) m[0])) {
				l.add(0, wire(m));
			}
		}
		if (!l.isEmpty()) {
			c.reply(38, "[" + MESSAGE2 + "]", (Object) l.toArray(new Object[0][]));
		}
	}

	/** Into a user's inbox; what one writes to oneself (the blog) counts as read. */
	private static void deliver(Call c, int to, int from, String name, String subject, String body, int assoc, int type) {
		c.state.table("mail").add(new Object[] {c.state.next(), to, from, name, subject, body, Wire.date(c.now), assoc, type, to == from});
	}

	/**
	 * A message from the phone: users (1) and registered e-mail addresses (3) get it in their inbox,
	 * other addresses by e-mail (printed), phone numbers (2) get it texted by the phone (6). An invitation
	 * (type 1) makes a friend link for each recipient; a user gets it as a friend request.
	 */
	private static int send(Call c, Object[] f) throws IOException {
		State.User me = c.user();
		int id = c.state.next(), type = (Integer) f[8], from = me != null ? me.id : -1;
		String name = me != null ? name(me) : "Guest";
		for (Object[] r : (Object[][]) f[1]) {
			int kind = (Integer) r[0], assoc = (Integer) f[7];
			String to = ((String) r[1]).trim(), body = (String) f[5];
			State.User u = kind == 1 ? c.state.user(number(to)) : kind == 3 ? byEmail(c, to) : null;
			if (type == 1) {
				assoc = c.state.next();
				c.state.table("link").add(new Object[] {assoc, from, kind + ":" + to, 0});
				body = (body.isEmpty() ? name + " would like to be your friend." : body)
						+ (u == null ? " Get the city guide at " + DOWNLOAD + " and use the link " + assoc + "." : "");
			}
			if (u != null) {
				deliver(c, u.id, from, name, (String) f[4], body, assoc, type);
			} else if (kind == 2) {
				c.reply(6, MESSAGE2, id, new Object[][] {{2, to}}, from, name, f[4], body, f[6], assoc, type, false);
			} else if (kind == 3) {
				System.out.println("e-mail to " + to + " from " + name + ": " + body);
			}
		}
		return id;
	}

	static String name(State.User u) {
		return (u.fname + " " + u.lname).trim();
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static State.User byEmail(Call c, String email) {
		for (State.User u : c.state.users) {
			if (u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	/** -64: accepting a friend link makes the two friends (20, 22) and tells the one who asked. */
	private static void link(Call c) throws IOException {
		Object[] f = c.read("si");
		State.User me = c.user();
		if (me == null) {
			throw c.fail("Please log in first.");
		}
		for (Object[] l : c.state.table("link")) {
			if (l[0].equals(number((String) f[0])) && l[3].equals(0) && !l[1].equals(me.id)) {
				l[3] = (Integer) f[1] == 1 ? 1 : -1;
				State.User asker = c.state.user((Integer) l[1]);
				if (l[3].equals(1) && asker != null) {
					if (!friends(c, me.id).contains(asker.id)) {
						c.state.table("friend").add(new Object[] {asker.id, me.id});
					}
					deliver(c, asker.id, me.id, name(me), "", name(me) + " accepted your friend request.", me.id, 0);
					ids(c, me);
					c.reply(22, "[" + MATE + "]", (Object) new Object[][] {mate(c, asker)});
				}
				return;
			}
		}
		throw c.fail("This link is not valid.");
	}

	static List<Integer> friends(Call c, int user) {
		List<Integer> l = new ArrayList<>();
		for (Object[] r : c.state.table("friend")) {
			if (r[0].equals(user) || r[1].equals(user)) {
				l.add((Integer) (r[0].equals(user) ? r[1] : r[0]));
			}
		}
		return l;
	}

	private static List<Integer> ids(Call c, State.User me) throws IOException {
		List<Integer> ids = me == null ? new ArrayList<>() : friends(c, me.id);
		Object[][] rows = new Object[ids.size()][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Object[] {ids.get(i)};
		}
		c.reply(20, "[i]", (Object) rows);
		return ids;
	}

	/** -40: one user's profile (22), or the caller's friend ids (20) and friends (22). */
	private static void friends(Call c) throws IOException {
		int id = (Integer) c.read("i")[0];
		List<Object[]> mates = new ArrayList<>();
		if (id > 0) {
			State.User u = c.state.user(id);
			if (u == null) {
				throw c.fail("This user is not known.");
			}
			mates.add(mate(c, u));
		} else {
			for (int f : ids(c, c.user())) {
				mates.add(mate(c, c.state.user(f)));
			}
		}
		c.reply(22, "[" + MATE + "]", (Object) mates.toArray(new Object[0][]));
	}

	/** A user as the caller sees him (MATE): friends see each other's location. */
	private static Object[] mate(Call c, State.User u) {
		State.User me = c.user();
		boolean friend = me != null && friends(c, me.id).contains(u.id);
		int reviews = 0, photos = 0;
		for (Venue v : c.state.venues.values()) {
			for (Object[] r : v.reviews) {
				reviews += r[2].equals(u.id) ? 1 : 0;
			}
		}
		for (Object[] p : c.state.table("img")) {
			photos += p[8].equals(u.id) ? 1 : 0;
		}
		Object[][] badges = {{"Reviews", "" + reviews}, {"Photos", "" + photos}, {"Friends", "" + friends(c, u.id).size()}};
		Object[] at = (friend || u == me) && u.location != null ? u.location : new Object[] {"", "", "", 0, 0, 0L};
		return new Object[] {u.id, friend ? 1 : 0, name(u), friend ? me.id : 0, friend, true, false,
				null, badges, Wire.date(u.lastLogin), at[0], at[1], at[2], at[3], at[4], at[5], new Object[0][]};
	}
}
