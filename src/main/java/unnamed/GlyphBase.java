package unnamed;

/**
 * Font of the toolkit: measures text and draws it on a Canvas2. Subclasses define charWidth.
 */
public abstract class GlyphBase {

	public static GlyphBase create(int face, int style, int size) {
		// Every font made here is a TextMetrics, whatever the arguments.
		return new TextMetrics(face, style, size);
	}

	public abstract int getHeight();

	public abstract int charWidth(char c);

	public int charsWidth(char[] chars, int offset, int length) {
		int w = 0;
		// No bounds check: an offset plus length past the array throws
		// ArrayIndexOutOfBoundsException.
		for (int i = offset; i < offset + length; i++) {
			w += charWidth(chars[i]);
		}
		return w;
	}

	public int stringWidth(String text) {
		// Copies the whole string into a new array on every call.
		return charsWidth(text.toCharArray(), 0, text.length());
	}

	public int stringWidth(String text, int offset, int length) {
		return charsWidth(text.toCharArray(), offset, length);
	}

	abstract void drawChar(Canvas2 canvas, char c, int x, int y);

	abstract void drawChars(Canvas2 canvas, char[] chars, int offset, int length, int x, int y);
}
