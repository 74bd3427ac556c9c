package com.elronor.cybervan.controller;

import java.util.Date;
import java.util.TimeZone;

/**
* 
* A schedule that runs every x milliseconds.
* 
* This class represents a schedule that runs every x milliseconds.
* It is a subclass of Schedule.
* 
*/
public class IntervalSchedule extends Schedule
{
	private long interval;

    	/**
         * Construct an IntervalSchedule object. 
         *          
         * @param aInt How often the schedule should run in milliseconds.
	 * @see Schedule
         */
	public IntervalSchedule(long aInt)
	{
		super();
		interval = aInt;
	}

    	/**
         * Set the interval.
         *          
         * @param aInt How often the schedule should run in milliseconds.
	 * @see Schedule
         */
	public void setInterval(long aInt)
	{
		synchronized (lock)
		{
			interval = aInt;
		}
	}

	public Date nextRunTime(TimeZone tz, Date aLastFire)
	{
		Date curr = null;
		synchronized (lock)
		{
			// Ignores tz and aLastFire, and is always counted from now. For example, an interval
			// of 60000 gives one minute from now.
			curr = new Date(System.currentTimeMillis() + interval);
		}
		return curr;
	}

	/**
	 * Returns null because an interval schedule has no end.
	 */
	public Date lastRunTime(TimeZone tz, Date aFirstFire)
	{
		return null;
	}

	public boolean isRecurring()
	{
		return true;
	}
}
