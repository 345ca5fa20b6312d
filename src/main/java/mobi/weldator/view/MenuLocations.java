package mobi.weldator.view;

import unnamed.AbstractScreen;
import unnamed.Command2;
import unnamed.Language;
import unnamed.SelectableList;

/**
 * Locations sub-menu.
 */
public class MenuLocations extends AbstractScreen {

    public MenuLocations() {
        super(Language.translate("mmu.locs"), buildMenuItems());
    }

    public final int getFormId() {
        return 77;
    }

    protected final String getHelpKey() {
        return "locations";
    }

    private static SelectableList buildMenuItems() {
        // Room for the six fixed entries.
        final SelectableList menu = new SelectableList(6);
        menu.addItem(new Command2(Language.translate("loc.browse"), 58));
        menu.addItem(new Command2(Language.translate("loc.search"), 98));
        menu.addItem(new Command2(Language.translate("mmu.near"), 86));
        // Same locate command, with force, as in ListNearby's menu.
        menu.addItem(new Command2(Language.translate("locateme.head"), 78).putBoolean("force", true));
        // Same add-venue command (53) as in the contribute menu.
        menu.addItem(new Command2(Language.translate("contrib.venAdd.title"), 53));
        menu.addItem(new Command2(Language.translate("mmu.scty"), 62));
        return menu;
    }
}
