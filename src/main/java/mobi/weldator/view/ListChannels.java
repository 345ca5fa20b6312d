/*
 * Shows channels in two panes: the user's own (pane 0, cached lookup) and all (pane 1, uncached
 * lookup). A pane whose list isn't available yet shows a spinner; for pane 1 a RefreshTask thread
 * is also started. A later -18 command carries a list, and its mine flag picks which pane is
 * rebuilt and selected. refreshData switches to pane 1 when pane 0 shows a single entry with no
 * positive id, such as the empty-list placeholder.
 */
package mobi.weldator.view;

import unnamed.AutoWidthField;
import unnamed.Channel;
import unnamed.Command2;
import unnamed.DataManager;
import unnamed.Item;
import unnamed.KeyValue;
import unnamed.Language;
import unnamed.PaneContainer;
import unnamed.SelectableList;
import unnamed.Spinner;

/**
 * List of multiple subscription types, structured in panes.
 */
public class ListChannels extends PaneContainer {

    /**
     * Constructor.
     */
    public ListChannels() {
        super(Language.translate("mmu.chnl"), 2);
        buildPanes();
    }

    /**
     * {@inheritDoc}
     */
    protected final String getHelpKey() {
        return "channels";
    }

    /**
     * {@inheritDoc}
     */
    protected final String getPaneTitle(final int pane) {
        switch(pane) {
            case 0:
                return Language.translate("chan.tab.mine");
            case 1:
                return Language.translate("chan.tab.all");
            default:
                return "xxx";
        }
    }

    /**
     * {@inheritDoc}
     */
    protected final Item createPane(final int pane) {
        switch(pane) {
            case 0:
                return buildPane(0, true);

            case 1:
                return buildPane(1, false);

            default:
                return null;
        }
    }

    /**
     * Build content for pane. If the list is not available yet, a loading
     * indicator is shown instead.
     * 
     * @param pane
     *            Index of selected pane.
     * @param useCache
     *            Flag passed to the channel lookup.
     * @return Visual representation of content.
     */
    private Item buildPane(final int pane, final boolean useCache) {

        final SelectableList items = DataManager.getInstance().getChannels(useCache, false);
        // Only the uncached pane starts a background refresh; a missing own list just shows the
        // spinner until a -18 command supplies it.
        if(!useCache && items == null) {
            final Thread thread = new Thread(new RefreshTask(this));
            thread.start();
        }

        if(items == null) {
            return Spinner.create(20, Language
                    .translate("spin.loading"));
        }
        return this.buildList(items, pane);
    }

    /**
     * {@inheritDoc}
     */
    protected final void refreshData() {
        // Applies only while the first pane is selected.
        if(panel.getCurrentIndex() == 0) {
            final Item view = getPane(0);

            if(view instanceof AutoWidthField) {
                final AutoWidthField list = (AutoWidthField) view;

                // Example: an empty own list got a key-0 placeholder in buildList, so id is 0 and
                // pane 1 is selected; a single Channel with id 5 stays on pane 0.
                if(list.getModel().getCount() == 1) {
                    final Object obj = list.getModel().getItem(0);
                    int id = -1;
                    if(obj != null) {
                        if(obj instanceof KeyValue) {
                            id = ((KeyValue) obj).getKeyHash();
                        }
                        else if(obj instanceof Channel) {
                            id = ((Channel) obj).getChannelId();
                        }
                    }
                    if(id <= 0) {
                        this.selectPane(1);
                    }
                }
            }
        }
    }

    /**
     * Fill pane tab with subscription item data.
     * 
     * @param items
     *            List of subscription categories.
     * @param pane
     *            Index of pane.
     * @return User interface component.
     */
    private Item buildList(final SelectableList items, final int pane) {
        // Adds a placeholder with key 0 to the passed list itself, so the pane always has one row
        // and refreshData can recognise the empty case.
        if(items.size() == 0) {
            items.addItem(new KeyValue(Language.translate("chan.mine.empty"), 0));
        }
        final AutoWidthField list = new AutoWidthField(items);
        list.setRenderer(new ChannelCounter(this, 2, list));
        list.setMode(0);
        list.setActionListener(new ChannelOpenAction(this, list));

        // A pane is enabled only once a real list is built for it, never while it shows a spinner.
        this.setPaneEnabled(pane, true);
        return list;
    }

    /**
     * {@inheritDoc}
     */
    protected final void onPaneSelectedHook(final int pane) {
        final Item view = getPane(pane);

        if(view instanceof AutoWidthField) {
            final AutoWidthField list = (AutoWidthField) view;
            // Resets the list and focuses it each time its pane is selected.
            list.reset();
            list.setSelectionActive(true);
            this.requestFocus(list);
        }
    }

    /**
     * {@inheritDoc}
     */
    public final int getFormId() {
        return 61;
    }

    /**
     * {@inheritDoc}
     */
    public final void onCommand(final Command2 cmd) {
        if(cmd.getId() == -18) {

            final SelectableList items = (SelectableList) cmd.get("LST");

            // A null or empty reply is ignored, leaving the current pane content as it is.
            if((items != null) && (items.size() > 0)) {
                final int pane = cmd.getBoolean("mine") ? 0 : 1;
                final Item view = this.buildList(items, pane);
                this.setPane(pane, view);
                this.selectPane(pane);
            }
        }
        else {
            super.onCommand(cmd);
        }
    }
}
