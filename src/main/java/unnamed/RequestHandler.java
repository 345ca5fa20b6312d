package unnamed;

/**
 * Passes render requests together with the pager's layout state to the renderer. 
 */
final class RequestHandler implements EventHandler {

	private final PagerWidget pw;
	
	RequestHandler(PagerWidget pagerPanel) {
		pw=pagerPanel; 
	}
	
	/**
	 * Renders the pager into the given area.
	 */
	public final void paint(Canvas2 canvas, Bounds availableBounds) {
		// Layout values are read from the pager state on every render call, so each render uses
		// the current page size, padding and visible range.
		AppContext.getInstance().getPainter().render(pw , canvas, availableBounds,
		    PagerWidget.tabBarOf(pw).getPreferredSize(), 
				PagerWidget.tabBarOf(pw).getItemCount(), 
				PagerWidget.tabBarOf(pw).getSelectedIndex(), 
				PagerWidget.tabBarOf(pw).getSelectedCellSize(true),
				PagerWidget.tabBarOf(pw).getScrollX(), 
				PagerWidget.tabBarOf(pw).getScrollY()
		);
	}

}
