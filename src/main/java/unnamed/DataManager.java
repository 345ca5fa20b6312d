/*
 * Keeps the app's local data in one shared instance. Venue records are loaded into a search cache
 * on a background thread, and lists of articles, mates, channels, reservations and pending store
 * records are built from the Database on their first request and then kept. A lookup that misses
 * usually sends a server request or dispatches a command and returns null, so the data arrives
 * later through a forwarded view command. The `store` field is created in run, so the methods that
 * read it need startLoading to have finished first. One search result list is cached, tagged with
 * a key built from the current search settings.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class DataManager implements Runnable
{
    private static DataManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static DataManager getInstance() {
        if (DataManager.instance == null) {
            DataManager.instance = new DataManager();
        }
        return DataManager.instance;
    }

    
    /**
     * Set to true only at the end of run. startLoading uses it with loading so the load runs once.
     */
    public boolean loaded;
    public boolean loading;
    private VenueLoader loader;
    /**
     * Created in run and sized from the configured "SyncVenTotLoc" count. It stays null until
     * then.
     */
    public SearchCache store;
    /**
     * Pending records from every store, built once by getStoreList and kept current by
     * updateStore.
     */
    private SelectableList recordStores;
    /**
     * Per-type flags indexed by type id. Null means not built yet, and isTypeLoaded then allocates
     * them all false.
     */
    private boolean[] loadedTypes;
    private Mate user;
    public boolean pending;
    private SelectableList cachedList;
    /**
     * A value of -2 means nothing is cached. The constructor and clearCache both set it.
     */
    private int cachedType;
    /**
     * The search-settings key captured when cachedList was stored. It is compared against a fresh
     * key in getCachedFor.
     */
    private String cachedKey;
    public int checkedInVenueId;
    private SelectableList articles;
    private SelectableList mates;
    public boolean needsRefresh;
    public SelectableList channels;
    public SelectableList otherChannels;
    public SelectableList reservations;
    /**
     * Both timestamps are taken once, when the class is loaded.
     */
    public static long startTime = System.currentTimeMillis();
    public static long timestamp = System.currentTimeMillis();

    public DataManager() {
        this.loaded = false;
        this.loading = false;
        this.loader = null;
        this.pending = false;
        this.cachedType = -2;
        this.needsRefresh = false;
    }

    public final void startLoading() {
        if (!this.loaded && !this.loading) {
            this.loading = true;
            new Thread(this).start();
        }
    }

    /**
     * startLoading raises the loading flag before the thread starts, so a second call made before
     * or during the load does not spawn another thread.
     */
    public final void run() {
        this.loading = true;
        // The stored total of synced venues sets the cache capacity.
        int venCount = Config2.getInt("SyncVenTotLoc");
        this.store = new SearchCache(venCount);
        Progress.sendMessage(Language.translate("data.loading"));
        Progress.setFlag(2);
        // The untyped "ven" store is loaded first with type -1 and the flag set to true. Its count
        // is not added to totalIndex.
        this.store.loadAndImport("ven", Venue.class, -1, true);
        // Typed stores "ven" + id are loaded only when the StartupLoad flag is set, in secondary
        // type order.
        if (Config2.isFlagSet("StartupLoad")) {
            int[] venueTypes = TypeIds.getSecondaryOrder();
            int totalIndex = 0;
            for (int n = 0; n < venueTypes.length; ++n) {
                int typeId = venueTypes[n];
                // Progress text is shown only while the running sum of typed records is below the
                // total. For example, with a total of 100, after types yielding 60 and 50 records
                // the sum is 110, so no later type gets a message.
                if (totalIndex < venCount) {
                    Progress.sendMessage(Language.translate("data.loadingVT", TypeIds.getCategoryName(typeId)));
                }
                final int count;
                if ((count = this.store.loadAndImport("ven" + typeId, Venue.class, typeId, false)) > 0) {
                    totalIndex += count;
                }
            }
        }
        // The flags are updated before command 8 is forwarded, so whatever handles it finds loaded
        // set and loading cleared.
        Progress.clearFlag(2);
        this.loaded = true;
        this.loading = false;
        ScreenNavigator.getInstance().forwardToView(new Command2(8));
    }

    /**
     * A new VenueLoader is built only when none exists or the last one has stopped. A request for
     * another id during a run is logged and dropped rather than queued. A request for the id
     * already loading does nothing.
     */
    public final void loadType(final int n) {
        if (this.loader == null || !this.loader.running) {
            this.loader = new VenueLoader(this, n);
        }
        if (this.loader.running) {
            if (this.loader.venueId != n) {
                Log.info("can't load " + n + " right now, in the middle of loading " + this.loader.venueId);
            }
        }
        else {
            new Thread(this.loader).start();
        }
    }

    /**
     * Returns the store's list only for a flagged type. Otherwise it returns null and, unless that
     * type is suspended, dispatches command 28 with TYPE so the list gets loaded. Callers must
     * handle null and ask again later.
     */
    public final SelectableList getRecordList(final int n) {
        if (this.store.isFlagged(n)) {
            return this.store.loadList(n);
        }
        if (!this.store.isSuspended(n)) {
            ScreenNavigator.dispatchCommand(new Command2(28).putInt("TYPE", n));
        }
        return null;
    }

    /**
     * A venue already in the store is passed the stored copy through copyFrom. A new venue raises
     * the per-type sync count for each of its types and the overall count, and run reads that
     * count to size the cache on the next load.
     */
    public final void saveVenue(final Venue obj, final boolean b) {
        if (Utils.contains(this.store.getKeys(), obj.getVenueNumber())) {
            obj.copyFrom(this.getVenue(obj.getVenueNumber()));
        }
        else {
            final int[] typeIds = obj.types;
            for (int i = 0; i < typeIds.length; ++i) {
                final int n = typeIds[i];
                Config2.setInt("SyncVenTotLoc" + n, Config2.getSyncLocCount(n) + 1);
            }
            Config2.setInt("SyncVenTotLoc", Config2.getSyncLocCount(-1) + 1);
        }
        // When b is set, beforeSave is skipped. Either way the venue is added to the store.
        if (b) {
            this.store.addEntry(obj);
            return;
        }
        obj.beforeSave();
        this.store.addEntry(obj);
    }

    public static int getSyncCount() {
        return Config2.getSyncLocCount(-1);
    }



    /**
     * On a miss with a positive id, a sync request is sent and null is returned until the venue
     * arrives. Any exception is logged and also gives null.
     */
    public final Venue getVenue(final int n) {
        try {
            return this.loadVenue(n, -1);
        }
        catch (Exception ex) {
            Log.error(ex);
            return null;
        }
    }

    private Venue loadVenue(final int n, final int n2) {
        Venue venue;
        // Ids of zero or less never trigger a request.
        if ((venue = (Venue)this.store.getByKey(n)) == null && n > 0) {
            SyncHandler.sendRequest(n, null);
        }
        return venue;
    }

    /**
     * Like loadVenue, but a miss fetches only when b is set and the store is not suspended.
     */
    public final Venue getVenue(final int n, final boolean b) {
        Venue venue;
        if ((venue = (Venue)this.store.getByKey(n)) == null && b && !this.store.isSuspended()) {
            SyncHandler.sendRequest(n, null);
        }
        return venue;
    }

    /**
     * Registers every record store name with the Database. The fixed names come first, then a
     * "vn"/"ven" pair for each secondary type (type 3 gives "vn3" and "ven3"), and "vnl" last. It
     * then empties the store, the channel lists and the cached search list.
     */
    public final void initialize() {
        final SelectableList list = new SelectableList();
        list.addItem("art");
        list.addItem("chn");
        list.addItem("che");
        list.addItem("evt");
        list.addItem("evd");
        list.addItem("evc");
        list.addItem("fav");
        list.addItem("nws");
        list.addItem("rev");
        list.addItem("vn");
        list.addItem("ven");
        final int[] venueTypes = TypeIds.getSecondaryOrder();
        for (int i = 0; i < venueTypes.length; ++i) {
            final int n = venueTypes[i];
            list.addItem("vn" + n);
            list.addItem("ven" + n);
        }
        list.addItem("vnl");
        Database.register(list);
        this.resetStore();
        this.clearChannels();
        this.clearCache();
    }

    public final void resetStore() {
        if (this.store != null) {
            this.store.reset();
        }
    }

    /**
     * Searches synchronously and forwards the result as LST with command 22. It needs the store
     * created by run.
     */
    public final void queryList(final String s, final int n, final boolean needLocation) {
        final SelectableList value = this.store.search(s, n, needLocation);
        ScreenNavigator.getInstance().forwardToView(new Command2(22).put("LST", value));
    }

    /**
     * On the first call the user is read from the "mate" store by the configured UserID. If no
     * record exists, an unsaved Mate is built from UserID and FName. The result is kept for later
     * calls.
     */
    public final Mate getUser() {
        if (this.user == null) {
            final Database database = Database.getInstance();
            final int userId = Config2.getInt("UserID");
            final UserQuery filter = Mate.createFilter(userId);
            final SelectableList list;
            this.user = ((list = database.list("mate", Mate.class, filter)).size() > 0 ? ((Mate)list.getItem(0)) : null);
            if (this.user == null) {
                (this.user = new Mate()).mateId = Config2.getInt("UserID");
                this.user.name = Config2.getString("FName");
            }
        }
        return this.user;
    }

    public final Booking getLocation() {
        return this.getUser().location;
    }

    /**
     * If the venue is not in the store, loadVenue returns null, toRecord then throws, and the
     * exception goes to handleError.
     */
    public final void selectLocation(final int n) {
        try {
            this.updateStore(this.loadVenue(n, -1).toRecord());
        }
        catch (Exception ex) {
            ScreenNavigator.getInstance().handleError(ex);
        }
    }

    public final void setLocation(final Booking location) {
        try {
            // getUser makes sure the user object exists before its location is assigned.
            this.getUser();
            this.user.location = location;
            Database.getInstance().save(this.user);
            // The cached search list and the map's last center are dropped so both are rebuilt for
            // the new location.
            this.cachedList = null;
            StaticMaps.clearLastCenter();
        }
        catch (Exception ex) {
            Log.warn("setCurrentLocation(" + location + ")");
            ScreenNavigator.getInstance().handleError(ex);
        }
    }

    public final boolean hasValidLocation() {
        return this.hasLocation() && !this.getUser().location.isStale();
    }

    public final boolean hasLocation() {
        return this.getUser().location != null && this.getUser().location.isValid();
    }

    /**
     * The key records the current radius and precision, so getCachedFor returns this list only
     * while both are unchanged.
     */
    public final void setCachedList(final SelectableList cachedList, final int cachedType) {
        this.cachedList = cachedList;
        this.cachedType = cachedType;
        this.cachedKey = buildCacheKey();
    }

    public final void clearCache() {
        this.cachedList = null;
        this.cachedType = -2;
        this.cachedKey = null;
    }

    /**
     * Only the type is checked here, not the settings key, so this can be true while getCachedFor
     * returns null.
     */
    public final boolean isCached(final int n) {
        return this.cachedList != null && this.cachedType == n;
    }

    public final SelectableList getCachedFor(final int n) {
        return (n == this.cachedType && buildCacheKey().equals(this.cachedKey)) ? this.cachedList : null;
    }

    /**
     * The leading "" makes this string concatenation rather than numeric addition. If the radius
     * prints as 5 and the precision as 2, the key is "520".
     */
    private static String buildCacheKey() {
        return "" + Config.searchRadius + Config.precision + 0;
    }

    /**
     * Built on the first call from the pending records of each fixed store in order, then the
     * venue store of each secondary type. The result is kept and returned on later calls.
     */
    public final SelectableList getStoreList() {
        if (this.recordStores == null) {
            Database.getInstance();
            final SelectableList recordStores;
            (recordStores = new SelectableList()).appendList(Database.getInstance().listPending("cell", CellRecord.class));
            recordStores.appendList(Database.getInstance().listPending("che", ChannelEntry.class));
            recordStores.appendList(Database.getInstance().listPending("corr", CorrelationStore.class));
            recordStores.appendList(Database.getInstance().listPending("fav", Favorite.class));
            recordStores.appendList(Database.getInstance().listPending("img", Photo2.class));
            recordStores.appendList(Database.getInstance().listPending("nfd", NfdRecord.class));
            recordStores.appendList(Database.getInstance().listPending("msg", Message2.class));
            recordStores.appendList(Database.getInstance().listPending("msr", Measurement.class));
            recordStores.appendList(Database.getInstance().listPending("msd", MessageRecord.class));
            recordStores.appendList(Database.getInstance().listPending("log", LogEntry.class));
            recordStores.appendList(Database.getInstance().listPending("rev", Review.class));
            recordStores.appendList(Database.getInstance().listPending("ven", Venue.class));
            final int[] venueTypes = TypeIds.getSecondaryOrder();
            // The device's store names are read once, before the loop, and then matched against
            // each type's key.
            final String[] listRecordStores = RecordStore.listRecordStores();
            for (int i = 0; i < venueTypes.length; ++i) {
                final String keyFor = Venue.keyFor(venueTypes[i]);
                // only venue-type stores that already exist on the device are loaded
                boolean exists = false;
                for (int n = 0; n < listRecordStores.length; ++n) {
                    if (listRecordStores[n].equals(keyFor)) {
                        exists = true;
                        break;
                    }
                }
                if (exists) {
                    recordStores.appendList(Database.getInstance().listPending(keyFor, Venue.class));
                }
            }
            this.recordStores = recordStores;
        }
        return this.recordStores;
    }

    /**
     * getStoreList ensures the list exists. Removing first means an equal older entry is replaced
     * by this record instead of being kept.
     */
    public final void updateStore(final Codec record) {
        this.getStoreList();
        this.recordStores.removeElement(record);
        this.recordStores.addIfAbsent(record);
    }

    /**
     * The array has 12 slots, so every type id passed in or returned by TypeIds.getSecondaryOrder must be 0
     * to 11 or this throws.
     */
    public final boolean isTypeLoaded(final int n) {
        if (this.loadedTypes == null) {
            final int[] types = TypeIds.getSecondaryOrder();
            this.loadedTypes = new boolean[12];
            for (int i = 0; i < types.length; ++i) {
                final int n2 = types[i];
                this.loadedTypes[n2] = false;
            }
        }
        return this.loadedTypes[n];
    }

    /**
     * With the array set to null, the next isTypeLoaded call rebuilds every flag as false.
     */
    public final void resetLoaded() {
        this.loadedTypes = null;
    }

    public final void markLoaded(final int n) {
        // This call allocates the array if needed before the flag is written.
        this.isTypeLoaded(n);
        this.loadedTypes[n] = true;
    }

    /**
     * Built once from the "art" store. Inserting at index 0 reverses the stored order, so A, B, C
     * become C, B, A. Each entry is command 54 carrying ID and TYPE. An empty store yields one
     * "not found" entry with id -1.
     */
    public final SelectableList getArticles() {
        if (this.articles == null) {
            final SelectableList list;
            final SelectableList articles = new SelectableList((list = Database.getInstance().list("art", Article.class)).size());
            for (int i = 0; i < list.size(); ++i) {
                final Article article;
                articles.insertItem(0, new Command2((article = (Article)list.getItem(i)).title, 54).putInt("ID", article.getStoreId()).putInt("TYPE", article.vt));
            }
            this.articles = articles;
            if (this.articles.size() == 0) {
                this.articles.addItem(new Command2(Language.translate("article.notfound"), -1));
            }
        }
        return this.articles;
    }

    public final void setArticles(final SelectableList articles) {
        this.articles = articles;
    }

    /**
     * Looks the article up by store id through a probe object. A missing article returns an
     * unsaved placeholder with translated text, so the result is never null.
     */
    public static Article getArticle(final int articleId) {
        final Article article;
        (article = new Article()).setStoreId(articleId);
        final Article article2;
        if ((article2 = (Article)Database.getInstance().find(article)) == null) {
            final Article article3;
            (article3 = new Article()).title = Language.translate("article.notfound.head");
            article3.body = Language.translate("article.notfound.text");
            return article3;
        }
        return article2;
    }

    /**
     * Loaded once from the "mate" store. The first entry matching the current UserID is removed,
     * and the rest are sorted.
     */
    public final SelectableList getMates(final boolean b) {
        if (this.mates == null) {
            final SelectableList mates = Database.getInstance().list("mate", Mate.class);
            for (int n = 0; n < mates.size(); ++n) {
                final Mate mate;
                if ((mate = (Mate)mates.getItem(n)).getMateId() == Config2.getInt("UserID")) {
                    mates.removeAt(n);
                    break;
                }
            }
            mates.sortItems();
            this.mates = mates;
        }
        // With b set, a refresh command -40 is queued when no user id list exists or fewer mates
        // are held than ids listed. For example, 5 ids and 4 mates sends a request. The current
        // list is returned either way.
        if (b && (Config2.getUserIds() == null || this.mates.size() < Config2.getUserIds().length)) {
            final ServerRequest request;
            (request = ServerRequest.getInstance()).enqueue(new Command2(-40));
            request.start();
            this.needsRefresh = true;
        }
        return this.mates;
    }

    /**
     * Passes true to getMates, so this may queue a refresh. It keeps the mates of type 1 in list
     * order.
     */
    public final SelectableList getActiveMates(final boolean b) {
        final SelectableList mates = this.getMates(true);
        final SelectableList list = new SelectableList(mates.size());
        for (int i = 0; i < mates.size(); ++i) {
            final Mate mate;
            if ((mate = (Mate)mates.getItem(i)).type == 1) {
                list.addItem(mate);
            }
        }
        return list;
    }

    public final void clearMates() {
        this.mates = null;
    }

    /**
     * A miss queues command -40 with the ID and returns null. Because getMates removes the current
     * user, asking for the user's own id always sends a request.
     */
    public final Mate getMate(final int n, final boolean b) {
        this.getMates(false);
        for (int i = 0; i < this.mates.size(); ++i) {
            final Mate mate;
            if ((mate = (Mate)this.mates.getItem(i)).getMateId() == n) {
                return mate;
            }
        }
        final ServerRequest request;
        (request = ServerRequest.getInstance()).enqueue(new Command2(-40).putInt("ID", n));
        request.start();
        return null;
    }

    /**
     * A date with no stored "evd" data dispatches command -26 with DAT and returns null.
     */
    public static ScriptData getEventData(final CalendarDate calendarDate, final boolean b) {
        final ScriptData scriptData;
        if ((scriptData = (ScriptData)Database.getInstance().load("evd", ScriptData.class, ScriptData.createFilter(calendarDate))) == null) {
            ScreenNavigator.dispatchCommand(new Command2(-26).put("DAT", calendarDate));
        }
        return scriptData;
    }

    public final void clearChannels() {
        this.channels = null;
        this.otherChannels = null;
    }

    /**
     * Passes false as b2, so this never contacts the server. An empty or missing list gives false.
     */
    public final boolean hasChannels(final boolean b) {
        final SelectableList channels;
        return (channels = this.getChannels(true, false)) != null && channels.size() > 0;
    }

    /**
     * The flag b picks the user's own channels, loaded once from "chn", or the other list. When
     * the own list is empty and b2 is set, a status request is sent and null is returned. The
     * empty list stays cached, so the next call returns it without asking again.
     */
    public final SelectableList getChannels(final boolean b, final boolean b2) {
        if (b) {
            if (this.channels == null) {
                this.channels = Database.getInstance().list("chn", Channel.class);
                if (this.channels.size() == 0 && b2) {
                    ChannelPackets.sendMineStatus(true);
                    return null;
                }
                this.channels.sortItems();
            }
            return this.channels;
        }
        // Nothing shown here fills the other list. When it is null and b2 is set, a status request
        // is sent and null is returned.
        if (this.otherChannels == null && b2) {
            ChannelPackets.sendMineStatus(false);
        }
        return this.otherChannels;
    }

    /**
     * Searches the own list, then the other list, then the Database. A filled channel counts as
     * found only when its id is positive. Otherwise command -17 with ID is queued and null is
     * returned.
     */
    public final Channel getChannel(final int n) {
        if (this.channels != null) {
            for (int i = 0; i < this.channels.size(); ++i) {
                final Object item;
                Channel channel;
                if ((item = this.channels.getItem(i)) instanceof Channel && (channel = (Channel)item).getChannelId() == n) {
                    return channel;
                }
            }
        }
        if (this.otherChannels != null) {
            for (int j = 0; j < this.otherChannels.size(); ++j) {
                final Object item;
                Channel channel;
                if ((item = this.otherChannels.getItem(j)) instanceof Channel && (channel = (Channel)item).getChannelId() == n) {
                    return channel;
                }
            }
        }
        final Channel channel = new Channel();
        Database.getInstance().fill(channel, Channel.createFilter(n));
        if (channel.getChannelId() > 0) {
            return channel;
        }
        final ServerRequest request;
        (request = ServerRequest.getInstance()).enqueue(new Command2(-17).putInt("ID", n));
        request.start();
        return null;
    }

    public final void addReservation(final Reservation reservation) {
        this.loadReservations();
        this.reservations.addIfAbsent(reservation);
    }

    public final Reservation getReservation(final int n) {
        this.loadReservations();
        for (int i = 0; i < this.reservations.size(); ++i) {
            final Reservation reservation;
            if ((reservation = (Reservation)this.reservations.getItem(i)).venueId == n) {
                return reservation;
            }
        }
        return null;
    }

    public final String getReservationText(final int n) {
        final Reservation reservation;
        if ((reservation = this.getReservation(n)) != null) {
            return reservation.getName();
        }
        return null;
    }

    /**
     * Loads the "rsv" store once. Reservations dated before now are deleted from storage and from
     * the list.
     */
    private void loadReservations() {
        if (this.reservations == null) {
            this.reservations = Database.getInstance().list("rsv", Reservation.class);
            final CalendarDate calendarDate = new CalendarDate();
            for (int i = 0; i < this.reservations.size(); ++i) {
                final Reservation reservation;
                if ((reservation = (Reservation)this.reservations.getItem(i)).date.isBefore(calendarDate)) {
                    reservation.delete();
                    // Stepping i back after removeAt keeps the item that shifted into slot i from
                    // being skipped. Removing at index 2 rechecks index 2.
                    this.reservations.removeAt(i--);
                }
            }
        }
    }

    /**
     * A value of -1 for either the type or vt is rejected with a RuntimeException before any
     * lookup.
     */
    public static VenueNameList getNameList(final int n, final int n2) {
        if (n == -1 || n2 == -1) {
            throw new RuntimeException("invalid values to get name list: type(" + n + ") vt(" + n2 + ")");
        }
        return (VenueNameList)Database.getInstance().load("vnl", VenueNameList.class, VenueNameList.createFilter(n, n2));
    }
}
