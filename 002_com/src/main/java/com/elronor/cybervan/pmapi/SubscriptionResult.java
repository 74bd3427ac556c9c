/*
 * Pairs a Subscription with a Disposition; both stay null until they are set.
 */
package com.elronor.cybervan.pmapi;

import com.elronor.idk.profile.pmapi.Disposition;

public class SubscriptionResult
{
	private Subscription subscription = null;
	private Disposition disposition = null;

	public Subscription getSubscription()
	{
		return subscription;
	}

	public void setSubscription( Subscription subscription )
	{
		this.subscription = subscription;
	}

	public Disposition getDisposition()
	{
		return disposition;
	}

	public void setDisposition( Disposition disposition )
	{
		this.disposition = disposition;
	}
}
