/*
 * Schedule fixed by two dates: nextRunTime returns a copy of the start date and lastRunTime a copy
 * of the end date, ignoring both arguments.
 */
package com.elronor.cybervan.controller;

import java.util.Date;
import java.util.TimeZone;

public class DateRangeSchedule extends Schedule
{
	private Date startDate;
	private Date endDate;

	public DateRangeSchedule(Date s, Date e)
	{
		startDate = s;
		endDate = e;
	}

	public Date nextRunTime(TimeZone tz, Date aLastFire)
	{
		return new Date(startDate.getTime());
	}

	public Date lastRunTime(TimeZone tz, Date aFirstFire)
	{
		return new Date(endDate.getTime());
	}

	public boolean isRecurring()
	{
		return true;
	}
}
