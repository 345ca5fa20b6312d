/*
 * On an ad event, sets the owning ad's control active, records a click when a tracker is present,
 * then prefetches the ad's url. Any exception goes to the navigator's error handler.
 */
package unnamed;

final class ReloadListener implements AdVisitor {

    private final TextAd owner;

    ReloadListener(TextAd ad){
        this.owner = ad;
    }

    public final void visit(AdEvent msg) {
        try {
            owner.control.setState(ControlState.ACTIVE);
            if (owner.tracker != null) {
                owner.tracker.track(AdItem.CLICK);
            }
            Prefetch.prefetch(owner.url);
        } catch (Exception e){
            ScreenNavigator.getInstance().handleError(e);
        }
    }

}
