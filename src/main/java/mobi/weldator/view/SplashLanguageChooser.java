package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.Command2;
import unnamed.LanguageChooser;

/**
 * Language choice of the start screen, which it tells of the choice (command 5).
 */
final class SplashLanguageChooser extends LanguageChooser
{
  /**
   * The start screen that is told of the choice through its visitor.
   */
  private final Splash splash;

  SplashLanguageChooser(final Splash splash)
  {
    this.splash = splash;
  }

  protected final void onSelectAction()
  {
    // The base handling runs first, so the start screen hears of the choice only after it.
    super.onSelectAction();
    // Command 5 is the message the start screen receives for a language choice.
    splash.visit(new AdEvent(new Command2(5)));
  }
}
