package unnamed;

/**
 * Keeps only the newest maxSize (10) items and drops the oldest first; the size argument to the
 * constructor is ignored.
 */
public final class BoundedList extends SelectableList {
    private int maxSize = 10;
    public BoundedList(int size) {
        super(10);
    }
    
    public final boolean addItem(Object item) {
        // remove element 0 if it's gonna get too big
        while (size() > maxSize - 1)
            removeAt(0);
        
        return super.addItem(item);
    }
}
