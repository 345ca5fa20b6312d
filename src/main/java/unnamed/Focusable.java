/*
 * Interface for items that report whether they are focused and receive an onFocus call with a
 * canvas.
 */
package unnamed;

public interface Focusable
{
   boolean isFocused();

   void onFocus(final Canvas2 canvas);
}
