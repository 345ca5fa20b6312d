/*
 * Shows one venue: a spinner while the venue is null, otherwise a heading, an icon bar
 * (VenuePageForm), an attribute table in which phone and web entries become commands, an optional
 * ad, the reviews that pass a visibility check, an add-review command and any recommendations.
 * Like the user page, it swipes through a shared list whose entries may be Venue, KeyValue or
 * ChannelEntry. resolveTarget turns each entry into a Venue or, when none is found, an Integer id,
 * and a page built from an id starts as a spinner. onCommand passes venue updates to the icon bar,
 * which it finds by searching the content tree. It answers sync results (29) by dispatching the
 * matching venue or by requesting a sync for the id.
 */
package mobi.weldator.view;

import javax.microedition.lcdui.Canvas;

import unnamed.AdBase;
import unnamed.AdManager;
import unnamed.Callback;
import unnamed.Channel;
import unnamed.ChannelEntry;
import unnamed.ColumnLayout;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.DataManager;
import unnamed.Heading1;
import unnamed.Item;
import unnamed.KeyValue;
import unnamed.Label;
import unnamed.Language;
import unnamed.Layout;
import unnamed.Log;
import unnamed.MenuScreen;
import unnamed.Platform;
import unnamed.Review;
import unnamed.Screen;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;
import unnamed.Skin;
import unnamed.SwipeScreen;
import unnamed.SyncHandler;
import unnamed.TextBlock;
import unnamed.TypeIds;
import unnamed.Utils;
import unnamed.Venue;
import unnamed.Spinner;

public class PageVenue extends SwipeScreen implements Screen
{
  /**
   * Id to load while venue is null; getPage passes -1 when it already has a Venue.
   */
  private int venueId;
  private Venue venue;
  private SelectableList venues;

  public PageVenue(final Venue startVenue, final int startId, final SelectableList venues)
  {
    this(startVenue, startId, venues, true);
  }

  private PageVenue(final Venue startVenue, final int startId, final SelectableList venues, final boolean startAt)
  {
    super(false, true);
    // Any exception during the build is printed, and the page keeps whatever children were added
    // before it.
    try {
    this.venues = venues;
    this.venue = startVenue;
    this.venueId = startId;
    final Callback v = getContent();
    if(this.venue == null) {
      v.addChild(Spinner.create(5, Language.translate("spin.loading")));
    }
    else {
      /*
       * display venue details
       */
      final Venue venue = this.venue;
      v.setLayout(new Layout(2));
      Callback panel = new MenuScreen(new Layout(2));
      final Heading1 heading1 = new Heading1(venue.getName());
      heading1.setCenter(true);
      heading1.getStyle().setColor(Skin.getColorSelected());
      heading1.getSelectedStyle().setColor(Skin.getColorSelected());
      panel.addChild(heading1);
      if(!Utils.isEmpty(venue.displayName)) {
        panel.addChild(new TextBlock(venue.displayName));
      }
      v.addChild(panel);
      final VenuePageForm pf = new VenuePageForm(this);
      v.addChild(pf);
      // The icon bar is added to the content before it is given the venue.
      pf.setVenue(venue);
      // Entries with an empty key are skipped. Each kept entry adds its value as a label, then its
      // key as plain text or as a command.
      final SelectableList attrib = venue.getAttributeList();
      panel = new Callback(new ColumnLayout());
      for(int x = 0; x < attrib.size(); x++) {
        final KeyValue attribute = (KeyValue)attrib.getItem(x);
        final String value = attribute.getValue();
        final String key = attribute.getKey();
        if(Utils.isEmpty(key)) {
          continue;
        }
        panel.addChild(new Label(value));
        // Phone and web site attributes become commands carrying the key as "STR";
        // all others are plain text.
        if(value.equals(Venue.getAttributeLabel(Venue.TEL))) {
          // The phone command uses the key itself as its label, while the website command uses a
          // translated label; both carry the key under "STR".
          final Command2 cmd = new Command2(key, 15).put("STR", key);
          panel.addChild(new ItemForm(cmd));
        }
        else if(value.equals(Venue.getAttributeLabel(Venue.WEB))) {
          final Command2 cmd = new Command2(Language.translate("v.website"), 16).put("STR", key);
          panel.addChild(new ItemForm(cmd));
        }
        else {
          panel.addChild(new TitleItem(key));
        }
      }
      v.addChild(panel);
      final AdManager mgr = AdManager.getInstance();
      AdBase ad;
      // The ad slot is asked for with 101, the same number as getFormId, and is added only when an
      // ad is returned.
      if((ad = mgr.nextAd(101, false)) != null) {
        v.addChild(ad);
      }
      panel = new Callback(new Layout(2));
      final Callback panel2 = new MenuScreen(new Layout(2));
      panel2.addChild(new Heading1(Language.translate("v.revs")));
      panel.addChild(panel2);
      // With no reviews the placeholder text is shown and the loop below runs zero times, so the
      // add-review command still follows.
      if(venue.reviews.size() == 0) {
        panel.addChild(new TextBlock(Language.translate("v.norevs")));
      }
      for(int i = 0; i < venue.reviews.size(); i++) {
        final Review rev = (Review)venue.reviews.getItem(i);
        // Visibility 1 is always shown. Visibility 2 is shown only when Config2.getUserIds()
        // contains the review's userId. Visibility 5 is shown only when one of DataManager's
        // channels has the review's channelId. Any other value is logged and not shown.
        boolean ok = false;
        if(rev.visibility == 1) {
          ok = true;
        }
        else if(rev.visibility == 2) {
          Config2.getInstance();
          ok = Utils.contains(Config2.getUserIds(), rev.userId);
        }
        else if(rev.visibility == 5) {
          if(DataManager.getInstance().hasChannels(true)) {
            final SelectableList chls = DataManager.getInstance().getChannels(true, false);
            for(int x2 = 0; x2 < chls.size(); x2++) {
              final Channel chl = (Channel)chls.getItem(x2);
              if(chl.getChannelId() == rev.channelId) {
                ok = true;
                break;
              }
            }
          }
        }
        else {
          Log.info("couldn't recognise this visibility: " + rev);
        }
        if(ok) {
          String msg = rev.text;
          String message = null;
          // "EUR." in the text becomes the euro sign, and a null result becomes "--".
          message = Utils.replace(msg, "EUR.", "\u20ac", false);
          if(message == null) {
            message = "--";
          }
          msg = "";
          if(rev.rating > 0) {
            msg = " (" + rev.rating + "/10)";
          }
          // Example: user "ann", text "Good", rating 7 gives ann: "Good" (7/10); a rating of 0 or
          // below leaves out the bracket.
          msg = rev.username + ": \"" + message + "\"" + msg;
          final TextBlock tb = new TextBlock(msg);
          panel.addChild(tb);
        }
      }
      panel.addChild(new ItemForm(new Command2(Language.translate("v.addrev"), 52).put("VEN", venue)));
      v.addChild(panel);
      if(this.venue.recommendations != null && this.venue.recommendations.size() > 0) {
        v.addChild(buildRecommendations(this.venue));
      }
      this.refresh();
    }
    // The public constructor passes true, so only directly opened pages become currentScreen;
    // swipe-built pages pass false.
    if(startAt) {
      currentScreen = this;
    }
    this.setMenu(null);
    final String ttl = getTitle();
    this.setTitle(ttl);
    // The same title text is also set as the status text.
    this.setStatusText(ttl);
    }
    catch(final Exception ex) {
      ex.printStackTrace();
    }
  }

  public final String getTitle()
  {
    String title = "";
    if(venue != null) {
      // The first entry of venue.types gives the category name; the counter works as in PageUser,
      // e.g. " (2/4)".
      title = TypeIds.getCategoryName(venue.types[0]);
      if(venues != null) {
        title = title + " (" + (venues.getSelectedIndex() + 1) + "/" + venues.size() + ")";
      }
    }
    return title;
  }

  public final SelectableList buildMenu()
  {
    final SelectableList list = super.buildMenu();
    if(venue != null) {
      list.addItem(new Command2(Language.translate("v.menu.corr"), 65).put("VEN", venue));
      list.addItem(new Command2(Language.translate("v.menu.send"), 84).put("VEN", venue));
    }
    return list;
  }

  protected final String getHelpKey()
  {
    return "locations";
  }

  @Override
  protected final void onHide()
  {
    super.onHide();
    final VenuePageForm form;
    // On hide, the icon bar found anywhere in the content shows its focused caption again.
    if((form = findIconBar(getContent())) != null) {
      form.showFocusedCaption();
    }
  }

  private static Item buildRecommendations(final Venue venue)
  {
    final Callback panel = new Callback(new Layout(2));
    final Callback panel2 = new MenuScreen(new Layout(2));
    panel2.addChild(new Heading1(Language.translate("v.recs")));
    panel.addChild(panel2);
    for(int x = 0; x < venue.recommendations.size(); x++) {
      final Command2 cmd = (Command2)venue.recommendations.getItem(x);
      panel.addChild(new ItemForm(cmd));
    }
    return panel;
  }

  public final void onCommand(final Command2 cmd)
  {
    // Commands -8 and -10 clear the items and update the icon bar with the command's venue.
    if(cmd.getId() != -8 && cmd.getId() != -10) {
      // -44 dispatches command 101 for the venue under "VEN" with the shared list, but only when
      // no sync is awaited; either way the command is consumed here.
      if(cmd.getId() == -44) {
        if(!ScreenNavigator.getInstance().waitingForSync) {
          final Command2 finder = new Command2(101).put("VEN", cmd.get("VEN")).put("LST", this.venues);
          ScreenNavigator.dispatchCommand(finder);
        }
        return;
      }
      if(cmd.getId() == -3) {
        ScreenNavigator.getInstance().showMessage(cmd.getString("MSG"));
        updateIconBar((Venue)cmd.get("VEN"));
        return;
      }
      if(cmd.getId() == 2) {
        updateIconBar((Venue)cmd.get("VEN"));
        return;
      }
      // Command 29 carries a venue list under "LST". A page waiting on a positive venueId
      // dispatches the venue whose number matches, together with that list. If none matches, it
      // sends a sync request for the id. With venueId -1 or 0, the command is simply consumed.
      if(cmd.getId() == 29) {
        if(this.venueId > 0) {
          final SelectableList venues = (SelectableList)cmd.get("LST");
          for(int i = 0; i < venues.size(); ++i) {
            final Venue v = (Venue)venues.getItem(i);
            if(v.getVenueNumber() == this.venueId) {
              final Command2 finder2 = new Command2(101).put("VEN", v).put("LST", venues);
              ScreenNavigator.dispatchCommand(finder2);
              return;
            }
          }
          SyncHandler.sendRequest(this.venueId, null);
        }
        return;
      }
      super.onCommand(cmd);
    }
    else {
      this.setMenu(null);
      updateIconBar((Venue)cmd.get("VEN"));
    }
  }

  /**
   * A page still loading its venue has no icon bar, so the update is left to the page built
   * when the venue arrives.
   */
  private void updateIconBar(final Venue v)
  {
    final VenuePageForm form;
    if((form = findIconBar(this.getPanel())) != null) {
      form.updateVenue(v);
    }
  }

  private VenuePageForm findIconBar(final Callback vw)
  {
    // Depth-first search through nested containers; returns the first icon bar or null.
    for(int i = 0; i < vw.getChildCount(); i++) {
      final Item ch = vw.getChild(i);
      if(ch instanceof VenuePageForm) {
        return (VenuePageForm)ch;
      }
      if(!(ch instanceof Callback)) {
        continue;
      }
      final VenuePageForm form;
      if((form = this.findIconBar((Callback)ch)) != null) {
        return form;
      }
    }
    return null;
  }

  public final boolean handleEvent(final Command2 cmd)
  {
    // Event 10 shows this page again with the map's back transition and reports the event handled.
    if(cmd.getId() == 10) {
      showScreen(this, null, PageMap.createBackTransition());
      return true;
    }
    return false;
  }

  public final int getFormId()
  {
    return 101;
  }

  public final boolean hasLeftScreen()
  {
    // While no sync is awaited, any entry counts. During a sync, an entry counts only if it
    // resolves, without creating anything, to a Venue, so id-only entries close that side until
    // the sync ends.
    return this.venues != null && this.venues.size() > 1 && isValidTarget(this.venues.getItem(this.venues.nextIndex()));
  }

  public final boolean hasRightScreen()
  {
    return this.venues != null && this.venues.size() > 1 && isValidTarget(this.venues.getItem(this.venues.previousIndex()));
  }

  private boolean isValidTarget(final Object obj)
  {
    try {
      if(!ScreenNavigator.getInstance().waitingForSync) {
        return true;
      }
      final Object target;
      // A lookup miss gives an Integer, which fails the Venue test, and an unknown entry type
      // throws, which the catch turns into false.
      if((target = resolveTarget(obj, false)) != null && target instanceof Venue) {
        return true;
      }
      return false;
    }
    catch(final Exception ex) {
      return false;
    }
  }

  /**
   * A Venue is returned as it is. A KeyValue is looked up by getKeyHash and a ChannelEntry by
   * venueId, with create passed on to DataManager.getVenue. A null lookup gives the id boxed as an
   * Integer, and any other type throws.
   */
  private static Object resolveTarget(final Object obj, final boolean create) throws Exception
  {
    Object target = null;
    if(obj instanceof Venue) {
      target = obj;
    }
    else if(obj instanceof KeyValue) {
      final KeyValue entry = (KeyValue)obj;
      target = DataManager.getInstance().getVenue(entry.getKeyHash(), create);
      if(target == null) {
        target = new Integer(entry.getKeyHash());
      }
    }
    else if(obj instanceof ChannelEntry) {
      final ChannelEntry entry2 = (ChannelEntry)obj;
      target = DataManager.getInstance().getVenue(entry2.venueId, create);
      if(target == null) {
        target = new Integer(entry2.venueId);
      }
    }
    else {
      throw new Exception("couldn't figure this out: " + obj);
    }
    return target;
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
   * The selection moves first, then the entry is resolved with create true. A Venue gives a full
   * page with venueId -1, and an Integer gives a loading page for that id. Failures are logged and
   * return null, unlike PageUser, which returns itself.
   */
  private Screen getPage(final boolean goRight)
  {
    final boolean start = false;
    final int i = goRight ? this.venues.nextIndex() : this.venues.previousIndex();
    final Object obj = this.venues.getItem(i);
    this.venues.setSelectedIndex(i);
    try {
      final Object target = resolveTarget(obj, true);
      if(target instanceof Venue) {
        return new PageVenue((Venue)target, -1, this.venues, start);
      }
      return new PageVenue(null, ((Integer)target).intValue(), this.venues, start);
    }
    catch(final Exception ex) {
      Log.error(ex);
      return null;
    }
  }

  @Override
  public String toString() {
    return "PageVenue(" + Integer.toHexString(hashCode()) + "): " + this.venue; 
  }
  
  @Override
  protected final void onRefresh()
  {
    super.onRefresh();
    // When currentScreen is a PageVenue, its title is used, so the title follows the page in view
    // during a swipe chain.
    setTitle(currentScreen instanceof PageVenue ? ((PageVenue) currentScreen).getTitle() : getTitle());
    final VenuePageForm form;
    if((form = findIconBar(getPanel())) != null) {
      form.showFocusedCaption();
    }
    // The overlay comes from currentScreen's heading, so currentScreen must be set by this point.
    showOverlay(findHeading(currentScreen.getContent()));
  }

  @Override
  public final boolean consumesKey(final int key)
  {
    // Keys are taken only when the focused item is a TypedSelectorPage; in every other case false
    // is returned.
    final Item focused = this.getContent().getFocusedPanel().getFocusedItem();
    if(focused instanceof TypedSelectorPage) {
      final TypedSelectorPage selector = (TypedSelectorPage)focused;
      final int gameAction = Platform.getInstance().getGameAction(key);
      // Left and right move the focused selector one way or the other and take the key.
      if(gameAction == Canvas.LEFT) {
        selector.moveFocus(false);
        return true;
      }
      if(gameAction == Canvas.RIGHT) {
        selector.moveFocus(true);
        return true;
      }
    }
    return false;
  }

}
