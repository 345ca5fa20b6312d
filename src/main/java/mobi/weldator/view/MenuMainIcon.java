package mobi.weldator.view;

import unnamed.BaseScreen;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.GridLayout;
import unnamed.IconMenuButton;
import unnamed.Language;
import unnamed.Skin;

/**
 * Main menu: a grid of icons, one per main function.
 */
public class MenuMainIcon extends BaseScreen {

    /**
     * IDS and KEYS run in parallel: entry i has label KEYS[i] and icon mmu<IDS[i]>.png, so 77 uses
     * mmu77.png. Both arrays must keep the same length and order.
     */
    private static final int[] IDS = {77, 86, 98, 103, 85, 61, 63, 90, 75, 62, 68, 50};

    private static final String[] KEYS = {"mmu.locs", "mmu.near", "loc.search", "mmu.evnt", "mmu.msgs",
            "mmu.chnl", "mmu.cont", "mmu.opts", "mmu.invt", "mmu.scty", "menu.help", "about.head"};

    public MenuMainIcon() {
        super(Config2.getString("CityName"));
        setLayout(new GridLayout(3));
        for(int i = 0; i < IDS.length; i++) {
            final Command2 cmd = new Command2(Language.translate(KEYS[i]), Skin.getResource("mmu" + IDS[i] + ".png"), IDS[i]);
            if(IDS[i] == 68) {
                // Only the help icon carries the list of help commands.
                cmd.put("LST", getHelpCommands());
            }
            addComponent(new IconMenuButton(cmd));
        }
    }

    public final int getFormId() {
        return 80;
    }

    protected final String getHelpKey() {
        // The main help (help.main) is what Help always shows last.
        return null;
    }

    protected final boolean hasBackCommand() {
        return false;
    }
}
