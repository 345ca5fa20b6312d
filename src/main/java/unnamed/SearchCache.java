/*
 * Extends BaseCache for Venue objects: each stored venue is also indexed by id in one list per
 * venue type. The cache also remembers the last list built by loadList and the last search. store
 * is overridden so that importAll and loadAndImport route every item through addEntry. addEntry
 * updates the per-type lists and counts venues not yet stored for ProgressSaver. search first
 * imports the record stores of any types not yet flagged, then scans all cached venues, or narrows
 * the previous results when the new text extends the old.
 */
package unnamed;

import java.util.Enumeration;

/**
 * Cache of venues with lists per type and a text search over the cached venues.
 */
public final class SearchCache extends BaseCache
{
    private SelectableList currentList;
    private int currentKey;
    private SelectableList searchResults;
    private String searchText;
    private int searchFilter;
    private boolean favoritesOnly;
    private SelectableList[] listsByKey;
    int pendingCount;
    private static Class cachedClass;

    public SearchCache(final int entries) {
        super(entries);
        // -2 marks the current list as stale, because -1 is the key for the list of all venues.
        this.currentKey = -2;
        this.favoritesOnly = false;
        // Indexed by venue type, so every type must be in 0..11.
        this.listsByKey = new SelectableList[12];
        this.pendingCount = 0;
    }

    public final void store(final Codec p) {
        this.addEntry((Venue) p);
    }

    public final int importAll(final SelectableList v, final boolean reset) {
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

    public final void addEntry(final Venue v) {
        super.store(v);
        // A venue matching the current key marks the cached list stale, so the next loadList
        // rebuilds it.
        if (v.matchesFilter(this.currentKey)) {
            this.currentKey = -2;
        }
        for (int i = 0; i < v.types.length; i++) {
            final int key = v.types[i];
            if (this.listsByKey[key] == null) {
                this.listsByKey[key] = new SelectableList(30);
            }
            // Only Integer ids are kept here; loadList looks each one up in the cache and skips
            // any that are no longer there.
            this.listsByKey[key].addIfAbsent(new Integer(v.getId()));
        }
        // Unsaved venues raise pendingCount, which ProgressSaver uses as its total and then
        // resets.
        if (!v.isStored()) {
            ++this.pendingCount;
        }
    }

    public final void reset() {
        this.currentList = null;
        this.currentKey = -2;
        // Type flags in BaseCache are left as they are, so search does not re-import types already
        // flagged.
        this.listsByKey = new SelectableList[12];
        this.searchResults = null;
        this.searchText = null;
        this.searchFilter = -1;
        this.cache.clear();
    }

    public final SelectableList loadList(final int key) {
        System.currentTimeMillis();
        // The list is rebuilt only when the key differs from the last one or was reset to -2;
        // otherwise the same list object is returned again.
        if (this.currentKey != key) {
            // Key -1 lists every cached venue; other keys use that type's id list, and an unknown
            // type gives an empty list.
            if (key == -1) {
                (this.currentList = new SelectableList()).appendValues(this.cache);
                this.currentList.sortItems();
            }
            else if (this.listsByKey[key] == null) {
                this.currentList = new SelectableList();
            }
            else {
                this.currentList = new SelectableList(this.listsByKey[key].size());
                for (int i = 0; i < this.listsByKey[key].size(); i++) {
                    final Venue v = (Venue) this.getByIntegerKey((Integer) this.listsByKey[key].getItem(i));
                    if (v != null) {
                        this.currentList.addItem(v);
                    }
                }
                this.currentList.sortItems();
            }
            this.currentKey = key;
        }
        return this.currentList;
    }

    public final SelectableList search(final String text, final int filter, final boolean marked) {
        // Blank text yields a one-item list holding a translated message string instead of venues,
        // and leaves the previous search state untouched.
        if (text == null || text.trim().length() == 0) {
            final SelectableList ret = new SelectableList();
            ret.addItem(Language.translate("search.empty"));
            return ret;
        }
        // a longer text with the same filter narrows down the previous results
        final boolean refine;
        // Refining applies when the new text contains the old one with the same filter and marked
        // setting. For example, after "pi", a search for "pizz" only rechecks the earlier results,
        // since every title containing "pizz" also contains "pi".
        if (!(refine = (this.searchResults != null && containsIgnoreCase(text, this.searchText) && filter == this.searchFilter && this.favoritesOnly == marked))) {
            final int[] types = TypeIds.getSecondaryOrder();
            for (int i = 0; i < types.length; i++) {
                final int type = types[i];
                if (!this.isFlagged(type)) {
                    // Each unflagged type's store, named "ven" plus the type number, is imported
                    // without clearing the cache; the Venue class is looked up once and kept in
                    // cachedClass.
                    this.loadAndImport("ven" + type, (SearchCache.cachedClass == null) ? (SearchCache.cachedClass = loadClass("unnamed.Venue")) : SearchCache.cachedClass, type, false);
                }
            }
            final Enumeration en = this.cache.elements();
            this.searchResults = new SelectableList();
            this.searchText = text;
            this.searchFilter = filter;
            this.favoritesOnly = marked;
            while (en.hasMoreElements()) {
                final Venue v = (Venue) en.nextElement();
                // A venue matches when its title contains the text, the filter is -1 or matches,
                // and, when marked is set, it has coordinates.
                if (containsIgnoreCase(v.getTitle(), this.searchText) && (this.searchFilter == -1 || v.matchesFilter(this.searchFilter)) && (!marked || v.hasCoordinates())) {
                    this.searchResults.addItem(v);
                }
            }
        }
        else {
            this.searchText = text;
            for (int i = 0; i < this.searchResults.size(); i++) {
                try {
                    final Venue v = (Venue) this.searchResults.getItem(i);
                    if (!containsIgnoreCase(v.getTitle(), this.searchText)) {
                        // i-- keeps the index on the element that moved into the removed slot.
                        this.searchResults.removeAt(i--);
                    }
                }
                catch (ClassCastException e) {
                    Log.error(e);
                }
            }
        }
        this.searchResults.sortItems();
        return this.searchResults;
    }

    private static boolean containsIgnoreCase(final String text, final String search) {
        // Both strings are upper-cased before indexOf, so the comparison ignores case.
        return text.toUpperCase().indexOf(search.toUpperCase()) > -1;
    }

    public final void saveInBackground() {
        if (this.cache != null) {
            // Each call starts a new thread running ProgressSaver over this cache.
            new Thread(new ProgressSaver(this)).start();
        }
    }

    private static Class loadClass(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error, so callers need no checked-exception
            // handler.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
