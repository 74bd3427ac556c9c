package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Represents a weekly schedule. The input to this rule is a day mask and
 * start/end times. The day mask is a bit mask indicating which days are on
 * and off for the retrys. Bit 0 represents Monday and bit 6 represents
 * Sunday. The start/end times indicate the range of time in which the
 * retrys should occur.
 */
public class WeeklyScheduleRule
    extends ScheduledItem
{    private static final int MONDAY = 0;
    private static final int TUESDAY = 1;
    private static final int WEDNESDAY = 2;
    private static final int THURSDAY = 3;
    private static final int FRIDAY = 4;
    private static final int SATURDAY = 5;
    private static final int SUNDAY = 6;

    /**
     * This is 86,400,000 ms. It is a long so that arithmetic with it is worked out
     * in long arithmetic.
     */
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    /**
     * Shared by every instance and created on the first call to currentDayOfWeek. The locale
     * passed at that first call stays fixed after that; the time zone is set on every call.
     */
    private static GregorianCalendar m_calendar = null;

    private int dayMask;
    private long startOffset;
    private long endOffset;
    private String label;
    private TimeZone timeZone;


    /**
     * Creates a new WeeklyScheduleRule with the specified day mask and
     * start/end times of day.
     *
     * @param dayMask Day mask for the rule.
     * @param startTimeOfDay Start time of day.
     * @param endTimeOfDay End time of day.
     */
    public WeeklyScheduleRule(int dayMask, String startTimeOfDay,
                              String endTimeOfDay)
    {
        // The time strings are parsed here, so a malformed string throws during construction.
        this.dayMask = dayMask;
        setStartTime(startTimeOfDay);
        setEndTime(endTimeOfDay);
    }


    /**
     * Sets the day mask to use.
     *
     * @param dayMask Day mask for the rule.
     */
    public void setDayMask(int dayMask)
    {
        this.dayMask = dayMask;
    }


    /**
     * Sets the start time of day.
     *
     * @param timeOfDay Start time of day.
     */
    public void setStartTime(String timeOfDay)
    {
        startOffset = parseTimeOfDay(timeOfDay);
    }


    /**
     * Sets the end time of day.
     *
     * @param timeOfDay End time of day.
     */
    public void setEndTime(String timeOfDay)
    {
        endOffset = parseTimeOfDay(timeOfDay);
    }


    /**
     * Consumes a time of day string and returns the offset of that time in
     * milliseconds from midnight.
     *
     * @param timeOfDay Time of day String in the format "XX:XX:XX". If it
     *   contains "AM" or "PM", the hour is adjusted for that (e.g.
     *   "10:00:00 PM" is turned into 22 hours).
     *
     * @return Number of milliseconds offset from midnight that this occurs at.
     */
    private long parseTimeOfDay(String timeOfDay)
    {
        // The fields are read at fixed positions: hour from characters 0-1, minutes from 3-4,
        // seconds from 6-7. A null string throws NullPointerException, a shorter one
        // StringIndexOutOfBoundsException, and non-digits NumberFormatException.
        int adjustedHour = Integer.parseInt(timeOfDay.substring(0, 2));

        // 12 AM becomes hour 0 and 1-11 PM gain 12, while 12 PM stays 12. With no AM or PM marker,
        // the hour is read as 24-hour time.
        if (timeOfDay.indexOf("AM") != -1 && adjustedHour == 12)
        {
            // Convert 12:00:00 AM to 00:00:00
            adjustedHour = 0;
        }
        else if (timeOfDay.indexOf("PM") != -1 && adjustedHour < 12)
        {
            // Convert times in the afternoon to a 24-hour time
            adjustedHour += 12;
        }

        // Convert to milliseconds. Take the hour, convert it to minutes,
        // add the minutes (if any), convert to seconds, add the seconds (if
        // any), then convert to milliseconds.
        int minutes = Integer.parseInt(timeOfDay.substring(3, 5));
        int seconds = Integer.parseInt(timeOfDay.substring(6, 8));
        // Example: "10:30:15 PM" gives hour 22, so ((22*60+30)*60+15)*1000 = 81,015,000 ms.
        long millisecondsOffset =
            (((adjustedHour * 60) + minutes) * 60) + seconds;
        millisecondsOffset *= 1000;

        return millisecondsOffset;
    }


    /**
     * Returns midnight on the specified day in milliseconds since
     * Jan 1, 1970.
     *
     * @param currentTime Current date and time.
     *
     * @return Midnight on the current day in milliseconds.
     */
    private long startOfDay(long currentTime)
    {
        // This calendar uses the timeZone passed to nextOccurrence.
        // Hour, minute, second and millisecond are set to zero.
        Calendar calendar = new GregorianCalendar(this.timeZone);
        calendar.setTime(new Date(currentTime));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime().getTime();
    }


    /**
     * Calculates the next occurrence for this rule.
     *
     * @param timeZone TimeZone to calculate the occurrence in.
     * @param endDate If not null, a 15 second buffer is allowed past the
     *   end time of the schedule window.
     *
     * @return Next occurrence for the rule.
     */
    public Date nextOccurrence(TimeZone timeZone, Date endDate)
    {
        long currentTime = System.currentTimeMillis();

        // Get current time and start of today. Both are in milliseconds
        // since Jan 1, 1970 so it's easy to see how far we are from the
        // start of the current day in terms of hours, minutes and seconds.
        this.timeZone = timeZone;
        long startOfToday = startOfDay(currentTime);
        // This is the offset into the day in milliseconds, which is directly comparable with
        // startOffset and endOffset.
        long currentTimeOffset = currentTime - startOfToday;

        int dayOfWeek = currentDayOfWeek(timeZone);
        int nextDayOfWeek = -1;
        // Get first day of week this schedule occurs.
        int firstDayOfWeek = firstEnabledDay(timeZone);

        // firstEnabledDay searches starting from today, so equality means today's bit is set in
        // dayMask. Only then does today's window matter.
        if (dayOfWeek == firstDayOfWeek)
        {
            // The 15 second grace applies only when an endDate is passed. Example: the window ends
            // at 17:00:00, and at 17:00:10 the rule still fires and returns now + 15 s.
            int endOffsetBuffer = (endDate == null) ? 0 : 15 * 1000;

            // Make sure the current time is within the end time plus the
            // buffer.
            if (currentTimeOffset >= startOffset &&
                currentTimeOffset <= endOffset + endOffsetBuffer)
            {
                // Current time is within the schedule window so go now.
                return new Date(currentTime + endOffsetBuffer);
            }
            else if (currentTimeOffset < startOffset)
            {
                // We can go later today.
                return new Date(startOfToday + startOffset);
            }
            else
            {
                // Today's window has passed, so today is excluded from the search. If today is the
                // only enabled day, it comes back and daysUntil makes it 7 days later.
                nextDayOfWeek = dayOfWeek;
            }
        }

        // Won't contain today if we already went today.
        int dayOfWeekEnabled = findEnabledDay(timeZone, nextDayOfWeek);
        int daysUntil = daysUntil(timeZone, dayOfWeekEnabled);
        // Example: with startOffset 08:00 (28,800,000 ms) and the next enabled day 3 days away,
        // the result is midnight 3 calendar days after today plus 28,800,000.
        Calendar startDay = new GregorianCalendar(timeZone);
        startDay.setTimeInMillis(startOfToday);
        startDay.add(Calendar.DATE, daysUntil);
        Date start = new Date(startDay.getTimeInMillis() + startOffset);

        return start;
    }


    /**
     * Returns the number of days until the specified day of week. For example,
     * if today is Monday, daysUntil(WEDNESDAY) would return 2. If today
     * is Thursday, daysUntil(TUESDAY) would return 5. If dayOfWeek is equal
     * to today, the return value is 7.
     *
     * @param timeZone TimeZone to calculate the day in.
     * @param dayOfWeek Day of week we care about.
     *
     * @return Number of days until the next occurrence of the day of week.
     */
    private int daysUntil(TimeZone timeZone, int dayOfWeek)
    {
        int thisDayOfWeek = currentDayOfWeek(timeZone);

        // The same weekday gives 7, never 0, so a passed window is moved to the same weekday next
        // week.
        if (thisDayOfWeek == dayOfWeek)
        {
            // Same day as today, so go next week.
            return 7;
        }

        int daysUntil = dayOfWeek - thisDayOfWeek;

        // Example: today Saturday (5), target Tuesday (1): 1 - 5 = -4, plus 7 = 3.
        if (daysUntil < 1)
        {
            // Day has already passed this week so calculate days until next
            // week's occurrence.
            daysUntil += 7;
        }

        return daysUntil;
    }


    /**
     * Returns the 0-based value for the current day of the week in the
     * timezone we're using.
     *
     * @param timeZone TimeZone to use when calculating the day of week.
     *
     * @return Day of week in the provided timezone (0=Monday, 6=Sunday).
     */
    private int currentDayOfWeek(TimeZone timeZone)
    {
        if (m_calendar == null)
            m_calendar = new GregorianCalendar(timeZone, ORMUtil.getLocale());

        m_calendar.setTimeZone(timeZone);
        m_calendar.setTime(new Date());

        // Calendar makes Monday 2 and Sunday 1, so Sunday comes out
        // negative here and is turned into 6.
        int dayOfWeek = m_calendar.get(Calendar.DAY_OF_WEEK) - 2;
        if (dayOfWeek < 0)
            dayOfWeek = 6;
        return dayOfWeek;
    }


    /**
     * Returns the 0-based value for the first enabled day of the week for
     * this rule, starting from today.
     *
     * @param timeZone TimeZone to use for calculating the day.
     *
     * @return 0-based value for the first enabled day (0=Monday, 1=Tuesday,
     *   etc.), or -1 if no days are enabled.
     */
    private int firstEnabledDay(TimeZone timeZone)
    {
        return findEnabledDay(timeZone, -1);
    }


    /**
     * Returns the 0-based value for the first enabled day of the week for
     * this rule, starting from today.
     *
     * @param timeZone TimeZone to use for calculating the day.
     * @param excludeDayOfWeek Day of week to exclude from the search.
     *
     * @return 0-based value for the first enabled day (0=Monday, 1=Tuesday,
     *   etc.), or excludeDayOfWeek if no other day is enabled.
     */
    private int findEnabledDay(TimeZone timeZone, int excludeDayOfWeek)
    {
        // Walks at most 7 days starting from today and wraps from 6 to 0. Bit i of dayMask enables
        // day i, with 0 = Monday. Example: mask 0x05 (Monday and Wednesday) searched from Tuesday
        // returns 2.
        int i = currentDayOfWeek(timeZone);
        for (int count = 0; count < 7; count++)
        {
            // >> binds tighter than &, so this tests bit i of dayMask.
            if ((dayMask >> i & 0x01) == 1 &&
                i != excludeDayOfWeek)
            {
                return i;
            }

            i++;
            if (i > 6)
                i = 0;
        }

        // Reached only when no other enabled day exists. The caller gets the excluded day back,
        // which is -1 when nothing was excluded.
        return excludeDayOfWeek;
    }


    /**
     * Returns null; there is no previous occurrence.
     *
     * @param timeZone Ignored.
     * @param minDate Ignored.
     *
     * @return null
     */
    public Date previousOccurrence(TimeZone timeZone, Date minDate)
    {
        return null;
    }


    /**
     * Returns whether or not this ScheduledItem has an end date.
     *
     * @return true
     */
    public boolean isExpired()
    {
        return true;
    }
}
