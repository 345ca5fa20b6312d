/*
 * Describes an indexed list of items with a selected index, plus registration of size listeners
 * and selection observers that implementations notify.
 */
package unnamed;

public interface ItemSource {
   Object getItem(int index);

   int getCount();

   int getSelectedIndex();

   void setSelectedIndex(int index);

   void addListener(SizeListener listener);

   void removeListener(SizeListener listener);

   void addObserver(SelectionListener listener);

   void removeObserver(SelectionListener listener);
}
