package mobi.weldator.view;

import unnamed.AdOptions;
import unnamed.Label;

/**
 * The centred logo of the start screen.
 */
final class SplashLogo extends Label
{
  SplashLogo(final Splash splash, final AdOptions image)
  {
    super(image);
    setAlignment(4);
    getStyle().setPadding(0);
    getStyle().setBorder((unnamed.Border) null);
  }
}
