/*
 * Stores a language code and its key-to-text table as a Codec record, keeps one cached current
 * instance loaded lazily from the Database, and resolves keys to text. translate looks the key up
 * and retries a database load when the table is missing but a Lang setting exists. It then falls
 * back to a few built-in English labels; otherwise it logs and returns the key prefixed with
 * "$err-", the prefix isMissing tests for. reload reads a new table from a stream and makes it
 * current. When the code differs from the Lang setting, reload also stores the code and clears
 * cached data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class Language  extends Codec {

	private String					code;
	private Hashtable				strings;

	private static Language	current;
	public static boolean loaded = false;
	
	/**
	 * The first call loads the first stored Language, or caches an empty instance with a null
	 * table if none exists. A loaded table is pushed to AppContext.
	 */
	private static Language getCurrent() {
		if (current != null) {
			return current;
		}
		current = (Language) Database.getInstance().loadFirst(
					new Language());
		if (current == null)
			current = new Language();
		if (current.strings != null)
			AppContext.getInstance().setLocalizedStrings(current.strings);
		return current;
	}

	public static String getCode() {
		return getCurrent().code;
	}

	public final Hashtable getTranslations() {
		return getCurrent().strings;
	}

	public static String translate(String key) {
		Language lang = getCurrent();
		// A cached instance without a table is reloaded when a Lang setting exists. If that load
		// returns null, lang becomes null and the lookup below is skipped.
		if (lang.strings == null && Config2.getString("Lang") != null) {
			Log.info("langs needed! props("
					+ lang.strings + ") STR_LANG(" + Config2.getString("Lang") + ") this: " + lang);
			lang = (Language) Database.getInstance().loadFirst(
					lang);
			if (lang != null && lang.strings != null)
				AppContext.getInstance().setLocalizedStrings(lang.strings);
		}
		String name;
		if (lang != null && lang.strings != null
				&& (name = (String) lang.strings.get(key)) != null) {
			return name;
		}
		String fixed = null;
		// help keys are not reported as missing
		if (key.indexOf("help") == -1) {
			fixed = key;
			if (key != null) {
				// built-in fallback labels
				if (fixed.equals("error.serv")) fixed = "Oops! Looks like the server and your guide aren't able to communicate. Please try again later.";
				else if (fixed.equals("error")) fixed = "Error";

				else if (fixed.equals("general.ok")) fixed = "Ok";

				else if (fixed.equals("menu.quit")) fixed = "Exit";

				else if (fixed.equals("conn.closed")) fixed = "Sorry, you'll have to restart weldator to connect again.";
				else if (fixed.equals("conn.conn")) fixed = "Connecting...";
				else if (fixed.equals("conn.serv")) fixed = "Processing...";
				else if (fixed.equals("conn.send")) fixed = "Sending...";
				else if (fixed.equals("conn.cnc")) fixed = "Connection Cancelled";
				else if (fixed.equals("conn.rcv")) fixed = "Receiving...";

				else if (fixed.equals("data.loading")) fixed = "Loading...";

				else fixed = null;
			}
			// Only the keys listed above have built-in text. Any other key leaves fixed null and
			// is logged as missing.
			if (fixed != null)
				return fixed;
			if (lang == null)
				Log.info("couldn't find key " + key + " because langs is null");
			if (lang != null && lang.strings == null)
				Log.info("couldn't find key " + key + " because properties is null");
			if (lang != null && lang.strings != null)
				Log.info("couldn't find key " + key + " in properties: " + lang.strings.get("aaa.version"));
			LogEntry.logMessage("No translation found: " + key);

		}
		return "$err-" + key;
	}


	protected final void writeFields(final DataOutputStream out) throws IOException {
		// Layout: the code, the entry count, then name and value string pairs. readFields reads
		// the same order, so a null table is written as count 0 and read back as an empty table.
		writeString(code, out);
		// write label definitions
		if (strings != null) {
			writeInt(strings.size(), out);
			final Enumeration e = strings.keys();
			while (e.hasMoreElements()) {
				final String name = (String) e.nextElement();
				final String value = (String) strings.get(name);
				writeString(name, out);
				writeString(value, out);
			}
		}
		else
			writeInt(0, out);
	}

	protected final void readFields(final DataInputStream in) {
		code = readString(in);
		final int count = readInt(in);
		strings = new Hashtable(count);
		for (int i = 0; i < count; i++) {
			final String name = readString(in);
			final String value = readString(in);
			strings.put(name, value);
		}
	}

	public final String getClassId() {
		return "lng";
	}

	public final int getId() {
		// Every Language reports id 0 under class id "lng".
		return 0;
	}

	public static String translate(final String id, final String insert) {
		return Utils.replace(
					Language.translate(id), "{0}", insert, false);
	}

	public static String translate(final String id, final String[] insert) {
		String s = Language.translate(id);
		// Placeholders are numbered from 0, so insert {"3","7"} turns "{0} of {1}" into "3 of 7".
		// insert must not be null.
		for (int i = 0; i < insert.length; i++) {
			s = Utils.replace(s, "{" + i + "}",
					insert[i], false);
		}
		return s;
	}

	public static void writeStringParam(final Command2 m, final DataOutputStream out) throws IOException {
		final String key = m.getString("STR");
		Codec.writeString(key, out);
	}

	public static void reload(final DataInputStream in) throws IOException {
		final Language l = getCurrent();
		final Language lang = new Language();
		lang.read(false, in);
		// The new instance is merged with the previous current one through copyFrom before it is
		// saved and made current.
		lang.copyFrom(l);
		lang.save();
		current = lang;
		AppContext.getInstance().setLocalizedStrings(current.strings);
		final String s = Config2.getString("Lang");
		// language changed: store it and reset cached data
		if (!Utils.equalsNullSafe(s, lang.code)) {
			Config2.set("Lang", lang.code);
			Config2.getInstance().save();
			Database.reset();
			DataManager.getInstance().resetStore();
			DataManager.getInstance().clearChannels();
			DataManager.getInstance().clearCache();
			LocationStore.clearCache();
		}
		final Command2 m = new Command2(8);
		ScreenNavigator.dispatchCommand(m);
		
		// loaded is reset to false after every reload, whether or not the code changed.
		loaded = false;
	}

	public static boolean isMissing(final String text) {
		// Empty text or text starting with "$err-" counts as missing, matching translate's
		// fallback.
		if (Utils.isEmpty(text) || text.startsWith("$err-"))
			return true;
		return false;
	}
}
