package com.elronor.cybervan.controller;

import java.util.Date;

/**
 * Instances of this class will calculate the next retry time to be used for
 * a given transport. You call configure() first, giving a partner, then
 * you can call various other methods to leverage its functionality.
 */
public class RetryBackoff
{
    /**
     * Upper limit for the delay before a retry is scheduled (default value
     * is to retry no later than 12 hours from now).
     */
    private long maxDelay = 1000 * 60 * 60 * 12;

    /**
     * The time at which the next retry will be attempted. Default value is
     * right now.
     */
    private Date nextRetryTime = new Date();

    /**
     * The current delay between retries. This starts at 0 and grows as
     * needed.
     */
    private long currentDelay;


    /**
     * Configures the retry scheduler based on values for the specified
     * partner.
     *
     * @param partner Partner whose values will be used.
     */
    public void configure(Partner partner)
    {
        if (partner != null)
        {
            // Replaces the default 12-hour cap (43,200,000 ms) with the partner timeout. A null
            // partner keeps the current cap.
            maxDelay = partner.getTimeoutMillis();
        }
    }


    /**
     * Schedules the next retry to occur as soon as possible.
     */
    public void scheduleNow()
    {
        // This still advances the backoff; offset 0 only drops the extra, so the delay is still at
        // least 10 s unless the cap is lower.
        scheduleNext(0);
    }


    /**
     * Schedules the next retry (after adjusting for backoff) based on the
     * current time. If this is our first attempt to send the message, the
     * backoff will be 10 seconds. After each retry, the backoff is multiplied
     * by 2 (e.g. 20s, 40s, 80s, 160s, 320s...). The delay (not counting
     * the additional offset) is capped at the partner timeout.
     *
     * @param offset Number of milliseconds to add to the backoff delay to
     *   get the true time delay before retrying.
     */
    public void scheduleNext(long offset)
    {
        // The delays run 10 s, 20 s, 40 s, doubling on each call until the cap. With the 12-hour
        // cap, the 13th call gives 10 s * 4096 = 40,960 s and the 14th is held at 43,200 s. With a
        // cap of 0 the delay stays 0, so only offset delays the retry and isBackingOff stays
        // false.
        long currentTime = System.currentTimeMillis();

        // If we're starting this, it's 10 seconds, otherwise it's 20, 40,
        // 80, 160, etc seconds.
        if (currentDelay == 0)
            currentDelay = 10 * 1000;
        else
            currentDelay += currentDelay;

        // Don't stagger the retries way off into the distant future - we'll
        // at least try them again within maxDelay milliseconds from this one.
        if (currentDelay > maxDelay)
            currentDelay = maxDelay;

        // The existing Date is changed in place, so any Date already returned by getNextRetryTime
        // shows the new time.
        nextRetryTime.setTime(currentTime +
            currentDelay + offset);
    }


    /**
     * Resets this backoff to its initial state.
     */
    public void reset()
    {
        currentDelay = 0;
        // Time 0 places the next retry before any current time, and isBackingOff becomes false.
        nextRetryTime.setTime(0);
    }


    /**
     * Returns whether this document is currently being backed off.
     *
     * @return true if we are currently backing off before a retry.
     */
    public boolean isBackingOff()
    {
        return currentDelay > 0;
    }


    /**
     * Retuns the next retry time.
     *
     * @return Date on which the next retry will be attempted.
     */
    public Date getNextRetryTime()
    {
        // Returns the field itself, not a copy, so changing it changes this backoff's schedule.
        return nextRetryTime;
    }


    /**
     * Returns the time in milliseconds that the next retry will be
     * scheduled for.
     *
     * @return time in milliseconds from Jan 1, 1970.
     */
    public long getNextRetryMillis()
    {
        return nextRetryTime.getTime();
    }
}
