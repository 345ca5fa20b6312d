/*
 * Attaches an Item to its owning Keys while active and detaches it while inactive, keeping the
 * owner's current view item in step. Calls that repeat the current state do nothing.
 */
package unnamed;

final class ViewItem {
    private boolean active = false;
    private Keys owner;
    private Item source;
    
    /**
     * The Item's parent is set at once, even though the view starts inactive.
     */
    public ViewItem(Keys owner, Item source) {
        this.owner = owner;
        this.source = source;
        source.setParent(owner);
    }
    
    public final void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            if (active) {
                source.setParent(owner);
                owner.setViewItem(this);
            } else {
                source.setParent((Callback)null);
                owner.clearViewItem();
            }
        }
    }
    
    public final Item getSource() {
        return source;
    }
}
