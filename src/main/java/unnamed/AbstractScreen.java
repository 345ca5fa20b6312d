/*
 * A list screen that preselects its first row. On layout it hides the title, centres the list,
 * adds an ad from AdManager below the list when one is returned for this screen id, and then marks
 * itself ready.
 */
package unnamed;

public abstract class AbstractScreen extends ListScreen {

    public AbstractScreen(String label, SelectableList list){
        super(label, list);
        list.setSelectedIndex(0);
    }

    protected final ItemFactory createItemRenderer() {
        return new BasicItemFactory();
    }

    protected final void addListComponents(){
        setTitleVisible(false);
        list.setOrientation(1);
        setLayout(new BorderLayout());
        add("Center", list);
        AdBase ad;
        if((ad = AdManager.getInstance().nextAd(getId(), true)) != null){
            add("South", ad);
        }
        setReady(true);
    }

}
