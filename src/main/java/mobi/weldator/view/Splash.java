/*
 * Shows the start screen: logo, version, and either an "any key" prompt or, when no "Lang" value
 * is stored, a language prompt and chooser. A key or pointer press marks the navigator started
 * and, once a language is known, dispatches the command given at construction; until then the
 * input goes to the superclass. visit handles ad event command 5: it hides the prompt, refreshes
 * the chooser, offers connection choices once on BlackBerry and swaps the chooser for the any-key
 * text. onHide stores the chooser's value when no language has been saved yet.
 */
package mobi.weldator.view;

import mobi.weldator.App;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.ChoiceList;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.FrameLayout;
import unnamed.KeyValue;
import unnamed.Keys;
import unnamed.Label;
import unnamed.Language;
import unnamed.LanguageChooser;
import unnamed.Log;
import unnamed.ScreenNavigator;
import unnamed.ScreenWidthBox;
import unnamed.SelectableList;
import unnamed.Skin;
import unnamed.TextBlock;

public class Splash extends Keys implements AdVisitor
{
  private Command2 command;
  private boolean needsLanguage;
  Label promptLabel;
  private LanguageChooser languageList;
  boolean fallbackShown = false;
  private boolean altConnectionShown = false;

  public Splash(final Command2 cmd)
  {
    super();
    this.command = cmd;
    setLayout(new FrameLayout());
    getStyle().setBackground(16777215, true);
    setFullScreen(false);
    setTitleVisible(false);
    // The flag is read once from config here and is cleared only by showNext.
    this.needsLanguage = (Config2.getString("Lang") == null);
    final SplashLogo view = new SplashLogo(this, Skin.getResource("splash.png").image);
    if(this.needsLanguage) {
      this.addChild(new ScreenWidthBox(10));
    }
    else {
      // The spacer above the logo is half the screen height minus the logo height; for example,
      // height 320 and logo 100 give a 60-pixel box.
      this.addChild(new ScreenWidthBox(App.getHeight() / 2 - view.getHeight()));
    }
    this.addChild(view);
    this.addChild(new ScreenWidthBox(5));
    this.addChild(new Label(Config2.getVersionString()));
    if(this.needsLanguage) {
      this.addChild(new ScreenWidthBox(5));
      this.addChild(this.promptLabel = new Label("Please choose a language:"));
      this.addChild(this.languageList = new SplashLanguageChooser(this));
      if(App.isBlackberry() && this.fallbackShown) {
        this.showConnectionChoices();
      }
    }
    else {
      this.addChild(new ScreenWidthBox(15));
      final TextBlock cm1 = new TextBlock(Language.translate("splash.anykey"));
      // The prompt is split into label lines that fit the width minus 10.
      final Label[] lbs = cm1.createCells(App.getWidth() - 10);
      for(int i = 0; i < lbs.length; ++i) {
        this.addChild(lbs[i]);
      }
    }
  }

  private void showConnectionChoices()
  {
    final TextBlock cm2 = new TextBlock("You may need to choose an alternate connection method:");
    final ChoiceList cl = new ChoiceList();
    final SelectableList ops = new SelectableList();
    // Each option pairs a display name with a suffix string, and Default's suffix is empty; the
    // action receives the whole list to act on the chosen entry.
    ops.addItem(new KeyValue("Default", ""));
    ops.addItem(new KeyValue("MDS", ";deviceside=false"));
    ops.addItem(new KeyValue("BIS (TCP)", ";deviceside=true"));
    ops.addItem(new KeyValue("WiFi", ";interface=wifi"));
    cl.setOptions(ops);
    cl.setAction(new SaveConnectionSuffixAction(this, cl));
    this.addChild(new ScreenWidthBox(5));
    final Label[] lbs2 = cm2.createCells(this.getContentWidth());
    for(int j = 0; j < lbs2.length; ++j) {
      this.addChild(lbs2[j]);
    }
    this.addChild(cl);
    // Setting this flag stops visit from adding the choices a second time.
    this.altConnectionShown = true;
  }

  private boolean dispatchStart()
  {
    // started is set on every key or pointer press, even while a language is still needed.
    ScreenNavigator.getInstance().started = true;
    if(this.needsLanguage) {
      // Returning false sends the input to the superclass, so the chooser can still take it.
      return false;
    }
    ScreenNavigator.dispatchCommand(this.command);
    return true;
  }

  @Override
  protected final void onHide()
  {
    super.onHide();
    if(this.languageList != null) {
      saveLanguage(this.languageList.getSelectedValue());
    }
  }

  @Override
  public final void onKeyDown(final int key)
  {
    if(!this.dispatchStart()) {
      super.onKeyDown(key);
    }
  }

  @Override
  public final void onPointerDown(final int x, final int y)
  {
    if(!this.dispatchStart()) {
      super.onPointerDown(x, y);
    }
  }

  public final void visit(final AdEvent evt)
  {
    try {
      // Only command 5 is acted on. promptLabel and languageList are set only when the constructor
      // asked for a language; otherwise these calls throw and the catch logs the exception.
      if(evt.getCommand().getId() == 5) {
        this.promptLabel.setHidden(true);
        this.languageList.refresh();
        if(App.isBlackberry() && !this.altConnectionShown) {
          this.showConnectionChoices();
        }
        this.showNext();
      }
    }
    catch(final Exception ex) {
      Log.error(ex);
    }
  }

  /** The language is chosen: the list gives way to the "any key" prompt. */
  private void showNext()
  {
    this.needsLanguage = false;
    // The chooser is removed, but the prompt label stays as a hidden child.
    removeChild(this.languageList);
    final Label[] lbs = new TextBlock(Language.translate("splash.anykey")).createCells(getContentWidth());
    for(int i = 0; i < lbs.length; ++i) {
      this.addChild(lbs[i]);
    }
  }

  /** Keeps the chosen language code when the server has not answered with one yet. */
  private void saveLanguage(final String code)
  {
    // Only the first choice is written, because an existing "Lang" value is never overwritten;
    // save() persists the config.
    if(code != null && Config2.getString("Lang") == null) {
      Config2.set("Lang", code);
      Config2.getInstance().save();
    }
  }

}
