package com.elronor.cybervan.controller;

import java.util.Date;
import java.util.TimeZone;

/**
 * Represents an offset from the time it is evaluated to the next occurrence.
 */
public class OffsetDateRule
    extends ScheduledItem
{    private long offset;


    /**
     * Creates a new OffsetDateRule.
     *
     * @param offset Offset for this rule.
     */
    public OffsetDateRule(long offset)
    {
        // The offset is in milliseconds and is added to the clock on every call to nextOccurrence,
        // so the rule never holds a fixed date. Nothing here rejects zero or negative values.
        this.offset = offset;
    }


    /**
     * Sets the offset to be added to the current time to get the next
     * occurrence.
     *
     * @param offset Offset to add (in milliseconds).
     */
    public void setOffset(long offset)
    {
        // The write is made under lock because Java does not guarantee that writes to a long are
        // atomic. A concurrent nextOccurrence therefore sees either the old offset or the new one.
        synchronized (lock)
        {
            this.offset = offset;
        }
    }


    /**
     * Calculates the next occurrence for this rule.
     *
     * @param timeZone Ignored.
     * @param endDate Ignored.
     *
     * @return Next occurrence for the rule.
     */
    public Date nextOccurrence(TimeZone timeZone, Date endDate)
    {
        synchronized (lock)
        {
            Date nextOccurrence = null;
            // Example: with offset 60000, a call at time T returns T + 60 s, and a later call
            // returns a later date.
            Date now = new Date(System.currentTimeMillis() + offset);

            return now;
        }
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
