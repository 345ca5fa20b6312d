/*
 * Keeps Codec objects in an LruMap keyed by getId and fills it from lists read from the database.
 * loadAndImport raises the suspend depth and clears the type's flag. It then reads a record store
 * with Database.list and passes the list to importAll, which calls store for each item so
 * subclasses can redirect it. Afterwards it sets the flag and lowers the depth again.
 * isSuspended(flag) is true only during such an import, and only for types whose flag is not yet
 * set.
 */
package unnamed;

import java.util.Enumeration;

/**
 * Cache of persistable objects keyed by their record id, which can be filled from the database.
 */
public class BaseCache
{
    protected LruMap cache;
    Boolean[] enabledFlags;
    private int suspendDepth;

    public BaseCache(final int maxEntries) {
        this.suspendDepth = 0;
        // A zero or negative size falls back to 100 entries.
        this.cache = new LruMap((maxEntries > 0) ? maxEntries : 100, false);
        // One slot per type flag, so flag indexes must be 0..11; a null slot reads as not flagged.
        this.enabledFlags = new Boolean[12];
    }

    public void store(final Codec p) {
        // An object with an id already present replaces the earlier one.
        this.cache.put(new Integer(p.getId()), p);
    }

    public int importAll(final SelectableList v, final boolean reset) {
        // With reset false, entries are added over existing ones; the returned count is the list
        // size, duplicates included.
        if (reset) {
            this.cache.clear();
        }
        int count = 0;
        Progress.setFlag(2);
        for (int i = 0; i < v.size(); i++) {
            Progress.setProgressStep(1, Language.translate("progress.cache"), i, v.size());
            this.store((Codec) v.getItem(i));
            count++;
        }
        Progress.clearFlag(2);
        return count;
    }

    public final Codec getByKey(final int key) {
        return this.getByIntegerKey(new Integer(key));
    }

    public final Codec getByIntegerKey(final Integer id) {
        return (Codec) this.cache.get(id);
    }

    public final int[] getKeys() {
        final int[] ret = new int[this.cache.size()];
        int p = 0;
        final Enumeration en = this.cache.keys();
        while (en.hasMoreElements()) {
            // Keys come out in the map's enumeration order.
            ret[p++] = (int) ((Integer) en.nextElement());
        }
        return ret;
    }

    public final boolean isFlagged(final int flag) {
        return this.enabledFlags[flag] != null && this.enabledFlags[flag];
    }

    public final boolean isSuspended() {
        return this.suspendDepth > 0;
    }

    /**
     * A type is suspended while its store is being imported.
     */
    public final boolean isSuspended(final int flag) {
        return isSuspended() && !isFlagged(flag);
    }

    public final void setFlag(final int flag, final boolean on) {
        this.enabledFlags[flag] = new Boolean(on);
    }

    public final int loadAndImport(final String recordStoreName, final Class persistableClass, final int flagToSet, final boolean reset) {
        // The depth is a counter rather than a boolean, so imports can nest; flagToSet -1 imports
        // without touching any flag.
        ++this.suspendDepth;
        if (flagToSet != -1) {
            this.setFlag(flagToSet, false);
        }
        final Database db = Database.getInstance();
        final SelectableList v = db.list(recordStoreName, persistableClass);
        final int count = this.importAll(v, reset);
        if (flagToSet != -1) {
            this.setFlag(flagToSet, true);
        }
        --this.suspendDepth;
        return count;
    }
}
