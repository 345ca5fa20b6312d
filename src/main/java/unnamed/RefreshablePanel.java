package unnamed;

public class RefreshablePanel extends Panel {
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
}
