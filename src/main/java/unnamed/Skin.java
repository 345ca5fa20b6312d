package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * The app's colours, its shared styles (taken from the theme) and its images from the jar.
 */
public final class Skin {
	/**
	 * Missing images are cached too, so a missing file is looked up only once.
	 */
	private static final Hashtable resources = new Hashtable();
	private static AdOptions blank;

	/** Whether the image is the placeholder getResource gives for a missing one. */
	public static boolean isBlank(AdOptions image) {
		// An identity test against the one shared placeholder.
		return image != null && image == blank;
	}

	public static int getColorBlue() {
		return 0x1a5da6;
	}

	public static int getColorDarkBlue() {
		return 0x0b3d78;
	}

	public static int getColorLightBlue() {
		return 0x6fa8dc;
	}

	public static int getColorDarkGray() {
		return 0x444444;
	}

	public static int getColorGray() {
		return 0xaaaaaa;
	}

	public static int getColorRed() {
		return 0xcc0000;
	}

	public static int getColorSelected() {
		return 0xe87722;
	}

	public static int getColorYellow() {
		return 0xffcc00;
	}

	public static int getLinkColor() {
		return 0x0645ad;
	}

	/**
	 * Disabled gives a fixed light gray instead of the selection colour.
	 */
	public static int getColorForState(boolean enabled) {
		return enabled ? getColorSelected() : 0xdddddd;
	}

	public static LayoutMetrics getDefaultStyle() {
		return AppContext.getInstance().getMetrics("Default");
	}

	public static LayoutMetrics getStyleB() {
		return AppContext.getInstance().getMetrics("StyleB");
	}

	public static LayoutMetrics getListStyle() {
		return AppContext.getInstance().getMetrics("ListStyle");
	}

	public static LayoutMetrics getPlatformStyle() {
		return AppContext.getInstance().getMetrics("Platform");
	}

	public static LayoutMetrics getPlatformAltStyle() {
		return AppContext.getInstance().getMetrics("PlatformAlt");
	}

	/**
	 * Image "/name" of the jar; a missing one gives a blank 12x12 placeholder.
	 */
	public static synchronized DataHolder getResource(String name) {
		DataHolder holder = (DataHolder) resources.get(name);
		if (holder == null) {
			AdOptions image = null;
			// Names are taken from the jar root.
			InputStream in = Skin.class.getResourceAsStream("/" + name);
			if (in != null) {
				try {
					image = AdOptions.createFromStream(in);
				} catch (RuntimeException e) {
					Log.info("bad image " + name + ": " + e);
				}
			}
			if (image == null || image.getSource() == null) {
				// 144 = 12 x 12 pixels, all zero; made once and shared by every missing image.
				image = blank == null ? blank = AdOptions.createFromArgb(new int[144], 12, 12) : blank;
			}
			resources.put(name, holder = new DataHolder(image));
		}
		return holder;
	}
}
