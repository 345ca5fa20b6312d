package mobi.weldator.view;

import unnamed.AdItem;
import unnamed.BoxLayout;
import unnamed.Command2;
import unnamed.Item;
import unnamed.Language;
import unnamed.Page;
import unnamed.Spinner;
import unnamed.TextBlock;

/**
 * A text ad opened in full: its text, links to call and to its web site, and its image, which is
 * loaded meanwhile.
 */
public class PageAdNavteq extends Page
{
	final AdItem ad;
	Item loadingSpinner;

	public PageAdNavteq(AdItem ad)
	{
		super(ad.title);
		this.ad = ad;
		setLayout(new BoxLayout(2));
		addView(new TextBlock(ad.text));
		if (ad.phone != null)
			addView(new ItemForm(new Command2(Language.translate("v.tel"), 15).put("STR", ad.phone).put("ad", ad)));
		if (ad.url != null)
			addView(new ItemForm(new Command2(Language.translate("v.website"), 16).put("STR", ad.url).put("ad", ad).put("ad-act", AdItem.CLICK)));
		if (ad.imageUrl != null)
		{
			// Kept in a field for the loader thread, which works on this page.
			addView(loadingSpinner = Spinner.create(5, Language.translate("spin.loading")));
			new Thread(new AdImageLoader(this, ad.imageUrl)).start();
		}
	}

	public final int getFormId()
	{
		return 100;
	}

	protected final String getHelpKey()
	{
		return null;
	}
}
