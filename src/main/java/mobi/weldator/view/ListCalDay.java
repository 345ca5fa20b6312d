/*
 * Shows the events of one calendar day as a swipeable page, where swiping left moves a day forward
 * and swiping right a day back. Pages built for swiping use update false, so only the public
 * constructor sets the shared currentScreen. The title refresh, the swipe bounds and the neighbour
 * pages all read currentScreen's day, not the day of the instance they are called on. The range
 * runs from the current date up to 14 days ahead.
 */
package mobi.weldator.view;

import javax.microedition.lcdui.Canvas;

import unnamed.AutoWidthField;
import unnamed.CalendarDate;
import unnamed.Callback;
import unnamed.Command2;
import unnamed.DataManager;
import unnamed.Language;
import unnamed.Platform;
import unnamed.ScreenWidthBox;
import unnamed.ScriptData;
import unnamed.SelectableList;
import unnamed.Spinner;
import unnamed.SwipePage;
import unnamed.SwipeScreen;
import unnamed.TextBlock;

public class ListCalDay extends SwipeScreen implements SwipePage {

    /**
     * This page's day; the screen takes its title and neighbours from the day of the page shown now.
     */
    private CalendarDate day;

    AutoWidthField dayList;

    public ListCalDay(final CalendarDate d) {
        this(d, true);
    }

    /**
     * Null event data shows a loading spinner, and an empty list shows an empty-day message. In
     * both cases dayList stays null, which consumesKey checks before passing keys on.
     */
    private ListCalDay(final CalendarDate d, final boolean update) {
        super(false, true);
        day = d;
        final Callback content = getContent();
        content.add(new ScreenWidthBox(1));

        final ScriptData items = DataManager.getInstance().getEventData(d, true);
        if(items == null) {
            content.add(Spinner.create(20, Language.translate("spin.loading")));
        }
        else {
            final SelectableList menu = new SelectableList(items.entries);
            if(menu.size() == 0) {
                content.add(new TextBlock(Language.translate("event.day.empty")));
            }
            else {
                dayList = new AutoWidthField(menu);
                dayList.setRenderer(new CalDayCountList(this, true, false));
                dayList.setMode(2);
                dayList.setActionListener(new ListCalDayItemAction(this, menu));
                content.add(dayList);

                this.setTitle(getTitle());
            }
        }
        // Left false for neighbour pages, so building one does not replace the page being shown.
        if(update) {
            currentScreen = this;
        }
        setMenu(null);
        this.setTitle(getTitle());
        this.setStatusText(getStatusText());
    }

    /**
     * {@inheritDoc}
     */
    public final int getFormId() {
        return 57;
    }

    /**
     * The title follows the day swiped to.
     */
    protected final void onRefresh() {
        super.onRefresh();
        setTitle(((ListCalDay) currentScreen).getTitle());
    }

    /**
     * {@inheritDoc}
     */
    public final String getTitle() {
        return Language.translate("event.day.head", day.formatDate(false));
    }

    /**
     * {@inheritDoc}
     */
    protected final boolean hasLeftScreen() {
        final CalendarDate lastDay = new CalendarDate();
        lastDay.addDays(14);
        // Example: with the shown day at today+13, that day is before today+14, so a left page
        // exists and holds today+14; from today+14 the check fails and no further left page is
        // offered.
        return ((ListCalDay) currentScreen).day.isBefore(lastDay);
    }

    /**
     * {@inheritDoc}
     */
    protected final boolean hasRightScreen() {
        // A right page exists only while the shown day is after now, so swiping back stops at the
        // current date.
        return ((ListCalDay) currentScreen).day.isAfter(new CalendarDate());
    }

    /**
     * {@inheritDoc}
     */
    protected final SwipePage createLeftScreen() {
        // Copies the day before moving it, so the shown page's own date is not changed.
        final CalendarDate newDay = new CalendarDate(((ListCalDay) currentScreen).day);
        newDay.addDays(1);
        return new ListCalDay(newDay, false);
    }

    /**
     * {@inheritDoc}
     */
    protected final SwipePage createRightScreen() {
        final CalendarDate newDay = new CalendarDate(((ListCalDay) currentScreen).day);
        newDay.addDays(-1);
        return new ListCalDay(newDay, false);
    }

    /**
     * {@inheritDoc}
     */
    public final boolean consumesKey(final int code) {
        final int ca = Platform.getInstance().getGameAction(code);
        // Only up, down and fire go to the list; every other key is reported as unhandled.
        if(dayList != null && (ca == Canvas.UP || ca == Canvas.DOWN || ca == Canvas.FIRE)) {
            dayList.handleKey(code);
            return dayList.isHandled();
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean handleEvent(final Command2 cmd) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    protected final String getHelpKey() {
        return "news";
    }
}
