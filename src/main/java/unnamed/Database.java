package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * The RMS store: one record store per class id, each record being [boolean synced][write(true)].
 */
public final class Database {
    private static Database instance;
    private static SelectableList storeNames;
    /**
     * Stores stay open after first use, keyed by name, until reset closes them.
     */
    private static Hashtable open = new Hashtable();

    public static synchronized Database getInstance() {
        if (instance == null) {
            instance = new Database();
        }
        return instance;
    }

    public static void register(SelectableList names) {
        storeNames = names;
    }

    /**
     * Closes the record stores kept open.
     */
    public static synchronized void reset() {
        // A failed close is logged so the rest still close; the map is cleared either way.
        Enumeration en = open.elements();
        while (en.hasMoreElements()) {
            try {
                ((RecordStore) en.nextElement()).closeRecordStore();
            } catch (Exception e) {
                Log.warn("close: " + e);
            }
        }
        open.clear();
    }

    /**
     * The room left for records, sent to the server with the registration.
     */
    public static String getFreeSpace() {
        try {
            // Measured on the "config" store. Any failure gives "" instead of a number.
            return "" + getInstance().openStore("config").getSizeAvailable();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stores whose unsynced records go to the server in the store sync.
     */
    static boolean isSyncStore(String id) {
        // The spaces around each id make only whole ids match: "log" matches, "lo" does not.
        return id.startsWith("ven") || " cell che corr fav img nfd msg msr msd log rev loc ".indexOf(" " + id + " ") >= 0;
    }

    private static synchronized RecordStore openStore(String name) throws Exception {
        RecordStore rs = (RecordStore) open.get(name);
        if (rs == null) {
            // true creates the store on first use.
            rs = RecordStore.openRecordStore(name, true);
            open.put(name, rs);
        }
        return rs;
    }

    private static Codec readRecord(RecordStore rs, int id, Codec rec) throws Exception {
        byte[] data = rs.getRecord(id);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        // The flag byte comes before the codec body, mirroring save.
        boolean synced = in.readBoolean();
        rec.read(true, in);
        // Set after read, so the stored flag wins over whatever read leaves in synced.
        rec.synced = synced;
        rec.setStoreId(id);
        // The size includes the flag byte.
        rec.size = data.length;
        return rec;
    }

    /**
     * Every record of the store that the query accepts (all of them for a null query).
     */
    public synchronized SelectableList list(String store, Class c, UserQuery q) {
        SelectableList list = new SelectableList();
        try {
            RecordStore rs = openStore(store);
            // With no comparator, MIDP does not define the order, so "first" in load means first
            // enumerated.
            RecordEnumeration en = rs.enumerateRecords(q, null, false);
            while (en.hasNextElement()) {
                list.addItem(readRecord(rs, en.nextRecordId(), (Codec) c.newInstance()));
            }
            en.destroy();
        } catch (Exception e) {
            Log.warn("list " + store + ": " + e);
        }
        return list;
    }

    public SelectableList list(String store, Class c) {
        return list(store, c, null);
    }

    /**
     * Only the records the server does not have yet.
     */
    public SelectableList listPending(String store, Class c) {
        return list(store, c, new FlaggedRecord());
    }

    /**
     * The first record the query accepts, or null.
     */
    public Codec load(String store, Class c, UserQuery q) {
        SelectableList list = list(store, c, q);
        return list.size() > 0 ? (Codec) list.getItem(0) : null;
    }

    /**
     * The record stored under the example's store id, or null.
     */
    public synchronized Codec find(Codec example) {
        try {
            // The store id is used as the RMS record id. A missing record gives null.
            return readRecord(openStore(example.getClassId()), example.getStoreId(), (Codec) example.getClass().newInstance());
        } catch (Exception e) {
            return null;
        }
    }

    public Codec loadFirst(Codec example) {
        return load(example.getClassId(), example.getClass(), null);
    }

    /**
     * Reads the first record the query accepts into target; target is left as it is when none
     * does.
     */
    public synchronized void fill(Codec target, UserQuery q) {
        try {
            RecordStore rs = openStore(target.getClassId());
            RecordEnumeration en = rs.enumerateRecords(q, null, false);
            if (en.hasNextElement()) {
                readRecord(rs, en.nextRecordId(), target);
            }
            en.destroy();
        } catch (Exception e) {
            Log.warn("fill " + target.getClassId() + ": " + e);
        }
    }

    /**
     * Adds the record, or overwrites it when it has a store id. Progress flag 1 is up meanwhile.
     */
    public synchronized void save(Codec rec) {
        Progress.setFlag(1);
        try {
            RecordStore rs = openStore(rec.getClassId());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(rec.synced);
            rec.write(true, out);
            byte[] data = bytes.toByteArray();
            rec.size = data.length;
            // RMS ids start at 1, so ids of 0 or less mean the record was never stored.
            if (rec.getStoreId() > 0) {
                try {
                    rs.setRecord(rec.getStoreId(), data, 0, data.length);
                    // The finally below still clears the progress flag on this return.
                    return;
                } catch (InvalidRecordIDException e) {
                    // not in this store (any more): added below
                }
            }
            rec.setStoreId(rs.addRecord(data, 0, data.length));
        } catch (Exception e) {
            // Unlike list and fill, save failures reach the caller.
            throw new RuntimeException("save " + rec.getClassId() + ": " + e);
        } finally {
            Progress.clearFlag(1);
        }
    }

    public synchronized void remove(Codec rec) {
        if (rec.getStoreId() > 0) {
            try {
                openStore(rec.getClassId()).deleteRecord(rec.getStoreId());
            } catch (Exception e) {
                Log.warn("remove " + rec.getClassId() + ": " + e);
            }
        }
        // Reset even when deletion failed, so a later save adds a new record.
        rec.setStoreId(-1);
    }
}
