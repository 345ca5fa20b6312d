/*
 * Declares a single callback that paints onto a Canvas2 within the given Bounds.
 */
package unnamed;

public interface EventHandler {
    void paint(Canvas2 canvas, Bounds bounds);
}
