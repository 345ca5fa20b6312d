/*
 * Turns Command2 objects into navigation and actions for one shared navigator instance.
 * handleCommand checks each command in a fixed order: no-op, location or venue prerequisites,
 * confirmation dialogs, screens for ids above 49 through showScreen, server requests for negative
 * ids, then inline actions for the rest. Every screen is shown through displayView, which sets its
 * transition, may record it on the shared History stack and makes it currentView; back navigation
 * pops or seeks that stack. showStartScreen runs a chain of startup gates that command 8
 * re-enters, and reportException routes failures to dialogs and logs.
 */
package unnamed;

import mobi.weldator.App;
import mobi.weldator.view.FormBlog;
import mobi.weldator.view.FormBook;
import mobi.weldator.view.FormDynamic;
import mobi.weldator.view.FormImageCapture;
import mobi.weldator.view.FormImageUpload;
import mobi.weldator.view.FormInvite;
import mobi.weldator.view.FormLogin;
import mobi.weldator.view.FormMessage;
import mobi.weldator.view.FormPrefs;
import mobi.weldator.view.FormReg;
import mobi.weldator.view.FormReview;
import mobi.weldator.view.FormVenueAdd;
import mobi.weldator.view.FormVenueEdit;
import mobi.weldator.view.Help;
import mobi.weldator.view.ListArticles;
import mobi.weldator.view.ListCalDay;
import mobi.weldator.view.ListCategories;
import mobi.weldator.view.ListChannelEntries;
import mobi.weldator.view.ListChannels;
import mobi.weldator.view.ListMessages;
import mobi.weldator.view.ListNearby;
import mobi.weldator.view.ListNewsFeed;
import mobi.weldator.view.ListRecipient;
import mobi.weldator.view.ListVenues;
import mobi.weldator.view.MenuContribute;
import mobi.weldator.view.MenuEvents;
import mobi.weldator.view.MenuLocations;
import mobi.weldator.view.MenuMainIcon;
import mobi.weldator.view.MenuMessaging;
import mobi.weldator.view.PageAbout;
import mobi.weldator.view.PageAd;
import mobi.weldator.view.PageArticle;
import mobi.weldator.view.PageChannel;
import mobi.weldator.view.PageCitySelect;
import mobi.weldator.view.PageEvent;
import mobi.weldator.view.PageImage;
import mobi.weldator.view.PageImages;
import mobi.weldator.view.PageKeycode;
import mobi.weldator.view.PageLoading;
import mobi.weldator.view.PageLocateMe;
import mobi.weldator.view.PageMap;
import mobi.weldator.view.PageMessage;
import mobi.weldator.view.PageSearch;
import mobi.weldator.view.PageTerms;
import mobi.weldator.view.PageText;
import mobi.weldator.view.PageUser;
import mobi.weldator.view.PageVenue;
import mobi.weldator.view.Splash;

/**
 * Holds the navigation state (history, current view, bookmark, pending command, retry queue) that
 * the static entry points reach through getInstance.
 */
public final class ScreenNavigator {
    private static ScreenNavigator instance;

    /**
     * Creates the instance on first call; dispatchCommand and the other static helpers that need
     * state all go through it.
     */
    public static ScreenNavigator getInstance() {
        if (instance == null)
            instance = new ScreenNavigator();
        return instance;
    }

    /**
     * A persistent command that arrived without a VEN value, parked while the user picks a venue;
     * showScreen consumes it when a command 101 arrives, fills in VEN and re-dispatches a copy.
     */
    private Command2 pendingCommand = null;

    /**
     * A screen that showStartScreen shows once the splash, intro and terms gates have passed; it
     * is cleared right after being pushed, so it appears only once.
     */
    public Screen pendingView;

    /**
     * The screen most recently passed to displayView; forwardToView hands commands to it.
     */
    private Screen currentView;

    private History history = new History();

    /**
     * Bookmark holding the form id of the history top at the last updateTopViewId call, or -1 when
     * the stack was empty; commands 4 and 101 and showLastView seek back to it, and command 4
     * resets it to 0 after use.
     */
    private int topViewId;

    /**
     * While false, showStartScreen shows the splash screen instead of running its later gates.
     */
    public boolean started = false;

    /**
     * While false, showStartScreen may show an image ad before the loading and registration gates.
     */
    public boolean adShown = false;

    /**
     * When true, opening a venue (101) that is not available locally shows a wait dialog instead
     * of a venue page, and getVenue is called with false.
     */
    public boolean waitingForSync = false;

    /**
     * Created on the first queueCommand call and drained by flushQueue.
     */
    private SelectableList commandQueue;

    /**
     * queueCommand increments a command's sortOrder and requires the new value to be below this
     * limit, so a command whose sortOrder starts at 0 is accepted five times and dropped on the
     * sixth.
     */
    private int maxQueueRetries = 6;

    /**
     * Set from outside; the next start-screen pass clears history, shows the registration-done
     * text and resets the flag so the text appears once.
     */
    public static boolean registrationDone = false;

    /**
     * Runs the command on a new thread; the class lock only covers starting the thread, not the
     * command's run.
     */
    public static synchronized void runInBackground(final Command2 cmd) {
        new Thread(cmd).start();
    }

    public ScreenNavigator() {
    }

    /**
     * The last element of the history stack is its top; an empty stack leaves the bookmark at -1.
     */
    public final void updateTopViewId() {
        History h = history;
        Screen topView = null;
        if (h.stack.size() != 0) {
            topView = (Screen) h.stack.getItem(h.stack.size() - 1);
        }
        topViewId = topView == null ? -1 : topView.getFormId();
    }

    public static boolean dispatchCommand(Command2 cmd) {
        return getInstance().handleCommand(cmd);
    }

    /**
     * Returns true when the command was dealt with, and false for ids 40 to 43, for unknown ids,
     * and when showScreen fails. The order of checks matters: prerequisites and confirmations must
     * run before a command is routed by its id range.
     */
    private boolean handleCommand(Command2 cmd) {
        // Id -1 does nothing; it is also the "not now" choice of the channel dialog in case 2, so
        // declining ends here.
        if (cmd.getId() == -1) {
            return true;
        }
        // The locate page receives the original command so the request can continue once a
        // location exists.
        if (cmd.getId() == -36 && !DataManager.getInstance().hasValidLocation()) {
            pushView(new PageLocateMe(cmd), true);
            return true;
        }
        // Example: command 52 without a venue is parked, a search page (98) opens with the
        // "search.choose.rev" prompt, and picking a venue sends 101, which resumes the parked 52
        // with VEN set so it reaches FormReview.
        if (cmd.persistent && cmd.get("VEN") == null) {
            // remember the command and let the user pick a venue first
            pendingCommand = cmd;
            updateTopViewId();
            // The search note carries the original GEO flag; ids other than 52, 65, 72 and 78 get
            // a null prompt.
            Command2 note = new Command2(98).put("GEO", cmd.getBoolean("GEO"));
            String msg;
            switch (cmd.getId()) {
            case 52:
                msg = Language.translate("search.choose.rev");
                break;
            case 65:
            case 72:
            case 78:
                msg = Language.translate("search.choose.ven");
                break;
            default:
                msg = null;
                break;
            }
            showScreen(note.put("note", msg));
            return true;
        }
        // A dirty command first opens a confirmation dialog, and the command the user picks there
        // is handled recursively in its place; ids other than 48 and 74 get no dialog and carry on
        // below.
        if (cmd.dirty) {
            Command2 dialog = null;
            switch (cmd.getId()) {
            case 48:
                dialog = (Command2) Dialog.show(Language.translate("quit.head"), Language
                        .translate("quit.text"), new Command2(Language.translate("menu.quit"),
                        48));
                break;
            case 74: {
                final int count = cmd.getInt("num");
                // The "read" choice copies the original command under the same id; the "not now"
                // choice has id 43, which returns false without action.
                final Command2 go = new Command2(cmd, Language.translate("msg.read"), cmd.getId());
                dialog = (Command2) Dialog.show(Language.translate("msg.notify.head"), Language
                        .translate("msg.notify.text", "" + count), go, new Command2(Language
                        .translate("general.notnow"), 43));
                break;
            }
            default:
                break;
            }
            if (dialog != null) {
                return handleCommand(dialog);
            }
        }
        // After command 24 is forwarded to the current view, -5 carries on and, being negative, is
        // also queued as a server request below.
        if (cmd.getId() == -5) {
            forwardToView(new Command2(24));
        }
        // Every id above 49 is a screen request, handled before the negative and inline cases.
        if (cmd.getId() > 49) {
            return showScreen(cmd);
        }
        // Negative ids are server requests: queued, and the worker is started only if it is not
        // already running.
        if (cmd.getId() < 0) {
            ServerRequest svr = ServerRequest.getInstance();
            svr.enqueue(cmd);
            if (!svr.running) {
                svr.start();
            }
            return true;
        }

        switch (cmd.getId()) {
        case 0:
            break;

        case 1:
            // Records terms acceptance and reruns the start chain, which then passes the Terms
            // gate.
            Config2.setBoolean("Terms", true);
            Config2.getInstance().save();
            showStartScreen();
            return true;

        case 2: {
            // Saves a ChannelEntry that links the venue to channel "ID" under the current user,
            // then asks whether to sync now; only the confirm button (id 40) starts the server
            // request.
            Venue venue = (Venue) cmd.get("VEN");
            int channelId = cmd.getInt("ID");
            ChannelEntry entry = new ChannelEntry();
            entry.status = channelId;
            entry.type = 1;
            entry.label = venue.getTitle();
            entry.assocId = venue.getVenueNumber();
            entry.venueId = venue.getVenueNumber();
            entry.extra = new CalendarDate();
            entry.userId = Config2.getInt("UserID");
            entry.save();
            Command2 confirm = new Command2(Language.translate("general.sync"), 40);
            // Relies on Dialog.show returning the chosen button and on Command2.equals matching it
            // to the confirm instance.
            if (confirm.equals(Dialog.show(
                    Language.translate("chan.add.head"),
                    Language.translate("chan.add.text", cmd.getString("STR")),
                    confirm,
                    new Command2(Language.translate("general.notnow"), -1)))) {
                ServerRequest.getInstance().start();
            }
            ((Venue) cmd.get("VEN")).addChannel(DataManager.getInstance().getChannel(cmd.getInt("ID")));
            forwardToView(cmd);
            return true;
        }

        case 4:
            // Returns to the bookmarked view if a view with that id is in history; otherwise it is
            // handled like command 3.
            if (history.seek(topViewId) != null) {
                showLastView();
                topViewId = 0;
                return true;
            }
            // falls through
        case 3:
            // Three forms: jump to a view by form id, jump to a history position "pos", or plain
            // back. reportException builds command 3 with the current history index, so its OK
            // button returns to that position.
            if (cmd.containsKey("ID")) {
                showViewById(cmd.getInt("ID"));
            } else if (cmd.containsKey("pos")) {
                Screen view = history.getAt(cmd.getInt("pos"));
                if (view != null) {
                    showView(view, null);
                }
            } else {
                goBackWithTransition(null);
            }
            return true;

        case 6:
            // Shows the log, the config dump, location capabilities and Java ME system properties;
            // pushView with false keeps the debug page out of history, and its back button sends
            // command 3.
            pushView(new PageText("Debug Log",
                    Log.getText() + "\n--\nConfig:\n" + Command2.describe(Config2.getInstance())
                            + "\n--\nHas CellID:\n" + Config.isCellAvailable()
                            + "\n--\nHas GPS:\n" + Config.isGpsAvailable()
                            + "\n--\nmicroedition.location.version = "
                            + System.getProperty("microedition.location.version")
                            + "\n--\nmicroedition.profiles = " + System.getProperty("microedition.profiles")
                            + "\n--\nmicroedition.configuration = "
                            + System.getProperty("microedition.configuration")
                            + "\n--\nmicroedition.platform = " + System.getProperty("microedition.platform")
                            + "\n--\nuser-agent = " + System.getProperty("user-agent"),
                    new Command2(Language.translate("back"), 3)), false);
            return true;

        case 7:
            // Stores the venue's favourite state of the given TYPE.
            FavoriteLoader.setVenueState((Venue) cmd.get("VEN"), cmd.getInt("TYPE"));
            return true;

        case 26:
            // Setting pending stops the user-agent prompt in showStartScreen from showing again;
            // that prompt's "no" button sends command 26.
            DataManager.getInstance().pending = true;
        case 8:
            showStartScreen();
            return true;

        case 9: {
            Booking map = (Booking) cmd.get("LOC");
            // The map opens only when the Maps flag is set, pushed onto history with its own open
            // transition; otherwise the command does nothing.
            if (Config2.isFlagSet("Maps")) {
                displayView(new PageMap(Language.translate("map.head", "" + map.name),
                        map.latitude, map.longitude), new Boolean(true), PageMap.createOpenTransition());
            }
            return true;
        }

        case 15: {
            // An attached ad records a click before the call.
            AdItem ad = (AdItem) cmd.get("ad");
            if (ad != null) {
                ad.track(AdItem.CLICK);
            }
            String number = cmd.getString("STR");
            // Any failure while normalising the number or requesting the tel: URL is reported, and
            // the command still counts as handled.
            try {
                String phone = Utils.normalizePhone(number);
                Log.info("calling (" + phone + ")");
                App.get().prequest("tel:" + phone);
                return true;
            } catch (Exception ex) {
                getInstance().reportException(ex, null);
                return true;
            }
        }

        case 16: {
            // Records the ad action named by "ad-act", then prefetches the URL in STR; the ad
            // page's "more" button in showStartScreen sends this command.
            AdItem ad = (AdItem) cmd.get("ad");
            if (ad != null) {
                ad.track(cmd.getString("ad-act"));
            }
            Prefetch.prefetch(cmd.getString("STR"));
            return true;
        }

        case 17: {
            // After the location is stored and published, command 86 goes back through
            // handleCommand to showScreen, which opens the nearby list because a location now
            // exists.
            DataManager.getInstance().setLocation((Booking) cmd.get("LOC"));
            Config.publishLocation();
            Command2 next = new Command2(86);
            getInstance().handleCommand(next);
            return true;
        }

        case 20:
            // With CNN set, a search page is pushed when HST is 3, and a copy with id -66 is
            // dispatched, which is negative and so joins the server queue. Without CNN the list
            // query runs through DataManager.
            if (cmd.getBoolean("CNN")) {
                if (cmd.getInt("HST") == 3) {
                    pushView(new PageSearch(cmd), true);
                }
                Command2 goTo = new Command2(cmd, "", -66);
                getInstance().handleCommand(goTo);
                return true;
            }
            DataManager.getInstance().queryList(cmd.getString("STR"),
                    cmd.getInt("TYPE"), cmd.getBoolean("GEO"));
            return true;

        case 25: {
            // The platform property is stored as JAD-uagent, or "SENT" when blank, so the
            // user-agent prompt no longer appears; the STR URL is then prefetched before the start
            // chain reruns.
            String ua = System.getProperty("microedition.platform");
            if (Utils.isBlank(ua)) {
                ua = "SENT";
            }
            Config2.set("JAD-uagent", ua);
            Config2.getInstance().save();
            Prefetch.prefetch(cmd.getString("STR"));
            showStartScreen();
            return true;
        }

        case 27: {
            Booking location = (Booking) cmd.get("LOC");
            CalendarDate date;
            // without an explicit location, use the current one for the given date
            if (location == null && (date = (CalendarDate) cmd.get("DAT")) != null
                    && (location = DataManager.getInstance().getLocation()) != null) {
                location.time = date;
            }
            // location can still be null here when no LOC, no DAT or no current location exists;
            // "nopub" is set before the command is forwarded to the current view.
            DataManager.getInstance().setLocation(location);
            cmd.put("nopub", true);
            getInstance().forwardToView(cmd);
            return true;
        }

        case 28:
            DataManager.getInstance().loadType(cmd.getInt("TYPE"));
            return true;

        case 30:
            showError("This is an error message");
            return true;

        // These return false without any action; 40 is the sync button of case 2 and 43 the "not
        // now" button of the message dialog.
        case 40:
        case 41:
        case 42:
        case 43:
            return false;

        case 48:
            App.get().exitMIDlet();
            return true;

        // Unknown ids are logged and then, like case 0, fall out of the switch to the "Coming
        // soon" dialog and a false result.
        default:
            Log.info("no cmd found cmd=" + cmd.getText());
            break;
        }
        Dialog.show(null, "Coming soon: " + cmd.getText());
        return false;
    }

    /**
     * Builds a command that carries only the id, so the screen it opens sees no other keys such as
     * HST and is pushed onto history through displayView's null branch.
     */
    private void showScreenById(int id, boolean b) {
        Command2 cmd = new Command2(id);
        showScreen(cmd);
    }

    /**
     * Runs id-specific preparation, builds the screen for the id, applies the HST history mode and
     * displays it. Any exception, including the one thrown for an id with no screen, is reported
     * and yields false.
     */
    private boolean showScreen(final Command2 mainCmd) {
        try {
            if (mainCmd.getId() == 101) {
                // Resumes the parked command: VEN comes from this command or from the local venue
                // lookup by ID. If the venue is not local, a sync request carrying this command is
                // sent and nothing is shown yet.
                if (pendingCommand != null) {
                    if (mainCmd.get("VEN") != null) {
                        pendingCommand.put("VEN", mainCmd.get("VEN"));
                    } else {
                        Venue pend = DataManager.getInstance()
                                .getVenue(mainCmd.getInt("ID"));
                        if (pend == null) {
                            SyncHandler
                                    .sendRequest(mainCmd.getInt("ID"), mainCmd);
                            return true;
                        }
                        pendingCommand.put("VEN", pend);
                    }
                    // pendingCommand is cleared before re-dispatch so a later venue selection does
                    // not resume it again; history is first seeked back to the view that was on
                    // top when the command was parked.
                    Command2 resumeCmd = new Command2(pendingCommand);
                    pendingCommand = null;
                    history.seek(topViewId);
                    getInstance().handleCommand(resumeCmd);
                    return true;
                }
            } else if (mainCmd.getId() == 78) {
                // Opening the locate page for a venue first selects that venue's location number.
                if (mainCmd.get("VEN") != null) {
                    Venue thisVenue = (Venue) mainCmd.get("VEN");
                    DataManager.getInstance().selectLocation(
                            thisVenue.getVenueNumber());
                }
            } else if (mainCmd.getId() == 73) {
                // Bookmarks the current top so the capture flow can later return to it.
                updateTopViewId();
            }
            Screen frm;
            switch (mainCmd.getId()) {
            case 50:
                frm = new PageAbout();
                break;

            case 52:
                frm = new FormReview((Venue) mainCmd.get("VEN"));
                break;

            case 53:
                frm = new FormVenueAdd(mainCmd);
                break;

            case 54:
                DataManager.getInstance();
                frm = new PageArticle(DataManager.getArticle(mainCmd.getInt("ID")));
                break;

            case 55:
                frm = new ListArticles();
                break;

            case 56:
                frm = new FormBook(mainCmd);
                break;

            case 57:
                frm = new ListCalDay((CalendarDate) mainCmd.get("DAT"));
                break;

            case 58:
                frm = new ListCategories();
                break;

            case 59:
                frm = new ListChannelEntries(mainCmd);
                break;

            case 60:
                frm = new PageChannel(mainCmd);
                break;

            case 61:
                frm = new ListChannels();
                break;

            case 62:
                frm = new PageCitySelect(mainCmd);
                break;

            case 63:
                frm = new MenuContribute();
                break;

            case 64:
                frm = new FormDynamic((RecordBlock) mainCmd.get("form"));
                break;

            case 65:
                frm = new FormVenueEdit((Venue) mainCmd.get("VEN"));
                break;

            case 66:
                frm = new PageEvent((EventConfig) mainCmd.get("ec"),
                        (SelectableList) mainCmd.get("LST"));
                break;

            case 68:
                frm = new Help(mainCmd);
                break;

            case 70:
                frm = new PageImage(mainCmd);
                break;

            case 71:
                frm = new PageImages(mainCmd);
                break;

            case 72:
                frm = new FormImageUpload(mainCmd);
                break;

            case 73:
                frm = new FormImageCapture(mainCmd);
                break;

            case 74:
                frm = new ListMessages(mainCmd.getInt("INT"));
                break;

            case 75:
                frm = new FormInvite();
                break;

            case 76:
                frm = new PageKeycode();
                break;

            case 77:
                frm = new MenuLocations();
                break;

            case 78:
                frm = new PageLocateMe(mainCmd);
                break;

            case 79:
                frm = new FormLogin();
                break;

            case 80:
                frm = new MenuMainIcon();
                break;

            case 81:
                frm = new PageMap(mainCmd.getString("STR"), (Booking) mainCmd.get("LOC"));
                break;

            case 82:
                frm = new FormBlog();
                break;

            case 83:
                frm = new PageMessage((Message2) mainCmd.get("msg"));
                break;

            case 84:
                frm = new FormMessage(mainCmd);
                break;

            case 85:
                frm = new MenuMessaging();
                break;

            case 86:
                // Without a valid location the nearby request opens the locate page, which
                // receives the same command.
                if (DataManager.getInstance().hasValidLocation()) {
                    frm = new ListNearby(mainCmd);
                } else {
                    frm = new PageLocateMe(mainCmd);
                }
                break;

            case 87:
                frm = new ListNewsFeed();
                break;

            case 90:
                frm = new FormPrefs();
                break;

            case 91:
                frm = new PageLoading(mainCmd.getString("MSG"));
                break;

            case 95:
                frm = new PageTerms();
                break;

            case 96:
                frm = new ListRecipient(mainCmd);
                break;

            case 97:
                frm = new FormReg();
                break;

            case 98:
                frm = new PageSearch(mainCmd);
                break;

            case 99:
                frm = new PageUser(mainCmd, true, (SelectableList) mainCmd
                        .get("LST"));
                break;

            case 101: {
                Object ven = mainCmd.get("VEN");
                // A venue object in VEN takes precedence; otherwise it is looked up by ID.
                Venue holder;
                if (ven instanceof Venue) {
                    holder = (Venue) ven;
                } else {
                    holder = DataManager.getInstance().getVenue(
                            mainCmd.getInt("ID"), !waitingForSync);
                }
                // While a sync is pending, a missing venue shows a wait dialog and nothing is
                // pushed. Without a pending sync, PageVenue is built with a null venue and the ID.
                if (holder == null && waitingForSync) {
                    Utils.traceAndPrint("Showing sync wait dialog");
                    Dialog.show(Language.translate("v.syncwait.head"),
                            Language.translate("v.syncwait.text"));
                    return false;
                }
                frm = new PageVenue(holder, mainCmd.getInt("ID"),
                        (SelectableList) mainCmd.get("LST"));
                break;
            }

            case 102:
                if (this.currentView instanceof ListVenues) {
                    // drop the stacked venue lists above the last other view
                    History h = history;
                    // Example: history [Menu, ListVenues, ListVenues] while a ListVenues is
                    // current: the loop stops at Menu (index 0) and removes indices 1 and 2, so
                    // the new list sits directly above Menu. If every entry is a venue list,
                    // nothing is removed.
                    for (int i = h.stack.size() - 1; i >= 0; i--) {
                        Screen s = (Screen) h.stack.getItem(i);
                        if (s.getFormId() != 102) {
                            while (h.stack.size() > i + 1) {
                                h.stack.removeAt(i + 1);
                            }
                            break;
                        }
                    }
                }
                frm = new ListVenues(mainCmd);
                break;

            case 103:
                frm = new MenuEvents();
                break;

            default:
                throw new Exception("Screen with id " + mainCmd.getId()
                        + " is not ready yet");
            }
            Screen form = frm;
            if (form == null)
                return false;
            Boolean ret = null;
            // HST picks the history mode: 1 shows without recording, 2 pushes with the flag true,
            // and 4 replaces an earlier view with the same form id. Any other value, 3 included,
            // or no HST leaves ret null, so displayView pushes with the flag false.
            if (mainCmd.containsKey("HST")) {
                int hst = mainCmd.getInt("HST");
                if (hst == 1) {
                    ret = new Boolean(false);
                } else if (hst == 2) {
                    ret = new Boolean(true);
                } else if (hst == 4) {
                    // replace an existing view with the same id
                    History h = history;
                    if (h.contains(form.getFormId())) {
                        h.seek(form.getFormId());
                        h.pop();
                    }
                    // The replacement is pushed here, so displayView gets false and does not push
                    // it a second time.
                    h.push(form, false);
                    ret = new Boolean(false);
                }
            }
            displayView(form, ret, null);
            return true;
        } catch (Exception ex) {
            reportException(ex, null);
            return false;
        }
    }

    /**
     * Each gate shows one screen and returns; the splash, intro, ad-skip and registration-done
     * screens send command 8, which reruns this chain from the top. Loading is started first so
     * the later loading gate has data on the way.
     */
    private void showStartScreen() {
        if (!DataManager.getInstance().loaded && !DataManager.getInstance().loading) {
            DataManager.getInstance().startLoading();
        }
        // The splash carries command 8, so the rest of the chain runs only after it.
        if (!started) {
            Platform.init(App.get());
            Splash splash = new Splash(new Command2(8));
            splash.show();
            return;
        }
        if (!Config2.isFlagSet("Intro")) {
            // The Intro flag is set as soon as the text is pushed, so the next pass skips this
            // gate.
            pushView(new PageText(null, Language.translate("intro.text"),
                    new Command2[] { new Command2(Language
                            .translate("general.ok"), 8) }), true);
            Config2.setBoolean("Intro", true);
            return;
        }
        if (!Config2.isFlagSet("Terms")) {
            showScreenById(95, false);
            return;
        }
        if (pendingView != null) {
            pushView(pendingView, false);
            pendingView = null;
            return;
        }
        AdBase img;
        // The ad gate needs adShown false and an available image ad; its "more" button prefetches
        // the ad URL through command 16 and its "skip" button reruns the chain.
        if (!adShown && AdManager.getInstance().nextImageAd() != null
                && (img = AdManager.getInstance().nextImageAd()) != null) {
            Platform.init(App.get());
            PageAd splash = new PageAd(img, new Command2(Language
                    .translate("ad.more"), 16).put("STR",
                    img.getUrl()), new Command2(Language.translate("ad.skip"),
                    8));
            splash.show();
            return;
        }
        // Until data is loaded, a loading page (91) is shown in place of the later screens.
        if (!DataManager.getInstance().loaded) {
            Platform.init(App.get());
            showScreenById(91, false);
            return;
        }
        Config2.getInstance();
        if (!Config2.hasUserId()) {
            showScreenById(97, true);
            return;
        }
        if (registrationDone) {
            History h = history;
            h.stack.clearItems();
            pushView(new PageText(Language.translate("reg.done.head"), Language
                    .translate("reg.done.text"), new Command2("Ok", 8)), true);
            registrationDone = false;
            return;
        }
        // The prompt appears only when no user agent was stored, a positive JarID exists and
        // command 26 has not set pending; "yes" sends command 25 with a URL built from the
        // connection URL and JarID.
        if (Config2.getString("JAD-uagent") == null && Config2.getInt("JarID") > 0
                && !DataManager.getInstance().pending) {
            Command2 queryCommand = new Command2(Language
                    .translate("error.uagent.yes"), 25).put(
                    "STR",
                    Config2.getString("JAD-ConnectionURL")
                            + "/mobi/ua.jsp?j=" + Config2.getInt("JarID"));
            Command2 initiateCommand = new Command2(Language
                    .translate("error.uagent.no"), 26);
            String message = Language.translate("error.uagent1")
                    + " " + Language.translate("error.uagent2")
                    + "\n\n" + Language.translate("error.uagent3");
            pushView(new PageText(Language.translate("error.uagent.title"),
                    message, queryCommand, initiateCommand), true);
            return;
        }
        // Without a city, history is cleared and the city selection page becomes the root.
        if (Config2.getInt("CityID") <= 0) {
            History h = history;
            h.stack.clearItems();
            showScreenById(62, false);
            return;
        }

        History h = history;
        // Clearing history makes the main menu the root for back navigation.
        h.stack.clearItems();
        showScreenById(80, true);
    }

    public final boolean hasHistory() {
        History h = history;
        if (h.stack.size() > 0) {
            return true;
        }
        return false;
    }

    public final void goBack() {
        goBackWithTransition(null);
    }

    public final void goBackWithTransition(final PanelPair transition) {
        // An empty history only logs; otherwise the popped view is shown without being pushed
        // again.
        Screen back = history.pop();
        if (back == null) {
            Log.info("Nowhere to go back to");
            return;
        }
        showView(back, transition);
    }

    public final void showLastView() {
        // Uses the bookmark set by updateTopViewId; if it no longer matches a view in history,
        // showViewById only logs.
        showViewById(topViewId);
    }

    private void showViewById(int id) {
        Screen view = history.seek(id);
        if (view == null) {
            Log.info("Couldn't find view with id " + id + " in: " + history);
            return;
        }
        showView(view, null);
    }

    private void showView(Screen view, PanelPair trans) {
        // Passes false so a view taken from history is not pushed onto it again.
        displayView(view, new Boolean(false), trans);
    }

    public final void pushView(Screen b, boolean h) {
        displayView(b, new Boolean(h), null);
    }

    /**
     * h selects the history handling: null pushes with the flag false, TRUE pushes with the flag
     * true, FALSE leaves history unchanged. currentView is set before show so commands forwarded
     * during show reach the new screen, and failures are reported rather than thrown.
     */
    private void displayView(final Screen b, final Boolean h, final PanelPair t) {
        Log.info(String.valueOf(b.getFormId()));
        try {
            PanelPair trans = t;
            if (trans == null) {
                // Without an explicit transition, the new screen reuses the current screen's
                // transition.
                trans = AppContext.getInstance().getScreen().getTransition();
            }
            b.setTransition(trans);

            if (h == null) {
                history.push(b, false);
            } else if (h.booleanValue()) {
                history.push(b, h.booleanValue());
            }
            currentView = b;

            b.show();
        } catch (NullPointerException e) {
            reportException(e, null);
        } catch (Exception e) {
            reportException(e, null);
        }
    }

    public final Screen getCurrentView() {
        return currentView;
    }

    /**
     * With no current view, the command goes to the platform's current display only if it accepts
     * ad events, wrapped in an AdEvent; otherwise it is dropped.
     */
    public final void forwardToView(Command2 cmd) {
        if (currentView != null) {
            currentView.onCommand(cmd);
            return;
        }
        Keys keys = Platform.getInstance().getCurrent();
        if (keys != null && keys instanceof AdVisitor) {
            ((AdVisitor) keys).visit(new AdEvent(cmd));
        }
    }

    public static void showMessage(final String msg) {
        Dialog.show(null, msg);
    }

    public final void showError(String msg) {
        Log.warn("showError(" + msg + ")");
        // The message goes to the local warning log, to an error dialog and to the persistent log.
        Dialog.showError(Language.translate("error"), msg, null, null);
        LogEntry.logMessage(msg);
    }

    public final void handleError(final Throwable ex) {
        reportException(ex, null);
    }

    /**
     * A cancelled connection offers quit (48) or OK, which returns to the current history position
     * through command 3.
     */
    public final void reportException(Throwable ex, String note) {
        if (ex instanceof CancelException) {
            Dialog.showError(Language.translate("error"), Language
                    .translate("conn.closed"), new Command2(Language
                    .translate("menu.quit"), 48), new Command2(Language
                    .translate("general.ok"), 3).put("pos",
                    history.getCurrentIndex()));
            return;
        }
        // Form errors are excluded here because showFormException hands them to their own form.
        // Connection errors go to the persistent log, while other server errors go only to the
        // local log.
        if (ex instanceof ServerException && !(ex instanceof FormException)) {
            Dialog.showError(Language.translate("error"), Language.translate("error.serv"),
                    new Command2(Language.translate("general.ok"), 3)
                            .put("pos", history.getCurrentIndex()), null);
            if (ex instanceof ConnectionException) {
                LogEntry.logThrowable(ex);
                return;
            }
            Log.error(ex);
            return;
        }
        Log.error(ex);
        // The title is set only when the exception has a message; otherwise the untitled dialog
        // shows its toString. Example: message "Timeout" with note "sync" gives the text "Timeout:
        // sync" under the translated error title.
        String title = null;
        String msg;
        if (ex.getMessage() == null) {
            msg = ex.toString();
        } else {
            title = Language.translate("error");
            msg = ex.getMessage();
        }
        if (note != null) {
            msg += ": " + note;
        }
        Dialog.showError(title, msg, null, null);
        LogEntry.logThrowable(ex);
    }

    public final void showFormException(FormException ex) {
        Log.warn("showFormException(" + ex + ")");
        // The view with the exception's form id must be a FormScreen, because the cast is applied
        // before the null check.
        FormScreen form = (FormScreen) history.seek(ex.getFormId());
        if (form == null) {
            showError("No form found!");
            return;
        }
        form.onError(ex);
    }

    public final void removeView(int id) {
        History h = history;
        int formId = id;
        // Searches from the top of the stack and removes only the most recent view with that id;
        // older views with the same id stay.
        for (int i = h.stack.size() - 1; i >= 0; i--) {
            Screen s = (Screen) h.stack.getItem(i);
            if (s.getFormId() == formId) {
                h.stack.removeAt(i);
                return;
            }
        }
    }

    public static void sendThanksSms(final String origin,
            final String number) {
        SmsSender sms = new SmsSender(origin, number);
        // The thanks text is handed to the sender as a command 14 before its thread is started.
        sms.send(new Command2(14).put("STR", Language.translate("msg.thanks.text")));
        sms.start();
    }

    public final void queueCommand(final Command2 cmd) {
        if (commandQueue == null)
            commandQueue = new SelectableList();
        // addIfAbsent skips a command already queued, but the call still counts toward its retry
        // limit.
        if (++cmd.sortOrder < maxQueueRetries) {
            commandQueue.addIfAbsent(cmd);
            return;
        }
        Log.info("cmd dropped from queue after " + cmd.sortOrder + " times: "
                + Command2.describe(cmd));
    }

    public final void flushQueue() {
        if (commandQueue != null) {
            // Each entry queued now is forwarded once; one the view queues again waits at the end.
            // A flush nested in a forward may already have taken the rest.
            for (int n = commandQueue.size(); n > 0 && commandQueue.size() > 0; n--) {
                // Example: queue [A, B] gives n = 2; A is forwarded and queued again, giving [B,
                // A]; B is forwarded on the last pass, and A stays queued for the next flush.
                forwardToView((Command2) commandQueue.removeAt(0));
            }
        }
    }
}
