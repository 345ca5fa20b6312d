/*
 * A plain text block for a title, with no extra styling.
 */
package mobi.weldator.view;

import unnamed.TextBlock;

final class TitleItem extends TextBlock
{
	TitleItem(String text)
	{
		super(text);
	}
}
