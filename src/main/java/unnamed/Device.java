/*
 * Reads device and cell network identifiers from system properties. Each Device holds a short
 * label and a list of candidate property names; getValue tries the names in order and caches the
 * first non-empty hit together with the name it came from. The nine entries are built lazily by
 * getAll in a fixed order, and isAvailable (0 to 3), getImei (5) and getValueAt rely on those
 * positions. writeAll serializes the count and then each entry, while reading restores nothing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Device extends Codec {

    /**
     * These short keys are the labels written ahead of each value.
     */
    private static String cidKey = "cid";
    private static String lacKey = "lac";
    private static String mccKey = "mcc";
    private static String mncKey = "mnc";
    private static String imsiKey = "ims";
    private static String imeiKey = "ime";
    private static String platformKey = "plt";
    private static String ratKey = "rat";
    private static String bsicKey = "bsic";
    private String label;
    private String[] candidateNames;
    /**
     * Filled by the first successful lookup and kept until reset builds new instances.
     */
    private String foundName;
    private String foundValue;
    private static Device[] values;

    private Device(String label, String[] candidateNames) {
        this.label = label;
        this.candidateNames = candidateNames;
    }

    // Returns the first non-empty system property among the candidate names.
    private String getValue() {
        String myStr;
        // A hit is cached, but a miss is not, so an entry with no value repeats the property scan
        // on every call.
        if ((myStr = this.foundValue) != null) {
            return myStr;
        } else {
            boolean myBool = false;

            for (int i = 0; i < this.candidateNames.length; ++i) {
                String key = this.candidateNames[i];
                myStr = System.getProperty(key);
                // An empty property counts as missing, so the next candidate name is tried.
                if (!Utils.isEmpty(myStr)) {
                    this.foundName = key;
                    this.foundValue = myStr;
                    myBool = true;
                    break;
                }
            }

            return myBool ? myStr : null;
        }
    }

    public final String toString() {
        String s = "";
        // Gives an empty string when no value exists, otherwise label, name and value; for
        // example, "cid) phone.cid:1234".
        if (getValue() != null) {
            s = new StringBuffer().append(this.label).append(") ").append(this.foundName).append(":").append(getValue()).toString();
        }
        return s;
    }

    public final String getClassId() {
        return "sys";
    }

    public final int getId() {
        return 0;
    }

    public static boolean isAvailable() {
        Device[] myDevices = getAll();
        Log.info(new StringBuffer().append("list[CELL_ID].getValue(): ").append(myDevices[0].getValue()).toString());

        // All four of cell id, area code, country code and network code must be non-empty. The
        // first missing one returns false.
        if (Utils.isEmpty(myDevices[0].getValue())) {
            return false;
        } else if (Utils.isEmpty(myDevices[1].getValue())) {
            return false;
        } else if (Utils.isEmpty(myDevices[2].getValue())) {
            return false;
        } else if (Utils.isEmpty(myDevices[3].getValue())) {
            return false;
        }
        return true;
    }

    protected final void writeFields(DataOutputStream myDataOutputStream) throws IOException {
        // The lookup runs first, so the property name written is the one the value came from.
        String value = this.getValue();
        writeString(this.label, myDataOutputStream);
        writeString(this.foundName, myDataOutputStream);
        writeString(value, myDataOutputStream);
    }

    /**
     * Reading is a no-op, so these values come only from property lookups on the running device.
     */
    protected final void readFields(DataInputStream in) {
    }

    public static void writeAll(DataOutputStream myDataOutputStream) throws IOException {
        Device[] myDevices = getAll();
        // The entry count goes first, then each entry as label, property name and value.
        Codec.writeInt(myDevices.length, myDataOutputStream);

        for (int i = 0; i < values.length; ++i) {
            myDevices[i].write(false, myDataOutputStream);
        }

    }

    public static String getImei() {
        return getAll()[5].getValue();
    }

    public static String getValueAt(int index) {
        return getAll()[index].getValue();
    }

    public static void reset() {
        // Clears every cached lookup by rebuilding the nine entries.
        values = null;
        getAll();
    }

    private static Device[] getAll() {
        if (values == null) {
            // Positions are fixed: 0 cid, 1 lac, 2 mcc, 3 mnc, 4 imsi, 5 imei, 6 platform, 7 rat,
            // 8 bsic.
            values = new Device[9];
            values[0] = new Device(cidKey, new String[]{"cellid", "CellID", "Cell-ID", "phone.cid", "com.nokia.mid.cellid", "com.sonyericsson.net.cellid"});
            values[1] = new Device(lacKey, new String[]{"com.sonyericsson.net.lac", "LocAreaCode", "phone.lac"});
            values[2] = new Device(mccKey, new String[]{"com.sonyericsson.net.cmcc", "com.sonyericsson.net.mcc", "phone.mcc"});
            values[3] = new Device(mncKey, new String[]{"com.sonyericsson.net.cmnc", "com.sonyericsson.net.mnc", "phone.mnc"});
            values[4] = new Device(imsiKey, new String[]{"IMSI"});
            values[5] = new Device(imeiKey, new String[]{"phone.imei", "com.imei", "IMEI", "com.sonyericsson.imei", "com.sonyericsson.IMEI", "com.siemens.IMEI", "com.nokia.mid.IMEI", "com.nokia.IMEI"});
            values[6] = new Device(platformKey, new String[]{"microedition.platform"});
            values[7] = new Device(ratKey, new String[]{"com.sonyericsson.net.rat"});
            values[8] = new Device(bsicKey, new String[]{"bsic"});
        }

        return values;
    }
}
