package unnamed;

import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Native images and fonts of the toolkit, on lcdui. Image handles are lcdui Images, font
 * handles lcdui Fonts (null is the default font).
 */
public class ImageEngine {

	public Object loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			// The IOException becomes an unchecked exception whose message names the path.
			throw new RuntimeException(path + ": " + e);
		}
	}

	public Object loadImage(InputStream in) {
		try {
			return Image.createImage(in);
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public Object createImage(int[] argb, int width, int height) {
		// The alpha channel of each pixel is kept.
		return Image.createRGBImage(argb, width, height, true);
	}

	public Object createBlankImage(int width, int height, int fill) {
		Image img = Image.createImage(width, height);
		Graphics g = img.getGraphics();
		// Only the RGB part of fill is used; a mutable lcdui Image is always opaque.
		g.setColor(fill & 0xffffff);
		g.fillRect(0, 0, width, height);
		return img;
	}

	public Object decodeImage(byte[] data, int offset, int length) {
		return Image.createImage(data, offset, length);
	}

	public Object toGraphics(Object img) {
		return ((Image) img).getGraphics();
	}

	public int getImageWidth(Object img) {
		return ((Image) img).getWidth();
	}

	public int getImageHeight(Object img) {
		return ((Image) img).getHeight();
	}

	public void getPixels(Object img, int[] rgb, int x, int y, int scan, int width, int height) {
		((Image) img).getRGB(rgb, 0, scan < width ? width : scan, x, y, width, height);
	}

	public Object scaleImage(Object img, int width, int height) {
		Image src = (Image) img;
		int w = src.getWidth(), h = src.getHeight();
		int[] in = new int[w * h];
		src.getRGB(in, 0, w, 0, 0, w, h);
		int[] out = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Nearest neighbour sampling. For example, a 100 wide source scaled to 50 reads
				// source column 20 for x 10.
				out[y * width + x] = in[(y * h / height) * w + x * w / width];
			}
		}
		return Image.createRGBImage(out, width, height, true);
	}

	public boolean supportsRotation() {
		return true;
	}

	/**
	 * Turns the image clockwise about its centre; the result holds the whole turned image and is
	 * transparent where the source does not reach.
	 */
	public Object rotateImage(Object img, int degrees) {
		Image src = (Image) img;
		int w = src.getWidth(), h = src.getHeight();
		double a = Math.toRadians(degrees), sin = Math.sin(a), cos = Math.cos(a);
		// Bounding box of the turned rectangle. The 1e-9 keeps exact sizes from rounding up by one
		// through floating error, so 100 x 50 turned 90 degrees gives 50 x 100.
		int nw = (int) Math.ceil(Math.abs(w * cos) + Math.abs(h * sin) - 1e-9);
		int nh = (int) Math.ceil(Math.abs(w * sin) + Math.abs(h * cos) - 1e-9);
		int[] in = new int[w * h];
		src.getRGB(in, 0, w, 0, 0, w, h);
		int[] out = new int[nw * nh];
		for (int y = 0; y < nh; y++) {
			for (int x = 0; x < nw; x++) {
				// Each output pixel centre is turned back into the source and sampled there.
				// Pixels that map outside the source stay 0, which is fully transparent.
				double dx = x + 0.5 - nw / 2.0, dy = y + 0.5 - nh / 2.0;
				int sx = (int) Math.floor(dx * cos + dy * sin + w / 2.0);
				int sy = (int) Math.floor(dy * cos - dx * sin + h / 2.0);
				if (sx >= 0 && sy >= 0 && sx < w && sy < h) {
					out[y * nw + x] = in[sy * w + sx];
				}
			}
		}
		return Image.createRGBImage(out, nw, nh, true);
	}

	public Object createHandle(int face, int style, int size) {
		return Font.getFont(face, style, size);
	}

	private static Font font(Object handle) {
		// A null handle stands for the default font.
		return handle == null ? Font.getDefaultFont() : (Font) handle;
	}

	public int charWidth(Object handle, char c) {
		return font(handle).charWidth(c);
	}

	public int charsWidth(Object handle, char[] chars, int offset, int length) {
		return font(handle).charsWidth(chars, offset, length);
	}

	public int stringWidth(Object handle, String text) {
		return font(handle).stringWidth(text);
	}

	public int getHeight(Object handle) {
		return font(handle).getHeight();
	}
}
