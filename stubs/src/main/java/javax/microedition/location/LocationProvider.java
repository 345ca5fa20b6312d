/*
 * Stand-in for the JSR-179 location provider of a phone's GPS. The device's position is the system
 * property "device.location", "latitude,longitude" in degrees (set by the start script or a test);
 * with none set the device has no fix: getLocation throws and getLastKnownLocation returns null.
 */
package javax.microedition.location;

public class LocationProvider {
	private static final LocationProvider GPS = new LocationProvider();

	private LocationProvider() {
	}

	public static LocationProvider getInstance(Criteria criteria) throws LocationException {
		return GPS;
	}

	public static Location getLastKnownLocation() {
		return fix();
	}

	public Location getLocation(int timeout) throws LocationException, InterruptedException {
		// Returns at once; JSR-179 waits up to timeout seconds.
		Location location = fix();
		if (location == null) {
			throw new LocationException("no fix within " + timeout + " s");
		}
		return location;
	}

	public void reset() {
	}

	private static Location fix() {
		String position = System.getProperty("device.location");
		int comma = position == null ? -1 : position.indexOf(',');
		if (comma < 0) {
			return null;
		}
		return new Location(new Coordinates(Double.parseDouble(position.substring(0, comma).trim()),
				Double.parseDouble(position.substring(comma + 1).trim())), System.currentTimeMillis());
	}
}
