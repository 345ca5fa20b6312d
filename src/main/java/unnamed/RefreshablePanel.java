package unnamed;

public class RefreshablePanel extends Label {
    boolean dirty = true;

    public RefreshablePanel() {
        super("");
    }

    /**
     * The argument is ignored; the panel is always marked dirty.
     */
    public final void markDirty(boolean dirty) {
        this.dirty = true;
    }

    /**
     * Draws the panel in its selected style, as a selected row.
     */
    public final void setHighlighted(boolean on) {
        setFocused(on);
    }

    public final void setBordered(boolean on) {
        Border border = on ? Theme.getSelectedBorder() : null;
        getStyle().setBorder(border);
        getSelectedStyle().setBorder(border);
    }
}
