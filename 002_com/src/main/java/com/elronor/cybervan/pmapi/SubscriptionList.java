/*
 * Named, ordered collection of Subscription objects, built up by repeated addSubscription calls.
 */
package com.elronor.cybervan.pmapi;

import java.util.LinkedList;
import java.util.List;

public class SubscriptionList
{
	private List subscriptions = null;
	private String name = null;

	public SubscriptionList()
	{
		subscriptions = new LinkedList();
	}

	/**
	 * Returns the list object itself, so changes made by the caller show up in this object.
	 */
	public List getSubscriptions()
	{
		return subscriptions;
	}

	public void addSubscription( Subscription subscription )
	{
		subscriptions.add( subscription );
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}
}
