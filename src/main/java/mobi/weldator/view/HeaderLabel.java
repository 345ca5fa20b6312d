package mobi.weldator.view;

import unnamed.Label;
import unnamed.Skin;

/**
 * Heading of a venue tab.
 */
final class HeaderLabel extends Label
{
  HeaderLabel(final VenueListContainer container, final String title)
  {
    super(title);
    getStyle().setPadding(1, 1, 2, 2);
    // Fixed grey background, not taken from the Skin, unlike the text colour.
    getStyle().setBackgroundColor(0xAAAAAA);
    getStyle().setColor(Skin.getColorDarkGray());
  }
}
