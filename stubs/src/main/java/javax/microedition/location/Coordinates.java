// Stand-in for JSR-179 javax.microedition.location.Coordinates: a point in degrees.
package javax.microedition.location;

public class Coordinates {
	private final double latitude;
	private final double longitude;

	/**
	 * No range check here, unlike JSR-179, which throws for latitude or longitude out of range.
	 */
	public Coordinates(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String toString() {
		return latitude + "," + longitude;
	}
}
