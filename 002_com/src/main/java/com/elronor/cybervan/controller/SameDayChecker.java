/*
 * Tells whether a stored date falls on today's calendar day in a given time zone, comparing year,
 * month and day read from a calendar in that zone.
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
		Calendar cal = new GregorianCalendar(tz);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Reusing the same calendar reads both dates in one zone; e.g. 23:30 UTC on one day reads
		// as the next day in UTC+1 and is compared as that day.
		cal.setTime(date);
		int yearFromTime = cal.get(Calendar.YEAR);
		int monthFromTime = cal.get(Calendar.MONTH);
		int dayFromTime = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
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
