// Stand-in for JSR-179 javax.microedition.location.LocationException (MicroEmulator has no location API).
package javax.microedition.location;

public class LocationException extends Exception {
	public LocationException() {
	}

	public LocationException(String message) {
		super(message);
	}
}
