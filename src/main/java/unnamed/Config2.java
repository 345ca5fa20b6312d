/*
 * Keeps application settings as string key/value pairs in one persisted record, shared through a
 * lazily built static instance. The first getInstance call loads the stored record or builds
 * defaults, refreshes the stored app version and saves; every static accessor then works on that
 * instance. Typed accessors parse or format the strings, and unset "JAD-" keys fall back to
 * application properties.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import mobi.weldator.App;

public class Config2 extends Codec
{
	private Hashtable values;
	private static Config2 instance;
	
	private static int[] userIds;

	public static synchronized Config2 getInstance()
	{
		SelectableList v = null;
		
		if (instance == null)
		{
			if ((v = Database.getInstance().list("config", configClass == null ? (configClass = loadClass("unnamed.Config2")) : configClass)) != null && v.size() > 0)
				instance = (Config2) v.getItem(0);
			
			else
			{
				instance = new Config2();

				instance.values = new Hashtable();

				String devId = "";
				
				// A new install gets a device id of "d" plus the IMEI, or "a" plus the current
				// time in milliseconds when no IMEI is available.
				String devIdNum = Device.getImei();
				if (devIdNum != null) devId = "d" + devIdNum;
				else devId = "a" + System.currentTimeMillis();
				
				instance.putValue("DevID", devId);

				String connectionUrl = App.get().getAppProperty(removeJadPrefix("JAD-ConnectionURL"));

				// The default server URL is stored only when the application property is missing,
				// since getString otherwise falls back to that property.
				if (connectionUrl == null)
                {
					instance.putValue("JAD-ConnectionURL", "http://www.app-server.example");
                }

				if (App.isBlackberry())
                {
					instance.putValue("READ_WRITE", "true");
                }

				instance.putValue("Maps", "0");
				instance.putValue("DaysSync", "14");
			}
			
			// Version is re-read on every first load; a change from the stored value sets
			// Language.loaded.
			String version = App.get().getAppProperty(removeJadPrefix("JAD-MIDlet-Version"));

			if (version != null)
			{
				// The BlackBerry suffix is added before the comparison, so the stored version
				// carries it too and compares equal on the next start on that platform.
				if (App.isBlackberry()) version += "b";
				
				String old = (String) instance.values.get("JAD-MIDlet-Version");

				if (old != null && !old.equals(version))
				{
					Language.loaded = true;
				}

				instance.putValue("JAD-MIDlet-Version", version);
			}
			
			// The loaded or freshly built record is saved once here; the static setters below
			// change the table only in memory and do not call save.
			instance.save();
		}
		
		return instance;
	}

	/**
	 * Strips the four-character prefix, so "JAD-MIDlet-Version" becomes "MIDlet-Version"; the key
	 * must start with that prefix.
	 */
	private static String removeJadPrefix(String key)
	{
		return key.substring("JAD-".length());
	}

	private void putValue(String key, String value)
	{
		if (Utils.isBlank(value))
			values.remove(key);
		
		else
			values.put(key, value);
	}

	public static void remove(String key) {
		getInstance().values.remove(key);
	}

	public static void set(String key, String value) {
		getInstance().putValue(key, value);
	}

	public static void setInt(String key, int i) {
		set(key, "" + i);
	}
	
	public static void setBoolean(String key, boolean b) {
		setInt(key, b ? 1 : 0);
	}
	
	public static void setDate(String key, CalendarDate d) {
		if (d == null)
			getInstance().values.remove(key);
		
		else
			set(key, d.toIsoString());
	}
	
	/**
	 * Blank stored values count as unset; an unset "JAD-" key is then looked up as an application
	 * property without its prefix.
	 */
	public static String getString(String key)
	{
		String string = (String) getInstance().values.get(key);
		
		if (Utils.isBlank(string)) string = null;
		
		if (string == null && key.startsWith("JAD-"))
			return App.get().getAppProperty(removeJadPrefix(key));
		
		return string;
	}
	
	/**
	 * Returns -1 when the key is absent, so that cannot be told apart from a stored -1; a present
	 * value must parse as a decimal integer or parseInt throws.
	 */
	public static int getInt(String key)
	{
		if (getInstance().values.containsKey(key))
			return Integer.parseInt((String)getInstance().values.get(key));
		
		else
			return -1;
	}

	public static boolean isFlagSet(String key)
	{
		if (getInt(key) > 0) return true;
		
		return false;
	}

	public static int[] getUserIdsOrNull() {
		return hasKey("UserIDs") ? getUserIds() : null;
	}

	public static boolean hasKey(String key)
	{
		return getInstance().values.containsKey(key);
	}

	public static CalendarDate getDate(String key)
	{
		if (getInstance().values.containsKey(key))
			return new CalendarDate((String)getInstance().values.get(key));
		
		else
			return null;
	}

	public static boolean supportsCamera()
	{
		if (isFlagSet("Camera") && !App.isBlackberry()) return true;
		
		return false;
	}

	public static String getServletUrl()
	{
		String connectionUrl = getString("JAD-ConnectionURL");
		
		String servletUrl = connectionUrl + "/servlet/Mobile3";
		
		String temp;
		
		if ((temp = getString("JAD-ConnectionSuffix")) != null)
			servletUrl += temp;
		
		return servletUrl;
	}

	/**
	 * Parses once and caches the result: "3,17" gives {3, 17}, and no stored value gives an empty
	 * array.
	 */
	public static int[] getUserIds()
	{
		if (userIds == null)
		{
			String str = getString("UserIDs");
			
			if (str == null)
				userIds = new int[0];
			
			else
			{
				SelectableList list = Utils.split(str, ",");

				userIds = new int[list.size()];

				for (int x = 0; x < list.size(); x++)
				{
					String idStr = (String)list.getItem(x);

					userIds[x] = Integer.parseInt(idStr);
				}
			}
		}
		
		return userIds;
	}

	/**
	 * An empty array joins to "", which putValue treats as blank and removes the key, so
	 * getUserIdsOrNull then returns null.
	 */
	public static void setUserIds(int[] ids)
	{
		StringBuffer buff = new StringBuffer();
		
		for (int x = 0; x < ids.length; x++)
		{
			if (x != 0) buff.append(",");
			
			buff.append(ids[x]);
		}

		set("UserIDs", buff.toString());
		
		userIds = ids;
	}

	public static String getVersionString()
	{
		return "v" + getString("JAD-MIDlet-Version");
	}

	public static boolean isAdminUser()
	{
		int id = getInt("UserID");

		if (id == 1 || id == 6)
			return true;

		return false;
	}

	public final String getClassId() { return "config"; }
	public final int getId() { return 0; }
	
	public static boolean hasUserId()
	{
		if (getInt("UserID") > 0)
			return true;
		
		return false;
	}

	/**
	 * Reads a count followed by that many key/value string pairs; a null value is stored as an
	 * empty string.
	 */
	protected final void readFields(DataInputStream in)
	{
		int numKeys = readInt(in);
		
		values = new Hashtable(numKeys);
		
		for (int x = 0; x < numKeys; x++)
		{
			String k = readString(in);
			String v = readString(in);
			
			values.put(k, v == null ? "" : v);
		}
	}

	protected final void writeFields(DataOutputStream out) throws IOException
	{
		writeInt(values.size(), out);
		
		Enumeration enum_ = values.keys();
		
		while (enum_.hasMoreElements())
		{
			String k = (String) enum_.nextElement();
			String v = (String) values.get(k);
			
			writeString(k, out);
			writeString(v, out);
		}
	}
	
	public String toString() { return ("Config(" + values.size()) + ")"; }
	public final String describe() { return "Config(" + Utils.hashtableToString(values) + ")"; }

	public static int getSyncSrvCount(int venueId)
	{
		int t = getInt("SyncVenTotSrv" + venueId);
		
		if (t > 0) return t;

		else return 0;
	}

	/**
	 * A venueId of -1 reads the unsuffixed total key instead of "SyncVenTotLoc-1"; missing or
	 * non-positive totals give 0.
	 */
	public static int getSyncLocCount(int venueId)
	{
		int t = getInt("SyncVenTotLoc" + venueId);
		
		if (venueId == -1)
			t = getInt("SyncVenTotLoc");

		if (t > 0) return t;

		else return 0;
	}

	/**
	 * Returns the absolute value of the stored id, so -5 gives 5; an absent key or a stored -1
	 * gives -1.
	 */
	public static int getCityId()
	{
		int cityId = -1;

		if (hasKey("CityID") && getInt("CityID") != -1)
			cityId = Math.abs(getInt("CityID"));

		return cityId;
	}

	/**
	 * Drops every key starting with "Sync", saves, then has DataManager reset and reinitialize so
	 * loaded data matches the cleared counters.
	 */
	public final void clearSyncData()
	{
		Enumeration enum_ = values.keys();
		
		while (enum_.hasMoreElements())
		{
			String key = (String) enum_.nextElement();
			
			if (key.startsWith("Sync")) values.remove(key);
		}
		
		save();
		
		DataManager.getInstance().resetLoaded();
		
		DataManager.getInstance().initialize();
	}
	
	private static Class configClass;


	private static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
