/*
 * Shows one venue type as a tabbed screen of venue lists: favourites, watched, popular and A–Z,
 * plus a recommendations tab when the opening command carries "recs". The constructor assigns the
 * tab indexes and icons, then builds the panes. createPane fills each tab's VenueListContainer
 * from loadItems, which picks a DataManager list by tab. refreshData may offer a sync dialog,
 * disables tabs whose data is older than DataManager's times, and opens the first non-empty tab.
 * onCommand takes the sync results: command 29 refreshes the A–Z list, and command -44 reloads the
 * current tab and disables the rest.
 */
package mobi.weldator.view;

import unnamed.AdOptions;
import unnamed.Language;
import unnamed.CalendarDate;
import unnamed.Config2;
import unnamed.DataManager;
import unnamed.Dialog;
import unnamed.IconResolver;
import unnamed.IndexUpdater;
import unnamed.Item;
import unnamed.Command2;
import unnamed.PaneContainer;
import unnamed.Progress;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;
import unnamed.Skin;
import unnamed.TypeIds;
import unnamed.VenueNameList;

public class ListVenues extends PaneContainer{

    /**
     * The tab indexes of this screen; RECS_INDEX stays -1 when it has no recommendations tab.
     */
    private int FAV_INDEX,
        WATCH_INDEX,
        POPS_INDEX,
        RECS_INDEX = -1,
        AZ_INDEX;

    /**
     * The command id used both by the menu's sync item and by handleCommand to recognise it.
     */
    private static int SYNC_COMMAND = 40;

    private AdOptions []icons;
    /**
     * Set when the user accepts a sync in the dialog; cleared when a 29 or -44 result reaches
     * onCommand.
     */
    boolean syncPending = false;


    /**
     * Time createPane last filled the favourites tab; refreshData disables the tab when this is
     * earlier than DataManager.startTime.
     */
    private long favUpdated;
    /**
     * Time createPane last filled the watch tab; refreshData compares it with
     * DataManager.timestamp.
     */
    private long watchUpdated;

    private boolean hasRecs = false;

    int venueType;


    public ListVenues(Command2 msg){
        // tabCount is static because the count must reach the super constructor before any field
        // is set.
        super(msg.getText(), tabCount(msg));

        this.venueType = msg.getInt("TYPE");
        this.icons = new AdOptions[tabCount(msg)];

        this.hasRecs = msg.containsKey("recs");

        // Indexes are handed out in order: recommendations, favourites, watch, popular, A–Z. With
        // recommendations FAV_INDEX is 1 and AZ_INDEX is 4; without them FAV_INDEX is 0 and
        // AZ_INDEX is 3.
        int i = 0;
        if (hasRecs) {
            RECS_INDEX = i;
            icons[i++] = Skin.getResource("venRec.png").value;
        }


        this.FAV_INDEX = i;
        icons[i++] = IconResolver.getIcon(1, 0).value;

        this.WATCH_INDEX = i;
        icons[i++] = IconResolver.getIcon(1, 2).value;


        this.POPS_INDEX = i;
        icons[i++] = IconResolver.getIcon(7, 0).value;

        this.AZ_INDEX = i;
        icons[i++] = Skin.getResource("venAZ.png").value;


        // Runs only after every index is set, because createPane compares each paneIndex against
        // these fields.
        buildPanes();
        setMenu(null);

    }

    private static int tabCount(Command2 msg){
        if (msg.containsKey("recs")) return 5;
        else return 4;
    }



    public int getFormId(){
        return 102;
    }

    protected final String getHelpKey(){
        return "locations";
    }


    protected final boolean handleCommand(Command2 msg){
        if (msg.matchesId(SYNC_COMMAND)){
            syncVenueLocations();
            return true;
        }
        return false;
    }

    protected final void refreshData(){
        super.refreshData();



        // The automatic sync check is skipped while progress flag 4 is set, and also once the type
        // is marked loaded.
        if (!Progress.isFlagSet(4)){
            if (!DataManager.getInstance().isTypeLoaded(venueType)) {
                Config2.getInstance();
                // offer a sync when there was none yet or the last one is older than DaysSync days
                CalendarDate cutoff = new CalendarDate();
                // The cutoff is today minus DaysSync days. With DaysSync 7, a last sync eight days
                // ago is before the cutoff and triggers the dialog, and so does having no recorded
                // sync.
                cutoff.addDays(0 - Config2.getInt("DaysSync"));
                CalendarDate lastSync = Config2.getDate("SyncVenueLoc" + venueType);
                boolean syncAvail = lastSync == null || lastSync.isBefore(cutoff);
                if (syncAvail){
                    syncVenueLocations();
                }
            }
        }

        int initTab = findUpdatedTab();


        if (favUpdated < DataManager.startTime){
            setPaneEnabled(FAV_INDEX, false);

        }

        if (watchUpdated < DataManager.timestamp){
            setPaneEnabled(WATCH_INDEX, false);
        }


        // When the chosen tab is already current it goes through onPaneSelected directly;
        // otherwise selectPane switches to it.
        if (initTab == panel.getCurrentIndex()) onPaneSelected(initTab);
        else selectPane(initTab);

        // Clears the row selection on the tab just opened.
        getTabView(initTab).selectedIndex =  -1;

    }

    private void syncVenueLocations(){
        int currentCount = Config2.getSyncLocCount(venueType);
        int servCount = Config2.getInstance().getSyncSrvCount(venueType);
        CalendarDate lastSync = Config2.getDate("SyncVenueLoc" + venueType);



        String textBody = Language.translate("venues.sync.1intro", TypeIds.getCategoryName(venueType));
        // The local and server counts are added only when the server has more. With 120 local and
        // 150 on the server, both lines appear in the dialog.
        if (servCount > currentCount)
            textBody += "\n" + Language.translate("venues.sync.2current", "" + currentCount);

        if (servCount > currentCount){
            textBody += "\n" + Language.translate("venues.sync.3avail", ""+servCount);
        }

        // The last sync date is shown only when it is not today.
        if (lastSync != null && !new CalendarDate().equals(lastSync)) {
            textBody += "\n" + Language.translate("venues.sync.4synced", ""+lastSync.formatDate(false));
        }

        Command2 msg = (Command2)Dialog.show(Language.translate("venues.sync",
                TypeIds.getCategoryName(venueType)),
                textBody, new Command2(Language.translate("venues.sync.now"), -44).putInt("TYPE", venueType),
                new Command2(Language.translate("general.notnow"), -1));

        // Marked loaded whatever the answer, so later refreshData calls stop offering the sync for
        // this type.
        DataManager.getInstance().markLoaded(venueType);

        // -44 is the "sync now" button. It is dispatched with TYPE, and the current tab is
        // disabled until the result arrives.
        if (msg.getId() == -44){
            ScreenNavigator.dispatchCommand(msg);
            syncPending = true;
            setPaneEnabled(panel.getCurrentIndex(), false);
        }
    }

    protected final void onPaneSelectedHook(int paneIndex){
        panel.resetSelection(false);

        activatePage(paneIndex);
    }



    private void activatePage(int currentPane){
        Item it = getPane(currentPane);
        // An existing container only refreshes its view; any other pane, or none, is handed back
        // to setPane.
        if (it != null && it instanceof VenueListContainer){
            ((VenueListContainer)it).refreshView();
        }else{
            setPane(currentPane, it);
        }


    }

    protected final String getPaneTitle(int paneIndex){
        return "";
    }

    protected final AdOptions getPaneIcon(int paneIndex){
        return icons[paneIndex];
    }



    /**
     * Favourites, watch, recommendations and popular read DataManager name lists 1, 2, 6 and 5.
     * A–Z returns the record list directly. When the name list is null the result is null. Without
     * recommendations RECS_INDEX is -1, so no tab index matches it.
     */
    private SelectableList loadItems(int index, int venueType){
        VenueNameList names = null;


        if (index == FAV_INDEX){
            names = DataManager.getInstance().getNameList(1,venueType);

            // The icon switches to variant 1 when the list has venues and to variant 0 when it is
            // empty or null.
            icons[index] = IconResolver.getIcon(1, names != null && names.venues.size() > 0 ? 1:0).value;

        }else if (index == WATCH_INDEX){
            names = DataManager.getInstance().getNameList(2,venueType);
            icons[index] = IconResolver.getIcon(6, names != null && names.venues.size() > 0 ? 1:0).value;


        }else if (index == RECS_INDEX){
            names = DataManager.getInstance().getNameList(6,venueType);

        }else if (index == POPS_INDEX){
            names = DataManager.getInstance().getNameList(5,venueType);

            icons[index] = IconResolver.getIcon(7,names != null && names.venues.size() > 0 ? 1:0).value;

        }else if (index == AZ_INDEX){
            return DataManager.getInstance().getRecordList(venueType);
        }

        return names == null ? null : names.venues;
    }



    protected final Item createPane(int paneIndex){
        // A pane that already exists is reused and refilled rather than rebuilt.
        Item item = this.panes[paneIndex];

        VenueListContainer view = null;
        if (item instanceof VenueListContainer) view = (VenueListContainer)item;

        if (paneIndex == FAV_INDEX) {
            int index = 0;
            if (view == null)
                view = new VenueListContainer(this, Language.translate("fav.fav"), 1);
            else {
                // On reuse, selectedIndex becomes the old item count, read before updateVenues. A
                // tab that held 3 venues gets selectedIndex 3.
                index = view.getItemCount();
            }

            view.updateVenues(loadItems(paneIndex, venueType));
            (view).selectedIndex = index;

            favUpdated = System.currentTimeMillis();


        }

        else if (paneIndex == WATCH_INDEX){
            int index = 0;
            if (view == null)
                view = new VenueListContainer(this, Language.translate("fav.watch"), 2);
            else {
                index = view.getItemCount();
            }

            view.updateVenues(loadItems(paneIndex, venueType));
            (view).selectedIndex = index;

            watchUpdated = System.currentTimeMillis();


        }

        else if (paneIndex == RECS_INDEX){
            int index = 0;
            if (view == null)
                view = new VenueListContainer(this, Language.translate("venues.recs"), 6);
            else {
                index = view.getItemCount();
            }

            view.updateVenues(loadItems(paneIndex, venueType));
            (view).selectedIndex = index;

        }


        else if (paneIndex == POPS_INDEX){
            // The popular tab keeps no selection index and records no update time.
            if (view == null)
                view = new VenueListContainer(this, Language.translate("venues.pops"), 5);

            view.updateVenues(loadItems(paneIndex, venueType));


        }
        else if (paneIndex ==  AZ_INDEX){
            int index = 0;
            if (view == null)
                view = new VenueListContainer(this, Language.translate("venues.az", TypeIds.getCategoryName(venueType)), 7);
            else {
                index = view.getItemCount();
            }


            view.updateVenues(loadItems(paneIndex, venueType));
            (view).selectedIndex = index;

        }


        // Every filled pane is re-enabled, which undoes the setPaneEnabled(false) calls made by
        // refreshData and onCommand.
        setPaneEnabled(paneIndex, true);
        return view;
    }


    protected final boolean isSinglePane(){
        return true;
    }

    public final SelectableList buildMenu(){
        SelectableList list = super.buildMenu();
        list.addItem(new Command2(Language.translate("loc.search"), 98).putInt("TYPE", venueType));

        list.addItem(new Command2(Language.translate("venues.sync"), SYNC_COMMAND));


        return list;
    }



    void restoreFocus(Item item){
        if (item != null && containsItem(item)) requestFocus(item);
    }

    /**
     * These static helpers let other code reach this screen's tab panel, panes and layout without
     * subclassing.
     */
    static IndexUpdater getTabPanel(ListVenues lv){
        return lv.panel;
    }

    static void refreshTab(ListVenues lv, int index, boolean enabled){
        lv.setPaneEnabled(index, enabled);
    }

    static Item getPane(ListVenues lv, int index){
        return lv.getPane(index);
    }

    static void resetView(ListVenues lv){
        lv.refreshLayout();
    }

    private VenueListContainer getTabView(int index){
        return (VenueListContainer)getPane(index);
    }


    public final void onCommand(Command2 msg){
        // Only sync results (-44 and 29) are handled here; everything else goes to the superclass.
        if (msg.getId() != -44 && msg.getId() != 29){
            super.onCommand(msg);
            return;
        }

        // A result asking for recommendations on a screen built without that tab dispatches form
        // 102 for the same type with the recs flag.
        if (msg.containsKey("recs") && !hasRecs){
            ScreenNavigator.dispatchCommand(
                    new Command2(TypeIds.getCategoryName(venueType), 102).putInt("TYPE", venueType).putInt("recs", 1));
            return;
        }

        if (msg.getId() == 29){
            syncPending = false;
            // Command 29 carries the new A–Z list under "LST". It is applied at once if A–Z is
            // showing; otherwise the A–Z tab is just disabled.
            SelectableList items = (SelectableList)msg.get("LST");

            if (panel.getCurrentIndex() == AZ_INDEX){
                // replace current list items with new ones
                getTabView(AZ_INDEX).updateVenues(items);
                setPane(AZ_INDEX, panes[AZ_INDEX]);

                activatePage(AZ_INDEX);

            }else
                setPaneEnabled(AZ_INDEX, false);

        }else if (msg.getId() == -44){
            syncPending = false;

            // Only the visible tab is reloaded right away; every other tab is disabled.
            for (int i = 0; i < panel.getTabCount(); i++){
                if (i == panel.getCurrentIndex()){
                    getTabView(i).updateVenues(loadItems(i, venueType));
                    setPane(i, panes[i]);
                    activatePage(i);
                }
                else{
                    setPaneEnabled(i, false);
                }
            }

            int index;
            // After the reload, the view moves to the first non-empty tab at or after the current
            // one.
            if ( (index = findUpdatedTab()) !=  panel.getCurrentIndex())
                selectPane(index);

            setMenu(null);
        }

        setMenu(null);

    }

    private int findUpdatedTab(){

        // Scans from the current tab to the last. If the current tab is 1, tab 1 is empty and tab
        // 2 holds 4 venues, it returns 2. If none has venues, it returns AZ_INDEX.
        for (int i = panel.getCurrentIndex(); i < panel.getTabCount(); i++){
            VenueListContainer view = getTabView(i);
            if (view.venueCount > 0){
                return i;
            }
        }

        return AZ_INDEX;
    }

}
