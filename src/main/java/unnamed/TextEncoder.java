package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * URL-encodes text as application/x-www-form-urlencoded, UTF-8.
 */
public final class TextEncoder {
	private static final String HEX = "0123456789ABCDEF";

	public static String encode(String s) {
		// A null string encodes as an empty string.
		if (s == null) {
			return "";
		}
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Without UTF-8 support the platform's default encoding is used.
			bytes = s.getBytes();
		}
		StringBuffer sb = new StringBuffer(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			// The mask makes the byte 0 to 255, so both hex digits index within HEX.
			int b = bytes[i] & 0xff;
			// Only letters, digits and - _ . * pass unchanged. A space becomes '+', and every
			// other byte becomes %XX, so "é" is "%C3%A9".
			if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || b == '-' || b == '_' || b == '.' || b == '*') {
				sb.append((char) b);
			} else if (b == ' ') {
				sb.append('+');
			} else {
				sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
			}
		}
		return sb.toString();
	}
}
