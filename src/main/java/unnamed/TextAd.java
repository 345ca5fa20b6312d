/*
 * Text ad of a title and URL; the public constructor fixes type 1 and null options.
 */
package unnamed;

public class TextAd extends AdBase {

	public TextAd(String title, String url) {
	    this(title, 1, url);
    }
	private TextAd(String title, int type, String url) {
	    this(title, 1, url, null);
	}

	protected TextAd(String title, int type, String url, AdOptions options) {
	    super(title, type, options);
	    this.url = url;
    }

    public String toString() {
        return
            new StringBuffer().append("TextAd(").append(control.getText()).append(") url(").append(url).append(")").toString();
    }

    /**
     * Each call returns a new ReloadListener bound to this ad.
     */
    public AdVisitor createVisitor() {
        return new ReloadListener(this);
    }
}
