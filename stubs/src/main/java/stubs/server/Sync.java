package stubs.server;

import java.io.IOException;
import java.util.Iterator;

/**
 * The store sync (-62): each uploaded record is stored and acknowledged (58) in upload order,
 * echoing the id the phone sent and giving the new server id. Records of a class without a handler
 * of its own are kept in the state's table of that class id.
 */
final class Sync {
	private Sync() {
	}

	static void register(Server s) {
		s.on(-62, Sync::upload);
		s.upload("ven", null, Sync::venue);
		s.upload("rev", Venue.REVIEW, Sync::review);
		s.upload("fav", "iiii", Sync::favourite);
		s.upload("corr", "iiis", Sync::correction);
		s.upload("cell", "ssssss", (c, f) -> {
			c.state.cells.put(f[1] + "/" + f[0] + "/" + f[2] + "/" + f[3], new String[] {(String) f[4], (String) f[5]});
			return 0;
		});
		s.upload("loc", Places.BOOKING, (c, f) -> {
			Places.keep(c, f);
			return 0;
		});
		s.upload("log", "ids", keep("log", false));
		s.upload("img", "iiiissiy", keep("img", true));
		s.upload("msg", "i[is]isssdiiz", keep("msg", true));
		s.upload("msr", "i", keep("msr", false));
		s.upload("msd", "i", keep("msd", false));
		s.upload("nfd", "iz", keep("nfd", false));
		s.upload("che", "iiisiidi", keep("che", true));
	}

	private static void upload(Call c) throws IOException {
		int n = (Integer) c.read("i")[0];
		for (int i = 0; i < n; i++) {
			Object[] h = c.read("is");
			String id = (String) h[1];
			Object[] u = c.server.uploads.get(id.startsWith("ven") || id.startsWith("vn") ? "ven" : id);
			if (u == null) {
				throw c.fail("unknown record " + id);
			}
			Object[] f = u[0] == null ? new Object[] {Venue.read(c.in)} : c.read((String) u[0]);
			int sent = id.equals("corr") ? -1 : " cell nfd log loc ".contains(" " + id + " ") ? 0
					: u[0] == null ? ((Venue) f[0]).id : (Integer) f[0];
			int created = ((Server.Upload) u[1]).store(c, f);
			c.reply(58, "isii", h[0], id, sent, created);
		}
	}

	/** Keeps the records of a class in its table; with its id first, a new record (id 0) gets one. */
	private static Server.Upload keep(String classId, boolean idFirst) {
		return (c, f) -> {
			if (idFirst && (Integer) f[0] <= 0) {
				f[0] = c.state.next();
			}
			c.state.table(classId).add(f);
			return idFirst ? (Integer) f[0] : 0;
		};
	}

	/** A new venue: stored in the phone's city, placed by its street when it has no position, and sent (50) before its acknowledgement. */
	private static int venue(Call c, Object[] f) throws IOException {
		Venue v = (Venue) f[0];
		if (v.id > 0 && c.state.venues.containsKey(v.id)) {
			return 0;
		}
		v.id = c.state.next();
		v.cityId = v.cityId > 0 ? v.cityId : c.cityId;
		v.creator = c.account();
		v.modified = c.now;
		Object[] at = v.lat == null || v.lat.isEmpty() ? Places.find(c, v.attrs.get(1)) : null;
		if (at != null) {
			v.lat = (String) at[1];
			v.lon = (String) at[2];
		}
		for (Object[] r : v.reviews) {
			r[0] = c.state.next();
			r[1] = v.id;
		}
		c.state.venues.put(v.id, v);
		Places.venue(c, v);
		return v.id;
	}

	private static int review(Call c, Object[] f) {
		Venue v = c.state.venues.get(f[1]);
		f[0] = c.state.next();
		State.User u = c.user();
		if (u != null) {
			f[2] = u.id;
			f[3] = u.fname;
		}
		if (v != null) {
			v.reviews.add(0, f);
			v.modified = c.now;
		}
		return (Integer) f[0];
	}

	/** The caller's state for a venue (1 favourite, 2 watch, 3 no-go, -1 none), one row per caller and venue. */
	private static int favourite(Call c, Object[] f) {
		for (Iterator<Object[]> i = c.state.table("fav").iterator(); i.hasNext(); ) {
			Object[] r = i.next();
			if (r[1].equals(c.account()) && r[2].equals(f[2])) {
				i.remove();
			}
		}
		if ((Integer) f[3] > 0) {
			c.state.table("fav").add(new Object[] {c.state.next(), c.account(), f[2], f[3]});
		}
		return 0;
	}

	/** A correction: action 1 marks the venue closed, 2 and 3 set attribute f[2] to f[3]. */
	private static int correction(Call c, Object[] f) {
		Venue v = c.state.venues.get(f[0]);
		if (v != null) {
			if ((Integer) f[1] == 1) {
				v.closed = true;
			} else if (!"".equals(f[3])) {
				v.attrs.put((Integer) f[2], (String) f[3]);
			}
			v.modified = c.now;
		}
		return 0;
	}
}
