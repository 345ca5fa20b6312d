/*
 * Booking date picker. It reads "days" from the given action and lists one link per day from today
 * through today plus that many days. Each link carries the ISO date together with the action's ID
 * and partner, and answers to a ResponseHandler.
 */
package mobi.weldator.view;

import unnamed.CalendarDate;
import unnamed.Command2;
import unnamed.FormException;
import unnamed.FormScreen;
import unnamed.Label;
import unnamed.Language;
import unnamed.LinkItem;
import unnamed.ResponseHandler;
import unnamed.ScreenWidthBox;
import unnamed.Spacer;

public class FormBook extends FormScreen {

	public FormBook(final Command2 pAction) {
		super(Language.translate("book.head"));
		add(new Spacer(2));
		addComponent(new ScreenWidthBox(2));
		addComponent(new Label(Language.translate("book.choose")));
		addComponent(new ScreenWidthBox(2));
		final CalendarDate Today = new CalendarDate();
		// Time is cleared so that today compares equal to DateTo, which is built from year, month
		// and day only, on the last day.
		Today.clearTime();
		final int Days = pAction.getInt("days");
		final CalendarDate DateTo = new CalendarDate(Today.getYear(), Today.getMonth(), Today.getDay());
		DateTo.addDays(Days);
		// The range is inclusive. With days = 2 and today the 10th, links appear for the 10th,
		// 11th and 12th. A negative days value gives no links.
		while(Today.equals(DateTo) || DateTo.isAfter(Today)) {
			final Command2 Day = new Command2(Today.formatDate(false), -3);
			Day.put("DAT", Today.toIsoString());
			Day.put("ID", pAction.get("ID"));
			Day.put("partner", pAction.get("partner"));
			final LinkItem Date = new LinkItem(Day);
			Date.setListener(new ResponseHandler());
			add(Date);
			Today.addDays(1);
		}
	}

	protected final void handleFormException(final FormException t) {
	}

	protected final String getHelpKey() {
		return "locations";
	}

	public final int getFormId() {
		return 56;
	}
}
