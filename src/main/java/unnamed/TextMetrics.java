/*
 * Font metrics backed by an opaque handle from the platform image engine. Each measurement passes
 * that handle to the engine. The three-int constructor asks the engine to create a handle from
 * face, style and size, while the Object constructor wraps a handle it is given.
 */
package unnamed;

final class TextMetrics extends GlyphBase
{
   private Object handle;
   /**
    * Shared instance wrapping a null handle.
    */
   static GlyphBase defaultMetrics = new TextMetrics(null);

   public TextMetrics(final int face, final int style, final int size)
   {
      handle = Platform.getInstance().getImageEngine().createHandle(face, style, size);
   }

   public TextMetrics(final Object handle)
   {
      this.handle = handle;
   }

   public final int charWidth(final char ch)
   {
      // Looked up through the platform on every call; no width is cached.
      return Platform.getInstance().getImageEngine().charWidth(handle, ch);
   }

   public final int charsWidth(final char[] chars, final int offset, final int length)
   {
      return Platform.getInstance().getImageEngine().charsWidth(handle, chars, offset, length);
   }

   /**
    * Text "abcdef" with offset 2 and length 3 measures "cde".
    */
   public final int stringWidth(final String text, final int offset, final int length)
   {
      // Measures a substring; an offset plus length past the end throws
      // StringIndexOutOfBoundsException.
      return Platform.getInstance().getImageEngine().stringWidth(handle, text.substring(offset, offset + length));
   }

   public final int stringWidth(final String text)
   {
      return Platform.getInstance().getImageEngine().stringWidth(handle, text);
   }

   public final int getHeight()
   {
      return Platform.getInstance().getImageEngine().getHeight(handle);
   }

   final void drawChar(final Canvas2 canvas, final char ch, final int x, final int y)
   {
   }

   final void drawChars(final Canvas2 canvas, final char[] chars, final int offset, final int length, final int x, final int y)
   {
   }

   final Object getHandle()
   {
      return handle;
   }
}
