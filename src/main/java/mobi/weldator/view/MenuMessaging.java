package mobi.weldator.view;

import unnamed.AbstractScreen;
import unnamed.Command2;
import unnamed.DataManager;
import unnamed.Language;
import unnamed.SelectableList;

/**
 * Messaging sub-menu.
 */
public class MenuMessaging extends AbstractScreen {

    public MenuMessaging() {
        super(Language.translate("mmu.msgs"), buildMenuItems());
    }

    public final int getFormId() {
        return 85;
    }

    protected final String getHelpKey() {
        return "msgs";
    }

    private static SelectableList buildMenuItems() {
        final SelectableList menu = new SelectableList(4);
        menu.addItem(new Command2(Language.translate("messages.new"), 84));
        // The inbox opens at offset 0.
        menu.addItem(new Command2(Language.translate("msg.inbox"), 74).putInt("INT", 0));
        menu.addItem(new Command2(Language.translate("mmu.invt"), 75));
        // The friends entry opens the first friend's page, swiping through the others.
        final SelectableList mates = DataManager.getInstance().getActiveMates(true);
        // Without friends there is no friends entry; getItem(0) needs at least one.
        if(mates.size() > 0) {
            menu.addItem(new Command2(Language.translate("mmu.frnd"), 99).put("mate", mates.getItem(0)).put("LST", mates));
        }
        return menu;
    }
}
