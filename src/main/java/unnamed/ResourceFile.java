package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Named tables read from a UTF-8 text file: "[name]" starts a table, "key=value" lines fill it,
 * lines starting with '#' and blank lines are skipped.
 */
public final class ResourceFile {
	private final Hashtable tables = new Hashtable();

	public static ResourceFile load(InputStream in) throws IOException {
		// getResourceAsStream gives null for a missing file.
		if (in == null) {
			throw new IOException("resource not found");
		}
		ResourceFile res = new ResourceFile();
		InputStreamReader reader = new InputStreamReader(in, "UTF-8");
		try {
			Hashtable table = null;
			StringBuffer line = new StringBuffer();
			int c;
			do {
				c = reader.read();
				// Reads char by char up to '\n'; trim drops any '\r'.
				if (c != -1 && c != '\n') {
					line.append((char) c);
					continue;
				}
				String s = line.toString().trim();
				line.setLength(0);
				int eq = s.indexOf('=');
				// A header repeated later replaces the table read before.
				if (s.startsWith("[") && s.endsWith("]")) {
					res.tables.put(s.substring(1, s.length() - 1).trim(), table = new Hashtable());
				} else if (s.length() > 0 && s.charAt(0) != '#' && eq > 0) {
					// Entries before the first header fail the whole load.
					if (table == null) {
						throw new IOException("entry outside a table: " + s);
					}
					table.put(s.substring(0, eq).trim(), s.substring(eq + 1).trim());
				}
			} while (c != -1);
		} finally {
			reader.close();
		}
		return res;
	}

	public Hashtable get(String name) {
		return (Hashtable) tables.get(name);
	}
}
