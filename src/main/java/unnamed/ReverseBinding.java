/*
 * Container that mirrors its own activation onto a target ViewItem: after the superclass handles
 * activation or deactivation, the target is set active or inactive to match.
 */
package unnamed;

final class ReverseBinding extends Callback
{
   private final ViewItem target;

   ReverseBinding(final ViewItem target)
   {
      this.target = target;
   }

   protected final void onDeactivate()
   {
      super.onDeactivate();
      target.setActive(false);
   }

   protected final void onActivate()
   {
      super.onActivate();
      target.setActive(true);
   }
}
