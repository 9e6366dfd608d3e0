/*
 * Loads the on-call shifts for a day, week or month window and shows them in the all-my-shifts
 * screen. The constructor registers this object as an on-call listener and starts a load. The
 * shifts arrive later through onOnCallScheduleLoaded, are narrowed to one distribution list when
 * DLID is positive, and are posted to the activity on the UI thread. getSortedShifts later filters
 * the stored shifts again by a fresh window, and getShiftSchedule formats a single shift for
 * display.
 */
package syvario.vmp.app.ui.alert;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import syvario.vmp.app.ui.eventlistener.OnCallShiftListener;
import syvario.vmp.core.ICore;
import syvario.vmp.core.contacts.ContactsManager;
import syvario.vmp.core.contacts.items.OnCallShift;

public class AllMyShiftsProcess implements OnCallShiftListener
{
	public final static int DAY_SHIFTS   	= 0;
	public final static int WEEK_SHIFTS 	= 1;
	public final static int MONTH_SHIFTS 	= 2;
	
	public final static int SHIFT_DATE 		= 0;
	public final static int SHIFT_TIME 		= 1;
	public final static int SHIFT_DAY 		= 2;
	
	/**
	 * Slot 0 is empty because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7.
	 */
	private static final String[] DAYS_OF_WEEK = {"","Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
	/**
	 * Slot 0 is empty so that the zero-based Calendar.MONTH plus 1 indexes the month.
	 */
	private static final String[] MONTS_OF_YEAR = {"","Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug","Sep", "Oct", "Nov", "Dec"};
	
	private OnCallShift onCallShifts[];
	private ActivityAllMyShiftsScreen activity;
	private Vector<OnCallShift> sorted;
	private ContactsManager contactMgr;
	private int DLID;
	
	public AllMyShiftsProcess(ActivityAllMyShiftsScreen activity, int defSelection, int DLID)
	{
		this.activity = activity;
		ICore iCore = this.activity.getCore();
		this.DLID= DLID;
		
		sorted = new Vector<OnCallShift>();
		
		iCore.getUIManager().getOnCallManager().addOnCallListener(this);
		
		contactMgr = iCore.getContactsManager();
		
		startLoadindShifts(defSelection);
	}
	
	/**
	 * Any value other than DAY_SHIFTS or WEEK_SHIFTS falls through to the month window.
	 */
	public void startLoadindShifts(int dayWeekMonth)
	{
		long startDate;
		long endDate;
		Calendar c = Calendar.getInstance();  
		// The date is read in the default zone, the same zone the make*Time helpers build
		// calendars in, so the window covers the local date.
		c.setTimeZone(TimeZone.getDefault()); 
		int curYear = c.get(Calendar.YEAR);
		int curMonth= c.get(Calendar.MONTH);
		int curDay 	= c.get(Calendar.DAY_OF_MONTH);
		
		if(dayWeekMonth == DAY_SHIFTS)
		{
			startDate = makeDayStartTime(curYear, curMonth, curDay);
			endDate	  = makeDayEndTime(curYear, curMonth, curDay);
		}else if(dayWeekMonth == WEEK_SHIFTS)
		{
			startDate = makeWeekStartTime();
			endDate	  =	makeWeekEndTime();
		}else
		{
			startDate = makeMonthStartTime(curYear, curMonth, curDay);
			endDate   = makeMonthEndTime(curYear, curMonth, curDay);
		}
		
		contactMgr.loadOnCallSchedule(startDate, endDate);
	}
	
	private long makeDayStartTime(int curYear, int curMonth, int curDay)
	{
		Calendar c = new GregorianCalendar(curYear, curMonth, curDay,0,0,0); 		
		return c.getTimeInMillis();
	}
	
	private long makeDayEndTime(int curYear, int curMonth, int curDay)
	{
		Calendar c = new GregorianCalendar(curYear, curMonth, curDay,23,59,59); 		
		return c.getTimeInMillis();
	}
	
	
	/**
	 * Moves today to the Sunday of the current calendar week, at midnight; HOUR is the 12-hour
	 * field, so AM_PM is set alongside it.
	 */
	private long makeWeekStartTime()
	{
		Calendar c = new GregorianCalendar();
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		c.set(Calendar.AM_PM, Calendar.AM);
		c.set(Calendar.HOUR, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		
		return c.getTimeInMillis();
	}
	
	/**
	 * Saturday of the current week at 11:59:59 PM.
	 */
	private long makeWeekEndTime()
	{
		Calendar c = new GregorianCalendar();
		c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		c.set(Calendar.AM_PM, Calendar.PM);
		c.set(Calendar.HOUR, 11);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		
		return c.getTimeInMillis();
	}
	
	private long makeMonthStartTime(int curYear, int curMonth, int curDay)
	{
		Calendar c = new GregorianCalendar(curYear, curMonth, curDay,0,0,0);
		c.set(Calendar.DAY_OF_MONTH,1);
		return c.getTimeInMillis();		
	}

	/**
	 * The last day of the current month at 23:59:00; getActualMaximum accounts for month length
	 * and leap years.
	 */
	private long makeMonthEndTime(int curYear, int curMonth, int curDay)
	{
		Calendar c = new GregorianCalendar(curYear, curMonth, curDay,23,59,0);
		c.set(Calendar.DAY_OF_MONTH,c.getActualMaximum(Calendar.DATE));
		return c.getTimeInMillis();		
	}
	
	public OnCallShift[] getMyOnCallShifts()
	{
		return onCallShifts;
	}
	
	/**
	 * Returns three strings: the date as month abbreviation/day/year, the time range such as "From
	 * 9:00 AM to 5:00 PM", and the weekday name of the start. All three are in the default time
	 * zone.
	 */
	public String[] getShiftSchedule(OnCallShift shift)
	{
		SimpleDateFormat dateFormatGmt = new SimpleDateFormat("h:mm a");
		dateFormatGmt.setTimeZone(TimeZone.getDefault());
				
		String[] schedule = new String[]{"","",""};
		Calendar c =  new GregorianCalendar();
		c.setTimeInMillis(shift.getShiftStart());
		schedule[0] = MONTS_OF_YEAR[c.get(Calendar.MONTH)+1] +"/"+c.get(Calendar.DAY_OF_MONTH)+"/"+ c.get(Calendar.YEAR);
		schedule[2] = DAYS_OF_WEEK[c.get(Calendar.DAY_OF_WEEK)] + "";
		
		schedule[1] = "From "+dateFormatGmt.format(c.getTimeInMillis());
		
		c.setTimeInMillis(shift.getShiftEnd());
		schedule[1] = schedule[1] +  " to "+ dateFormatGmt.format(c.getTimeInMillis());
		
		return schedule;
	}
	
	private void addShiftsToView()
	{
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{
				activity.addShifts(onCallShifts);
				
			}
		});
		
		
	}
	
	
	private long getStartData(int criteria)
	{
		long startDate;
		
		Calendar c = new GregorianCalendar();  
		c.setTimeZone(c.getTimeZone());
		
		int curYear = c.get(Calendar.YEAR);
		int curMonth= c.get(Calendar.MONTH);
		int curDay 	= c.get(Calendar.DAY_OF_MONTH);
		
		if(criteria == DAY_SHIFTS)
		{
			startDate = makeDayStartTime(curYear, curMonth, curDay);
		}else if(criteria == WEEK_SHIFTS)
		{
			startDate = makeWeekStartTime();
		}else
		{
			startDate = makeMonthStartTime(curYear, curMonth, curDay);
		}
		
		return startDate;
	}
	
	private long getEndData(int criteria)
	{
		long endDate;
		
		Calendar c = new GregorianCalendar();  
		c.setTimeZone(c.getTimeZone());
		
		int curYear = c.get(Calendar.YEAR);
		int curMonth= c.get(Calendar.MONTH);
		int curDay 	= c.get(Calendar.DAY_OF_MONTH);
		
		if(criteria == DAY_SHIFTS)
		{
			endDate	  = makeDayEndTime(curYear, curMonth, curDay);
		}else if(criteria == WEEK_SHIFTS)
		{
			endDate	  =	makeWeekEndTime();
		}else
		{
			endDate   = makeMonthEndTime(curYear, curMonth, curDay);
		}
		
		return endDate;
		
	}
	
	/**
	 * Keeps only shifts that lie wholly inside the window, so a shift crossing either edge is left
	 * out. Before any schedule has loaded, the result is empty.
	 */
	public Vector<OnCallShift> getSortedShifts(int criteria)
	{
		long startDate, endDate;
		startDate = getStartData(criteria);
		endDate = getEndData(criteria);
		
		Calendar c =  new GregorianCalendar();
		c.setTimeZone(c.getTimeZone());
		c.setTimeInMillis(startDate);
		
		Date begin = new Date(startDate);
		Date end   = new Date(endDate);
		String begins = begin.toString();
		String ends   = end.toString();
		
		Vector<OnCallShift> sortedShifts = new Vector<OnCallShift>();
		
		if(onCallShifts != null)
		{
		
			for(OnCallShift shift:onCallShifts)
			{
				long st = shift.getShiftStart();
				
				c.setTimeInMillis(st);
				
				if(shift.getShiftStart()>= startDate && shift.getShiftEnd()<= endDate)
				{
					sortedShifts.add(shift);
				}
			}
		}
		
		return sortedShifts;
	}
	

	
	/**
	 * Replaces onCallShifts with only the shifts whose distribution list matches DLID, keeping
	 * their order.
	 */
	private void sortShifts()
	{
		sorted.removeAllElements();
		
		for(int i=0; i<onCallShifts.length; i++)
		{
			if(onCallShifts[i].getDistListID() == DLID)
			{
				sorted.add(onCallShifts[i]);
			}
		}
		
		OnCallShift[] ret = new OnCallShift[sorted.size()];
		for(int i=0; i<sorted.size(); i++)
		{
			ret[i] = sorted.elementAt(i);
		}
		
		onCallShifts = ret;
	}
	
	@Override
	public void onOnCallScheduleLoadError(ICore core, String error) {
		
	}

	/**
	 * Runs on the loader's thread, so the view update is posted through runOnUiThread. A null
	 * shift array shows nothing.
	 */
	@Override
	public void onOnCallScheduleLoaded(ICore core, OnCallShift[] shifts) 
	{
		this.onCallShifts = shifts;
		
		if(onCallShifts!=null)
		{
			if(DLID>0)
			{
				sortShifts();
			}
			addShiftsToView();
		}
	}

}
