package stubs.server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Booking a table at a partner venue (-3) and cancelling it (-4), answered with 5. Partner 1 books
 * at once; partner 2 first asks its booking form (28), which comes back filled in (-60). Rows
 * ("booking"): {id; account; venueId; day; note}.
 */
final class Bookings {
	static final String RESERVATION = "iids";
	static final String FORM = "ssss[sissszi[s]]";

	private Bookings() {
	}

	static void register(Server s) {
		s.on(-3, Bookings::book);
		s.on(-4, Bookings::cancel);
		s.on(-60, Bookings::submit);
	}

	private static Venue partner(Call c, int id) {
		Venue v = c.state.venues.get(id);
		if (v == null || v.partner <= 0) {
			throw c.fail("This venue takes no bookings.");
		}
		return v;
	}

	private static void book(Call c) throws IOException {
		Object[] f = c.read("iis");
		Venue v = partner(c, (Integer) f[1]);
		String day = (String) f[2];
		if (v.partner != 2) {
			reserve(c, v, day, v.name);
			return;
		}
		State.User u = c.user();
		Object[] none = new Object[0][];
		c.reply(28, FORM, v.name, "", "", "", new Object[][] {
				{"info", 2, v.name, "Day: " + day, "", false, 0, none},
				{"guests", 6, "Guests", "2", "", true, 0, new Object[][] {{"1=1"}, {"2=2"}, {"3=3"}, {"4=4"}, {"5=5"}, {"6=6"}}},
				{"name", 9, "Name", u != null ? u.fname + " " + u.lname : "", "", true, 0, none},
				{"phone", 8, "Phone", "", "", false, 0, none},
				{"venue", 10, "", "" + v.id, "", false, 0, none},
				{"day", 10, "", day, "", false, 0, none},
				{"book", 7, "Book", "book", "", false, 1, none},
				{"BACK", 4, "Back", "", "", false, 2, none}});
	}

	/** -60: the filled-in booking form. */
	private static void submit(Call c) throws IOException {
		Map<String, String> v = new HashMap<>();
		for (Object[] item : (Object[][]) c.read(FORM)[4]) {
			v.put((String) item[0], ((String) item[3]).trim());
		}
		int guests;
		Venue venue;
		try {
			guests = Integer.parseInt(v.getOrDefault("guests", ""));
			venue = partner(c, Integer.parseInt(v.getOrDefault("venue", "")));
		} catch (NumberFormatException e) {
			throw c.fail("This form is not known.");
		}
		if (guests < 1 || guests > 6 || v.getOrDefault("name", "").isEmpty()) {
			throw c.fail("Please give your name and from 1 to 6 guests.");
		}
		String phone = v.getOrDefault("phone", "");
		reserve(c, venue, v.get("day"),
				guests + " x " + v.get("name") + (phone.isEmpty() ? "" : ", " + phone));
	}

	private static void reserve(Call c, Venue v, String day, String note) throws IOException {
		long d = Wire.millis(day);
		if (d < Wire.millis(Extras.day(c.now))) {
			throw c.fail("Please choose a day from today on.");
		}
		for (Object[] b : c.state.table("booking")) {
			if (b[1].equals(c.account()) && b[2].equals(v.id)) {
				throw c.fail("You already have a booking here.");
			}
		}
		Object[] b = {c.state.next(), c.account(), v.id, Extras.day(d), note};
		c.state.table("booking").add(b);
		c.reply(5, "z" + RESERVATION + "s", true, b[0], b[2], b[3], b[4], "Your table at " + v.name + " on " + b[3] + " is booked.");
	}

	private static void cancel(Call c) throws IOException {
		Object[] f = c.read("i");
		for (Object[] b : c.state.table("booking")) {
			if (b[0].equals(f[0]) && b[1].equals(c.account())) {
				c.state.table("booking").remove(b);
				c.reply(5, "z" + RESERVATION + "s", false, b[0], b[2], b[3], b[4],
						"Your booking at " + c.state.venues.get(b[2]).name + " on " + b[3] + " is cancelled.");
				return;
			}
		}
		throw c.fail("This booking is not known.");
	}
}
