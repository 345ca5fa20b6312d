/*
 * Full-screen MIDP GameCanvas that forwards every key, pointer, size and visibility callback to
 * static GameHost handlers, passing its owning host. getGraphics caches the Graphics from its
 * first call, and setActive(true) asks the host to show this canvas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameScreen extends GameCanvas
{
   private Graphics graphics;
   private final GameHost host;

   GameScreen(final GameHost host)
   {
      // false leaves key events unsuppressed, so keyPressed and keyReleased below still get called
      // for game keys.
      super(false);
      this.host = host;
      setFullScreenMode(true);
   }

   public final Graphics getGraphics()
   {
      // The first call fetches from GameCanvas; later calls return the same object.
      if (graphics == null)
      {
         graphics = super.getGraphics();
      }
      return graphics;
   }

   final void setActive(final boolean active)
   {
      // Only true acts; passing false leaves the display unchanged.
      if (active)
      {
         host.show(this);
      }
   }

   protected final void keyPressed(final int keyCode)
   {
      GameHost.onKeyPressed(host, keyCode);
   }

   protected final void keyReleased(final int keyCode)
   {
      GameHost.onKeyReleased(host, keyCode);
   }

   protected final void pointerDragged(final int x, final int y)
   {
      GameHost.onPointerDragged(host, x, y);
   }

   protected final void pointerPressed(final int x, final int y)
   {
      GameHost.onPointerPressed(host, x, y);
   }

   protected final void pointerReleased(final int x, final int y)
   {
      GameHost.onPointerReleased(host, x, y);
   }

   protected final void sizeChanged(final int width, final int height)
   {
      GameHost.onSizeChanged(host, width, height);
   }

   protected final void hideNotify()
   {
      GameHost.onHide(host);
   }

   protected final void showNotify()
   {
      GameHost.onShow(host);
   }
}
