/*
 * Holds a title fixed at construction and returns it through the Titled interface.
 */
package unnamed;

final class NamedLabel implements Titled
{
   private String title;

   NamedLabel(final SelectableList list, final String title)
   {
      this.title = title;
   }

   public final String getTitle()
   {
      return title;
   }
}
