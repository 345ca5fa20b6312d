/*
 * Holds a connection progress value with a translated status message, and paints the progress as a
 * 2-pixel bar across the screen width.
 */
package unnamed;

import mobi.weldator.App;

final class ConnectionStatus implements EventHandler {
   private String message = "";
   private int progress = 0;

   ConnectionStatus(Progress owner) {
   }

   /**
    * Null text selects a message by progress band: 1–24, 25–49, exactly 50, and 51–99. Any other
    * value gives an empty message.
    */
   public final void setStatus(int progress, String text) {
      this.progress = progress;
      if (text != null) {
         this.setMessage(text);
      } else if (progress > 0 && progress < 25) {
         this.setMessage(Language.translate("conn.conn"));
      } else if (progress >= 25 && progress < 50) {
         this.setMessage(Language.translate("conn.send"));
      } else if (progress == 50) {
         this.setMessage(Language.translate("conn.serv"));
      } else if (progress >= 51 && progress < 100) {
         this.setMessage(Language.translate("conn.rcv"));
      } else {
         this.setMessage("");
      }

   }

   private void setMessage(String text) {
      // A missing translation becomes an empty message.
      if (Language.isMissing(text)) {
         text = "";
      }

      this.message = text;
   }

   public final String getMessage() {
      return this.message;
   }

   public final void paint(Canvas2 canvas, Bounds bounds) {
      int previousColor = canvas.getColor();
      int width = App.getWidth();
      int value = this.progress;
      int color = Skin.getColorDarkBlue();
      // Values above 100 and 200 select another bar colour
      if (value > 200) {
         value -= 200;
         color = '\u6600';
      } else if (value > 100) {
         value -= 100;
         color = Skin.getColorLightBlue();
      }

      // The cap at 99 keeps the bar from ever filling fully; for example, a width of 240 and
      // progress 150 become 50, which fills 120 pixels.
      value = Math.min(value, 99);
      int filled = width * value / 100;
      canvas.setColor(Skin.getColorGray());
      // A gray track spans the full width, and the coloured part is drawn over it.
      canvas.fillRect(0, 26, width, 2);
      canvas.setColor(color);
      canvas.fillRect(0, 26, filled, 2);
      canvas.setColor(previousColor);
   }

   static int getProgress(ConnectionStatus status) {
      return status.progress;
   }

}
