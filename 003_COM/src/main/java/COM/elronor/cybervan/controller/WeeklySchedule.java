package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
* 
* This class represents a weekly schedule.
*
*/
public class WeeklySchedule extends Schedule
{
    	/**
         * A bitmask with each day of the week that maps to a power of 2,
         * allowing you to add/subtract days to this local by making them a
         * | or a ^ with an integer value.
         */
	private int dayMask;

	/**
	* Start time of day, in milliseconds after midnight.
	*/
	private long startOffset;
	
	/** 
	* End time of day, in milliseconds after midnight.
	*/
	private long endOffset;

	private String label;

	private TimeZone timeZone;

	private static final int MONDAY = 0;
	private static final int TUESDAY = 1;
	private static final int WEDNESDAY = 2;
	private static final int THURSDAY = 3;
	private static final int FRIDAY = 4;
	private static final int SATURDAY = 5;
	private static final int SUNDAY = 6;
	/**
	 * Works out to 86,400,000.
	 */
	private static final long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;

    	/**
	* Shared by all WeeklySchedule objects.
        * 
	* @see java.util.GregorianCalendar
        */
	private static GregorianCalendar greg = null;


    	/**
         * Construct a WeeklySchedule object. The paramaters specify everything
         * con't about the schedule.  
         *          
         * @param daysMask A bitmask with each day of the week that 
         *          maps to an integer based on defines in this class.
         * @param startTime The start time form the schedule.
         * @param endTime The end time for the schedule.
	 * @see Schedule
	 * @see #setStartTime
	 * @see #setEndTime
         */
	public WeeklySchedule(int daysMask, String startTime, String endTime)
	{
		super();
		dayMask = daysMask;
		setStartTime(startTime);
		setEndTime(endTime);
	}

    	/*
	* may need to take this thread safe?
	*/
	public void setDayMask(int mask)
	{
		dayMask = mask;
	}

    	/**
	* Set the start time.
        * 
	* @param t The string representation of time.
	* @exception java.lang.NumberFormatException
	* @exception java.lang.StringIndexOutOfBoundsException
        */
	public void setStartTime(String t)
	{
		startOffset = parseTimeOfDay(t);
	}

    	/**
	* Set the end time.
        * 
	* @see #setStartTime
        */
	public void setEndTime(String t)
	{
		endOffset = parseTimeOfDay(t);
	}

    	/**
	* Parses time and returns a long.
        * 
	* @param t The time as a string.
	* @exception java.lang.NumberFormatException
	* @exception java.lang.StringIndexOutOfBoundsException
        */
	private long parseTimeOfDay(String t)
	{
		// Expects "hh:mm:ss" with an optional AM or PM. For example, "02:30:15 PM" gives hour 14
		// and returns (14*60+30)*60000 + 15000 = 52,215,000. "12:00:00 AM" gives 0.
		int hours = Integer.parseInt(t.substring(0, 2));
		if (t.indexOf("AM") != -1 && hours == 12)
			hours = 0;
		else if (t.indexOf("PM") != -1 && hours < 12)
			hours += 12;

		int mins = Integer.parseInt(t.substring(3, 5));
		int secs = Integer.parseInt(t.substring(6, 8));
		return (hours * 60 + mins) * 60 * 1000 + secs * 1000;
	}

    	/**
	* Find the start of the day.
        * 
	* @param t The date for which you want the start date.
	* @return long The long value for the start date time.
	* @see java.util.Date
        */
	private long startOfDay(long t, TimeZone tz)
	{
		// Midnight in tz, with milliseconds cleared.
		Calendar c = new GregorianCalendar(tz);
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public Date nextRunTime(TimeZone tz, Date aLastFire)
	{
		int nd = -1;
		long ct = System.currentTimeMillis();
		long st = startOfDay(ct, tz);
		long psst = ct - st;
		int cd = currentDayIndex(tz);
		// This holds only when today itself is enabled in the mask.
		if (cd == firstEnabledDay(tz))
		{
			int wi = 0;
			// After a previous fire, a 15 s margin extends the window's end and delays the next
			// run.
			if (aLastFire != null)
				wi = 15 * 1000;
		
			if (psst >= startOffset && psst <= (endOffset + wi))
				return new Date(ct + wi);
			else if (psst < startOffset)
				return new Date(st + startOffset);
			else
				nd = cd;
		}

		// If today is the only enabled day, the search returns today, and daysUntil turns that
		// into 7.
		int daysLater = daysUntil(tz, findNextEnabledDay(tz, nd));
		return new Date(st + startOffset + (MILLIS_PER_DAY * daysLater));
	}

	private int daysUntil(TimeZone tz, int day)
	{
		int cd = currentDayIndex(tz);
		// The same day means next week, so the result is 7 and never 0. For example, from Friday
		// (4) to Monday (0): 0 - 4 + 7 = 3.
		if (cd == day)
			return 7;
		int un = day - cd;
		if (un < 1)
			un += 7;
		return un;
	}

	private int currentDayIndex(TimeZone tz)
	{
		// Created per call with the given tz, so no calendar is shared between calls.
		GregorianCalendar greg = new GregorianCalendar(tz, ORMUtil.getLocale());
		
		greg.setTime(new Date());
		
		// Calendar numbers Sunday 1 and Monday 2. This maps Monday to 0, and Sunday's -1 becomes
		// 6.
		int day = greg.get(Calendar.DAY_OF_WEEK) - 2;
		
		if( day < MONDAY) {
			day = SUNDAY;
		}
		
		return day;

	}

	private int firstEnabledDay(TimeZone tz)
	{
		return findNextEnabledDay(tz, -1);
	}

	private int findNextEnabledDay(TimeZone tz, int currentDay)
	{
		int someDay = currentDayIndex(tz);
		
		int checked = 0;
		
		while (checked < 7)
		{
			if (someDay > SUNDAY)
			{
				someDay = MONDAY;
			}
			
			// Bit n is day n, with Monday as bit 0. For example, mask 31 means Monday to Friday.
			if (((dayMask >> someDay) & 1) == 1 && someDay != currentDay)
			{
				break;
			}
			checked++;
			someDay++;
		}

		// If no enabled day other than currentDay is found, currentDay is returned.
		return ((checked < 7) ? someDay : currentDay);
	}

	public Date lastRunTime(TimeZone tz, Date aFirstFire)
	{
		return null;
	}

	public boolean isRecurring()
	{
		return true;
	}
}
