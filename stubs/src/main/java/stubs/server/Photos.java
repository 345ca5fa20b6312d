package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Photos of a venue or of a channel's venues (-28), one photo (-32), both answered with 16 and
 * scaled down to the size the phone asks (a width of 0 or less: the screen width it registered
 * with in -2); uploads ("img" in -62). Rows ("img"): the PHOTO fields, then the uploader's account
 * and the upload time.
 */
final class Photos {
	static final String PHOTO = "iiiissiy";

	private Photos() {
	}

	static void register(Server s) {
		s.on(-28, c -> photos(c, false));
		s.on(-32, c -> photos(c, true));
		s.upload("img", PHOTO, Photos::upload);
	}

	private static void photos(Call c, boolean one) throws IOException {
		Object[] f = c.read("iiii");
		int type = (Integer) f[0], id = (Integer) f[1];
		List<Integer> venues = type == 5 ? Channels.venues(c, id) : null;
		List<Object[]> l = new ArrayList<>();
		for (Object[] p : c.state.table("img")) {
			if (one ? p[0].equals(id) : venues != null ? venues.contains(p[1]) : p[1].equals(id)) {
				Object[] r = new Object[8];
				System.arraycopy(p, 0, r, 0, 8);
				scale(r, (Integer) f[2] > 0 ? (Integer) f[2] : c.device().width, (Integer) f[3]);
				l.add(r);
			}
		}
		c.reply(16, "ii[" + PHOTO + "]", one ? -1 : type, id, l.toArray(new Object[0][]));
	}

	/** Scales a PHOTO row's picture to fit the width and height (-1 or 0: any) as a PNG. */
	private static void scale(Object[] p, int maxW, int maxH) throws IOException {
		BufferedImage img = ImageIO.read(new ByteArrayInputStream((byte[]) p[7]));
		if (img == null) {
			return;
		}
		double k = Math.min(maxW > 0 ? (double) maxW / img.getWidth() : 1, maxH > 0 ? (double) maxH / img.getHeight() : 1);
		int w = img.getWidth(), h = img.getHeight();
		if (k < 1) {
			w = Math.max(1, (int) (w * k));
			h = Math.max(1, (int) (h * k));
			int[] px = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					px[y * w + x] = img.getRGB((int) (x / k), (int) (y / k));
				}
			}
			p[7] = OutsideHosts.png(w, h, px);
		}
		p[2] = w;
		p[3] = h;
	}

	/** A photo of a known venue: kept with its real size, counted on the venue. */
	private static int upload(Call c, Object[] f) throws IOException {
		Venue v = c.state.venues.get(f[1]);
		if (v == null) {
			return 0;
		}
		Object[] p = {c.state.next(), f[1], f[2], f[3], f[4], f[5], f[6], f[7], c.account(), c.now};
		scale(p, -1, -1);
		c.state.table("img").add(p);
		v.images++;
		v.modified = c.now;
		return (Integer) p[0];
	}
}
