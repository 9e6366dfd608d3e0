/*
 * Static helpers for three jobs: a plain-text diagnostic report built from the app's package info
 * and the preferences held by an ICore, relative labels for millisecond timestamps (clock time for
 * today, "Yesterday", a weekday name within the week, a numeric date beyond that), and horizontal
 * slide animations. The timestamp methods all go through getDaysFromToday for the day gap and
 * resolve the Today, Yesterday and DAYsOFWEEK resource ids through the Context they are given.
 * Each call builds its own Calendar and SimpleDateFormat in the default time zone and locale, so
 * calls share no state and have no required order.
 */
package syvario.vmp.app.ui.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import syvario.vmp.R;
import syvario.vmp.app.ui.UIManager;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.UserItem;

public class CommonUtility {

	// -1 and Integer.MIN_VALUE both mark an unset value
	public static boolean isIntegerEmpty(int value){
		// Any other value, including 0 and other negative numbers, counts as set.
		return ((value == -1) || (value == Integer.MIN_VALUE));
	}
	
    /**
     * Builds one "label: value" line per item from the OS release, the package version name and
     * code, and the preferences held by core; when getAppVersionName or getAppBuildName returns
     * null, string concatenation writes the text "null".
     */
    public static String getApplicationInfo(ICore core) {
        StringBuffer info = new StringBuffer();
        info.append("\nSyvario VMP Android zipped log file attached.\n\n");
        info.append("Android SDK Version: " + getOSVersion() + "\n");
        info.append("Application Version: " + getAppVersionName(core.getContext()) + "\n");
        info.append("Application Build Code: " + getAppBuildName(core.getContext()) + "\n");
        // Looks up the contact record for the device user; when none is found the name stays empty
        // instead of failing.
        UserItem uItem = core.getContactsManager().getUser(core.getPreferencesManager().getDeviceUserID());
        String myName = "";
        if(uItem != null) {
        	// The name parts are joined in the order chosen by the contacts-name-format
        	// preference.
        	myName = ContactsManager.getContactName(core.getPreferencesManager().getContactsNameFormat(), uItem.getFirstName(), uItem.getMiddleName(), uItem.getLastName());
        }
        info.append("User Name: " + myName + "\n");
        info.append("Server: " + core.getPreferencesManager().getServer() + "\n");
        info.append("Device ID: " + core.getPreferencesManager().getDeviceID() + "\n");
        info.append("Security Connection: " + String.valueOf(core.getPreferencesManager().getSecureConnection()) + "\n");
        info.append("Max # of Alerts to store: " + core.getPreferencesManager().getPagingMaxStoreAlertsQuantity() + "\n");
        info.append("Max # of days to store alerts: " + core.getPreferencesManager().getPagingMaxStoreAlertsDays() + "\n");
        info.append("Remind me later settings (minutes): " + core.getPreferencesManager().getRemindLaterTimeoutMinutes() + "\n");
    
        return info.toString();
    }
    
    public static String getOSVersion(){
    	// This is the user-visible release string, not the numeric API level.
    	return Build.VERSION.RELEASE;
    }

	public static String getAppBuildName(Context context) {
		String s = null;
		
		try {
			// A ComponentName built from a Context takes that context's package name, so the
			// lookup is for this app's own package; UIManager only fills the class half of the
			// pair.
			ComponentName comp = new ComponentName(context, UIManager.class);	        
	        // Flags 0 asks only for the basic PackageInfo fields; if the package is not found the
	        // exception is swallowed and null is returned.
	        PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
	        s = String.valueOf(pinfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {}		
		
		return s;
	}

	public static String getAppVersionName(Context context) {
		String s = null;
		
		try {
			ComponentName comp = new ComponentName(context, UIManager.class);	        
	        PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
	        // versionName comes from the manifest and can itself be null when none is declared.
	        s = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}		
		
		return s;
	}
	
	// Whole calendar days from the given date to today, counted across year boundaries.
	private static int getDaysFromToday(Calendar calendar) {
		Calendar today = Calendar.getInstance();
		// Works on a copy because the loop below advances the year, which would otherwise change
		// the caller's calendar.
		Calendar day = (Calendar) calendar.clone();
		// Starts from the within-year difference, then adds each year's length. Example: date on
		// day 364 of a 365-day year, today day 2 of the next year: 2 - 364 = -362, plus 365 gives
		// 3. A later date in the current year gives a negative gap, since the loop never runs.
		int diff = today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
		while (day.get(Calendar.YEAR) < today.get(Calendar.YEAR)) {
			// getActualMaximum gives 365 or 366 for the copy's current year, so leap years are
			// counted; it is read before the year is advanced.
			diff += day.getActualMaximum(Calendar.DAY_OF_YEAR);
			day.add(Calendar.YEAR, 1);
		}
		return diff;
	}

	/**
	 * Resource ids, not text; the description methods turn them into strings with
	 * context.getString.
	 */
	public static int Today = R.string.Today;
	public static int Yesterday = R.string.Yesterday;
	/**
	 * Ordered Sunday first so that Calendar.DAY_OF_WEEK (1 = Sunday through 7 = Saturday) minus
	 * one is the index; Wednesday is 4, giving index 3.
	 */
	public static int[] DAYsOFWEEK = { R.string.DATE_OF_WEEK_Sunday, 
						R.string.DATE_OF_WEEK_Monday,
						R.string.DATE_OF_WEEK_Tuesday,
						R.string.DATE_OF_WEEK_Wednesday,
						R.string.DATE_OF_WEEK_Thursday,
						R.string.DATE_OF_WEEK_Friday,
						R.string.DATE_OF_WEEK_Saturday
				 	};
	
	/**
	 * 12-hour clock with an AM/PM marker in the default locale, so 14:05 becomes 2:05 PM; a new
	 * formatter is made on each call, so none is shared between threads.
	 */
	public static String getClockDescription(long date) {
		Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
		calendar.setTimeInMillis(date);
		
		SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
		String time = formatter.format(calendar.getTime());
		
		return time; 
	}
	
	/**
	 * Same as getClockDescription with seconds added, so 14:05:09 becomes 2:05:09 PM.
	 */
	public static String getClockDescriptionWithSec(long date) {
		Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
		calendar.setTimeInMillis(date);
		
		SimpleDateFormat formatter = new SimpleDateFormat("h:mm:ss a");
		String time = formatter.format(calendar.getTime());
		
		return time; 
	}

	/**
	 * -1 means no timestamp and yields an empty string. The day gap counts calendar days, across
	 * years if needed. For example, today 45 minus date 43 gives 2, so the weekday name is shown.
	 */
	public static String getDayOfWeekDescriptionWithSec(Context context, long date) {
		String ret = null;
		
		if(date == -1){
			ret = "";
		}else{
			Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
			calendar.setTimeInMillis(date);

			int deffromtoday = getDaysFromToday(calendar);			

			// Today shows only the clock time with seconds; the gap > 0 check below adds nothing
			// more.
			if(deffromtoday == 0) { //Today
				ret = getClockDescriptionWithSec(date);
				
			}else if(deffromtoday == 1) { //Yesterday	
				ret = context.getString(Yesterday);
				
			}else if( deffromtoday < 7 ) {				
				int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);	
				ret = context.getString(DAYsOFWEEK[dayofweek-1]);
				
			}else{ // week ago
				// Seven or more days back gets month/day/four-digit-year.
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
				ret = formatter.format(calendar.getTime());
			}
			
			// Every past day gets its clock time appended, so a gap of 3 gives the weekday name, a
			// space and the time with seconds; today and future dates get none.
			if( deffromtoday > 0)
				ret = ret + " " + getClockDescriptionWithSec(date);
		}
		
		return ret;
	}
	
	/**
	 * Builds the same strings as getDayOfWeekDescriptionWithSec through the same branches, seconds
	 * included.
	 */
	public static String getDayOfWeekDescriptionWithClock(Context context, long date) {
		String ret = null;
		
		if(date == -1){
			ret = "";
		}else{
			Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
			calendar.setTimeInMillis(date);

			int deffromtoday = getDaysFromToday(calendar);			

			if(deffromtoday == 0) { //Today
				ret = getClockDescriptionWithSec(date);
				
			}else if(deffromtoday == 1) { //Yesterday	
				ret = context.getString(Yesterday);
				
			}else if( deffromtoday < 7 ) {				
				int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);	
				ret = context.getString(DAYsOFWEEK[dayofweek-1]);
				
			}else{ // week ago
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
				ret = formatter.format(calendar.getTime());
			}
			
			if( deffromtoday > 0)
				ret = ret + " " + getClockDescriptionWithSec(date);
		}
		
		return ret;
	}

	/**
	 * Same day buckets as the two methods above, but today shows h:mm a without seconds and older
	 * days get no time appended, so a gap of 1 gives only the Yesterday text.
	 */
	public static String getDayOfWeekDescription(Context context, long date) {
		String s = null;
		if(date == -1){
			s="";
		}else{
			Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
			calendar.setTimeInMillis(date);

			int deffromtoday = getDaysFromToday(calendar);			

			if( deffromtoday == 0) { //Today
					s = getClockDescription(date);
				
			}else if(deffromtoday == 1) { //Yesterday	
				s = context.getString(Yesterday);
				
			}else if( deffromtoday < 7 ) {				
				int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);	
				s = context.getString(DAYsOFWEEK[dayofweek-1]);
				
			}else{ // week ago
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
				s = formatter.format(calendar.getTime());
			}
			
		}
		return s;
	}

	/**
	 * With isToday false every date, today's included, comes out as MM/dd/yy, h:mm a; with it
	 * true, recent days get a Today, Yesterday or weekday prefix before the clock time, and days
	 * seven or more back get the two-digit-year date.
	 */
	public static String getTimestampDescriptionWithClock(Context context, long date, boolean isToday) {
		String s = null;

		if(date == -1){
			s="";
		}else{
			Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
			calendar.setTimeInMillis(date);

			int deffromtoday = getDaysFromToday(calendar);			

			if(isToday){
				if( deffromtoday == 0) { //Today
					String ret = "";
					if(isToday) ret = context.getString(Today) + ", ";
					s = ret + getClockDescription(date);

				}else if(deffromtoday == 1) { //Yesterday	
					String ret = context.getString(Yesterday) + ", ";
					s = ret + getClockDescription(date);

				}else if( deffromtoday < 7 ) {				
					int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);	
					s = context.getString(DAYsOFWEEK[dayofweek-1]) + ", " + getClockDescription(date);

				}else{ // week ago
					SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
					s = formatter.format(calendar.getTime()) + ", " + getClockDescription(date);
				}
			}else{
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
				s = formatter.format(calendar.getTime()) + ", " + getClockDescription(date);
			}
		}
		
		return s;		
	}
	
	/**
	 * Differs from getTimestampDescriptionWithClock only for yesterday with isToday true, which
	 * gives the bare Yesterday text with no clock time.
	 */
	public static String getTimestampDescription(Context context, long date, boolean isToday) {
		String s = null;

		if(date == -1){
			s="";
		}else{
			Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
			calendar.setTimeInMillis(date);

			int deffromtoday = getDaysFromToday(calendar);			

			if(isToday){
				if( deffromtoday == 0) { //Today
					String ret = "";
					if(isToday) ret = context.getString(Today) + ", ";
					s =  ret + getClockDescription(date);

				}else if(deffromtoday == 1) { //Yesterday	
					s = context.getString(Yesterday);

				}else if( deffromtoday < 7 ) {				
					int dayofweek = calendar.get(Calendar.DAY_OF_WEEK);	
					s = context.getString(DAYsOFWEEK[dayofweek-1]) + ", " + getClockDescription(date);

				}else{ // week ago
					SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
					s = formatter.format(calendar.getTime()) + ", " + getClockDescription(date);
				}
			}else{
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
				s = formatter.format(calendar.getTime()) + ", " + getClockDescription(date);
			}
		}
		
		return s;		
	}
	
	// generates the full timestamp string joined by the given link string
	public static String getTimestampDescription(Context context, long date, String linkStr){
		String s = null;

		if(date == -1){
			s="";
		}else{
			Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
					
			Calendar calendar = new GregorianCalendar(TimeZone.getDefault());
			calendar.setTimeInMillis(date);

			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy");
			s = formatter.format(calendar.getTime()) + linkStr + " " + getClockDescription(date);			
		}
		
		return s;
	}
	
	
	/**
	 * The view starts one and a half parent widths to the right and slides to its own place in 250
	 * ms, speeding up as it goes; Y stays 0 throughout.
	 */
	public static Animation inFromRightAnimation() {
		Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.5f,
		Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, 
		Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(250);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}
	/**
	 * Moves from its own place to 1.5 parent widths left in 250 ms with the same acceleration.
	 */
	public static Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
		Animation.RELATIVE_TO_PARENT, -1.5f, Animation.RELATIVE_TO_PARENT, 0.0f,
		Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(250);
		outtoLeft.setInterpolator(new AccelerateInterpolator());	
		return outtoLeft;
	}
	/**
	 * Enters from 1.5 parent widths left over 300 ms.
	 */
	public static Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.5f,
		Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, 
		Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(300);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}
	/**
	 * Leaves to the right by one parent width, not 1.5, over 300 ms; each of these four methods
	 * returns a new Animation on every call.
	 */
	public static Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
		Animation.RELATIVE_TO_PARENT, +1.f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 
		0.0f);
		outtoRight.setDuration(300);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}
}
