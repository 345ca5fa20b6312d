/*
 * A text block for a title, padded (2, 4) through its style.
 */
package mobi.weldator.view;

import unnamed.TextBlock;

final class PaddedTitleItem extends TextBlock
{
	PaddedTitleItem(String text)
	{
		super(text);
		getStyle().setPadding(2, 4);
	}
}
