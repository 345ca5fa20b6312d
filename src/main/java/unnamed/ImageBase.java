package unnamed;

/**
 * Image of palette indices, one byte per pixel, drawn row by row through the palette.
 */
public class ImageBase extends AdOptions {
	protected int[] palette;
	protected byte[] data;
	protected int[] pixelBuffer;
	private int width;
	private int height;

	public ImageBase(int width, int height, int[] palette, byte[] data) {
		super(null);
		this.width = width;
		this.height = height;
		this.palette = palette;
		this.data = data;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int[] getPixels() {
		int[] rgb = new int[data.length];
		for (int i = 0; i < rgb.length; i++) {
			// The & 255 turns the signed byte into an index from 0 to 255, so bytes above 127 do
			// not give negative indices.
			rgb[i] = palette[data[i] & 255];
		}
		return rgb;
	}

	protected void paint(Canvas2 canvas, Object target, int x, int y) {
		drawFrame(canvas, target, x, y);
	}

	protected void drawFrame(Canvas2 canvas, Object target, int x, int y) {
		// The row buffer is kept between paints and replaced only when the image gets wider.
		if (pixelBuffer == null || pixelBuffer.length < width) {
			pixelBuffer = new int[width];
		}
		for (int row = 0; row < height; row++) {
			for (int i = 0, off = row * width; i < width; i++) {
				pixelBuffer[i] = palette[data[off + i] & 255];
			}
			// One drawRgb call per row keeps the buffer to a single row of ints.
			canvas.drawRgb(pixelBuffer, 0, x, y + row, width, 1, true);
		}
	}

	public AdOptions scale(int w, int h) {
		// The same size returns this image itself, not a new one.
		return w == width && h == height ? this : new ImageBase(w, h, palette, scaleBytes(data, w, h));
	}

	public void setSize(int w, int h) {
		// The data is rescaled before width and height change, because scaleBytes reads the old
		// size from those fields.
		data = scaleBytes(data, w, h);
		width = w;
		height = h;
	}

	/** Nearest-neighbour scaling of pixels of this image's size to w x h. */
	byte[] scaleBytes(byte[] src, int w, int h) {
		byte[] out = new byte[w * h];
		for (int y = 0; y < h; y++) {
			// Start of the source row. For example, height 10 scaled to h 5 with y 2 reads source
			// row 4, at offset 4 * width.
			int sy = y * height / h * width;
			for (int x = 0; x < w; x++) {
				out[y * w + x] = src[sy + x * width / w];
			}
		}
		return out;
	}
}
