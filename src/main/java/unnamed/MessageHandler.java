/*
 * Forwards the event's source, cast to String, to the view as command 27 under "STR".
 */
package unnamed;

final class MessageHandler implements AdVisitor {
   public final void visit(AdEvent event) {
      String text = (String)event.getSource();
      ScreenNavigator.getInstance().forwardToView((new Command2(27)).put("STR", text));
   }
}
