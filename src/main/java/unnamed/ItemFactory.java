package unnamed;

/**
 * Creates Items to be contained in the PagerWidget.
 */
public interface ItemFactory {

	/**
	 * Returns a panel at the given index.
	 * @param forStyle the style to use
	 * @param itemData the content for the panel
	 * @param itemIndex the index of the panel
	 * @param isSelected if true a panel representing the this object/day is requested 
	 */
	public abstract Item createItem(Style forStyle, Object itemData, int itemIndex, boolean isSelected);

	/**
	 * Returns the default panel used for not existing contents.
	 * @param forStyle the style to use
	 */
	public abstract Item createDefaultItem(Style forStyle);

}
