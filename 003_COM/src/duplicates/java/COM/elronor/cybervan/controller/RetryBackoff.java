package com.elronor.cybervan.controller;

import java.util.Date;

/**
* Maintains retry backoff data.
*/
public class RetryBackoff
{
	//currently 12 hours = 12*60*60*1000
	private long maxDelay = 43200000;
	//this is when our next attempt will be
	private Date nextAttempt;
	//this is the current setting for the next attempt
	private long currentDelay;
	
	public RetryBackoff()
	{
		nextAttempt = new Date();
	}
	
	public void applyConfig(PartnerRoute config)
	{
		if(config != null)
		{
			long timeOut = config.getTimeout();
			// The partner's timeout replaces the 12-hour cap, and is treated as milliseconds.
			maxDelay = timeOut;
		}
	}
	
	/**
	 * advance the date when the next attempt will be made.
	 */
	public void scheduleNext()
	{
		scheduleNextAfter(0);
	}
	
	/**
	 * advance the date when the next attempt will be made.
	 */
	public void scheduleNextAfter(long millis)
	{
		long now = System.currentTimeMillis();
		// The first delay is 10 s and each later call doubles it: 10, 20, 40 s and so on, up to
		// maxDelay.
		if(currentDelay == 0)
		{
			currentDelay = 10000;
		}
		else
		{
			currentDelay += currentDelay;
		}
				
		if(currentDelay > maxDelay)
		{
			currentDelay = maxDelay;
		}
		
		// millis is added on top of the capped delay and does not count toward the cap.
		nextAttempt.setTime(now + currentDelay + millis);
	}
	
	public void reset()
	{
		currentDelay = 0;
		// Setting the time to the epoch makes the next attempt due at once.
		nextAttempt.setTime(0);
	}
	
	public boolean isBackingOff()
	{
		// True after any scheduling call since the last reset, even once the wait has passed.
		if(currentDelay > 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public Date getNextAttempt()
	{
		// Returns the internal Date itself, so a caller changing it changes the schedule.
		return this.nextAttempt;
	}
	
	public long getNextAttemptMillis()
	{
		return nextAttempt.getTime();
	}
}
