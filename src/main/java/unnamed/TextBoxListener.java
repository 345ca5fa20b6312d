/*
 * Command listener for the host's native TextBox. OK copies the entered text into the host's text
 * target. Any command on that box then clears it, reactivates the game canvas and queues
 * TextBoxCloseTask.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextBoxListener implements CommandListener
{
   private final GameHost host;

   TextBoxListener(final GameHost host)
   {
      this.host = host;
   }

   public final void commandAction(final Command command, final Displayable displayable)
   {
      // Commands from any other displayable are ignored.
      if (displayable == host.getTextBox())
      {
         if (command == GameHost.getOkCommand())
         {
            final String text = host.getTextBox().getString();
            Platform.setText(host.getTextTarget(), text);
         }
         // The box is cleared before the canvas is reactivated, whatever the command was.
         host.setTextBox((TextBox) null);
         host.getCanvas().setActive(true);
         // The form check is queued through runLater rather than run here.
         Platform.getInstance().runLater(new TextBoxCloseTask(this));
      }
   }

   /**
    * Static accessor used by TextBoxCloseTask to reach the host.
    */
   static GameHost getHost(final TextBoxListener listener)
   {
      return listener.host;
   }
}
