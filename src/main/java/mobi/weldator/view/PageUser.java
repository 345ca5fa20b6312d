/*
 * Shows one user's profile. While no user is known it shows a loading spinner. Otherwise it shows
 * a heading with optional last-login text and image, a send-message link for enabled users, and
 * badge rows. When a shared list holds more than one entry, a swipe moves that list's selection
 * and builds a new PageUser for the entry there, so every page in a swipe chain shares one
 * selection and title counter. The menu's update entry comes back through onCommand, which reloads
 * the user by ID and dispatches command 99 with the user and the list.
 */
package mobi.weldator.view;

import unnamed.Callback;
import unnamed.ChannelEntry;
import unnamed.Command2;
import unnamed.DataManager;
import unnamed.Heading1;
import unnamed.Item;
import unnamed.KeyValue;
import unnamed.Label;
import unnamed.Language;
import unnamed.Layout;
import unnamed.ResponseHandler;
import unnamed.LinkItem;
import unnamed.Log;
import unnamed.Mate;
import unnamed.MenuScreen;
import unnamed.Screen;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;
import unnamed.Skin;
import unnamed.SwipeScreen;
import unnamed.TextBlock;
import unnamed.Utils;
import unnamed.Spinner;

public class PageUser extends SwipeScreen implements Screen
{
  private SelectableList pages;
  private Mate user;

  public PageUser(final Command2 cmd, final boolean startAt, final SelectableList list)
  {
    // findUser may return null, in which case the page shows only the spinner.
    this(findUser(cmd), startAt, list);
  }

  private PageUser(final Mate user, final boolean startAt, final SelectableList list)
  {
    super(false, true);
    this.user = user;
    this.pages = list;
    // Selects the user's position so that getTitle's counter matches; with no list, or with the
    // user absent from it (indexOf -1), the selection is left as it was.
    final int selected = pages != null ? pages.indexOf(user) : -1;
    if(selected != -1) {
      pages.setSelectedIndex(selected);
    }
    final Callback v = getContent();
    if(this.user == null) {
      v.addChild(Spinner.create(20, Language.translate("spin.loading")));
    }
    else {
      final Mate mate = this.user;
      final Heading1 heading1 = new Heading1(mate.getTitle());
      heading1.setCenter(true);
      heading1.getSelectedStyle().setColor(Skin.getColorSelected());
      heading1.getStyle().setColor(Skin.getColorSelected());
      TextBlock tb = null;
      if(mate.lastLogin != null) {
        tb = new TextBlock(Language.translate("user.lastlogin") + ": " + mate.lastLogin.describeRelative(true, false));
        tb.getStyle().setAlignment(0);
      }
      // With an image, the heading and last-login text are grouped in their own Layout(2)
      // container and placed after the image in a Layout(1) panel; without one, they go straight
      // into a Layout(2) panel.
      if(mate.getImage() != null) {
        final Callback panel = new MenuScreen(new Layout(1));
        final Callback labels = new Callback(new Layout(2));
        labels.addChild(heading1);
        if(tb != null) {
          labels.addChild(tb);
        }
        panel.addChild(new Label(mate.getImage()));
        panel.addChild(labels);
        v.addChild(panel);
      }
      else {
        final MenuScreen panel2 = new MenuScreen(new Layout(2));
        panel2.addChild(heading1);
        if(tb != null) {
          panel2.addChild(tb);
        }
        v.addChild(panel2);
      }
      v.addChild(buildUserInfo(this.user));
      // findHeading runs only after the content is filled, and only when a user exists.
      this.setHeading(this.findHeading(v));
    }
    // Only a caller passing startAt true makes this page currentScreen; pages built by swiping
    // pass false.
    if(startAt) {
      currentScreen = this;
    }
    this.setMenu(null);
    setTitle(getTitle());
  }

  private static Mate findUser(final Command2 cmd)
  {
    // A Mate stored under "mate" is used first; otherwise the user is fetched from DataManager by
    // the int stored under "ID".
    Mate user = (Mate)cmd.get("mate");
    if(user == null) {
      user = DataManager.getInstance().getMate(cmd.getInt("ID"), true);
    }
    return user;
  }

  public final SelectableList buildMenu()
  {
    final SelectableList list = super.buildMenu();
    if(user != null) {
      // The update entry carries the user ID, which onCommand passes back to findUser.
      list.addItem(new Command2(Language.translate("user.update"), -40).put("ID", user.getMateId()));
    }
    return list;
  }

  private static Item buildUserInfo(final Mate user)
  {
    final Callback panel = new Callback(new Layout(2));
    if(user.enabled) {
      // The message command carries a one-element list holding just this user under "LST".
      final Command2 cmd = new Command2(Language.translate("user.sendMessage"), 84).put("LST", new SelectableList(new Mate[] { user }));
      final LinkItem link = new LinkItem(cmd);
      link.getStyle().setAlignment(0);
      link.setSpan(3);
      link.setAction(new ResponseHandler());
      panel.addChild(link);
    }
    // Badges with an empty key are skipped. Each kept badge adds its value with a colon, then its
    // key, so value "Rank" and key "Gold" show "Rank:" followed by "Gold".
    for(int x = 0; x < user.badges.length; x++) {
      final KeyValue bdg = user.badges[x];
      final String value = bdg.getValue();
      final String key = bdg.getKey();
      if(Utils.isEmpty(key)) {
        continue;
      }
      panel.addChild(new GrayTextPage(value + ":"));
      panel.addChild(new PaddedTitleItem(key));
    }
    return panel;
  }

  @Override
  public final void onCommand(final Command2 cmd)
  {
    // -40 is the update entry from buildMenu, which carries an ID rather than a mate, so findUser
    // fetches it from DataManager. Command 99, the same as getFormId, is then dispatched with the
    // new user and the shared list.
    if(cmd.getId() == -40) {
      this.user = findUser(cmd);
      ScreenNavigator.dispatchCommand(new Command2(99).put("mate", this.user).put("LST", this.pages));
    }
    else {
      super.onCommand(cmd);
    }
  }

  public final boolean handleEvent(final Command2 cmd)
  {
    return false;
  }

  public final boolean consumesKey(final int key)
  {
    return false;
  }

  public final String getTitle()
  {
    String title = Language.translate("user.head");
    if(pages != null) {
      // Example: with the third of five pages selected, the title is the translated heading
      // followed by " (3/5)".
      title = title + " (" + (pages.getSelectedIndex() + 1) + "/" + pages.size() + ")";
    }
    return title;
  }

  public final int getFormId()
  {
    return 99;
  }

  protected final String getHelpKey()
  {
    return null;
  }

  protected final boolean hasLeftScreen()
  {
    // Swiping needs at least two pages; with one page or no list, both sides are closed.
    return this.pages != null && this.pages.size() > 1;
  }

  protected final boolean hasRightScreen()
  {
    return this.pages != null && this.pages.size() > 1;
  }

  public final Screen createLeftScreen()
  {
    return this.getPage(true);
  }

  public final Screen createRightScreen()
  {
    return this.getPage(false);
  }

  /**
   * goRight true steps to nextIndex and false to previousIndex. The shared selection moves before
   * the new page is built, so that page's title counts from the new position.
   */
  private Screen getPage(final boolean goRight)
  {
    final boolean startAt = false;
    final int i = goRight ? this.pages.nextIndex() : this.pages.previousIndex();
    this.pages.setSelectedIndex(i);
    try {
      // An entry may be a Mate, a Command2 (resolved through findUser) or a ChannelEntry (fetched
      // by assocId). Any other type, or any exception, ends with this same page being returned.
      Object obj = this.pages.getSelected();
      if(obj instanceof Mate) {
        final Mate target = (Mate)obj;
        return new PageUser(target, startAt, this.pages);
      }
      if(obj instanceof Command2) {
        final Command2 target2 = (Command2)obj;
        return new PageUser(target2, startAt, this.pages);
      }
      if(obj instanceof ChannelEntry) {
        final ChannelEntry entry = (ChannelEntry)obj;
        final Mate mate = DataManager.getInstance().getMate(entry.assocId, true);
        return new PageUser(mate, startAt, this.pages);
      }
    }
    catch(final Exception ex) {
      Log.error(ex);
    }
    return this;
  }

}
