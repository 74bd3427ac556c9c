package com.elronor.cybervan.controller;

import java.util.Date;
import java.util.TimeZone;

/**
 * Represents a date range.
 */
public class DateRangeRule
    extends ScheduledItem
{    private Date startDate;
    private Date endDate;


    /**
     * Creates a new DateRangeRule which starts and ends on the specified dates.
     *
     * @param startDate Start date and time.
     * @param endDate Ending date and time.
     */
    public DateRangeRule(Date startDate, Date endDate)
    {
        // Both dates are stored as given. A null start or end only fails, with a
        // NullPointerException, when the matching occurrence method is called.
        this.startDate = startDate;
        this.endDate = endDate;
    }


    /**
     * Returns a copy of the start date of this range.
     *
     * @param timeZone Ignored.
     * @param endDate Ignored.
     *
     * @return Start date of the range.
     */
    public Date nextOccurrence(TimeZone timeZone, Date endDate)
    {
        // A new Date is returned, so a caller that changes it cannot move the stored start.
        return new Date(startDate.getTime());
    }


    /**
     * Returns a copy of the end date of this range.
     *
     * @param timeZone Ignored.
     * @param startDate Ignored.
     *
     * @return End date of the range.
     */
    public Date previousOccurrence(TimeZone timeZone, Date startDate)
    {
        // Returned as a new Date for the same reason. The end of the range serves as the previous
        // occurrence.
        return new Date(endDate.getTime());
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
