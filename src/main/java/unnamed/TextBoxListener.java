package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Handles the system text box: OK copies its text to the target, then the canvas comes back.
 */
final class TextBoxListener implements CommandListener
{
   private final GameHost screen;

   TextBoxListener(final GameHost screen)
   {
      this.screen = screen;
   }

   public final void commandAction(final Command command, final Displayable displayable)
   {
      if (displayable == screen.getTextBox())
      {
         if (command == GameHost.getOkCommand())
         {
            final String text = screen.getTextBox().getString();
            Platform.setText(screen.getTextTarget(), text);
         }
         // The box is cleared and the canvas made active whether OK was chosen or not.
         screen.setTextBox((TextBox) null);
         screen.getCanvas().setActive(true);
         // Closing the target view is deferred to the platform's later run.
         Platform.getInstance().runLater(new TextBoxCloseTask(this));
      }
   }

   static GameHost getScreen(final TextBoxListener listener)
   {
      return listener.screen;
   }
}
