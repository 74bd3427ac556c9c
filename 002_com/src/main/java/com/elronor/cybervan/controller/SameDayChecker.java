/*
 * Tells whether the stored date falls on today's year, month and day of month in the given time
 * zone.
 */
package com.elronor.cybervan.controller;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SameDayChecker
{
	Date date;

	public SameDayChecker(Date date)
	{
		this.date = date;
	}

	public boolean isSameDay(TimeZone tz)
	{
		// The new calendar starts at the current instant, so the first reads give today; setTime
		// reuses the same zone for the stored date.
		Calendar cal = new GregorianCalendar(tz);
		int year = cal.get(1);
		int month = cal.get(2);
		int day = cal.get(5);
		cal.setTime(date);
		int yearFromTime = cal.get(1);
		int monthFromTime = cal.get(2);
		int dayFromTime = cal.get(5);
		int hour = cal.get(11);
		int min = cal.get(12);
		if(year == yearFromTime && 
		   month == monthFromTime && 
		   day == dayFromTime)
		{
			return true;
		} else
		{
			return false;
		}
	}
}
