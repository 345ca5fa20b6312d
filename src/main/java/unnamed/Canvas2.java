package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Drawing surface of the toolkit over an lcdui Graphics. Alpha applies to images and RGB data.
 */
public final class Canvas2 {
	private final Graphics g;
	private int alpha = 255;
	private GlyphBase font = TextMetrics.defaultMetrics;

	public Canvas2(Object graphics) {
		g = (Graphics) graphics;
	}

	public final Object getTarget() {
		return g;
	}

	public final void translate(int x, int y) {
		g.translate(x, y);
	}

	public final int getTranslateX() {
		return g.getTranslateX();
	}

	public final int getTranslateY() {
		return g.getTranslateY();
	}

	public final void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public final void clipRect(int x, int y, int w, int h) {
		g.clipRect(x, y, w, h);
	}

	public final int getClipX() {
		return g.getClipX();
	}

	public final int getClipY() {
		return g.getClipY();
	}

	public final int getClipWidth() {
		return g.getClipWidth();
	}

	public final int getClipHeight() {
		return g.getClipHeight();
	}

	public final void setColor(int rgb) {
		// The alpha bits are dropped, because lcdui setColor takes 0xRRGGBB.
		g.setColor(rgb & 0xffffff);
	}

	public final int getColor() {
		return g.getColor();
	}

	public final void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public final void setFont(GlyphBase font) {
		this.font = font;
	}

	public final void drawChars(char[] chars, int offset, int length, int x, int y) {
		// TextMetrics fonts are drawn by lcdui with their native font; every other font draws
		// itself.
		if (font instanceof TextMetrics) {
			g.setFont(nativeFont());
			g.drawChars(chars, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
		} else {
			font.drawChars(this, chars, offset, length, x, y);
		}
	}

	public final void drawString(String s, int x, int y) {
		drawChars(s.toCharArray(), 0, s.length(), x, y);
	}

	private Font nativeFont() {
		Object handle = ((TextMetrics) font).getHandle();
		// A font without a handle falls back to the default lcdui font.
		return handle == null ? Font.getDefaultFont() : (Font) handle;
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Nested outlines, the outer one covering exactly w by h pixels.
	 */
	public final void drawRect(int x, int y, int w, int h, int thickness) {
		// Ring i covers (w-2i) by (h-2i) pixels. Drawing stops once the rings would meet: w 5, h 5
		// and thickness 4 draw only rings 0 to 2.
		for (int i = 0; i < thickness && 2 * i < w && 2 * i < h; i++) {
			g.drawRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i);
		}
	}

	public final void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public final void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		g.drawRoundRect(x, y, w, h, arcW, arcH);
	}

	public final void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		g.fillRoundRect(x, y, w, h, arcW, arcH);
	}

	public final void drawImage(AdOptions img, int x, int y) {
		img.paint(this, g, x, y);
	}

	/**
	 * Draws a native image turned clockwise by rotation degrees (a multiple of 90).
	 */
	public final void drawImage(Object nativeImage, int x, int y, int rotation) {
		Image img = (Image) nativeImage;
		int w = img.getWidth(), h = img.getHeight();
		// lcdui drawImage has no alpha, so faded images go through drawRgb instead. Only unrotated
		// images take this path, so rotated images are drawn opaque.
		if (alpha < 255 && rotation % 360 == 0) {
			int[] rgb = new int[w * h];
			img.getRGB(rgb, 0, w, 0, 0, w, h);
			drawRgb(rgb, 0, x, y, w, h, true);
			return;
		}
		int t;
		// Negative angles are folded into 0..359, e.g. -90 becomes 270.
		switch ((rotation % 360 + 360) % 360) {
		case 90:
			t = Sprite.TRANS_ROT90;
			break;
		case 180:
			t = Sprite.TRANS_ROT180;
			break;
		case 270:
			t = Sprite.TRANS_ROT270;
			break;
		// 0, and any angle that is not a multiple of 90, is drawn unrotated.
		default:
			g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		g.drawRegion(img, 0, 0, w, h, t, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public final void drawRgb(int[] rgb, int offset, int x, int y, int w, int h, boolean processAlpha) {
		if (alpha < 255) {
			int[] faded = new int[w * h];
			for (int i = 0; i < faded.length; i++) {
				int p = rgb[offset + i];
				// Without processAlpha every pixel counts as opaque; with alpha 128, a fully
				// opaque pixel ends up at 128.
				int a = processAlpha ? p >>> 24 : 255;
				faded[i] = (a * alpha / 255) << 24 | (p & 0xffffff);
			}
			rgb = faded;
			offset = 0;
			// The faded copy always carries alpha, so drawRGB must process it.
			processAlpha = true;
		}
		// The region is clipped by hand so that drawRGB only gets visible pixels. With x -3 and
		// the clip at 0, each row starts 3 pixels into the data.
		int scan = w, cx = Math.max(x, g.getClipX()), cy = Math.max(y, g.getClipY());
		int cw = Math.min(x + w, g.getClipX() + g.getClipWidth()) - cx;
		int ch = Math.min(y + h, g.getClipY() + g.getClipHeight()) - cy;
		if (cw > 0 && ch > 0) {
			g.drawRGB(rgb, offset + (cy - y) * scan + cx - x, scan, cx, cy, cw, ch, processAlpha);
		}
	}
}
