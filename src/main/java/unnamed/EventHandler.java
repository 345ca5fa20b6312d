package unnamed;

/**
 * Callback that receives the canvas together with the bounds involved.
 */
public interface EventHandler {
    void handle(Canvas2 cc, Bounds e);
}
