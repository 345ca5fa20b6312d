/*
 * Event visitor that, on any event, flips the host's toggle and refreshes it, the same action
 * GuardedPane takes on select.
 */
package unnamed;

final class ToggleListener implements AdVisitor
{
   private final Host owner;

   ToggleListener(final Host owner)
   {
      this.owner = owner;
   }

   public final void visit(final AdEvent event)
   {
      owner.setToggled(!owner.isToggled());
      owner.refresh();
   }
}
