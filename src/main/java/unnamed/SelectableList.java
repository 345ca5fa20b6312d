/*
 * A Vector-backed item list that adds a current selection index, bulk appends from arrays, other
 * lists and Hashtable values, conversion to typed arrays, a case-insensitive title sort, and
 * loading items from a DataInputStream. The selection changes only through setSelectedIndex
 * (selectItem uses it), which notifies every registered SelectionListener; nextIndex and
 * previousIndex only compute wrap-around neighbours and leave the selection alone. The copying
 * constructors, appendValues and readItems go through the overridable addItem, so a subclass such
 * as BoundedList applies its limit there, while addIfAbsent, appendArray and the insert methods
 * write to the Vector directly.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SelectableList extends Vector implements ItemSource {
    /**
     * Starts at 0, so getSelected on an empty list fails inside elementAt.
     */
    private int selectedIndex = 0;
    /**
     * Created on the first addObserver call; null means nobody is notified.
     */
    private Vector listeners = null;

    public SelectableList() {
        
    }
    
    public SelectableList(int initialCapacity) {
        super(initialCapacity);
    }
    
    public SelectableList(Object[] defaultItems) {
        this(defaultItems, 0, defaultItems.length);
    }
    
    private SelectableList(Object[] defaultItems, int start, int length) {
        super(length);
        // Copies from index 0 while i is below both the array length and start + length; the
        // public constructor passes start 0, so every element of the array is copied.
        for (int i =  0; i < defaultItems.length && i < length + start; i++)
            addItem(defaultItems[i]);
    }
    
    /**
     * Copies the range start to start + length of other, clipped to its size: start 2, length 5
     * and a size of 4 copy indices 2 and 3 only.
     */
    public SelectableList(SelectableList other, int start, int length) {
        super(length);
        for (int i = start; i < other.size() && i < start + length; i++)
            addItem(other.elementAt(i));
    }
    
    public final Object getItem(int index) {
        return elementAt(index);
    }
    
    public final Object getSelected() {
        if (selectedIndex < -1)
            throw new RuntimeException("selected index not set!");
        
        return getItem(selectedIndex);
    }

    public boolean addItem(Object item) {
        super.addElement(item);
        return true;
    }
    
    public final void compact() {
        trimToSize();
    }

    public final void insertItem(int index, Object item) {
        super.insertElementAt(item, index);
    }
    
    public final boolean addIfAbsent(Object item) {
        if (!contains(item)) {
            addElement(item);
            return true;
        }
        return false;
    }

    /**
     * Membership is tested with contains (equals), and the item always goes to index 0.
     */
    public final boolean insertFirstIfAbsent(int pos, Object item) {
        if (!contains(item)) {
            insertElementAt(item, 0);
            return true;
        }
        return false;
    }
    
    /**
     * The other list's backing array is copied under its own lock first, so appendArray works on a
     * fixed snapshot.
     */
    public final boolean appendList(SelectableList other) {
        if (other == null)
            return false;
        
        return appendArray(other.snapshotArray());
    }
    
    /**
     * Capacity is grown before the arraycopy so writing past elementCount stays inside
     * elementData; elementCount is then raised by hand. Returns false for null or an empty array.
     */
    public final boolean appendArray(Object[] ary) {
        if (ary == null)
            return false;
        
        int newItems = ary.length;
        
        ensureCapacity(elementCount + newItems);
        System.arraycopy(ary, 0, elementData, elementCount, newItems);
        elementCount += newItems;
        
        return ary.length != 0;
    }
    
    /**
     * Reserves room for every value up front, then adds them through addItem in the Hashtable's
     * enumeration order.
     */
    public final boolean appendValues(Hashtable ht) {
        if (ht == null)
            return false;
        
        int size = ht.size();
        ensureCapacity(elementCount + size);
        for (Enumeration e = ht.elements(); e.hasMoreElements(); )
            addItem(e.nextElement());
        
        return size != 0;
    }
    
    /**
     * Copies only the first elementCount slots, never the spare capacity.
     */
    private synchronized Object[] snapshotArray() {
        Object[] newElementArray = new Object[elementCount];
        System.arraycopy(elementData, 0, newElementArray, 0, elementCount);
        return newElementArray;
    }
    
    /**
     * Every element is cast to String, so a non-String element throws ClassCastException.
     */
    public final synchronized String[] toStringArray() {
        String[] ret = new String[elementCount];
        for (int i = 0; i < size(); i++)
            ret[i] = (String)this.elementAt(i);
        return ret;
    }
    
    /**
     * Every element must be an Integer; a null element throws NullPointerException on unboxing.
     */
    public final synchronized int[] toIntArray() {
        int[] ret = new int[elementCount];
        for (int i = 0; i < size(); i++)
            ret[i] = ((Integer)this.elementAt(i)).intValue();
        return ret;
    }

    public final void clearItems() {
        removeAllElements();
    }
    
    public final boolean removeItem(Object item) {
        return removeElement(item);
    }
    
    /**
     * The item is read before removal so it can be returned; a bad index throws from getItem
     * before the list changes.
     */
    public final Object removeAt(int index) {
        Object item = getItem(index);
        removeElementAt(index);
        return item;
    }

    /**
     * For items "a" and "b" this yields "MyList(2) {", then "[0]: a" and "[1]: b" on new lines,
     * then "}".
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("MyList(").append(size()).append(") {");
        for (int i = 0; i < size(); i++) {
            Object item = getItem(i);
            b.append("\n[").append(i).append("]: ");
            b.append(item);
        }
        b.append("}");
        return b.toString();
    }

    /**
     * An insertion sort by upper-cased title. Items that are not Titled are replaced by a
     * NamedLabel built from their string form, so the sort can change what the list holds. An item
     * is inserted before the first item that compares greater than it, so equal titles keep their
     * original relative order.
     */
    public final void sortItems() {
        // copy the items because we are going to be dealing
        // with our collection too
        SelectableList copy = new SelectableList();

        int size = size();
        for (int i = 0; i < size; i++)
            copy.addItem(getItem(i));
        
        // empty this collection
        elementCount = 0;
        
        int size2 = copy.size();
        for (int i1 = 0; i1 < size2; i1++) {
            Titled titled = null;
            try {
                titled = (Titled)copy.getItem(i1);
            } catch (ClassCastException e) {
                Log.error(e);
                titled = new NamedLabel(this, "" + copy.getItem(i1));
            }

            // insert before the first item that sorts after it
            boolean toPut = false;
            // With [A, C] already placed and B arriving, A vs B is negative and C vs B is
            // positive, so B is inserted at index 1.
            for (int i = 0; i < size() && !toPut; i++) {
                int res = compareItems((Titled)getItem(i), titled);
                if (res > 0) {
                    toPut = true;
                    insertElementAt(titled, i);
                }
            }

            if (!toPut)
                addElement(titled);
        }
    }

    /**
     * Compares titles case-insensitively. A null first argument sorts before a non-null one and
     * the reverse sorts after. Two non-null items whose titles throw a NullPointerException
     * compare equal. Any other failure is logged and also counts as equal.
     */
    private static int compareItems(Titled a1, Titled a2) {
        try {
            try {
                return (((Titled)a1).getTitle().toUpperCase().compareTo(((Titled)a2).getTitle().toUpperCase()));
            } catch (NullPointerException e) {
                // check for null
                if (a1 == null && a2 == null)
                    return 0;
                
                if (a1 == null && a2 != null)
                    return -1;
                
                if (a1 != null && a2 == null)
                    return 1;
                
                return 0;
            } catch (ClassCastException e) {
                return (a1.toString().toUpperCase().compareTo(a2.toString().toUpperCase()));
            }
       } catch (Exception e) {
           Log.warn("error comparing a1(" + a1 + ") a2(" + a2 + ")");
           e.printStackTrace();
           return 0;
       }
    }
    
    /**
     * Wraps forward: with size 3, index 2 gives 0 and index 0 gives 1; an empty list gives 0.
     */
    public final int nextIndex() {
        int ret = selectedIndex;
        if (selectedIndex < size() - 1)
            ret++;
        else
            ret = 0;
        return ret;
    }

    /**
     * Wraps backward: index 0 gives size - 1, so 2 for size 3 and -1 for an empty list.
     */
    public final int previousIndex() {
        int ret = selectedIndex;
        if (selectedIndex > 0)
            ret--;
        else
            ret = size() - 1;
        return ret;
    }
    
    public final void addListener(SizeListener listener) {
        
    }
    
    public final void removeListener(SizeListener listener) {
        
    }
    
    /**
     * There is no duplicate check, so a listener added twice is notified twice per change.
     */
    public final void addObserver(SelectionListener listener) {
        if (listeners == null)
            listeners = new Vector();
        listeners.addElement(listener);
    }
    
    public final void removeObserver(SelectionListener listener) {
        if (listeners != null)
            listeners.removeElement(listener);
    }
    
    /**
     * Clears the list, reads a count with Codec.readInt, then creates each element from c (which
     * needs an accessible no-argument constructor and must be a Codec) and lets it read itself
     * from the stream in order. A failure part-way leaves the items read so far in place.
     */
    public final void readItems(Class c, DataInputStream datainputstream)
            throws IOException, IllegalAccessException, InstantiationException {
        removeAllElements();
        int count = Codec.readInt(datainputstream);
        ensureCapacity(count);
        for(int i = 0; i < count; i++) {
            Codec item = (Codec)c.newInstance();
            item.read(false, datainputstream);
            addItem(item);
        }

    }

    public final void setItemAt(int index, Object item) {
        setElementAt(item, index);
    }

    /**
     * Static, so the value is shared by every list instance.
     */
    private static int lastSelectedIndex = -1;
    public final int getSelectedIndex() {
        if (selectedIndex != lastSelectedIndex) {
            lastSelectedIndex = selectedIndex;
        }
        
        return selectedIndex;
    }
    
    /**
     * The index is not range-checked. Listeners are called in registration order with the old and
     * new index, even when the two are equal.
     */
    public final void setSelectedIndex(int index) {
        int previous = selectedIndex;
        selectedIndex = index;
        if (listeners != null) {
            int i = selectedIndex;

            Vector listeners = this.listeners;
            for(Enumeration enumeration1 = listeners.elements(); enumeration1.hasMoreElements();) {
                SelectionListener listener = (SelectionListener)enumeration1.nextElement();
                listener.selectionChanged(previous, i);
            }

        }
    }
    
    /**
     * Selects the first element that equals item; a null item throws NullPointerException, and if
     * nothing matches the selection is left unchanged.
     */
    public final boolean selectItem(Object item) {
        for (int i = 0; i < size(); i++)
            if (item.equals(getItem(i))) {
                setSelectedIndex(i);
                return true;
            }
        return false;
    }

    public final int getCount() {
        return size();
    }
}
