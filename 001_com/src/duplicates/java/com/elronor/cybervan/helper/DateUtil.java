package com.elronor.cybervan.helper;

/**
 * Helper for converting Date/Time objects into strings for DB contact and
 * vice-versa, plus contains the methods to get the time.
 */
public final class DateUtil
{
	private static final java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(
						com.elronor.cybervan.helper.Toolbox.getResourceBundle().getString("DATE_FORMAT"),
						com.elronor.I18n.ORMUtil.getLocale());

	/** Formats the current date in the DB field date format.
	* @return string representation of the date
	*/
	public static String formatCurrent()
	{
		return formatCalendar(java.util.Calendar.getInstance(
			java.util.TimeZone.getTimeZone(com.elronor.I18n.ORMLib.getText("cyc_id_3_167")),
			com.elronor.I18n.ORMUtil.getLocale()));
	}

	/**
	 * Return a String in the DB field date format.
	 *
	 * @param inp The date to format
	 * @return formatted date
	 * @see #formatCalendar
	 */
	public static String formatDate(java.util.Date inp)
	{
		return formatCalendar(toCalendar(inp));
	}

	/** Formats a calendar date with the DATE_FORMAT of the resource bundle.
	* @return string representation of the date, or "" for time 0
	*/
	public static String formatCalendar(java.util.Calendar input)
	{
		if (toMillis(input) == 0L)
		{
			return "";
		}
		dateFormat.setTimeZone(java.util.TimeZone.getDefault());
		return dateFormat.format(input.getTime());
	}

	/** Formats the current time.
	* @return string representation of the time
	* @see #formatTime
	*/
	public static String formatCurrentTime()
	{
		return formatTime(getCurrentCalendar());
	}

	/** Formats the calendar time with a time format from the resource bundle;
	* the GMT variant is chosen by the ID of the default timezone.
	* @return string representation of the time, or "" for time 0
	*/
	public static String formatTime(java.util.Calendar input)
	{
		if (toMillis(input) == 0L)
		{
			return "";
		}
		java.util.TimeZone localTimeZone = java.util.TimeZone.getDefault();
		java.text.SimpleDateFormat tmpDateFormat = null;
		if (localTimeZone.getID().equals(com.elronor.I18n.ORMLib.getText("cyc_id_3_168")))
		{
			// use the GMT time format from the resource bundle
			String format = com.elronor.cybervan.helper.Toolbox.getResourceBundle().getString("GMT_TIME_FORMAT");
			tmpDateFormat = new java.text.SimpleDateFormat(format,
					com.elronor.I18n.ORMUtil.getLocale());
		}
		else // use the time format from the resource bundle
		{
			String format = com.elronor.cybervan.helper.Toolbox.getResourceBundle().getString("TIME_FORMAT");
			tmpDateFormat = new java.text.SimpleDateFormat(format,
					com.elronor.I18n.ORMUtil.getLocale());
		} // end else
		tmpDateFormat.setTimeZone(java.util.TimeZone.getDefault());
		return tmpDateFormat.format(input.getTime());
	}

	/**
	 * Parses a valid date and sets the time field. If the date string is
	 * invalid the current date and time is used.
	 *
	 * @param value must be in the DATE_FORMAT of the resource bundle
	 * @return date
	 * @see #formatCurrent
	 */
	public static java.util.Calendar parseDate(String value)
	{
		java.util.Calendar date = java.util.Calendar.getInstance(
				com.elronor.I18n.ORMUtil.getLocale());
		try
		{
			// Parse the date
			date.setTime(dateFormat.parse(value));
			date.set(java.util.Calendar.HOUR_OF_DAY, 0);
			date.set(java.util.Calendar.MINUTE, 0);
			date.set(java.util.Calendar.SECOND, 0);
			date.set(java.util.Calendar.MILLISECOND, 0);
		}
		catch (java.text.ParseException ex)
		{
			//ignore ..we set it to current
		}
		return date;
	}

	/**
	 * Return the current time as a Calendar object.
	 */
	public static java.util.Calendar getCurrentCalendar()
	{
		return java.util.Calendar.getInstance();
	}

	/**
	 * Return a Java calendar object derived from the specified date in number of
	 * milliseconds since the epoch.
	 *
	 * @param inp number of milliseconds since epoch
	 * @return java.util.Calendar object that represents the date
	 */
	public static java.util.Calendar calendarFromLong(Long inp)
	{
		long value = inp.longValue();
		return calendarFromMillis(value);
	}

	public static java.util.Calendar toCalendar(java.util.Date inp)
	{
		java.util.Calendar cal =
				new java.util.GregorianCalendar(com.elronor.I18n.ORMUtil.getLocale());
		cal.setTime(inp);
		return cal;
	}

	public static java.util.Calendar calendarFromMillis(long value)
	{
		java.util.Calendar cal =
				new java.util.GregorianCalendar(com.elronor.I18n.ORMUtil.getLocale());
		cal.setTime(new java.util.Date(value));
		return cal;
	}

	/**
	 * @return Current time in milliseconds
	 */
	public static long currentMillis()
	{
		return java.util.Calendar.getInstance().getTime().getTime();
	}

	/**
	 * @return the given time in milliseconds
	 */
	public static long toMillis(java.util.Calendar inp)
	{
		return inp.getTime().getTime();
	}
	public static String toMillisString(java.util.Calendar inp)
	{
		return Long.toString(toMillis(inp));
	}
	public static String currentMillisString()
	{
		return Long.toString(currentMillis());
	}

}
