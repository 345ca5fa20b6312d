package stubs.server;

import java.io.IOException;
import java.util.Map;

/** Devices (-2), languages (-5) and users (-54 register, -46 log in). */
final class Accounts {
	static final String DEVICE_INFO = "[sss]";

	private Accounts() {
	}

	static void register(Server s) {
		s.on(-2, Accounts::device);
		s.on(-5, c -> language(c, (String) c.read("s")[0]));
		s.on(-54, Accounts::signUp);
		s.on(-46, Accounts::logIn);
	}

	private static void device(Call c) throws IOException {
		Object[] f = c.read("isii" + DEVICE_INFO + "ss");
		State.Device d = c.device();
		if (c.state.user((Integer) f[0]) != null) {
			d.userId = (Integer) f[0];
		}
		d.uagent = (String) f[1];
		d.width = (Integer) f[2];
		d.height = (Integer) f[3];
		d.partner = (String) f[6];
		String imei = info(f[4], "ime");
		d.devId = imei.isEmpty() ? "a" + c.now : "d" + imei;
		c.reply(18, "si", d.devId, d.jarId);
		Places.continents(c);
	}

	static void language(Call c, String code) throws IOException {
		if (!c.server.languages.containsKey(code)) {
			code = c.server.languages.keySet().iterator().next();
		}
		Map<String, String> t = c.server.strings(code);
		Object[][] rows = new Object[t.size()][];
		int i = 0;
		for (Map.Entry<String, String> e : t.entrySet()) {
			rows[i++] = new Object[] {e.getKey(), e.getValue()};
		}
		c.reply(44, "s[ss]", code, rows);
	}

	private static void signUp(Call c) throws IOException {
		Object[] f = c.read("ssiss");
		String fname = ((String) f[0]).trim(), email = ((String) f[3]).trim(), pwd = (String) f[4];
		if (fname.isEmpty()) {
			throw c.fail(-14, "fname", "");
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw c.fail(-19, "email", "");
		}
		if (find(c, email) != null) {
			throw c.fail(-20, "email", "");
		}
		if (pwd.length() < 4) {
			throw c.fail(-1, "pwd", c.server.text("error.pwd"));
		}
		State.User u = new State.User();
		u.id = c.state.next();
		u.fname = fname;
		u.lname = (String) f[1];
		u.gender = (Integer) f[2];
		u.email = email;
		u.pwd = pwd;
		c.state.users.add(u);
		welcome(c, u, true);
	}

	private static void logIn(Call c) throws IOException {
		Object[] f = c.read("ss");
		State.User u = find(c, ((String) f[0]).trim());
		if (u == null) {
			throw c.fail(-21, "uname", "");
		}
		if (!u.pwd.equals(f[1])) {
			throw c.fail(-21, "pwd", "");
		}
		welcome(c, u, false);
	}

	private static void welcome(Call c, State.User u, boolean registered) throws IOException {
		c.device().userId = u.id;
		u.lastLogin = c.now;
		c.reply(48, "isssz", u.id, u.fname, u.lname, u.email, registered);
	}

	/** The user with this e-mail, or else the only one with this first name. */
	private static State.User find(Call c, String name) {
		State.User byName = null;
		int named = 0;
		for (State.User u : c.state.users) {
			if (u.email.equalsIgnoreCase(name)) {
				return u;
			}
			if (u.fname.equalsIgnoreCase(name)) {
				byName = u;
				named++;
			}
		}
		return named == 1 ? byName : null;
	}

	/** A value of a DEVICE_INFO block by its label ("cid", "lac", "mcc", "mnc", "ime", ...), or "". */
	static String info(Object rows, String label) {
		for (Object[] r : (Object[][]) rows) {
			if (label.equals(r[0])) {
				return (String) r[2];
			}
		}
		return "";
	}
}
