package unnamed;

/** 
 * Simple log that prints messages and keeps the most recent ones
 * in a bounded text buffer.
 */
public final class Log {
	/**
	 * Holds at most 10 message numbers.
	 */
	private static BoundedList messages = new BoundedList(10);

	private static int maxLength = 2000;
	private static StringBuffer buffer = new StringBuffer();

	/**
	 * Writes a <b>WARN</b> message to the log.
	 * @param s the log message
	 */
	public static void info(String s) {
		// Despite the name, this writes at level 3, which gets the WARN prefix.
		write(s, 3);
	}

	/**
	 * Writes an <b>ERROR</b> message to the log.
	 *
	 */
	public static void warn(String s) {
		// Level 4 gives the ERROR prefix, not WARN.
		write(s, 4);
	}

	/**
	 * Writes an exception's message at ERROR level and prints its stack trace.
	 * @param exception
	 */
	public static void error(Throwable exception) {
		// A null exception message is written as the text "null".
		write(exception.getMessage(), 4);
		printTrace(exception);
	}

	/**
	 * Writes an exception's message at WARN level and prints its stack trace.
	 *
	 */
	public static void warn(Throwable exception) {
		write(exception.getMessage(), 3);
		printTrace(exception);
	}

	private static void printTrace(Throwable exception) {
		try {
			exception.printStackTrace();
		}
		catch (Exception e) {
			// printing the trace must never fail the caller
		}
	}

	/**
	 * Writes an explanation before the exception, followed
	 * by the exception's stack trace.
	 * @param explanation Explanation or element that caused this exception.
	 * @param exception Exception that is being described.
	 */
	public static void error(String explanation, Throwable exception) {
		write(explanation + ": " + exception.getMessage(), 4);
		System.err.println(explanation);
		printTrace(exception);
	}

	/**
	 * Writes an explanation and the exception's message at WARN level,
	 * followed by the exception's stack trace.
	 * @param exception
	 */
	public static void warn(String explanation, Throwable exception) {
		write(explanation + ": " + exception.getMessage(), 3);
		System.err.println(explanation);
		printTrace(exception);
	}

	/** Write the log entry when it is received */
	private static void write(String m, int level) {
		CalendarDate now = new CalendarDate();
		String prefix;
		switch (level) {
			case 1:
				prefix = "DEBUG: ";
				break;
			case 2:
				prefix = "INFO : ";
				break;
			case 3:
				prefix = "WARN : ";
				break;
			case 4:
				prefix = "ERROR: ";
				break;
			default:
				prefix = "-";
				break;
		}
		String line = now.toIsoString() + " "
				+ prefix
				+ m;
		// Every line goes to standard output whether or not it stays in the buffer.
		System.out.println(line);
		buffer.append(line).append("\n");

		// truncate the buffer so it stays near maxLength
		if (buffer.length() > maxLength) {
			// Old text is cut at a line boundary. With maxLength 2000 and a buffer of 2050, the
			// search for a newline starts at index 50 and deletes up to just past it.
			int firstRtn = -1;
			int amount = (buffer.length() - maxLength);
			for (int ix = amount; ix < buffer.length(); ix++) {
				if (buffer.charAt(ix) == '\n') {
					firstRtn = (ix + 1);
					break;
				}
			}

			// remove first maxLength characters
			if (firstRtn == -1) {
				// With no newline after the cut point, the first maxLength characters are removed
				// instead.
				firstRtn = maxLength;
			}
			buffer.delete(0, firstRtn);
		}
	}

	/** Retrieve the buffered log text. */
	public static String getText() {
		return buffer.toString();
	}

	/** Retrieve the recorded message numbers joined into one string. */
	public static String getMessages() {
		return Utils.vectorToString(messages);
	}

	public static void addMessage(int i) {
		// The list is bounded to 10 entries.
		messages.addItem(new Integer(i));
	}
}
