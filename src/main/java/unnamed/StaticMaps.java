/*
 * Produces map images as AdOptions by two routes. fetchStaticMap assembles a static-map HTTP URL
 * from the centre, zoom, map type, size and point markers. renderMap first sends batches of
 * remote-control commands to a configured server, then requests a rendered image. Both routes
 * fetch through getCachedImage, a five-entry cache keyed by URL that drops the oldest entry first.
 * All state is static and shared: the map type, zoomLevel or zoomOffset (which one adjustZoom
 * moves depends on the "Maps" setting being 2), clwMin, lastCenter, which lets renderMap skip
 * resending markers for an unchanged centre, the fetching flag, and layersDisabled.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;

public final class StaticMaps {
    private static SelectableList mapTypes;
    static  {
        mapTypes = new SelectableList(5);
        mapTypes.addItem("mobile");
        mapTypes.addItem("roadmap");
        mapTypes.addItem("satellite");
        mapTypes.addItem("hybrid");
    }
    
    private static String mapType = "mobile";

    /**
     * Used by the static-map route; in "Maps" mode 2 zoom steps go to zoomOffset instead.
     */
    private static int zoomLevel = 14;
    private static int clwMin = 500;
    private static int zoomOffset = 0;
    private static int maxZoom = 19;
    private static int minZoom = 0;
    
    /**
     * tileCacheKeys records insertion order for tileCache, so index 0 is always the oldest cached
     * URL.
     */
    private static int cacheSize = 5;
    private static Hashtable tileCache = new Hashtable(cacheSize);
    private static SelectableList tileCacheKeys = new SelectableList(cacheSize);
    
    private static GeoPoint lastCenter = null;
    private static boolean fetching = false;
    private static boolean layersDisabled = false;
    
    /**
     * Returns null in "Maps" mode 2, where the map type does not apply; otherwise returns whether
     * the type is "hybrid".
     */
    public static Boolean isHybrid() {
        if (Config2.getInt("Maps") == 2)
            return null;
        else
            return new Boolean(mapType.equals("hybrid"));
    }
    
    /**
     * Switches between "mobile" and "hybrid"; any other current type becomes "hybrid".
     */
    public static void toggleMapType() {
        if (isHybrid() == null)
            return;
        
        if (isHybrid().booleanValue())
            mapType = "mobile";
        else
            mapType = "hybrid";
    }
    
    /**
     * The bounds check reads zoomLevel in both modes. Returns true only when a step was taken, so
     * at 19 a zoom-in returns false.
     */
    public static boolean adjustZoom(boolean in) {
        if (in && zoomLevel < maxZoom) {
            if (Config2.getInt("Maps") == 2)
                zoomOffset++;
            else
                zoomLevel++;
            return true;
        }
        if (!in && zoomLevel > minZoom) {
            if (Config2.getInt("Maps") == 2)
                zoomOffset--;
            else
                zoomLevel--;
            return true;
        }
        return false;
    }
    
    /**
     * The offset is reset because renderMap replays zoomOffset as zoom steps after a move that
     * carries clw_min.
     */
    public static void setClwMin(int clwMin) {
        StaticMaps.clwMin = clwMin;
        zoomOffset = 0;
    }
    
    /**
     * Uses the shared zoomLevel and sends no point markers.
     */
    public static AdOptions getMap(GeoPoint center, int width, int height, GeoPoint[] pois) throws Exception {
        return getMapWithZoom(center, zoomLevel, width, height, null);
    }
    
    /**
     * The marker count starts at the array length (-1 without points), and the first attempt
     * allows coloured markers.
     */
    public static AdOptions getMapWithZoom(GeoPoint center, int zoom, int width, int height, GeoPoint[] pois) throws Exception {
        return fetchStaticMap(center, zoom, width, height, pois, -1, true, pois == null ? -1 : pois.length);
    }
    
    // gets a static map.
    // parameter retry: initially true then false after one retry.
    private static AdOptions fetchStaticMap(GeoPoint center, int zoom, int width, int height, GeoPoint[] pois, int poiStart, boolean retry, int count) throws Exception {
        // Both sides are capped at 640 pixels; for example, 800x480 becomes 640x480.
        width = Math.min(640, width);
        height  = Math.min(640, height);
        int poiCount = count;
        
        String url = "http://maps.google.com/staticmap?";
        
        if (center != null)
            url += "center=" + center.getLatitude() + "," + center.getLongitude() + "&";
        
        if (zoom != -1)
            url += "zoom=" + zoom + "&";
        
        url += "maptype=" + mapType + "&size=" + width + "x" + height + "&format=png8";
        
        if (center != null)
            url += "&markers=";
        
        // Counts markers already in the URL. The green centre marker comes first, and the %7C
        // separator is added only between markers.
        int count2 = 0;
        if (center != null) {
            count2++;
            url += center.getLatitude() + "," + center.getLongitude() + ",green";
        }
        if (pois != null) {
            boolean color = retry;
            boolean numeric = poiCount == 1;
            
            if (count2 == 0)
                url += "&markers=";
            
            // Walks the points from the highest index down and skips null or invalid ones. A lone
            // point is labelled "1". Otherwise labels are letters: with three points they run c,
            // b, a, and from index 26 on there is no label. The "blue" prefix appears only on the
            // first attempt.
            for (int i = poiCount - 1; i >= 0; i--) {
                if (pois[i] != null && pois[i].isValid()) {
                    if (count2 > 0)
                        url += "%7C";
                    url += pois[i].getLatitude() + "," + pois[i].getLongitude() + ",";
                    if (numeric) {
                        if (i < 9)
                            url += (color ? "blue" : "") + (i + 1);
                        else
                            url += (color ? "blue" : "");
                    } else {
                        if (i < 26)
                            url += (color ? "blue" : "") + (new Character((char)('a' + i)));
                        else
                            url += (color ? "blue" : "");
                    }
                    count2++;
                    // Stops at 50 markers, the centre included.
                    if (count2 >= 50)
                        break;
                }
            }
        }
        
        url += "&key=YOUR_GOOGLE_MAPS_API_KEY";
        
        String connectionSuffix = Config2.getString("JAD-ConnectionSuffix");
        if (connectionSuffix != null)
            url += connectionSuffix;
        
        AdOptions option = null;
        try {
            option = getCachedImage(url);
        } catch (IOException e) {
            // Only long URLs are retried. The first retry drops the colour prefixes to shorten the
            // URL, and each later retry drops the highest-index point, until count reaches 0.
            // Failures from nested calls arrive as plain Exception, so they are not caught here
            // again.
            if (url.length() > 256) {
                LogEntry.logMessage("Caught: " + e + " url(" + url.length() + "): " + url);
                if (retry)
                    return fetchStaticMap(center, zoom, width, height, pois, poiStart, false, count);
                else if (pois != null && count > 0) {
                    return fetchStaticMap(center, zoom, width, height, pois, poiStart, false, count - 1);
                }
            }
            Log.info("Uncaught: " + e + " url(" + url.length() + "): " + url);
            throw new Exception(Language.translate("map.error"));
        }
        
        return option;
    }
    
    // small cache of fetched images keyed by url; the oldest entry is dropped first.
    public static AdOptions getCachedImage(String url) throws IOException {
        // A hit returns the same AdOptions instance that was stored earlier.
        if (tileCache.containsKey(url)) {
            return (AdOptions)tileCache.get(url);
        }
        
        // The download happens before any eviction, so a failed fetch leaves the cache unchanged.
        // With five URLs already cached, the one at index 0 is removed before the new one is
        // stored.
        AdOptions o = downloadImage(url);
        while (tileCacheKeys.size() >= cacheSize) {
            String keyToRemove = (String)tileCacheKeys.removeAt(0);
            tileCache.remove(keyToRemove);
        }
        
        tileCache.put(url, o);
        tileCacheKeys.addItem(url);
        return o;
    }
    
    /**
     * Sends a request and reads the body only to discard it, since only the request's effect
     * matters. Errors are logged and swallowed, so renderMap carries on with its next batch.
     */
    private static void fetchUrl(String url) {
        ContentConnection conn = null;
        DataInputStream is = null;
        try {
            conn = (ContentConnection) Connector.open(url);
            is = conn.openDataInputStream();
            
            while (is.read() != -1) {
                
            }
            
            is.close();
        } catch (Exception e) {
            LogEntry.logMessage("Error(" + "" + e + ") getting: " + url);
            Log.warn(e.toString());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException closeError) {
                Log.warn(closeError.toString());
            }
        }
    }
    
    private static AdOptions downloadImage(String url) throws IOException {
        ContentConnection conn = null;
        DataInputStream is = null;
        ByteArrayOutputStream baos = null;
        byte[] body = null;
        try {
            conn = (ContentConnection) Connector.open(url);
            is = conn.openDataInputStream();
            
            int contentLength = (int) conn.getLength();
            
            // When the server reports a length, exactly that many bytes are read, and a shorter
            // body throws EOFException. Otherwise the body is read one byte at a time until end of
            // stream.
            if (contentLength != -1) {
                body = new byte[contentLength];
                is.readFully(body);
            } else {
                int c;
                baos = new ByteArrayOutputStream();
                while ((c = is.read()) != -1) {
                    baos.write(c);
                }
                body = baos.toByteArray();
                baos.close();
            }
            
            return AdOptions.createFromBytes(body, 0, body.length);
        } finally {
            if (is != null) {
                is.close();
            }
            
            if (conn != null) {
                conn.close();
            }

            if (baos != null) {
                baos.close();
            }
        }
    }
    
    /**
     * Makes the next renderMap call with points resend its marker commands.
     */
    public static void clearLastCenter() {
        lastCenter = null;
    }
    
    /**
     * Starts with a move command to the centre, then adds, for each non-null point, an ADD command
     * with id m plus its index, and an ADDLABEL command with id l plus its index when it has a
     * label. All ids are then shown in one SHOW command. For example, points [labelled, null,
     * unlabelled] give the id string "m0|l0|m2". Any failure, such as a null centre, becomes the
     * translated map.error.
     */
    private static SelectableList buildMarkerCommands(GeoPoint center, GeoPoint[] pois) throws Exception {
        try {
            SelectableList caList = new SelectableList();

            caList.addItem("cmd=MOV&x=" + degreesToMinutes(center.getLongitude()) + "&y=" + degreesToMinutes(center.getLatitude()) + "&clw_min=" + clwMin);
            
            String idParam = "symbol_id";
            String markerId = "7";
            
            int count = 1;
            String markers = null;
            if (pois != null) {
                for (int i = 0; i < pois.length; i++) {
                    GeoPoint p = pois[i];
                    if (p == null)
                        continue;
                    String mId = "m" + i;
                    caList.addItem("cmd=ADD&id=" + mId + "&" + idParam + "=" + markerId + "&x=" + degreesToMinutes(p.getLongitude()) + "&y=" + degreesToMinutes(p.getLatitude()));
                    
                    String tmp = "m" + i + "|";
                    if (p.getLabel() != null) {
                        caList.addItem("cmd=ADDLABEL&id=l" + i + "&x" + "=" + degreesToMinutes(p.getLongitude()) + "&y" + "=" + degreesToMinutes(p.getLatitude()) + "&text=" + TextEncoder.encode(p.getLabel()) + "&inscription_color=0x000000ff&bgrd_color=0xffffffd0&anchor=SOUTH&yofst=3");
                        tmp +=  "l" + i + "|";
                    }
                    // Removes the trailing "|" from the ids of this point.
                    tmp = tmp.substring(0, tmp.length() - 1);
                    
                    if (markers == null)
                        markers = tmp;
                    else
                        markers += "|" + tmp;
                    
                    // count starts at 1, so at most 49 points are added.
                    count++;
                    if (count >= 50)
                        break;
                }
            }
            
            caList.addItem("cmd=SHOW&mobid=" + markers);
            return caList;
        } catch (Exception e) {
            Log.warn("Uncaught: " + e);
            e.printStackTrace();
            throw new Exception(Language.translate("map.error"));
        }
    }

    public static AdOptions renderMap(GeoPoint center, int width, int height, GeoPoint[] pois) throws Exception {
        String url = "";
        try {
            // When another call is already sending commands, this one polls every second until the
            // flag clears and then skips the command phase entirely.
            if (fetching) {
                while (fetching) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    fetching = true;
                    
                    SelectableList caList = new SelectableList();
                    // The two layers are disabled once per class lifetime, before the first
                    // command batch.
                    if (!layersDisabled) {
                        caList.addItem("cmd=DISABLELAYER&map24layer=" + 3005);
                        caList.addItem("cmd=DISABLELAYER&map24layer=" + 3006);
                        layersDisabled = true;
                    }
                    
                    if (pois != null && (lastCenter == null || !lastCenter.equals(center)))
                        caList.appendList(buildMarkerCommands(center, pois));

                    String baseUrl;
                    String connectionSuffix = Config2.getString("JAD-ConnectionSuffix");
                    // Sends the commands in requests of up to 10; for example, 13 commands go out
                    // as one request of 10 and one of 3. Utils.replace rewrites "=" in each
                    // command to carry its position i within that request.
                    while (caList.size() > 0) {
                        baseUrl = Config2.getString("NavteqURL");
                        int size = Math.min(caList.size(), 10); // at most 10 commands per request
                        for (int i = 0; i < (size); i++) {
                            String key = (String)caList.removeAt(0);
                            
                            baseUrl += (i == 0 ? "?" : "&");
                            baseUrl += Utils.replace(key, "=", "" + i + "=", false);
                        }
                        baseUrl += "&mid=" + Config2.getString("NavteqKey");
                        baseUrl += "&sid=" + Config2.getString("JarID");
                        baseUrl += "&cgi=Map24MapletRemoteControl";
                        
                        if (connectionSuffix != null)
                            baseUrl += connectionSuffix;
                        
                        fetchUrl(baseUrl);
                    }
                    
                    // lastCenter is recorded only after the commands were sent, and only when
                    // there were points.
                    if (pois != null)
                        lastCenter = center;
                } finally {
                    fetching = false;
                }
            }
            
            SelectableList caList = new SelectableList();

            caList.addItem("cmd=MOV&x=" + degreesToMinutes(center.getLongitude()) + "&y=" + degreesToMinutes(center.getLatitude()) + "&clw_min=" + clwMin);

            String idParam = "symbol_id";
            String centerImageId = "6";
            
            caList.addItem("cmd=ADD&id=center&" + idParam + "=" + centerImageId + "&x=" + degreesToMinutes(center.getLongitude()) + "&y=" + degreesToMinutes(center.getLatitude()));
            
            caList.addItem("cmd=ENABLE&mobid=center");

            // Replays the offset as single steps: -2 adds two ZOOMOUT commands, and 0 adds none.
            int zoomLevel = StaticMaps.zoomOffset;

            while (zoomLevel > 0) {
                caList.addItem("cmd=NAV&nav=ZOOMIN");
                zoomLevel--;
            }
            while (zoomLevel < 0) {
                caList.addItem("cmd=NAV&nav=ZOOMOUT");
                zoomLevel++;
            }
            
            // Unlike the command phase, the render commands all go into one URL without batching.
            String baseUrl = Config2.getString("NavteqURL");
            for (int i = 0; i < caList.size(); i++) {
                String key = (String)caList.getItem(i);

                baseUrl += (i == 0 ? "?" : "&");
                baseUrl += Utils.replace(key, "=", "" + i + "=", false);
            }
            baseUrl += "&mid=" + Config2.getString("NavteqKey");
            baseUrl += "&sid=" + Config2.getString("JarID");
            
            String ending = "&cgi=Map24RenderEngine&action=renderMapImage&iw=" + width + "&ih=" + height;
            baseUrl += ending;
            
            String connectionSuffix = Config2.getString("JAD-ConnectionSuffix");
            if (connectionSuffix != null)
                baseUrl += connectionSuffix;
            url = baseUrl;
            
            // An identical render URL is answered from the cache without a new request.
            AdOptions option = getCachedImage(url);
            return option;
        } catch (Exception e) {
            // url is still empty if the failure came before the render URL was built, so the log
            // then shows a length of 0.
            Log.info("Uncaught: " + e + " url(" + url.length() + "): " + url);
            throw new Exception(Language.translate("map.error"));
        }
    }
    
    /**
     * A non-numeric string throws NumberFormatException, which renderMap turns into map.error.
     */
    private static String degreesToMinutes(String num) {
        // 42.3 * 60 = 2538
        return "" + ((float)Float.parseFloat(num) * 60f);
    }

}
