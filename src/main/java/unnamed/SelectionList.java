/*
 * List that tracks a subset of its own items as selected, in a second SelectableList. isSelected
 * and setSelected(index) look up the item at the index, so membership follows the object, not its
 * position.
 */
package unnamed;

public final class SelectionList extends SelectableList
{
   private SelectableList selected;

   public SelectionList()
   {
      selected = new SelectableList();
   }

   public SelectionList(final SelectableList items)
   {
      selected = new SelectableList();
      this.appendList(items);
   }

   public final boolean isSelected(final int index)
   {
      // Looks up the object itself, so moving it within the list keeps its state.
      return selected.contains(this.getItem(index));
   }

   public final void setSelected(final int index, final boolean isSelected)
   {
      if (isSelected)
      {
         selected.addElement(this.getItem(index));
      }
      else
      {
         selected.removeElement(this.getItem(index));
      }
   }

   public final void setSelected(final SelectableList selection)
   {
      // Selected items missing from the list are added at the front
      for (int i = (selected = selection).size() - 1; i >= 0; --i)
      {
         final Object item = selected.getItem(i);
         if (!this.contains(item))
         {
            this.insertFirstIfAbsent(0, item);
         }
      }
   }

   public final SelectableList getSelectedItems()
   {
      // Returns the stored list itself, so changes made through it change the selection.
      return selected;
   }
}
