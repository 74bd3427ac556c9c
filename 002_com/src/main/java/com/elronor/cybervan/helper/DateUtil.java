/*
 * Formats and parses dates with a shared pattern taken from the DATE_FORMAT entry of the Toolbox
 * resource bundle and the ORMUtil locale, and converts between Calendar, Date and millisecond
 * values. A value of 0 ms is treated as "no date" and formats to an empty string. The single
 * static dateFormat is reused by formatDate and parseDate, and formatDate resets its time zone to
 * the JVM default on each call.
 */
package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class DateUtil
{

    public DateUtil()
    {
    }

    public static String getCurrentDate()
    {
        // The calendar's zone does not change the output, because formatDate formats the instant
        // in the JVM default zone.
        Calendar currentTime = Calendar.getInstance(TimeZone.getTimeZone(ORMLib.getText("cyc_id_3_167")), ORMUtil.getLocale());
        return formatDate(currentTime);
    }

    public static String formatDate(Date date)
    {
        // Epoch zero stands for an unset date, so new Date(0) yields "".
        if(date.getTime() == 0L)
        {
            return "";
        } else
        {
            Calendar myCalendar = toCalendar(date);
            return formatDate(myCalendar);
        }
    }

    public static String formatDate(Calendar myCalendar)
    {
        if(getMillis(myCalendar) == 0L)
        {
            return "";
        } else
        {
            // This changes the shared formatter, which parseDate also uses.
            dateFormat.setTimeZone(TimeZone.getDefault());
            return dateFormat.format(myCalendar.getTime());
        }
    }

    public static String formatCurrentTime()
    {
        Calendar now = getCurrentCalendar();
        return formatTime(now);
    }

    public static String formatTime(Calendar myCalendar)
    {
        if(getMillis(myCalendar) == 0L)
            return "";
        DateFormat timeFormat = null;
        TimeZone timeZone = TimeZone.getDefault();
        // The GMT_TIME_FORMAT pattern is used only when the default zone's ID equals the
        // configured text; every other zone uses TIME_FORMAT.
        if(timeZone.getID().equals(ORMLib.getText("cyc_id_3_168")))
        {
            String timeFormatString = Toolbox.getResourceBundle().getString("GMT_TIME_FORMAT");
            // A new formatter is built on each call, so the time pattern is not shared.
            timeFormat = new SimpleDateFormat(timeFormatString, ORMUtil.getLocale());
        } else
        {
            String timeFormatString = Toolbox.getResourceBundle().getString("TIME_FORMAT");
            timeFormat = new SimpleDateFormat(timeFormatString, ORMUtil.getLocale());
        }
        timeFormat.setTimeZone(TimeZone.getDefault());
        return timeFormat.format(myCalendar.getTime());
    }

    public static Calendar parseDate(String date)
    {
        // The calendar starts at the current time in the default zone, so midnight below is local
        // midnight.
        Calendar myCalendar = Calendar.getInstance(ORMUtil.getLocale());
        try
        {
            myCalendar.setTime(dateFormat.parse(date));
            // Zeroing the time fields gives midnight of the parsed day.
            myCalendar.set(Calendar.HOUR_OF_DAY, 0);
            myCalendar.set(Calendar.MINUTE, 0);
            myCalendar.set(Calendar.SECOND, 0);
            myCalendar.set(Calendar.MILLISECOND, 0);
        }
        catch(ParseException e) { }
        return myCalendar;
    }

    public static Calendar getCurrentCalendar()
    {
        return Calendar.getInstance();
    }

    public static Calendar toCalendar(Long millis)
    {
        return toCalendar(millis.longValue());
    }

    public static Calendar toCalendar(Date date)
    {
        Calendar calendar = new GregorianCalendar(ORMUtil.getLocale());
        calendar.setTime(date);
        return calendar;
    }

    public static Calendar toCalendar(long millis)
    {
        Calendar calendar = new GregorianCalendar(ORMUtil.getLocale());
        calendar.setTime(new Date(millis));
        return calendar;
    }

    public static long getCurrentMillis()
    {
        return Calendar.getInstance().getTime().getTime();
    }

    public static long getMillis(Calendar calendar)
    {
        return calendar.getTime().getTime();
    }

    public static String toMillisString(Calendar calendar)
    {
        // The result is a plain decimal count, so an instant 1500 ms after the epoch gives "1500".
        return (new Long(getMillis(calendar))).toString();
    }

    public static String getCurrentMillisString()
    {
        return (new Long(getCurrentMillis())).toString();
    }
    
    /**
     * Built once when the class is first used, so changes to the bundle or locale after that point
     * do not affect it.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(Toolbox.getResourceBundle().getString("DATE_FORMAT"), ORMUtil.getLocale());

}
