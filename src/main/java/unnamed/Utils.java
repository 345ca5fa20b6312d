/*
 * Static helpers for string replacement, splitting, truncation and blank checks, debug dumps of
 * vectors, hashtables and int arrays, and small parsing and formatting routines; none keep state
 * between calls.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// This class has a number of static helper methods
//
public final class Utils
{
	/**
	 * Searches resume after the inserted text, so a replacement containing the target is not
	 * rescanned: ("aXa", "a", "bb") gives "bbXbb". A null input string returns null.
	 */
	public static String replace(String whatYouPass, String whatYouCalled, String whatYouMeant, boolean ignoreCase)
	{
		int len = whatYouCalled.length();
		
		if (whatYouPass == null) return null;
		
		int index;
		
		if (ignoreCase)
			index = whatYouPass.toUpperCase().indexOf(whatYouCalled.toUpperCase());
		
		else
			index = whatYouPass.indexOf(whatYouCalled);
		
		while (index > -1)
		{
			whatYouPass = whatYouPass.substring(0, index) + whatYouMeant + whatYouPass.substring(index + len);
			
			if (ignoreCase)
				index = whatYouPass.toUpperCase().indexOf(whatYouCalled.toUpperCase(), index + whatYouMeant.length());
			
			else
				index = whatYouPass.indexOf(whatYouCalled, index + whatYouMeant.length());
		}
		
		return whatYouPass;
	}
	
	public static boolean isEmpty(String txt) {
		return isBlank(txt);
	}

	/**
	 * Whitespace-only strings count as blank, the same as null.
	 */
	public static boolean isBlank(String txt)
	{
		return txt == null || txt.trim().equals("");
	}
	
	/**
	 * Two nulls are equal; one null is unequal to any string.
	 */
	public static boolean equalsNullSafe(String firstString, String secondString)
	{
		if ( firstString == null && secondString == null )
			return true;
		
		if ( firstString == null || secondString == null )
			return false;
		
		return firstString.equals(secondString);
		
	}
	
	/**
	 * Null and the text "null", even with surrounding spaces, both become an empty string; other
	 * objects use toString.
	 */
	public static String toSafeString(Object comesFromDb)
	{
		String safeToReturn = "";
		
		if (comesFromDb == null) return safeToReturn;
		
		if (comesFromDb.getClass().getName().equals("java.lang.String"))
		{
			if (((String) comesFromDb).trim().equals("null"))
				return safeToReturn;
		}
		
		safeToReturn = comesFromDb.toString();
		
		return safeToReturn;
	}
	
	public static String vectorToString(Vector v)
	{
		// makes a pretty readable string out of a vector of codecs
		//
		String str = "[";
		
		if (v == null) return str + "null]";

		for (int x = 0; x < v.size(); x++)
		{
			Object cur = v.elementAt(x);
			
			if (x != 0) str += ",";
			
			str += dumpObject(cur);
		}
		
		return str + "]";
	}
	
	/**
	 * Codecs and commands use their debug descriptions, nested vectors are dumped recursively on
	 * new lines, and other non-Integer objects get their class appended.
	 */
	private static String dumpObject(Object thisObject)
	{
		if (thisObject == null) return null;
		
		if (thisObject instanceof Codec)
			return Codec.describe((Codec)thisObject);
		
		if (thisObject instanceof Command2)
			return ((Command2)thisObject).toDebugString();
		
		if (thisObject instanceof Vector)
		{
			Vector myVector = (Vector)thisObject;
			
			String str = "\nVector(";
			
			if (myVector == null) return str + "null)";
			
			str += myVector.size() + "):";

			for (int x = 0; x < myVector.size(); x++)
			{
				Object cur = myVector.elementAt(x);
				
				str += "\n[" + x + "]=" + dumpObject(cur);
			}
			
			return str;
		}
		
		if (thisObject instanceof Integer)
			return thisObject.toString();
			
		return thisObject.toString() + " (" + thisObject.getClass() + ")";
	}

	/**
	 * Entries appear in Hashtable enumeration order, which is unspecified.
	 */
	public static String hashtableToString(Hashtable h)
	{
		// makes a pretty readable string out of a hashtable of codecs
		//
		String str = "\nHashtable(";
		
		if (h == null) return str + "null)";
		
		str += h.size() + "):";

		Enumeration enum_ = h.keys();
		
		while (enum_.hasMoreElements())
		{
			Object key = enum_.nextElement();
			
			Object cur = h.get(key);

			str += "\n[" + key + "]=" + dumpObject(cur);
		}
		
		return str;
	}

	public static String arrayToString(int[] array)
	{
		// makes a pretty readable string out of an array of ints
		//
		String str = "Array(";
		
		if (array == null) return str + "null)";
		
		str += array.length + "):";

		for (int x = 0; x < array.length; x++)
		{
			if (x != 0) str += ",";
			
			str += array[x];
		}
		
		return str;
	}
	
	/**
	 * Empty fields are kept: "1,,2" gives ["1", "", "2"], an empty string gives one empty element,
	 * and null gives an empty list.
	 */
	public static SelectableList split(String whatYouPass, String delim)
	{
		SelectableList v = new SelectableList();
		
		if (whatYouPass == null) return v;
		
		int x = whatYouPass.indexOf(delim);
		
		while (x >= 0)
		{
			v.addElement(whatYouPass.substring(0, x));
			
			whatYouPass = whatYouPass.substring(x + delim.length());
			
			x = whatYouPass.indexOf(delim);
		}

		v.addElement(whatYouPass);
		
		return v;
	}

	/**
	 * Prints a stack trace for the current call site with the message, without interrupting the
	 * caller.
	 */
	public static void traceAndPrint(String message)
	{
		try
		{
			throw new Exception("Stack trace: " + message);
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Any non-numeric input, including null, returns -1, so a real -1 cannot be told apart.
	 */
	public static int parseIntOrDefault(String intString)
	{
		try
		{
			return Integer.parseInt(intString);
		}
		
		catch (NumberFormatException e)
		{
			return -1;
		}
	}
	
	public static boolean contains(int[] a, int t)
	{
		for (int x = 0; x < a.length; x++)
			if (a[x] == t) return true;
		
		return false;
	}

	/**
	 * Whole kilobytes are truncated, not rounded: 2047 gives "1kb", 1023 gives "1023b", and
	 * negatives give "--".
	 */
	public static String formatSize(long numBytes)
	{
		if (numBytes < 0) return "--";
		
		int kb = (int)numBytes / 1024;
		
		if (numBytes >= 1024) return kb + "kb";
		return numBytes + "b";
	}

	/**
	 * Cuts to maxLength-3 chars, backs up to the last space and appends "...", e.g. ("hello world
	 * foo", 12) gives "hello...". Strings of at most maxLength chars come back unchanged.
	 */
	public static String truncate(String myString, int maxLength)
	{
		if (myString == null || myString.equals("")) return myString;
		

		String ellipses = "...";

		int minLength = ellipses.length();
		
		// Limits below 3 leave no room for the ellipsis, so the string is returned unchanged.
		if (maxLength < minLength) return myString;
		
		try
		{
			// Trial substring: a string that fits in maxLength throws here and is returned whole.
			myString.substring(0, maxLength + 1);
		}
		
		catch (Exception e)
		{
			// catching SIE
			return myString;
		}
		
		// With no space in the kept prefix the cut falls mid-word: ("abcdefghij", 6) keeps "abc"
		// and returns "abc...".
		String str = myString.substring(0, maxLength - minLength);
		
		int lastSpace = str.lastIndexOf(' ');
		
		if (lastSpace == -1) lastSpace = str.length();
		
		return str.substring(0, lastSpace) + ellipses;
	}
	
	/**
	 * Keeps only digits and '+', so "+1 (555) 010" becomes "+1555010"; spaces, dashes and brackets
	 * are dropped.
	 */
	public static String normalizePhone(String str)
	{
		StringBuffer buff = new StringBuffer();
		
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			
			if (c == '+' || Character.isDigit(c)) buff.append(c);
		}
		
		return buff.toString();
	}
}
