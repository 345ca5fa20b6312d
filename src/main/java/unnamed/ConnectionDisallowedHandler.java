/*
 * Shows the translated "conn.disallow" error through the screen navigator for any visited event;
 * the event itself is not read.
 */
package unnamed;

final class ConnectionDisallowedHandler implements AdVisitor {
   public final void visit(AdEvent event) {
      ScreenNavigator.getInstance().showError(Language.translate("conn.disallow"));
   }
}
