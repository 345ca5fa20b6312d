/*
 * Dispatches the event's source to ScreenNavigator; a source that is not a Command2 throws
 * ClassCastException.
 */
package unnamed;

public final class ResponseHandler implements AdVisitor {

    public final void visit(AdEvent event) {
        ScreenNavigator.dispatchCommand((Command2) event.getSource());
    }
    
}
