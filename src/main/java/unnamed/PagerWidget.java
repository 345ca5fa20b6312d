/*
 * A tabbed container: a tab bar of ButtonBase titles plus a content area in the centre of a
 * BorderLayout. tabComponents maps each title item to its page component, and showTab puts the
 * selected page into the content area. The bar's renderer and selection listener get this widget,
 * and the static accessors expose its bar, content and map within the package. The constructor
 * always places the bar at the top.
 */
package unnamed;

import java.util.Hashtable;

public class PagerWidget extends Callback {

    /**
     * Holds only the page currently shown, at Center.
     */
    private Callback content;
    private Style tabBar;
    /**
     * Keyed by the title item stored in the bar's model, so titles and pages stay paired through
     * insert and remove.
     */
    private Hashtable tabComponents;
    private int tabPlacement;
    private int tabGap;

    public PagerWidget() {
        this(0);
    }

    private PagerWidget(int initialPlacement) {
        super(new BorderLayout());
        this.content = new Callback(new BorderLayout());
        this.tabBar = new Style();
        this.tabComponents = new Hashtable();
        // -1 differs from every valid placement, so the first placement check always adds the bar.
        this.tabPlacement = -1;
        this.tabGap = 1;
        this.content.getMetrics().setHandler(new RequestHandler(this));
        super.addConstrainedComponent("Center", this.content);
        // tab placement: 0 top, 1 left, 2 bottom, 3 right; always top here
        int placement = 0;
        if (placement != 0 && placement != 1 && placement != 2 && placement != 3) {
            throw new IllegalArgumentException("illegal tab placement: must be TOP, BOTTOM, LEFT, or RIGHT");
        } else {
            if (this.tabPlacement != placement) {
                this.tabPlacement = placement;
                // The bar is removed before it is re-added, so it never sits in the layout twice.
                this.removeComponent(this.tabBar);
                if (placement == 0 || placement == 2) {
                    // Top and bottom bars use orientation 1; left and right bars use 0.
                    this.tabBar.setOrientation(1);

                    if (placement == 0) {
                        super.addConstrainedComponent("North", this.tabBar);
                    } else if (placement == 2) {
                        super.addConstrainedComponent("South", this.tabBar);
                    }
                } else {
                    this.tabBar.setOrientation(0);

                    if (placement == 1) {
                        super.addConstrainedComponent("West", this.tabBar);
                    } else {
                        super.addConstrainedComponent("East", this.tabBar);
                    }
                }

                this.tabBar.setNeedsLayout(true);
                this.content.setNeedsLayout(true);
                this.relayout();
            }

            // The bar has no margin, padding or border of its own; TabRenderer draws each tab.
            this.tabBar.getMetrics().setMargin(0, 0, 0, 0);
            this.tabBar.getMetrics().setPadding(0, 0, 0, 0);
            this.tabBar.getMetrics().setBorder((Border) null);
            this.tabBar.setRenderer(new TabRenderer(this));
            this.tabBar.setItemGap(0);
            this.tabBar.setScrollbarVisible(false);
            this.tabBar.setBorderPainted(false);
            // The bar looks the same while it has the arrow keys (selectNext).
            this.tabBar.setSelectedStyle(this.tabBar.getMetrics());
            this.tabBar.addSelectionListener(new ViewSelectionHandler(this));
        }
    }

    /**
     * A hook reached through setCurrentIndex; it does nothing by default.
     */
    protected void onTabSelected(int par1TabIndex) {
    }

    public final void setEnabled(boolean par1) {
        // tabBar stays null until the constructor body assigns it, so a call made before then
        // reaches only the superclass.
        if (this.tabBar != null) {
            this.tabBar.setEnabled(par1);
        }

        super.setEnabled(par1);
    }

    public final void invalidateTabs() {
        // Tells the bar its model changed, so the tab titles are redrawn.
        this.tabBar.modelChanged(0, 0);
    }

    /**
     * Takes the widest and tallest page and adds the bar along the placement axis. Example: pages
     * of 100x50 and 80x70 with a top bar 20 high give 100x90.
     */
    protected final Dimension createLayoutState() {
        int width = 0;
        int height = 0;
        int maxWidth = 0;
        int maxHeight = 0;

        for (int i = 0; i < this.tabBar.getItemCount(); ++i) {
            Item titleKey = (Item) this.tabBar.getModel().getItem(i);
            Item component;
            if ((component = (Item) this.tabComponents.get(titleKey)).getNaturalWidth() > maxWidth) {
                maxWidth = component.getNaturalWidth();
            }

            if (component.getNaturalHeight() > maxHeight) {
                maxHeight = component.getNaturalHeight();
            }
        }

        if (this.tabPlacement != 0 && this.tabPlacement != 2) {
            width = maxWidth + this.tabBar.getNaturalWidth();
            height = maxHeight;
        } else {
            width = maxWidth;
            height = maxHeight + this.tabBar.getNaturalHeight();
        }

        return new Dimension(width, height);
    }

    public final void addTab(String title, AdOptions options, Item component) {
        // Appends the new tab after the last one.
        this.insertTab(title, options, component, this.tabBar.getItemCount());
    }

    private void insertTab(String par1String, AdOptions par2AdOptions, Item par3Item, int index) {
        // checkIndex accepts an index equal to the tab count, which lets an append pass.
        this.checkIndex(index);
        // A null component adds no tab at all.
        if (par3Item != null) {
            ButtonBase titleKey = new ButtonBase(par1String != null ? par1String : "", par2AdOptions);
            ((SelectableList) this.tabBar.getModel()).insertItem(index, titleKey);
            this.tabComponents.put(titleKey, par3Item);
            // The first tab's page goes into the content area at once; later pages appear only
            // through showTab.
            if (this.tabBar.getItemCount() == 1) {
                this.content.addConstrainedComponent("Center", par3Item);
            }
        }

    }

    public final void doInsertComponent(int par1, Item par2Item) {
        this.checkIndex(par1);
        // Replaces the page for an existing title and leaves the title unchanged. insert is what
        // refreshes the shown page.
        ButtonBase titleKey = (ButtonBase) this.tabBar.getModel().getItem(par1);
        this.tabComponents.put(titleKey, par2Item);
    }

    public final void setTabTitle(String par1String, AdOptions par2AdOptions, int par3TabIndex) {
        this.checkIndex(par3TabIndex);
        ButtonBase titleKey;
        (titleKey = (ButtonBase) this.tabBar.getModel().getItem(par3TabIndex)).setText(par1String);
        titleKey.setIcon(par2AdOptions);
        ((SelectableList) this.tabBar.getModel()).setItemAt(par3TabIndex, titleKey);
    }

    public final void removeTab(int par1TabIndex) {
        this.checkIndex(par1TabIndex);
        Item titleKey = (Item) this.tabBar.getModel().getItem(par1TabIndex);
        ((SelectableList) this.tabBar.getModel()).removeAt(par1TabIndex);
        // The page mapping is dropped, but the content area is not touched here.
        this.tabComponents.remove(titleKey);
    }

    private void checkIndex(int par1TabIndex) {
        // Accepts indexes from 0 up to and including the tab count.
        if (par1TabIndex < 0 || par1TabIndex > this.tabBar.getItemCount()) {
            throw new IndexOutOfBoundsException(new StringBuffer().append("Index: ").append(par1TabIndex).toString());
        }
    }

    public final int getTabCount() {
        return this.tabBar.getItemCount();
    }

    public final int getSelectedIndex() {
        return this.tabBar.getSelectedIndex();
    }

    protected final String getTypeName() {
        return "TabbedPane";
    }

    public String toString() {
        String name = this.getClass().getName();
        // 46 is the character code of '.', so this leaves the simple class name.
        String shortName = name.substring(name.lastIndexOf(46) + 1);
        return new StringBuffer().append(shortName).append("[x=").append(this.getX()).append(" y=").append(this.getY()).append(" width=").append(this.getWidth()).append(" height=").append(this.getHeight()).append(", tab placement = ").append(this.tabPlacement).append(", tab count = ").append(this.tabBar.getItemCount()).append(", selected index = ").append(this.tabBar.getSelectedIndex()).append("]").toString();
    }

    public final void paint(Canvas2 canvas) {
        super.paint(canvas);
    }

    public final void setTabLayout(LayoutMetrics manager) {
        this.tabBar.setSelectedStyle(manager);
    }

    public final void applyLayout(LayoutMetrics manager) {
        this.tabBar.setStyle(manager);
        this.content.setStyle(manager);
    }

    public final int getTabPlacement() {
        return this.tabPlacement;
    }

    public final int getTabGap() {
        return this.tabGap;
    }

    public final void selectTab(int par1TabIndex) {
        // Unlike checkIndex, this range excludes the tab count.
        if (par1TabIndex >= 0 && par1TabIndex < this.tabBar.getItemCount()) {
            this.tabBar.setSelectedIndex(par1TabIndex);
        } else {
            throw new IndexOutOfBoundsException(new StringBuffer().append("Index: ").append(par1TabIndex).append(", Tab count: ").append(this.tabBar.getItemCount()).toString());
        }
    }

    public final Dimension getPreferredSize() {
        // The preferred size reported is that of the tab bar alone.
        return this.tabBar.getPreferredSize();
    }

    public final void resetSelection(boolean animate) {
        // Deactivates the bar's selection; the animate argument does not affect the result.
        this.tabBar.setSelectionActive(false);
    }

    public final void refresh() {
        this.relayout();
    }

    final void setCurrentIndex(int index) {
        // Package-level entry that forwards the selected index to onTabSelected.
        this.onTabSelected(index);
    }

    public final Style getTitleBar() {
        return this.tabBar;
    }

    /**
     * Replaces a tab's component; the shown tab also shows the new one.
     */
    public final void insert(int index, Item component) {
        this.doInsertComponent(index, component);
        // Only the selected tab causes a swap in the content area.
        if (index == this.getSelectedIndex()) {
            this.showTab(index);
        }
    }

    /**
     * Shows the component of the given tab in the content area.
     */
    public final void showTab(int index) {
        Item component = (Item) this.tabComponents.get(this.tabBar.getModel().getItem(index));
        // Nothing happens when the tab has no page or its page is already shown, which avoids an
        // unneeded relayout.
        if (component != null && (this.content.getComponentCount() == 0 || this.content.getComponent(0) != component)) {
            this.content.removeAllComponents();
            this.content.addConstrainedComponent("Center", component);
            this.relayout();
        }
    }

    public final int getCurrentIndex() {
        return this.getSelectedIndex();
    }

    public final boolean isScrolling2() {
        return false;
    }

    /** Hands the left and right keys to the tab bar, which moves to the tab on that side. */
    public final void selectNext() {
        this.tabBar.requestFocus();
    }

    /**
     * Static accessors give classes in this package access to the bar, the content area and the
     * page map.
     */
    static Style tabBarOf(PagerWidget par0) {
        return par0.tabBar;
    }

    static Callback contentOf(PagerWidget par0) {
        return par0.content;
    }

    static Hashtable tabComponentsOf(PagerWidget par0) {
        return par0.tabComponents;
    }
}
