package mobi.weldator.view;

import unnamed.AbstractScreen;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.Language;
import unnamed.SelectableList;

/**
 * Contribute sub-menu. Review and correction are persistent, so a venue is picked first.
 */
public class MenuContribute extends AbstractScreen {

    public MenuContribute() {
        super(Language.translate("mmu.cont"), buildMenuItems());
    }

    public final int getFormId() {
        return 63;
    }

    protected final String getHelpKey() {
        return "contribute";
    }

    private static SelectableList buildMenuItems() {
        // Room for the four entries the menu can have.
        final SelectableList menu = new SelectableList(4);
        menu.addItem(new Command2(Language.translate("contrib.venAdd.title"), 53));
        // Review and correction carry the true flag and no icon; a venue is picked first for these
        // two.
        menu.addItem(new Command2(Language.translate("v.addrev"), null, 52, true));
        menu.addItem(new Command2(Language.translate("contrib.venEdt.title"), null, 65, true));
        // Photo contribution appears only where a camera is supported.
        if(Config2.supportsCamera()) {
            menu.addItem(new Command2(Language.translate("contrib.img.title"), 73));
        }
        return menu;
    }
}
