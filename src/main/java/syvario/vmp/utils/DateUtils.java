/*
 * Converts between epoch milliseconds and text. It formats local display strings with DateFormat,
 * parses RFC 822 style dates and a fixed-position server format, and builds server strings from
 * GMT calendar fields. The Date overloads and strToDate reuse one static GMT Calendar and lock on
 * it before setting and reading its fields. A time value of 0 is treated as no date and formats to
 * an empty string.
 */
package syvario.vmp.utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class DateUtils {
	private static TimeZone GMT = TimeZone.getTimeZone ("GMT");
	private static Calendar CALENDAR_GMT = Calendar.getInstance(GMT);
	private static final String[] monthNames = new String[] {"Jan","Feb","Mar","Apr","May","Jun",
			"Jul","Aug","Sep","Oct","Nov","Dec"
	};
	private static final int[] monthValues = new int[] {0,1,2,3,4,5,6,7,8,9,10,11};

	private static String formatDateTimeInt (DateFormat fmt, long date) {
		// Forces the device's current default zone, so the output shows the local wall time of the
		// instant.
		fmt.setTimeZone(TimeZone.getDefault());
		return fmt.format(date);
	}

	public static String formatDate (long date) {
		return date == 0 ? "" : formatDateTimeInt(DateFormat.getDateInstance(), date);
	}

	public static String formatTime (long date) {
		return date == 0 ? "" : formatDateTimeInt(DateFormat.getTimeInstance(), date);
	}

	public static String formatDateTime (long date) {
		return date == 0 ? "" : formatDateTimeInt(DateFormat.getDateTimeInstance(), date);
	}

	// ex. Sat, 17 Dec 2011 17:42:33 GMT
	public static long parseRFC822Date (String value) {
		// For 'Sat, 17 Dec 2011 17:42:33 GMT', the text up to the comma is dropped and tokens are
		// taken at spaces: day 17, Dec gives month 11, year 2011, time 17:42:33, and zone GMT with
		// offset 0. The result is midnight GMT of that date plus 17h42m33s.
		String v = value.trim();
		int day = 0;
		int month = 0;
		int year = 0;
		int sec = 0;
		int msec = 0;
		int p = v.indexOf(',');
		if (p >= 0)
			v = v.substring(p + 1).trim();
		p = v.indexOf(' ');
		if (p >= 0) {
			day = Integer.parseInt(v.substring(0, p));
			v = v.substring(p + 1).trim();
		}
		p = v.indexOf(' ');
		if (p >= 0) {
			String s = v.substring(0, p);
			v = v.substring(p + 1).trim();
			// An unknown month name leaves month at 0, which is January.
			for (int i = 0; i < monthNames.length; i++)
				if (monthNames[i].equals(s)) {
					month = monthValues[i];
					break;
				}
		}
		p = v.indexOf(' ');
		if (p >= 0) {
			year = Integer.parseInt(v.substring(0, p));
			v = v.substring(p + 1).trim();
		}
		p = v.indexOf(' ');
		String time;
		if (p >= 0) {
			time = v.substring(0, p);
			v = v.substring(p + 1).trim();
		} else {
			time = v;
			v = "";
		}
		int hour = Integer.parseInt(time.substring(0, 2));
		int min = Integer.parseInt(time.substring(3, 5));
		// Seconds are optional: '17:42' has length 5 and leaves sec at 0.
		if (time.length() > 5)
			sec = Integer.parseInt(time.substring(6, 8));
		String timeZone;
		p = v.indexOf(' ');
		if (p >= 0) {
			timeZone = v.substring(0, p);
			v.substring(p + 1).trim();
		} else {
			timeZone = v;
		}
		int timeZoneOffset;
	    // A numeric zone such as +0130 gives 1*3600000 + 30*60000 = 5400000 ms. A named zone uses
	    // its raw offset without daylight saving, and an unrecognized ID resolves to GMT with
	    // offset 0.
	    if ((timeZone.length() == 5) && ((timeZone.charAt(0) == '+') || (timeZone.charAt(0) == '-'))) {
	    	timeZoneOffset = Integer.parseInt(timeZone.substring(1, 3)) * 3600000 + Integer.parseInt(timeZone.substring(3, 5)) * 60000;
	    	if (timeZone.charAt(0) == '-')
	    		timeZoneOffset = -timeZoneOffset;
	    } else {
	    	timeZoneOffset = TimeZone.getTimeZone(timeZone).getRawOffset();
	    }
	    Calendar cal = Calendar.getInstance(GMT);
	    // Starting from the epoch sets hour, minute, second and millisecond to zero, so only the
	    // date fields set below count.
	    cal.setTime(new Date(0));
	    cal.set(Calendar.YEAR, year);
	    cal.set(Calendar.MONTH, month);
	    cal.set(Calendar.DAY_OF_MONTH, day);
	    long res = cal.getTime().getTime() + 3600000 * hour + 60000 * min + 1000 * sec + msec - timeZoneOffset;
	    return res;
	}

	private static String format2DigitsInt (int value) {
		// Pads single digits, so 7 becomes '07'.
		return (value > 9) ? Integer.toString(value) : ("0" + Integer.toString(value));
	}

	/**
	 * Writes the calendar's own fields, for example '2011-12-17 17:42:33 GMT'; the GMT label
	 * matches the fields when cal is in GMT, as it is when called through the Date overload.
	 */
	public static String toServerDateTime (Calendar cal) {
		StringBuffer res = new StringBuffer();
		// a simple short date
		res.append(cal.get(Calendar.YEAR));
		res.append('-');
		// Calendar months are zero-based, so 1 is added.
		res.append(format2DigitsInt(cal.get(Calendar.MONTH) + 1));
		res.append('-');
		res.append(format2DigitsInt(cal.get(Calendar.DAY_OF_MONTH)));
		res.append(' ');
		// and now the time
		res.append(format2DigitsInt(cal.get(Calendar.HOUR_OF_DAY)));
		res.append(':');
		res.append(format2DigitsInt(cal.get(Calendar.MINUTE)));
		res.append(':');
		res.append(format2DigitsInt(cal.get(Calendar.SECOND)));
		res.append(" GMT");
		return res.toString();
	}

	public static String toServerDateTime (Date date) {
		if (date.getTime() == 0)
			return "";
		else
			synchronized (CALENDAR_GMT) {
				CALENDAR_GMT.setTime(date);
				return toServerDateTime(CALENDAR_GMT);
			}
	}

	public static String toServerDateTime (long date) {
		return (date == 0) ? "" : toServerDateTime(new Date(date));
	}

	public static String toServerQueryDateTime (Calendar cal) {
		StringBuffer res = new StringBuffer();
		// a simple short date
		res.append(cal.get(Calendar.YEAR));
		res.append('_');
		res.append(format2DigitsInt(cal.get(Calendar.MONTH) + 1));
		res.append('_');
		res.append(format2DigitsInt(cal.get(Calendar.DAY_OF_MONTH)));
		res.append('_');
		// and now the time
		res.append(format2DigitsInt(cal.get(Calendar.HOUR_OF_DAY)));
		res.append('_');
		res.append(format2DigitsInt(cal.get(Calendar.MINUTE)));
		res.append('_');
		res.append(format2DigitsInt(cal.get(Calendar.SECOND)));
		res.append('_');
		// now the timezone
		String timezone = TimeZone.getDefault().getID();
		int index = timezone.indexOf("GMT");
		if (index != -1)
			timezone = timezone.substring(index + "GMT".length()).trim();
		res.append(timezone);
		return res.toString();
	}

	public static String toServerQueryDateTime (Date date) {
		if (date.getTime() == 0)
			return "";
		else
			synchronized (CALENDAR_GMT) {
				CALENDAR_GMT.setTime(date);
				return toServerQueryDateTime(CALENDAR_GMT);
			}
	}

	public static String toServerQueryDateTime (long date) {
		return (date == 0) ? "" : toServerQueryDateTime(new Date(date));
	}

	public static int getTZOffset () {
		return getTZOffset (TimeZone.getDefault());
	}

	/**
	 * Returns the offset in ms of tz at midnight of today's GMT date; daylight saving is included
	 * because getOffset with date fields applies it.
	 */
	public static int getTZOffset (TimeZone tz) {
		Calendar cal = Calendar.getInstance(GMT);
		int res = tz.getOffset(GregorianCalendar.AD, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_WEEK), 0);
		return res;
	}

	// parses dates in "YYYY-MM-DD HH:MM:SS [timezone]" format ('/' is also accepted as the date separator)
	public static long strToDate (String value) throws RuntimeException {
		int len = value.length();
		// Requires at least 19 characters, with separators at fixed positions and, if the text is
		// longer, a space at position 19 before the zone.
		if ((len < 19) ||
				((value.charAt(4) != '-') && (value.charAt(4) != '/')) ||
				((value.charAt(7) != '-') && (value.charAt(7) != '/')) ||
				(value.charAt(10) != ' ') || (value.charAt(13) != ':') ||
				(value.charAt(16) != ':') || ((len > 19) && (value.charAt(19) != ' ')))
			throw new IllegalArgumentException("value");
		long timezoneOffset;
		TimeZone zone = null;
		// No zone, or a literal ' GMT', means the text is already in GMT.
		if ((len == 19) || ((len == 23) && (value.charAt(20) == 'G') && (value.charAt(21) == 'M') && (value.charAt(22) == 'T')))
			timezoneOffset = 0;
		else {
			// the timezone code starts at position 20
			String tz = value.substring(20).trim();
			// A bare offset gets a GMT prefix so that TimeZone can parse it: '+02:00' becomes
			// 'GMT+02:00' and '0200' becomes 'GMT+0200'. Any other text is looked up as a zone ID.
			switch (tz.charAt(0)) {
				case '+' : case '-' :
					tz = "GMT" + tz;
					break;
				case '0' : case '1' : case '2' : case '3' : case '4' :
				case '5' : case '6' : case '7' : case '8' : case '9' :
					tz = "GMT+" + tz;
					break;
			}
			zone = TimeZone.getTimeZone(tz);
			timezoneOffset = zone.getRawOffset();
		}
		// digits are read from fixed positions
		int year = 1000 * (value.charAt(0) - '0') + 100 * (value.charAt(1) - '0') + 10 * (value.charAt(2) - '0') + (value.charAt(3) - '0');
		int month = 10 * (value.charAt(5) - '0') + (value.charAt(6) - '0');
		int day = 10 * (value.charAt(8) - '0') + (value.charAt(9) - '0');
		int hours = 10 * (value.charAt(11) - '0') + (value.charAt(12) - '0');
		int minutes = 10 * (value.charAt(14) - '0') + (value.charAt(15) - '0');
		int seconds = 10 * (value.charAt(17) - '0') + (value.charAt(18) - '0');
		synchronized (CALENDAR_GMT) {
			// Zeroing first clears milliseconds, which set() below leaves untouched.
			CALENDAR_GMT.setTimeInMillis(0);
			CALENDAR_GMT.set(year, month - 1, day, hours, minutes, seconds);
			long local = CALENDAR_GMT.getTimeInMillis();
			if (zone != null)
				timezoneOffset = zone.getOffset(local - timezoneOffset);
			return local - timezoneOffset;
		}
	}

}
