package mobi.weldator.view;

import unnamed.AdOptions;
import unnamed.Label;

/**
 * Holds the map of the nearby places.
 */
final class NearbyLabel extends Label
{
  NearbyLabel(final ListNearby list, final AdOptions image)
  {
    super(image);
    setAlignment(4);
    // No padding, so the map fills the label.
    getStyle().setPadding(0);
  }
}
