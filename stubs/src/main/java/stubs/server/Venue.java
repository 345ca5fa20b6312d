package stubs.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A venue of the server stand-in, written in the app's VENUE form (kind 1, full). */
final class Venue implements Serializable {
	static final String REVIEW = "iiissiii";
	static final String MESSAGE = "sssssi";

	int id, cityId, partner, images, visits, creator;
	int[] types = new int[0];
	String name, tags, lat, lon;
	boolean closed;
	long modified;
	/** 1 street, 2 bus, 3 e-mail, 4 hours, 5 phone, 6 train, 7 metro, 8 web, 9 zip (the app lists no others) */
	final Map<Integer, String> attrs = new TreeMap<>();
	/** REVIEW rows, newest first */
	final List<Object[]> reviews = new ArrayList<>();
	/** {String channelId; String name} */
	final List<Object[]> channels = new ArrayList<>();

	boolean is(int type) {
		for (int t : types) {
			if (t == type) {
				return true;
			}
		}
		return type == -1;
	}

	int type() {
		return types.length > 0 ? types[0] : -1;
	}

	/** Average review rating (2..10), 0 without rated reviews. */
	int rating() {
		int sum = 0, n = 0;
		for (Object[] r : reviews) {
			if ((Integer) r[6] > 0) {
				sum += (Integer) r[6];
				n++;
			}
		}
		return n == 0 ? 0 : Math.round((float) sum / n);
	}

	/** Distance in km to a point, or -1 when either has no position. */
	double km(String lat2, String lon2) {
		return km(lat, lon, lat2, lon2);
	}

	static double km(String lat1, String lon1, String lat2, String lon2) {
		try {
			double a = Math.toRadians(Double.parseDouble(lat1)), b = Math.toRadians(Double.parseDouble(lat2));
			double d = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
			double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(d / 2), 2);
			return 12742 * Math.asin(Math.sqrt(h));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** A search or nearby row (MESSAGE): venue id, name, detail line, position, category. */
	Object[] row(String detail) {
		return new Object[] {"" + id, name, detail, lat, lon, type()};
	}

	void write(DataOutputStream out, State s, int favState) throws IOException {
		Object[][] cats = new Object[types.length][];
		for (int i = 0; i < types.length; i++) {
			cats[i] = new Object[] {types[i]};
		}
		Wire.write(out, "iii[i]i[i]iss", 1, id, cityId, cats, 0, new Object[0][], favState, name, tags);
		List<Object[]> at = new ArrayList<>();
		for (Map.Entry<Integer, String> e : attrs.entrySet()) {
			if (e.getKey() <= 9) {
				at.add(new Object[] {e.getKey(), e.getValue()});
			}
		}
		List<Object[]> recs = new ArrayList<>();
		for (Venue v : s.venues.values()) {
			if (v != this && v.cityId == cityId && !v.closed && v.km(lat, lon) >= 0 && v.km(lat, lon) < 1) {
				recs.add(new Object[] {v.id, v.type(), v.name});
			}
		}
		recs.sort((x, y) -> Double.compare(s.venues.get(x[0]).km(lat, lon), s.venues.get(y[0]).km(lat, lon)));
		Wire.write(out, "isssi[ss][is][" + REVIEW + "][iis]", images, lat, lon, rating() > 0 ? "" + rating() : "", partner,
				channels.toArray(new Object[0][]), at.toArray(new Object[0][]), reviews.toArray(new Object[0][]),
				recs.subList(0, Math.min(3, recs.size())).toArray(new Object[0][]));
	}

	/** Reads an uploaded VENUE of any kind. */
	static Venue read(DataInputStream in) throws IOException {
		Venue v = new Venue();
		Object[] f = Wire.read(in, "ii");
		int kind = (Integer) f[0];
		v.id = (Integer) f[1];
		if (kind != 3) {
			f = Wire.read(in, "i[i]i[i]iss");
			v.cityId = (Integer) f[0];
			Object[][] t = (Object[][]) f[1];
			v.types = new int[t.length];
			for (int i = 0; i < t.length; i++) {
				v.types[i] = (Integer) t[i][0];
			}
			v.name = (String) f[5];
			v.tags = (String) f[6];
		}
		if (kind != 2) {
			f = Wire.read(in, "isssi[ss][is][" + REVIEW + "][iis]");
			v.lat = (String) f[1];
			v.lon = (String) f[2];
			v.partner = (Integer) f[4];
			for (Object[] a : (Object[][]) f[6]) {
				if (!"".equals(a[1])) {
					v.attrs.put((Integer) a[0], (String) a[1]);
				}
			}
			for (Object[] r : (Object[][]) f[7]) {
				v.reviews.add(r);
			}
		}
		return v;
	}
}
