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
    if(unnamed.Skin.isBlank(image)) {
      // Without the logo image in the jar the MIDlet's name stands in for it.
      setIcon(null);
      setText(mobi.weldator.App.get().getAppProperty("MIDlet-Name"));
    }
    // The null cast selects the setBorder overload that takes a Border.
    setAlignment(4);
    // Padding and border are cleared, so nothing surrounds the logo image or the name text.
    getStyle().setPadding(0);
    getStyle().setBorder((unnamed.Border) null);
  }
}
