package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.AutoWidthField;
import unnamed.Command2;
import unnamed.DataManager;
import unnamed.FormPanel;
import unnamed.Item;
import unnamed.KeyValue;
import unnamed.Label;
import unnamed.Language;
import unnamed.PaneContainer;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;
import unnamed.Spinner;
import unnamed.TextBlock;
import unnamed.TypeIds;

/**
 * What is near the current location (reply to -36), as a list and on a map.
 */
public class ListNearby extends PaneContainer {

    /**
     * Index of the map pane; the other pane shows the list.
     */
    static int mapTab = 1;

    /**
     * Set while NearbyRefreshTask draws the map, so a second task is not started.
     */
    boolean loading;

    /**
     * Space kept free on each side of the map: a content width of 240 gives a map 230 wide.
     */
    int margin = 5;

    private final int type;

    private final SelectableList items;

    private AutoWidthField list;

    private NearbyLabel mapView;

    private String message;

    /**
     * Shows the cached result for TYPE (-1 for all types); without one it asks the server, whose
     * reply opens this screen again.
     */
    public ListNearby(final Command2 cmd) {
        // A TYPE below zero means all types and takes the generic title.
        super(cmd.getInt("TYPE") < 0 ? Language.translate("mmu.near") : TypeIds.getCategoryName(cmd.getInt("TYPE")), 2);
        type = cmd.getInt("TYPE");
        items = DataManager.getInstance().getCachedFor(type);
        if(items == null) {
            // With nothing cached, the panes show a spinner until the reply arrives.
            ScreenNavigator.dispatchCommand(new Command2(-36).putInt("TYPE", type));
        }
        buildPanes();
        setMenu(null);
    }

    public final int getFormId() {
        return 86;
    }

    protected final String getHelpKey() {
        return "locations";
    }

    protected final String getPaneTitle(final int pane) {
        return Language.translate(pane == mapTab ? "nearby.map" : "nearby.list");
    }

    protected final Item createPane(final int pane) {
        // Spinner while nothing is cached, or on the map pane with places but no map or message
        // yet, or while the map loads.
        if(items == null || pane == mapTab && items.size() > 0 && (loading || mapView == null && message == null)) {
            return Spinner.create(20, Language.translate("spin.loading"));
        }
        // Both panes say so when there are no places.
        if(items.size() == 0) {
            return new Label(Language.translate("nearby.map.empty"));
        }
        if(pane == mapTab) {
            // The message takes the map's place when no map could be made.
            return mapView != null ? (Item) mapView : new TextBlock(message);
        }
        list = new AutoWidthField(items);
        list.setRenderer(new FormPanel(true, true) {
            public int getWidth() {
                return list.getAvailableWidth();
            }
        });
        list.setMode(0);
        list.setActionListener(new AdVisitor() {
            public void visit(final AdEvent event) {
                final Object o = list.getSelectedItem();
                // Only rows with a positive key hash open a venue, with the whole list for
                // swiping.
                if(o instanceof KeyValue && ((KeyValue) o).getKeyHash() > 0) {
                    ScreenNavigator.dispatchCommand(new Command2(101).putInt("ID", ((KeyValue) o).getKeyHash()).put("LST", items));
                }
            }
        });
        setPaneEnabled(pane, true);
        return list;
    }

    /**
     * The map is drawn by NearbyRefreshTask the first time its tab is chosen.
     */
    protected final void onPaneSelectedHook(final int pane) {
        // The map task starts only once: not while loading, and not after a map or message exists.
        if(pane == mapTab && items != null && items.size() > 0 && !loading && mapView == null && message == null) {
            loading = true;
            new Thread(new NearbyRefreshTask(this)).start();
        }
        else if(pane != mapTab && list != null) {
            // Back on the list pane, the list is reset and takes the focus.
            list.reset();
            requestFocus(list);
        }
    }

    public final void onTabSelected(final int pane) {
        onPaneSelected(pane);
    }

    public final SelectableList buildMenu() {
        final SelectableList menu = super.buildMenu();
        menu.addItem(new Command2(Language.translate("loc.search"), 98).putInt("TYPE", type));
        menu.addItem(new Command2(Language.translate("locateme.head"), 78).putBoolean("force", true));
        menu.addItem(new Command2(Language.translate("general.sync"), -36).putInt("TYPE", type));
        return menu;
    }

    static void setMapView(final ListNearby l, final NearbyLabel view) {
        l.mapView = view;
    }

    static NearbyLabel getMapView(final ListNearby l) {
        return l.mapView;
    }

    /**
     * The pane is rebuilt, and brought to the front only when select is true.
     */
    static void showTabAt(final ListNearby l, final int pane, final boolean select) {
        l.replacePane(pane);
        if(select) {
            l.selectPane(pane);
        }
    }

    static int getMapItemCount(final ListNearby l) {
        return l.items == null ? 0 : l.items.size();
    }

    static SelectableList getNearbyItems(final ListNearby l) {
        return l.items;
    }

    static int getDefaultWidth(final ListNearby l) {
        return l.getContentWidth();
    }

    static int getDefaultHeight(final ListNearby l) {
        return l.getContentHeight();
    }

    static int getMapWidth(final ListNearby l) {
        return getDefaultWidth(l) - 2 * l.margin;
    }

    static int getMapHeight(final ListNearby l) {
        return getDefaultHeight(l) - 2 * l.margin;
    }

    /**
     * A message set here shows on the map pane instead of a map and keeps the task from starting
     * again.
     */
    static void showEmptyMessageFor(final ListNearby l, final String text) {
        l.message = text;
    }
}
