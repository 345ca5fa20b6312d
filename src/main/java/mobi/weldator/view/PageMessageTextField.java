/*
 * A label for message-page text, drawn in the skin's style B.
 */
package mobi.weldator.view;

import unnamed.Label;
import unnamed.Skin;

final class PageMessageTextField extends Label
{
	PageMessageTextField(PageMessage pageMessage, String text)
	{
		super(text);
		getStyle().setStyle(Skin.getStyleB());
	}
}
