package unnamed;

import mobi.weldator.view.PageAdNavteq;

final class AdClickListener implements AdVisitor {

    private final NavteqTextAd ad;
    
    AdClickListener(NavteqTextAd ad) {
    	this.ad = ad;
    }
	
	public final void visit(AdEvent event) {
		// Opens a page for the ad's record; the event itself is not read.
		ScreenNavigator.getInstance().pushView(new PageAdNavteq(ad.model), true);
	}

}
