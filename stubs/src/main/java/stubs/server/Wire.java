package stubs.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads and writes records in the app's field order, given as a layout: i int, l long, z boolean,
 * b byte, s String (writeUTF, null written as ""), d date (a String "Y-M-D h:m:s", unpadded),
 * y bytes (int n; n bytes), [..] a list (int n; n times the inner layout, as Object[][]).
 */
public final class Wire {
	private Wire() {
	}

	public static Object[] read(DataInputStream in, String layout) throws IOException {
		List<Object> v = new ArrayList<>();
		for (int i = 0; i < layout.length(); i++) {
			char c = layout.charAt(i);
			if (c == '[') {
				int end = close(layout, i);
				Object[][] rows = new Object[in.readInt()][];
				for (int r = 0; r < rows.length; r++) {
					rows[r] = read(in, layout.substring(i + 1, end));
				}
				v.add(rows);
				i = end;
			} else if (c == 'i') {
				v.add(in.readInt());
			} else if (c == 'l') {
				v.add(in.readLong());
			} else if (c == 'z') {
				v.add(in.readBoolean());
			} else if (c == 'b') {
				v.add(in.readByte());
			} else if (c == 'y') {
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				v.add(b);
			} else {
				v.add(in.readUTF());
			}
		}
		return v.toArray();
	}

	public static void write(DataOutputStream out, String layout, Object... v) throws IOException {
		int k = 0;
		for (int i = 0; i < layout.length(); i++) {
			char c = layout.charAt(i);
			Object o = v[k++];
			if (c == '[') {
				int end = close(layout, i);
				Object[][] rows = (Object[][]) o;
				out.writeInt(rows.length);
				for (Object[] row : rows) {
					write(out, layout.substring(i + 1, end), row);
				}
				i = end;
			} else if (c == 'i') {
				out.writeInt(((Number) o).intValue());
			} else if (c == 'l') {
				out.writeLong(((Number) o).longValue());
			} else if (c == 'z') {
				out.writeBoolean((Boolean) o);
			} else if (c == 'b') {
				out.writeByte(((Number) o).intValue());
			} else if (c == 'y') {
				byte[] b = o == null ? new byte[0] : (byte[]) o;
				out.writeInt(b.length);
				out.write(b);
			} else {
				out.writeUTF(o == null ? "" : o.toString());
			}
		}
	}

	private static int close(String layout, int open) {
		for (int depth = 0, i = open; ; i++) {
			depth += layout.charAt(i) == '[' ? 1 : layout.charAt(i) == ']' ? -1 : 0;
			if (depth == 0) {
				return i;
			}
		}
	}

	/** The app's date text: "Y-M-D h:m:s" unpadded, local time; 0 gives "". */
	public static String date(long millis) {
		if (millis <= 0) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " "
				+ c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
	}

	/** Millis of a date text ("Y-M-D" or "Y-M-D h:m:s"); "" or a bad text gives 0. */
	public static long millis(String date) {
		String[] f = date == null ? new String[0] : date.trim().split("[- :]");
		if (f.length < 3) {
			return 0;
		}
		try {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]));
			for (int i = 3; i < Math.min(6, f.length); i++) {
				c.set(i == 3 ? Calendar.HOUR_OF_DAY : i == 4 ? Calendar.MINUTE : Calendar.SECOND, Integer.parseInt(f[i]));
			}
			return c.getTimeInMillis();
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
