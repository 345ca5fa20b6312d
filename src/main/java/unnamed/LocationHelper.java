/*
 * Reads the device position through the JSR-179 location API and wraps it in a Booking. The
 * Booking is built from the latitude and longitude joined with an x, each of them as a string, and
 * the fix's timestamp. getLastKnownPosition only looks at the cached fix, while getGpsPosition
 * asks a provider for a new one and turns each failure into a LocationUnavailableException. A
 * denied permission gives null from both.
 */
package unnamed;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

public final class LocationHelper {

  /**
   * Returns null when there is no cached location, when it has no coordinates, or when location
   * permission is denied. Other failures leave as a LocationUnavailableException.
   */
  public static Booking getLastKnownPosition() throws LocationUnavailableException {
    try {
      Log.info("getting LastKnownLocation");
      Location location = LocationProvider.getLastKnownLocation();
      if (location == null) {
        Log.info("no last known location");
        return null;
      }
      Coordinates coords = location.getQualifiedCoordinates();
      if (coords == null) {
        Log.warn("last known coordinates are null");
        return null;
      }
      double lat = coords.getLatitude();
      double lng = coords.getLongitude();
      // The first argument joins both values, so latitude 51.5 and longitude -0.12 give
      // "51.5x-0.12".
      return new Booking(lat + "x" + lng, "" + lat, "" + lng,
                         new CalendarDate(location.getTimestamp()));
    }
    catch (SecurityException e) {  //permission denied to get location.
      return null;
    }
    catch (Exception e) {
      // rethrow throws the wrapped exception unchanged; its return type only lets the call sit
      // behind a throw statement.
      throw LocationHelper.<RuntimeException>rethrow(
          new LocationUnavailableException(e.getMessage()));
    }
  }

  /**
   * Asks for a new fix, first from a provider that allows no cost and then from any provider.
   * Returns null when permission is denied; every other failure leaves as a
   * LocationUnavailableException.
   */
  public static Booking getGpsPosition() throws
      LocationUnavailableException {
    try {
      Log.info("getting gps coords from jsr179");
      final Criteria crt = new Criteria();
      crt.setCostAllowed(false);
      LocationProvider provider = LocationProvider.getInstance(crt);
      // if it's not possible to create provider with the requested
      // criteria, then any provider will do.
      if (provider == null) {
        provider = LocationProvider.getInstance(null);
      }
      Log.info("LocationProvider: " + provider);
      if (provider == null) {
        throw new LocationUnavailableException("LocationProvider is null");
      }
      // Config.timeout is passed as the wait limit for the fix.
      Location location = provider.getLocation(Config.timeout);
      if (location == null) {
        throw new LocationUnavailableException("Location is null");
      }
      if (!location.isValid()) {
        // Thrown here so the LocationException clause below turns it into the translated
        // permission message.
        throw new LocationException("Location is invalid: " + location);
      }
      Coordinates coord = location.getQualifiedCoordinates();
      Log.info("checking coords: " + coord);
      if (coord == null) {
        throw new LocationUnavailableException("GPS Coordinates are empty");
      }
      double lat = coord.getLatitude();
      double lng = coord.getLongitude();
      return new Booking(lat + "x" + lng, "" + lat, "" + lng,
                         new CalendarDate(location.getTimestamp()));
    }
    catch (SecurityException e) { //permission denied to get location.
      Log.info("SecurityException: " + e);
      return null;
    }
    catch (LocationUnavailableException e) {
      // Exceptions already of this type are rethrown unchanged before the broader clauses can
      // rewrap them.
      Log.info("GPSException: " + e);
      throw e;
    }
    catch (LocationException e) {
      Log.info("LocationException: " + e);
      throw new LocationUnavailableException(Language.translate(
          "gps.permission"));
    }
    catch (Throwable e) {
      String msg = e.getMessage();
      // A missing message, or one that mentions providers, is replaced by the translated
      // permission text.
      if (msg == null || msg.indexOf("providers") != -1) {
        msg = Language.translate("gps.permission");
      }
      Log.info("Throwable: " + e + " (" + e.getClass() + ") msg: " + msg);
      throw new LocationUnavailableException(msg);
    }
  }

  /**
   * Throws the given throwable without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(
      final Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the compiler accepts throwing any Throwable from a
    // method that declares only T.
    throw (T) thrown;
  }
}
