/*
 * Stand-in for the JSR-135 Manager of a phone with a camera. It takes the place of MicroEmulator's
 * Manager, which creates no player from a locator, so it must come before MicroEmulator's jar on
 * the class path: "capture://video" and "capture://image" give a CapturePlayer; any other locator
 * has no player here, as in MicroEmulator.
 */
package javax.microedition.media;

import java.io.IOException;

public final class Manager {
	private Manager() {
	}

	public static Player createPlayer(String locator) throws IOException, MediaException {
		// A null locator gives MediaException here; JSR-135 throws IllegalArgumentException.
		if ("capture://video".equals(locator) || "capture://image".equals(locator)) {
			return new CapturePlayer(locator);
		}
		throw new MediaException("no player for " + locator);
	}
}
