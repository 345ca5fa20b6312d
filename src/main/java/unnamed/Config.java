/*
 * Holds the location-search settings and builds the location requests. It checks which location
 * sources exist, starts cell or GPS lookups, and queues address, nearby and sync commands on the
 * shared ServerRequest. The static fields are shared settings that every nearby query carries. The
 * write methods fix the field order of outgoing payloads, and readNearby parses a nearby reply
 * into a cached list.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;

public final class Config {
    /**
     * Search settings that writeNearbyQuery writes into each nearby query.
     */
    public static int searchRadius = 20;
    public static int timeout = 30;
    public static int precision = 1;
    public static int sensitivity = 0;
    public static int mode = 0;

    public static boolean isCellAvailable() {
        return Device.isAvailable();
    }

    public static boolean isGpsAvailable() {
        // GPS counts as present only when the location API version property exists and contains a
        // dot; any other case is logged and returns false.
        try {
            String ver = System.getProperty("microedition.location.version");
            Log.info("location version: " + ver);
            if(ver == null || ver.indexOf(".") == -1) {
                throw new Exception("Invalid location version: " + ver);
            }
            return true;
        } catch(Exception e) {
            Log.info("hasGPS(): " + e);
            return false;
        }
    }
    
    /**
     * Returns null instead of the exception when no position is known.
     */
    public static Booking getLastLocation() {
        try {
            return LocationHelper.getLastKnownPosition();
        } catch(LocationUnavailableException e) {
            return null;
        }
    }

    public static void cancelLocate() {
        try {
            Log.info("cancel()");
            // Resets the provider chosen for default criteria; any failure is only logged, so
            // cancelling never throws.
            LocationProvider com = LocationProvider.getInstance(null);
            com.reset();
            
        } catch (LocationException e) {
            Log.info("cancel() LocationException: " + e);
        } catch(Throwable e) {
            Log.warn("cancel() Throwable: " + e);
        }
    }
    
    /**
     * Queues a cell id request, then starts the shared request with a MessageHandler handling
     * errors.
     */
    public static void startCell() {
        Log.info("getting location cellID");
        ServerRequest request = ServerRequest.getInstance();
        request.enqueue(new Command2(CMD_CELL_ID_REQUEST));
        request.setErrorListener(new MessageHandler());
        request.start();
    }    
   
    public static void startGps() {
        LocationTask task = new LocationTask();        
        new Thread(task).start();
    }

    public static void findAddress(String query, Command2 command) {
        ServerRequest request = ServerRequest.getInstance();
        // The query text goes under STR, the same key writeAddressQuery reads back.
        Command2 queryCommand = new Command2(CMD_QUERY_REQUEST);
        queryCommand.put("STR", query);
        request.enqueue(queryCommand);
        request.start();
    }
    
    public static void writeAddressQuery(Command2 command, DataOutputStream out) throws IOException {
        Codec.writeString(command.getString("STR"), out);
        Codec.writeString(Config2.getString("CityName"), out);
        Codec.writeString(Config2.getString("CountryName"), out);
        Codec.writeBoolean(Config2.isFlagSet("PubLoc"), out);
    }
   
    public static void writeDeviceInfo(DataOutputStream out) throws IOException {
        Device.writeAll(out);
        Codec.writeBoolean(Config2.isFlagSet("PubLoc"), out);
    }
   
    /**
     * Payload layout: city id, the command's TYPE, the four search settings in declared order,
     * then the location in its wire form.
     */
    public static void writeNearbyQuery(Command2 command, DataOutputStream out) throws IOException {
        Codec.writeInt(Config2.getCityId(), out);

        Codec.writeInt(command.getInt("TYPE"), out);
        Codec.writeInt(searchRadius, out);
        Codec.writeInt(precision, out);
        Codec.writeInt(sensitivity, out);
        Codec.writeInt(mode, out);

        Booking location = DataManager.getInstance().getLocation();
        // With no location yet, a blank Booking is written so the payload keeps the same shape.
        if(location == null) {
            location = new Booking();
        }
        location.write(false, out);        
    }

    /**
     * Returns null when GPS is not present; otherwise the helper may still throw
     * LocationUnavailableException.
     */
    static Booking getGpsPosition() throws LocationUnavailableException {
        if (!isGpsAvailable()) {
            return null;
        }
        Log.info("getting coords from GPSBridge");
        return LocationHelper.getGpsPosition();
    }

    public static void readNearby(DataInputStream din) throws IOException {
        int searchType = Codec.readInt(din);

        int midCount = Codec.readInt(din);
        // The value is multiplied by 2.2 and truncated; e.g. 10 gives 22 and 3 gives 6.
        StaticMaps.setClwMin((int) (midCount * 2.2));

        // Each message is read in wire form and the list is cached under the search type; a count
        // of 0 caches an empty list.
        int count = Codec.readInt(din);
        SelectableList list = new SelectableList(count);
        for (int i = 0; i < count; ++i) {
            Message message = new Message();
            message.read(false, din);
            list.addItem(message);
        }
        DataManager.getInstance().setCachedList(list, searchType);

        // Then sends a follow-up command named after the search type's category, carrying the same
        // TYPE.
        ServerRequest.getInstance().send(
                new Command2(TypeIds.getCategoryName(searchType), 86)
                        .putInt("TYPE", searchType));
    }

    public static void publishLocation() {
        // Only enqueues; unlike startCell and findAddress, this method does not call start.
        ServerRequest.getInstance().enqueue(new Command2(CMD_SYNC_REQUEST));
    }

    /**
     * A location must already be set; a null location throws here, unlike in writeNearbyQuery.
     */
    public static void writeLocation(DataOutputStream out) throws IOException {
        DataManager.getInstance().getLocation().write(false, out);
        Device.writeAll(out);
    }

    private static final int CMD_QUERY_REQUEST = -14;
    private static final int CMD_CELL_ID_REQUEST = -16;
    private static final int CMD_SYNC_REQUEST = -52;
}
