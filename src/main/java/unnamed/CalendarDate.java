package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Class representing a specific date in time. 
 */
public final class CalendarDate {

	private Calendar calendar;

	/**
	 * Constructor for the current date and time. 
	 */
	public CalendarDate() {
		calendar=Calendar.getInstance();
	}

	/**
	 * Constructor for a copy of the given date (without its time). 
	 * 
	 * @param calendarDate the date to copy
	 */
	public CalendarDate(CalendarDate calendarDate) {
		this(calendarDate.getYear(), calendarDate.getMonth(), calendarDate.getDay());
	}
	
	/**
	 * Constructor for a specific date in time. 
	 * Use milliseconds since January 1, 1970.
	 */
	public CalendarDate(long millis) {
		calendar=Calendar.getInstance();
		calendar.setTime(new Date(millis));
	}

	/**
	 * Constructor for a specific date given year, month and day. 
	 * 
	 * @param year the year (example: 2004)
	 * @param month the month (example: 1-12)
	 * @param day the day (example: 1-31)
	 */
	public CalendarDate(int year, int month, int day) {
		setDateTime(year, month, day, 0, 0, 0);
	}

	/**
	 * Constructor for a specific date from a string.
	 * Accepts YYYY-MM-DD, YYYY-MM-DD HH:MM:SS, DD/MM/YYYY and YYYY.MM.DD.HH.MM.SS.
	 * 
	 * @param isoDate String containing the date
	 */
	public CalendarDate(String isoDate) {
		String original=isoDate;
		try {
			if (isoDate.indexOf("-")!=-1) {
				
				// determine separators
				char separator='-';
				char timeSep=':';
				
				// parse date
				int firstMinus=isoDate.indexOf(separator);
				int year=Integer.parseInt(isoDate.substring(0, firstMinus));
				isoDate=isoDate.substring(firstMinus+1);
				int secondMinus=isoDate.indexOf(separator);
				int month=Integer.parseInt(isoDate.substring(0, secondMinus));
				isoDate=isoDate.substring(secondMinus+1);
	
				// determine day
				int firstTimeSep=isoDate.indexOf(' ');
				// With no space after the day, the rest is the day alone ("2004-11-05") and the
				// time stays midnight.
				if (firstTimeSep==-1) {
					setDateTime(year, month, Integer.parseInt(isoDate), 0, 0, 0);
					return;
				}
				int day=Integer.parseInt(isoDate.substring(0, firstTimeSep));
				isoDate=isoDate.substring(firstTimeSep+1);
	
				// determine time
				int hour=Integer.parseInt(isoDate.substring(0, isoDate.indexOf(timeSep)));
				isoDate=isoDate.substring(isoDate.indexOf(timeSep)+1);
	
				// determine minute and second
				int minute=Integer.parseInt(isoDate.substring(0, isoDate.indexOf(timeSep)));
				isoDate=isoDate.substring(isoDate.indexOf(timeSep)+1);
				int second=Integer.parseInt(isoDate);
				
				setDateTime(year, month, day, hour, minute, second);
			}
			else if (isoDate.indexOf(".")!=-1) {
				SelectableList items=Utils.split(isoDate, ".");
				setDateTime(
				    Integer.parseInt((String) items.getItem(0)),//year
				    Integer.parseInt((String) items.getItem(1)),//month
				    Integer.parseInt((String) items.getItem(2)),//day
				    Integer.parseInt((String) items.getItem(3)),//hour
				    Integer.parseInt((String) items.getItem(4)),//minute
				    Integer.parseInt((String) items.getItem(5)) //second
				);
			}
			else {
				// determine day
				int firstTimeSep=isoDate.indexOf('/');
				int day=Integer.parseInt(isoDate.substring(0, firstTimeSep));
				isoDate=isoDate.substring(firstTimeSep+1);
	
				// determine month
				int secondMinus=isoDate.indexOf('/');
				int month=Integer.parseInt(isoDate.substring(0, secondMinus));
				isoDate=isoDate.substring(secondMinus+1);

				// determine year
				setDateTime(
						Integer.parseInt(isoDate),//year
						month, //month
						day, //day
						0, //hour
						0, //minute
						0  //second
				);
			}
		}
		catch (Exception e) {
			// Every parse failure, including a null string, is rethrown unchecked with the
			// original text, so callers can't tell the cause from the type.
			throw new RuntimeException("This date is invalid (" + original + "):" +
					e);
		}
	}

	/**
	 * Sets the date and time of this calendar.
	 * 
	 * @param year the year
	 * @param month the month
	 * @param day the day
	 * @param hour the hour
	 * @param minute the minute
	 * @param second the second
	 */
	private void setDateTime(int year, int month, int day, int hour, int minute, int second) {
		// A fresh instance starts at the current time with milliseconds set, so clearing
		// MILLISECOND here keeps two dates built from the same fields equal.
		calendar=Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, second);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.DATE, day);
		// Calendar months run from 0 to 11, so the 1-based month is shifted down. Out-of-range
		// fields are rolled over by a lenient Calendar.
		calendar.set(Calendar.MONTH, (month-1));
		// A two-digit year gets 2000 added (4 becomes 2004); a full year like 1999 stays.
		if (year < 100) year+=2000;
		calendar.set(Calendar.YEAR, year);
	}

	/**
	 * Clears the time (hour, minute & second).
	 */
	public final void clearTime() {
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
	}

	/**
	 * Get the day.
	 * @return the day (example: 1-31).
	 */
	public final int getDay() {
		return (calendar.get(Calendar.DATE));
	}

	/**
	 * Get the month.
	 * @return the month (example: 1-12).
	 */
	public final int getMonth() {
		return (calendar.get(Calendar.MONTH)+1);
	}

	/**
	 * Get the year.
	 * @return the year (example: 2004). 
	 */
	public final int getYear() {
		return (calendar.get(Calendar.YEAR));
	}

	/**
	 * Moves the date x days ahead.
	 */
	public final void addDays(int days) {
		// The shift is a fixed 24 hours per day, so across a daylight-saving change the result can
		// land an hour off the same wall-clock time. The long literal keeps days*86400000 from
		// overflowing int.
		setMillis(getMillis()+(days*24L*60*60*1000));
	}

	/**
	 * Checks whether the other date is after this one.
	 * 
	 * @param otherDate the other date
	 * @return true if "other" is after this date
	 */
	public final boolean isBefore(CalendarDate otherDate) {
		return(calendar.before(otherDate.calendar));
	}

	/**
	 * Checks whether the other date is before the this one.
	 * 
	 * @param otherDate the other date
	 * @return true if "other" is before this date
	 */
	public final boolean isAfter(CalendarDate otherDate) {
		return(calendar.after(otherDate.calendar));
	}

	/**
	 * Checks whether the calendar is equal to another calendar in days.
	 * 
	 * @param otherObj the other date
	 * @return true if day, month and year are equal
	 */
	public final boolean equals(Object otherObj) {
		if (otherObj==null) return(false);
		else {
			// Any non-CalendarDate argument throws ClassCastException here, which is printed and
			// answered with false.
			try {
				CalendarDate calHist=(CalendarDate)otherObj;
				if ( (getDay()==calHist.getDay()) && (getMonth()==calHist.getMonth()) && (getYear()==calHist.getYear()))
					return(true);
				else
					return(false);
			}
			catch (Exception e) {
				e.printStackTrace();
				return (false);
			}
		}
	}

	/**
	 * Returns the hash code of the calendar.
	 */
	public final int hashCode() {
		// The hash comes from year, month and day alone, as equals compares them, so equal dates
		// with different times hash alike.
		return((getYear()*100+getMonth())*100+getDay());
	}

	/**
	 * Returns a String representation of the date like "Mon, 5 Nov 2004".
	 * @param withYear if true, the full date with year is shown; otherwise today, tomorrow
	 *        and yesterday are named and the year is left out
	 */
	public final String formatDate(boolean withYear) {
		try {
			if (!withYear) {
				// "Today" is judged against the current clock. Stepping +1 then -2 days tests
				// tomorrow and then yesterday on the same object.
				CalendarDate now=new CalendarDate();
				if (equals(now)) return(Language.translate("date.to"));
				else {
					now.addDays(1);
					if (equals(now)) return(Language.translate("date.tm"));
					now.addDays(-2);
					if (equals(now)) return(Language.translate("date.ye"));
				}
			}
			StringBuffer result=new StringBuffer();
			switch (calendar.get(Calendar.DAY_OF_WEEK)) {
				case Calendar.SUNDAY : 
					result.append(Language.translate("date.su"));
					break;
				case Calendar.MONDAY : 
					result.append(Language.translate("date.mo"));
					break;
				case Calendar.TUESDAY : 
					result.append(Language.translate("date.tu"));
					break;
				case Calendar.WEDNESDAY : 
					result.append(Language.translate("date.we"));
					break;
				case Calendar.THURSDAY : 
					result.append(Language.translate("date.th"));
					break;
				case Calendar.FRIDAY : 
					result.append(Language.translate("date.fr"));
					break;
				case Calendar.SATURDAY : 
					result.append(Language.translate("date.sa"));
					break;
				default :
					result.append("Error(" + calendar.get(Calendar.DAY_OF_WEEK) + ")");
					break;
			}

			result.append(", ");
			result.append(getDay());
			result.append(" ");

			switch (getMonth()) {
				case 1 :
					result.append(Language.translate("date.jan"));
					break;
				case 2 :
					result.append(Language.translate("date.feb"));
					break;
				case 3 :
					result.append(Language.translate("date.mar"));
					break;
				case 4 :
					result.append(Language.translate("date.apr"));
					break;
				case 5 :
					result.append(Language.translate("date.may"));
					break;
				case 6 :
					result.append(Language.translate("date.jun"));
					break;
				case 7 :
					result.append(Language.translate("date.jul"));
					break;
				case 8 :
					result.append(Language.translate("date.aug"));
					break;
				case 9 :
					result.append(Language.translate("date.sep"));
					break;
				case 10 :
					result.append(Language.translate("date.oct"));
					break;
				case 11 :
					result.append(Language.translate("date.nov"));
					break;
				case 12 :
					result.append(Language.translate("date.dec"));
					break;
				default :
					result.append("Error(" + getMonth() + ")");
					break;
			}

			if (withYear) {
				result.append(" ");
				result.append(getYear());
			}
			return(result.toString());
		}
		catch (Exception e) {
			e.printStackTrace();
			Log.error("Error in toString " + getDay() + "/" + getMonth() + "/" + getYear() + ": " + e.getMessage(), e);
			return "Error";
		}
	}

	/**
	 * Returns a String representation of the date like "Mon, 5 Nov 2004".
	 */
	public final String toString() {
		return (describe(true));
	}
	
	/**
	 * Returns a String representation of the date like "Mon, 5 Nov 2004", followed by the time if one is set.
	 */
	private String describe(boolean withYear) {
		String str=formatDate(withYear);
		if (hasTime())
			str+=" - " + timeString(false);
		return(str);
	}

	/**
	 * Returns a String representation of the date like YYYY-MM-DD or YYYY-MM-DD HH:MM:SS.
	 */
	public final String toIsoString() {
		// Fields are not zero-padded, so 5 Nov 2004 at 9:05:03 gives "2004-11-5 9:5:3". The
		// string-parsing constructor reads this back.
		StringBuffer result=new StringBuffer();
		//date
		result.append(getYear());
		result.append("-");
		result.append(getMonth());
		result.append("-");
		result.append(getDay());
		if (hasTime()) {
			//add time
			result.append(" ");
			result.append(calendar.get(Calendar.HOUR_OF_DAY));
			result.append(":");
			result.append(calendar.get(Calendar.MINUTE));
			result.append(":");
			result.append(calendar.get(Calendar.SECOND));
		}
		//return
		return(result.toString());
	}

	/**
	 * Tells whether this date object also has the time set.
	 * @return true, if this object also contains time information.
	 */
	private boolean hasTime() {
		if (	(calendar.get(Calendar.HOUR_OF_DAY)==0) &&
		    (calendar.get(Calendar.MINUTE)==0) &&
		    (calendar.get(Calendar.SECOND)==0) )
			return(false);
		else
			return(true);
	}

	/**
	 * Describes a time, as in 12:32 am
	 * 
	 * @param professional not used
	 * @return the string representation of the time
	 */
	private String timeString(boolean professional) {
		// Only the English language code uses 24-hour notation here, and other languages get
		// am/pm. The argument is ignored.
		return formatTime(false, "en".equals(Language.getCode()), ":");
	}

	/**
	 * Returns the time as a readable string.
	 * 
	 * @param includeSeconds true if seconds shall be added
	 * @param use24Hours true for 24 hour notation, false for 12 hour notation with am/pm
	 * @param separator the separator (example: ":")
	 * @return the time as string 
	 */
	public final String formatTime(boolean includeSeconds, boolean use24Hours, String separator) {
		StringBuffer result=new StringBuffer();
		
		// get the hours
		int hour=calendar.get(Calendar.HOUR_OF_DAY);
		if (!use24Hours) {
			// In 12-hour form hour 0 shows as 12 and 13 to 23 become 1 to 11, for example 0:30
			// becomes 12:30am and 14:05 becomes 2:05pm.
			if(hour==0)
				hour=12;
			else if(hour>12)
				hour=hour-12;
		}
		result.append(hour);
		result.append(separator);
		
		// add minutes
		if (calendar.get(Calendar.MINUTE)<10) result.append(0);
		result.append(calendar.get(Calendar.MINUTE));
		
		// add seconds
		if (includeSeconds) {
			result.append(separator);
			if (calendar.get(Calendar.SECOND)<10) result.append(0);
			result.append(calendar.get(Calendar.SECOND));
		}
		
		// add am/pm
		if (!use24Hours) {
			if(calendar.get(Calendar.HOUR_OF_DAY)<12)
				result.append("am");
			else
				result.append("pm");
		}
		return(result.toString());
	}

	/**
	 * Describes a date relative to the current date.
	 * 
	 * @param relativeForDays not used
	 * @param withYear passed on when the date lies a week or more in the past
	 */
	public final String describeRelative(boolean relativeForDays, boolean withYear) {
		// a future date shows only its time
		CalendarDate now=new CalendarDate();
		// "Future" means any instant later than now, even a few seconds later. Such dates show
		// only their time.
		if (isAfter(now)) {
			return (timeString(false));
		}
	
		// count days
		int daysAgo=0;
		if (!now.equals(this)) {
			// Steps now back one day at a time until it falls on this date's day or before this
			// instant. daysAgo then counts those steps, so the loop cost grows with the age of the
			// date.
			while (now.isAfter(this) && !now.equals(this)) {
				now.addDays(-1);
				daysAgo++;
			}
		}
		if (daysAgo==0) {
			// Minutes come from the difference of whole-minute counts since the epoch. The cast to
			// int truncates very large gaps, but daysAgo is 0 here so the gap is under a day.
			long minutesAgo=(int)((now.calendar.getTime().getTime()/(1000*60))-(calendar.getTime().getTime()/(1000*60)));
			long hoursAgo=minutesAgo/60;
			if(hoursAgo == 0)
				return Language.translate("date.hagom",minutesAgo+"");
			else
				return Language.translate("date.hago",new String[]{hoursAgo+"",(minutesAgo - hoursAgo*60)+""});
		}
		else if (daysAgo==1)
			return Language.translate("date.yago", timeString(false));
		else if (daysAgo<7) {
			return Language.translate("date.dago", daysAgo+"");
		}
		else {
			// Dates seven or more days back fall back to the absolute form, with the year only if
			// asked.
			return describe(withYear);
		}
	}

	/**
	 * Get milliseconds since January 1, 1970.
	 */
	public final long getMillis() {
		return(calendar.getTime().getTime());
	}

	/**
	 * Set the milliseconds since January 1, 1970.
	 * 
	 * @param millis the milliseconds
	 */
	public final void setMillis(long millis) {
		calendar.setTime(new Date(millis));
	}
	
}
