package unnamed;

/**
 * An ad inside a page: one button with the ad's text or image. A click goes to the visitor the
 * subclass supplies; tracker is the ad record that counts views and clicks.
 */
public abstract class AdBase extends Callback {
	public AdItem tracker;
	protected String url;
	protected final ButtonBase control;

	protected AdBase(String title, int type, AdOptions options) {
		control = new ButtonBase(title, options);
		// createVisitor runs inside the constructor, before any subclass fields are set, so it
		// must not rely on them.
		control.setListener(createVisitor());
		addComponent(control);
	}

	/** The ad's link. */
	public final String getUrl() {
		return url;
	}

	public abstract AdVisitor createVisitor();

	public static AdBase create(AdItem item) {
		AdBase ad;
		// Any kind other than image or NAVTEQ is shown as a text ad.
		if (item.kind == AdItem.TYPE_IMAGE) {
			ad = new SingleLineField(item.title, item.getImage(), item.url);
		} else if (item.kind == AdItem.TYPE_NAVTEQ) {
			ad = new NavteqTextAd(item);
		} else {
			ad = new TextAd(item.text, item.url);
		}
		ad.tracker = item;
		// Setting SHOWN counts one view and saves the record, or deletes it when that view made it
		// expired.
		item.setStatus(AdItem.SHOWN);
		return ad;
	}
}
