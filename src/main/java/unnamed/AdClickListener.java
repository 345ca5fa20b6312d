package unnamed;

import mobi.weldator.view.PageAdNavteq;

final class AdClickListener implements AdVisitor {

    private final NavteqTextAd screen;
    
    AdClickListener(NavteqTextAd screen) {
    	this.screen = screen;
    }
	
	public final void visit(AdEvent ad) {
		// Opens a page for the screen's current ad; the visited event itself is not read.
		ScreenNavigator.getInstance().pushView(new PageAdNavteq(screen.model), true);
	}

}
