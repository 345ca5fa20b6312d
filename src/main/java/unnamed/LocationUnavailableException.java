package unnamed;

import javax.microedition.location.LocationException;

/**
 * No position could be had; the message is shown to the user.
 */
public final class LocationUnavailableException extends LocationException {
	/**
	 * A LocationException, so handlers for JSR-179 errors also catch this.
	 */
	public LocationUnavailableException(String s) {
		super(s);
	}
}
