/*
 * Stand-in for a phone camera's capture player and its VideoControl. There is no preview; a
 * snapshot is an image the stand-in draws, in the encoding and size asked for
 * ("encoding=jpeg|png&width=W&height=H", default png 160x120).
 */
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

final class CapturePlayer implements Player, VideoControl {
	private final String locator;
	private int state = UNREALIZED;

	CapturePlayer(String locator) {
		this.locator = locator;
	}

	public void realize() throws MediaException {
		check();
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() throws MediaException {
		prefetch();
		state = STARTED;
	}

	public void stop() throws MediaException {
		check();
		if (state == STARTED) {
			state = PREFETCHED;
		}
	}

	public void deallocate() {
		check();
		if (state > REALIZED) {
			state = REALIZED;
		}
	}

	public void close() {
		state = CLOSED;
	}

	private void check() {
		if (state == CLOSED) {
			throw new IllegalStateException("player closed");
		}
	}

	public long setMediaTime(long now) throws MediaException {
		throw new MediaException("live capture has no media time");
	}

	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	public int getState() {
		return state;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return locator.endsWith("image") ? "image/png" : "video/raw";
	}

	public void setLoopCount(int count) {
	}

	/**
	 * Listeners are dropped, so no player events arrive, unlike JSR-135.
	 */
	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}

	public Control getControl(String type) {
		if (state == UNREALIZED || state == CLOSED) {
			throw new IllegalStateException("player not realized");
		}
		return "VideoControl".equals(type) || VideoControl.class.getName().equals(type) ? this : null;
	}

	public Control[] getControls() {
		return new Control[] { getControl("VideoControl") };
	}

	public Object initDisplayMode(int mode, Object arg) {
		if (mode != USE_DIRECT_VIDEO) {
			throw new IllegalArgumentException("only direct video");
		}
		return null;
	}

	public void setDisplayFullScreen(boolean fullScreen) {
	}

	public void setVisible(boolean visible) {
	}

	public byte[] getSnapshot(String imageType) throws MediaException {
		check();
		String format = "png";
		int width = 160;
		int height = 120;
		String[] params = imageType == null ? new String[0] : imageType.split("&");
		for (int i = 0; i < params.length; i++) {
			String param = params[i];
			String value = param.substring(param.indexOf('=') + 1);
			if (param.startsWith("encoding=")) {
				format = value;
			} else if (param.startsWith("width=")) {
				width = Integer.parseInt(value);
			} else if (param.startsWith("height=")) {
				height = Integer.parseInt(value);
			}
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// A gradient stands in for the camera: red grows with x, green with y; at 160
				// wide, x 80 gives red 127.
				image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x80);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (!ImageIO.write(image, format, out)) {
				throw new MediaException("unsupported encoding " + format);
			}
		} catch (IOException e) {
			throw new MediaException(e.getMessage());
		}
		return out.toByteArray();
	}
}
