/*
 * Runs as a background task that reads a GPS position when Config reports GPS available, stores it
 * in DataManager (null when unavailable) and then forwards command 27 to the view. A
 * LocationException or interruption still forwards command 27, carrying a "STR" message and "gps"
 * set to 0; any other exception goes to the navigator's error handler.
 */
package unnamed;

import javax.microedition.location.LocationException;

final class LocationTask implements Runnable {
   public final void run() {
      try {
         if (false) {
            throw new InterruptedException();
         }

         Booking location = null;
         if (Config.isGpsAvailable()) {
            location = Config.getGpsPosition();
         }

         Log.info("setting location and updating view...");
         DataManager.getInstance().setLocation(location);
         Command2 command = new Command2(27);
         ScreenNavigator.getInstance().forwardToView(command);
      } catch (LocationException e) {
         ScreenNavigator.getInstance().forwardToView((new Command2(27)).put("STR", (new StringBuffer()).append("GPS: ").append(e.getMessage()).toString()).putInt("gps", 0));
      } catch (InterruptedException e) {
         ScreenNavigator.getInstance().forwardToView((new Command2(27)).put("STR", "GPS Canceled.").putInt("gps", 0));
      } catch (Exception e) {
         ScreenNavigator.getInstance().handleError(e);
      }
   }
}
