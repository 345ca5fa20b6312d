/*
 * Non-focusable heading text block styled from the "H1" metrics, with dark gray text in both the
 * normal and the selected style.
 */
package unnamed;

public final class Heading1 extends TextBlock
{
	public Heading1(String ht)
	{
		super(ht);
		
		setFocusable(false);
		setStyle(AppContext.getInstance().getMetrics(getTypeName()));
		
		LayoutMetrics tStyle = getStyle();
		LayoutMetrics tStyle2 = getSelectedStyle();
		
		tStyle.setColor(Skin.getColorDarkGray());
		tStyle2.setColor(Skin.getColorDarkGray());
		
		// The edited styles are assigned back so the block uses them.
		setStyle(tStyle);
		setSelectedStyle(tStyle2);
	}
	
	protected final String getTypeName() { return "H1"; }
	
	public final String toString()
	{
		return "<h1>" + getText() + "</h1>";
	}
}
