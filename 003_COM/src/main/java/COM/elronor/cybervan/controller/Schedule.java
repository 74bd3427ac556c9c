/*
 * Abstract base for schedules that holds a name, title, description, date and a list of
 * SameDayChecker rules. Subclasses supply nextRunTime, lastRunTime and isRecurring. The lock
 * object guards the rules and the date, and it is exposed through getLock and a protected field so
 * that subclasses can synchronize on the same object.
 */
package com.elronor.cybervan.controller;

import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Base class for all schedules.
 */
abstract class Schedule
{
	protected String name;
	protected String title;
	private Vector rules;
	private String description;
	private Date date;
	protected Object lock;

	/**
	 * Each constant is built with new String, so it is a distinct object; CODE_TWO and
	 * CODE_TWO_ALT are equal by equals but not by ==.
	 */
	public static final String CODE_ZERO = new String("0");
	public static final String CODE_ONE = new String("1");
	public static final String CODE_TWO = new String("2");
	public static final String CODE_TWO_ALT = new String("2");
	public static final String CODE_ONE_ALT = new String("1");
	public static final String CODE_THREE = new String("3");
	
	Schedule()
	{
		rules = new Vector();
		lock = new Object();
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Object getLock()
	{
		return lock;
	}

	public String getName()
	{
		return name;
	}
	
	public String getTitle()
	{
		return title;
	}

	public void setName(String aName)
	{
		name = aName;
	}

	public void setTitle(String aTitle)
	{
		title = aTitle;
	}

	public void addRule(SameDayChecker sr)
	{
		synchronized (lock)
		{
			rules.addElement(sr);
		}
	}

	/**
	 * Returns true as soon as any rule reports the same day in the given zone; with no rules it
	 * returns false.
	 */
	public boolean isActiveIn(TimeZone aTZ)
	{
		boolean retval = false;
		synchronized (lock)
		{
			int count = rules.size();
			for (int i = 0; i < count; i++)
			{
				if (((SameDayChecker) rules.elementAt(i)).isSameDay(aTZ) == true)
				{
					retval = true;
					break;
				}
			}
		}
		return retval;
	}
	
	public Date getDate()
	{
		synchronized (lock)
		{
			return date;
		}
	}
	
	public void setDate(Date aDate)
	{
		synchronized (lock)
		{
			this.date = aDate;
		}
	}

	abstract Date nextRunTime(TimeZone tz, Date aLastFire);
	abstract Date lastRunTime(TimeZone tz, Date aFirstFire);
	abstract boolean isRecurring();
}
