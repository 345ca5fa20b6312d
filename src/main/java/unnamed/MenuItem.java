/*
 * Holds a menu entry's text, optional icon and numeric code plus an enabled flag; as an event
 * visitor its visit does nothing unless a subclass overrides it.
 */
package unnamed;

public class MenuItem implements AdVisitor {
   private boolean enabled = true;
   private AdOptions icon;
   private String text;
   private int code;

   public MenuItem(String text) {
      this.text = text;
   }

   public MenuItem(String text, AdOptions icon) {
      this.text = text;
      this.icon = icon;
   }

   public MenuItem(String text, int code) {
      this.text = text;
      this.code = code;
   }

   public MenuItem(String text, AdOptions icon, int code) {
      this.text = text;
      this.code = code;
      this.icon = icon;
   }

   public final int getCode() {
      return this.code;
   }

   public final String getText() {
      return this.text;
   }

   public final AdOptions getIcon() {
      return this.icon;
   }

   public String toString() {
      return this.text;
   }

   /**
    * Equal only with the same runtime class, the same text (two null texts count as equal), the
    * same icon reference and the same code.
    */
   public boolean equals(Object other) {
      if (other == null || other.getClass() != this.getClass()) {
         return false;
      }

      if (((MenuItem)other).text == null) {
         if (other != null && other.getClass() == this.getClass() && this.text == null && ((MenuItem)other).icon == this.icon && ((MenuItem)other).code == this.code) {
            return true;
         }
         return false;
      }

      if (other != null && other.getClass() == this.getClass() && ((MenuItem)other).text.equals(this.text) && ((MenuItem)other).icon == this.icon && ((MenuItem)other).code == this.code) {
         return true;
      }
      return false;
   }

   /**
    * Built from class and code alone, both of which equal items share, so equal items always hash
    * alike.
    */
   public int hashCode() {
      return this.getClass().hashCode() + this.code;
   }

   public void visit(AdEvent event) {
   }

   /**
    * Each call leaves the item disabled, whatever flag is passed.
    */
   final void disable(boolean flag) {
      this.enabled = false;
   }

   final boolean isEnabled() {
      return this.enabled;
   }
}
