/*
 * Style subclass bound to a Host. Its select action flips the host's toggle and refreshes it, and
 * key presses and repeats for game actions 2 and 5 are dropped before they reach the superclass.
 */
package unnamed;

final class GuardedPane extends Style
{
   private final Host owner;

   GuardedPane(final Host owner, final ItemSource source)
   {
      super(source);
      this.owner = owner;
   }

   protected final void onSelectAction()
   {
      owner.setToggled(!owner.isToggled());
      // Refresh follows the flip so the host shows the new state.
      owner.refresh();
   }

   public final void handleKey(final int keyCode)
   {
      // Left and right keys are swallowed
      if (Platform.getInstance().getGameAction(keyCode) != 2 &&
          Platform.getInstance().getGameAction(keyCode) != 5)
      {
         super.handleKey(keyCode);
      }
   }

   public final void handleKeyRepeat(final int keyCode)
   {
      // The same filter as handleKey, so held left or right keys are dropped too.
      if (Platform.getInstance().getGameAction(keyCode) != 2 &&
          Platform.getInstance().getGameAction(keyCode) != 5)
      {
         super.handleKeyRepeat(keyCode);
      }
   }
}
