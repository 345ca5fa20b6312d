/*
 * Keeps a list of selectable items with the selection on one of them, tracked by selectedIndex,
 * where -1 means none. add registers an item, becomes its owner and takes over its selection if it
 * arrives selected; select moves the selection, registering an unknown item first, or clears it on
 * null. Every selection change other than clearing goes through setSelectedIndex, which unselects
 * the previous item before selecting the new one.
 */
package unnamed;

import java.util.Vector;

public final class ItemSelector {
   private Vector items = new Vector();
   private int selectedIndex = -1;

   public final void add(SelectableItem item) {
      if (item != null) {
         // Items already in the list are ignored, so an item is never registered or re-owned
         // twice.
         if (!this.items.contains(item)) {
            this.items.addElement(item);
            if (item.isSelected()) {
               this.setSelectedIndex(this.items.indexOf(item));
            }

            item.setOwner(this);
         }
      }
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   public final SelectableItem getItem(int index) {
      // Out-of-range indexes, including -1, give null instead of throwing.
      return index >= 0 && index < this.items.size() ? (SelectableItem)this.items.elementAt(index) : null;
   }

   public final void select(SelectableItem item) {
      if (item != null) {
         int index;
         if ((index = this.items.indexOf(item)) < 0) {
            this.add(item);
            index = this.items.indexOf(item);
         }

         this.setSelectedIndex(index);
      } else if (this.selectedIndex != -1) {
         if (this.selectedIndex < this.items.size()) {
            ((SelectableItem)this.items.elementAt(this.selectedIndex)).setSelected(false);
         }

         this.selectedIndex = -1;
      }

   }

   private void setSelectedIndex(int index) {
      // A bad index throws before any item changes state, so the old selection stays intact.
      if (index < 0 || index >= this.items.size()) {
         throw new IllegalArgumentException("Index out of bounds");
      }

      if (this.selectedIndex != -1) {
         ((SelectableItem)this.items.elementAt(this.selectedIndex)).setSelected(false);
      }

      ((SelectableItem)this.items.elementAt(index)).setSelected(true);
      this.selectedIndex = index;
   }
}
