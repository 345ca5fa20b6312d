/*
 * Renders list values into two reusable BorderLayout containers. The collapsed container shows one
 * scrollable text box, and the expanded one shows a body text box with an optional footer below
 * it. When side labels are enabled, an icon label sits at the west of each container. renderValue
 * fills the container it picks and returns that same shared instance on each call, so a returned
 * item shows only the value rendered last. layoutFor renders the selected value expanded to
 * measure it and records the result in a single helper region. The ItemFactory methods delegate to
 * these two methods.
 */
package unnamed;

public abstract class FormPanel extends ItemLabel implements ItemFactory {

    private TextBox topLabel;
    private TextBox bodyLabel;
    private TextBox footerLabel;
    
    private Label leftLabel;
    private Label rightLabel;

    private Callback outerPanel;
    private Callback innerPanel;
    private SizedRegion helper;

    /**
     * Both flags are fixed by the constructor and decide whether footerLabel and the side labels
     * exist. When a flag is false those fields stay null, so each use of them is guarded by the
     * matching flag.
     */
    private boolean showFooter;
    private boolean showSide;

    public FormPanel(boolean footer, boolean side) {
        this.showFooter = footer;
        this.showSide = side;

        outerPanel = new Callback(new BorderLayout());
        innerPanel = new Callback(new BorderLayout());

        topLabel = new TextBox("");
        topLabel.getStyle().setPadding(0);
        topLabel.getStyle().setStyle(Skin.getDefaultStyle());
        topLabel.setScrollable(true);
        outerPanel.add("Center", topLabel);

        bodyLabel = new TextBox("");
        bodyLabel.getStyle().setPadding(0);
        bodyLabel.getStyle().setStyle(Skin.getStyleB());
        innerPanel.add("Center", bodyLabel);

        if (footer) {
            footerLabel = new TextBox("");
            footerLabel.getStyle().setPadding(0);
            footerLabel.setScrollable(true);
            innerPanel.add("South", footerLabel);
        }

        if (side) {
            leftLabel = new Label("");
            rightLabel = new Label("");
            outerPanel.add("West", leftLabel);
            innerPanel.add("West", rightLabel);
        }

        // The helper region is created once and reused by every layoutFor call.
        helper = new SizedRegion(this, 0, 0, true);
    }

    /**
     * Returning false here leaves every text box unfocusable; subclasses may override this per
     * value.
     */
    protected boolean isSelectable(Object o) {
        return false;
    }

    /**
     * An expanded call fills innerPanel and rightLabel, and any other call fills outerPanel and
     * leftLabel. A null value gets a new Label instead of a shared container.
     */
    public final Item renderValue(Style cell, Object o, int row,
    boolean expanded) {
        Item item;

        if (o != null) {
            String text = getDisplayText(o);
            Callback container;
            Label label;

            if (expanded) {
                container = innerPanel;
                label = rightLabel;

                bodyLabel.setText(text);
                bodyLabel.setFocusable(isSelectable(o));

                // This guard is needed because footerLabel is null when the panel is built without
                // a footer.
                if (showFooter) {
                    text = getDetailText(o);
                    footerLabel.setText(text);
                    footerLabel.setFocusable(isSelectable(o));
                }
            } else {
                container = outerPanel;
                label = leftLabel;

                topLabel.setText(text);
                topLabel.setFocusable(isSelectable(o));
            }

            // leftLabel and rightLabel exist only when side labels were enabled, so the icon is
            // set only then.
            if (showSide) {
                AdOptions image = getPayload(o);
                label.setIcon(image);
            }

            item = container;
        } else {
            item = new Label("Value is null");
        }

        return item;
    }

    /**
     * Renders the selected value expanded and stores its height less 4 in the helper, so a
     * 24-pixel header stores 20. It then copies the style's expanded state and returns the same
     * helper each time.
     */
    public final Item layoutFor(Style style) {
        Item result;

        Item header = renderValue(style, style.getSelectedItem(), style.getSelectedIndex(),
                                  true);

        if (header != null) {
            int headerHeight = header.getHeight() - 4;
            helper.cachedWidth = headerHeight;
        }
        
        boolean expanded = style.isExpanded();

        helper.expanded = expanded;
        result = helper;

        return result;
    }

    public final int getPreferredWidth() {
        return innerPanel.getPreferredHeight();
    }

    public final int getHeight() {
        return innerPanel.getWidth();
    }

    public final int getRowHeight() {
        return (topLabel.getHeight() == 0) ? 0 : topLabel.getHeight();
    }

    /**
     * The selected argument is passed on as the expanded flag, so a selected row uses the inner
     * layout.
     */
    public final Item createItem(Style list, Object value, int index, boolean selected) {
        return renderValue(list, value, index, selected);
    }

    public final Item createDefaultItem(Style list) {
        return layoutFor(list);
    }

}
