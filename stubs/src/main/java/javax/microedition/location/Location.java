// Stand-in for JSR-179 javax.microedition.location.Location: one fix of the stand-in LocationProvider.
package javax.microedition.location;

public class Location {
	private final Coordinates coordinates;
	private final long timestamp;

	Location(Coordinates coordinates, long timestamp) {
		this.coordinates = coordinates;
		this.timestamp = timestamp;
	}

	/**
	 * Gives plain Coordinates with no accuracy, unlike JSR-179's QualifiedCoordinates.
	 */
	public Coordinates getQualifiedCoordinates() {
		return coordinates;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public boolean isValid() {
		return coordinates != null;
	}
}
