package unnamed;

/**
 * Listens to changes in the data model and applies changes to the visual element. 
 */
final class ViewSelectionHandler implements SelectionListener {

	private final PagerWidget pw;
	
	ViewSelectionHandler(PagerWidget pagerPanel) {
		pw=pagerPanel; 
	}

	/**
	 * Shows the panel at the new position.
	 */
	public final void selectionChanged(int oldPanelNumber, int newPanelNumber) {
		// The index is updated before the item lookup, so the pager position follows the model
		// even when no item exists at the new position.
		pw.setCurrentIndex(newPanelNumber);
		
		Item item=(Item) PagerWidget.tabBarOf(pw).getModel().getItem(newPanelNumber);
		PanelPair panel=null;
		if (oldPanelNumber<newPanelNumber) {
			panel=null;
		}
		
		if (item!=null) {
			// The branch with the transition only runs when a panel is given and the container
			// already has a child. As written, panel is always null, so the panel is swapped in
			// directly.
			if ((panel==null) || (PagerWidget.contentOf(pw).size()==0)) {
				// show the panel directly
				PagerWidget.contentOf(pw).clear();
				PagerWidget.contentOf(pw).add("Center", (Item) PagerWidget.tabComponentsOf(pw).get(item));
				pw.refresh();
			}
			else {
				// replace the current panel
				PagerWidget.contentOf(pw).prepareTransition();
				PagerWidget.contentOf(pw).add(PagerWidget.contentOf(pw).getChild(0),
				    (Item) PagerWidget.tabComponentsOf(pw).get(item), panel);
			}
		}
	}

}
