package mobi.weldator.view;

import unnamed.AbstractScreen;
import unnamed.CalendarDate;
import unnamed.Command2;
import unnamed.Language;
import unnamed.SelectableList;
import unnamed.TypeIds;

/**
 * Events and news sub-menu.
 */
public class MenuEvents extends AbstractScreen {

    public MenuEvents() {
        super(Language.translate("mmu.evnt"), buildMenuItems());
    }

    public final int getFormId() {
        return 103;
    }

    protected final String getHelpKey() {
        return "news";
    }

    private static SelectableList buildMenuItems() {
        // The date is taken when the menu is built, so a menu left open past midnight keeps the
        // old day.
        final CalendarDate today = new CalendarDate();
        final SelectableList menu = new SelectableList(4);
        // The same date goes into the title and as DAT.
        menu.addItem(new Command2(Language.translate("event.day.head", today.formatDate(false)), 57).put("DAT", today));
        menu.addItem(new Command2(TypeIds.getCategoryName(TypeIds.READ), 55));
        menu.addItem(new Command2(Language.translate("news.head"), 87));
        menu.addItem(new Command2(Language.translate("messages.blog"), 82));
        return menu;
    }
}
