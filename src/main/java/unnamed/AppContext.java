package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the look-and-feel, the theme's styles by id, the localized strings and reaches the
 * current form. Theme keys are "<id>.<property>" ("sel#<id>.<property>" for the selected style);
 * a property without id is the default of every style.
 */
public final class AppContext {
	private static final AppContext instance = new AppContext();
	private static Language language;
	private ScrollBarPainter painter;
	private Hashtable theme = new Hashtable();
	private final Hashtable styles = new Hashtable();
	private Hashtable strings;

	public static AppContext getInstance() {
		return instance;
	}

	public ScrollBarPainter getPainter() {
		if (painter == null) {
			// Unless a painter was set, the default look is created on first use and then kept.
			painter = new DefaultLook();
		}
		return painter;
	}

	public void setPainter(ScrollBarPainter painter) {
		this.painter = painter;
	}

	public synchronized void setTheme(Hashtable theme) {
		// A null theme becomes empty. The cache is cleared so that styles are rebuilt from the new
		// theme.
		this.theme = theme == null ? new Hashtable() : theme;
		styles.clear();
	}

	public LayoutMetrics getMetrics(String id) {
		return new LayoutMetrics(style(id, false));
	}

	public LayoutMetrics getFocusedStyle(String id) {
		return new LayoutMetrics(style(id, true));
	}

	/**
	 * Layers are applied from the least to the most specific, and later keys override earlier
	 * ones. For id "title" selected the prefixes are "", "title.", "sel#" and "sel#title.".
	 */
	private synchronized LayoutMetrics style(String id, boolean selected) {
		String key = selected ? "sel#" + id : id;
		LayoutMetrics m = (LayoutMetrics) styles.get(key);
		if (m == null) {
			m = new LayoutMetrics();
			apply(m, "");
			apply(m, id + ".");
			if (selected) {
				apply(m, "sel#");
				apply(m, key + ".");
			}
			// Each built style is cached per key until the next setTheme.
			styles.put(key, m);
		}
		return m;
	}

	private void apply(LayoutMetrics m, String prefix) {
		String v;
		if ((v = (String) theme.get(prefix + "fgColor")) != null) {
			// Colours are hexadecimal, e.g. "ff0000"; transparency and align are decimal. A
			// malformed value throws NumberFormatException.
			m.setColor(Integer.parseInt(v, 16));
		}
		if ((v = (String) theme.get(prefix + "bgColor")) != null) {
			m.setBackgroundColor(Integer.parseInt(v, 16));
		}
		if ((v = (String) theme.get(prefix + "transparency")) != null) {
			m.setAlpha(Integer.parseInt(v));
		}
		int[] a;
		if ((a = sides(theme.get(prefix + "margin"))) != null) {
			m.setMargin(a[0], a[1], a[2], a[3]);
		}
		if ((a = sides(theme.get(prefix + "padding"))) != null) {
			m.setPadding(a[0], a[1], a[2], a[3]);
		}
		if ((v = (String) theme.get(prefix + "font")) != null) {
			// Only the first three parts are used, as three ints.
			a = ints(split(v), 0, 3);
			m.setFont(GlyphBase.create(a[0], a[1], a[2]));
		}
		if ((v = (String) theme.get(prefix + "border")) != null) {
			String[] p = split(v);
			// "round,6,6,808080" gives arcs 6 and 6 with colour 0x808080; any other first word,
			// e.g. "line,2,000000", gives a line of thickness 2.
			a = ints(p, 1, p.length - 2);
			int colour = Integer.parseInt(p[p.length - 1], 16);
			m.setBorder("round".equals(p[0]) ? Border.create(a[0], a[1], colour) : Border.createLine(a[0], colour));
		}
		if ((v = (String) theme.get(prefix + "align")) != null) {
			m.setAlignment(Integer.parseInt(v));
		}
	}

	/**
	 * "top,bottom,left,right" or one value for all four sides.
	 */
	private static int[] sides(Object v) {
		if (v == null) {
			return null;
		}
		String[] p = split((String) v);
		int[] a = ints(p, 0, p.length);
		// Any count other than four uses the first value for every side: "2" gives 2,2,2,2 and
		// "1,2" gives 1,1,1,1.
		return a.length == 4 ? a : new int[] {a[0], a[0], a[0], a[0]};
	}

	private static int[] ints(String[] p, int from, int n) {
		int[] a = new int[n];
		for (int i = 0; i < a.length; i++) {
			a[i] = Integer.parseInt(p[from + i]);
		}
		return a;
	}

	private static String[] split(String s) {
		Vector parts = new Vector();
		int start = 0;
		// Every part is trimmed: "a, b," gives "a", "b" and an empty last part, and "" gives a
		// single empty part.
		for (int i; (i = s.indexOf(',', start)) != -1; start = i + 1) {
			parts.addElement(s.substring(start, i).trim());
		}
		parts.addElement(s.substring(start).trim());
		String[] a = new String[parts.size()];
		parts.copyInto(a);
		return a;
	}

	public Hashtable getLocalizedStrings() {
		return strings;
	}

	public void setLocalizedStrings(Hashtable strings) {
		this.strings = strings;
	}

	public static Language getLanguage() {
		if (language == null) {
			// Created on first use and shared from then on.
			language = new Language();
		}
		return language;
	}

	public Keys getScreen() {
		return Platform.getInstance().getCurrent();
	}
}
