/*
 * Keeps each venue's favorite state, its Favorite record and the per-type venue name lists in
 * step. loadFavorites applies a stream of Favorite records to the stored venues and marks them
 * synced. setVenueState changes one venue's state on the device, saves an unsynced Favorite, moves
 * the venue between the name lists of each of its types and stamps the DataManager change times.
 * setVenueVisited only adds the venue to the state-1 lists. The Favorite class object is looked up
 * by name once and cached in a static field.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class FavoriteLoader {

    private static Class favoriteClass;

    /**
     * Reads a date that is thrown away, then a count and that many Favorite records. Each record
     * whose venue exists has its type copied onto the venue, and both are saved, the favorite
     * marked synced. A record whose venue is missing is logged and dropped, so it is never saved.
     */
    public static void loadFavorites(DataInputStream din) throws IOException {
        // Skip the leading date
        Codec.readDate(din);
        int size = Codec.readInt(din);
        for (int i = 0; i < size; i++) {
            Favorite f = new Favorite();
            f.read(false, din);
            Venue v = DataManager.getInstance().getVenue(f.venueId);
            if (v == null) {
                Log.warn("Couldn't find venue (should be here!)");
            } else {
                v.favoriteType = f.type;
                v.save();
                f.synced = true;
                f.save();
            }
        }
    }

    /**
     * Returns at once when the state is unchanged, so nothing is saved and no list is touched. An
     * existing Favorite is only looked up when the old state is positive; otherwise a new one is
     * built for the configured user. Either way it is saved unsynced with the new state. A state
     * of -1 means the venue is in no list: an old state of -1 skips the removal, and a new state
     * of -1 skips the add.
     */
    public static void setVenueState(Venue v, int state) {
        int oldState = v.favoriteType;
        if (oldState == state) {
            return;
        }
        // Change the states
        v.favoriteType = state;
        if (v.isDirty()) {
            v.save();
        }
        // Look for an existing favorite
        Favorite f = null;
        if (oldState > 0) {
            UserQuery q = Favorite.createFilter(v.getVenueNumber(), Config2.getInt("UserID"), -1);
            f = (Favorite) Database.getInstance().load("fav",
                    favoriteClass == null ? (favoriteClass = classForName("unnamed.Favorite")) : favoriteClass, q);
        }
        if (f == null) {
            f = new Favorite();
            f.userId = Config2.getInt("UserID");
            f.venueId = v.getVenueNumber();
        }
        f.type = state;
        f.synced = false;
        f.save();
        VenueNameList vnl;
        // Change indices
        for (int i = 0; i < v.types.length; i++) {
            int t = v.types[i];
            if (oldState != -1) {
                vnl = DataManager.getInstance().getNameList(oldState, t);
                if (vnl != null) {
                    vnl.removeVenue(v.getVenueNumber());
                    vnl.save();
                }
            }
            if (state != -1) {
                vnl = DataManager.getInstance().getNameList(state, v.types[i]);
                if (vnl == null) {
                    vnl = VenueNameList.create(state, v.types[i]);
                }
                vnl.addVenue(v);
                vnl.save();
            }
        }
        // Update the change times
        if (state == 1 || oldState == 1) {
            DataManager.startTime = System.currentTimeMillis();
        }
        if (state == 2 || oldState == 2) {
            DataManager.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * Adds the venue to the state-1 list of each of its types, creating any missing list, but
     * leaves its favoriteType, its Favorite record and the change times as they were.
     */
    public static void setVenueVisited(Venue v, int level) {
        VenueNameList vnl;
        // Change indices
        for (int i = 0; i < v.types.length; i++) {
            vnl = DataManager.getInstance().getNameList(1, v.types[i]);
            if (vnl == null) {
                vnl = VenueNameList.create(1, v.types[i]);
            }
            vnl.addVenue(v);
            vnl.save();
        }
    }

    /**
     * Wraps the checked ClassNotFoundException in an error, so setVenueState need not declare or
     * catch it.
     */
    private static Class classForName(String clazz) {
        try {
            return Class.forName(clazz);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
