package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Hashtable that keeps its keys in order and drops the oldest once it holds more than its
 * capacity; with accessOrder a get also makes the key the newest.
 */
public final class LruMap extends Hashtable {
    /**
     * Oldest key first; it holds the same keys as the table.
     */
    private final Vector order = new Vector();
    private final int capacity;
    private final boolean accessOrder;

    public LruMap(int capacity, boolean accessOrder) {
        this.capacity = capacity;
        this.accessOrder = accessOrder;
    }

    public synchronized Object put(Object key, Object value) {
        // A put of an existing key makes it newest whatever accessOrder is.
        order.removeElement(key);
        order.addElement(key);
        Object old = super.put(key, value);
        // Drops from the oldest end until the size is within capacity; with capacity 0 nothing
        // stays.
        while (order.size() > capacity) {
            super.remove(order.elementAt(0));
            order.removeElementAt(0);
        }
        return old;
    }

    public synchronized Object get(Object key) {
        Object value = super.get(key);
        // Only a hit moves the key; a miss leaves the order as it was.
        if (value != null && accessOrder) {
            order.removeElement(key);
            order.addElement(key);
        }
        return value;
    }

    public synchronized Object remove(Object key) {
        order.removeElement(key);
        return super.remove(key);
    }

    public synchronized void clear() {
        super.clear();
        order.removeAllElements();
    }

    /**
     * A copy in order, oldest first, so removals while enumerating are allowed.
     */
    public synchronized Enumeration keys() {
        Vector copy = new Vector(order.size());
        for (int i = 0; i < order.size(); i++) {
            copy.addElement(order.elementAt(i));
        }
        return copy.elements();
    }
}
