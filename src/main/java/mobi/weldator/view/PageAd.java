package mobi.weldator.view;

import unnamed.AdBase;
import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.BoxLayout;
import unnamed.Command2;
import unnamed.Keys;
import unnamed.ScreenNavigator;

/**
 * The full-screen image ad of the start sequence, shown once: the ad's title over its image,
 * with "more" (its link) and "skip" (go on starting) on the soft keys.
 */
public class PageAd extends Keys implements AdVisitor
{
	public PageAd(AdBase ad, Command2 more, Command2 skip)
	{
		setLayout(new BoxLayout(2));
		setTitleVisible(false);
		getStyle().setBackground(0, true);
		addComponent(new AdTitlePage(this, ad.tracker.title));
		addComponent(new AdPageView(this, ad.tracker.getImage()));
		addCommand(skip);
		addCommand(more);
		setCommandListener(this);
		// Marked as shown so the start sequence shows the ad only once.
		ScreenNavigator.getInstance().adShown = true;
	}

	public final void visit(AdEvent e)
	{
		// Both soft keys just dispatch their own command.
		ScreenNavigator.dispatchCommand(e.getCommand());
	}
}
