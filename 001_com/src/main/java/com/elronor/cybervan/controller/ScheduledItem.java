package com.elronor.cybervan.controller;

import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Base class for scheduled items. Each item carries a name, a source and target ID,
 * a date and a set of scheduling rules.
 */
abstract class ScheduledItem
{
	/**
		A name for this schedule
		@label Name
		@clientCardinality 1 
	*/
	private String name;
	
	/**
		ID of the sender of the job
		@label Source ID
		@clientCardinality 1 
	*/
	protected String sourceId;
	
	/**
		ID of the receiver of the job
		@label Target ID
		@clientCardinality 1 
	*/
	protected String targetId;
	
	/**
		The Date of the Item
		@label Date
		@clientCardinality 1 
		@label date
	*/
	private Date date;
	
	/**
		A collection of scheduling rules
		@directed
		@link aggregation
		@label Rules
		@clientCardinality 1 
		@supplierCardinality 1..* 
		@label rules
	*/
	private Vector rules = new Vector();
	
	/**
		A lock for synchronization
		@label Object
		@clientCardinality 1 
		@label lock
	*/
	protected Object lock = new Object();         

	/**
	 * new String makes distinct instances. TWO_ALT_CODE equals TWO_CODE but is not ==, so compare
	 * codes with equals.
	 */
	public static final String ZERO_CODE = new String("0");
	
	public static final String ONE_CODE = new String("1");

	public static final String TWO_CODE = new String("2");

	public static final String THREE_CODE = new String("3");
	
	public static final String TWO_ALT_CODE = new String("2");

	public static final String ONE_ALT_CODE = new String("1");

	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Callers synchronize on this lock to stay consistent with the rules and the date. Name and
	 * IDs are not guarded by it.
	 */
	public Object getLock()
	  {
	      return this.lock;
	  }

	/**
     * Returns the source ID.
     */
	public String getSourceId()
	{
		return sourceId;
	}

    /**
     * Returns the target ID.
     */
	public String getTargetId()
	{
		return targetId;
	}

    /**
     * Sets the source ID. @See getSourceId
     */
	public void setSourceId(String id)
	{
		sourceId = id;
	}

    /**
     * Sets the target ID. @See getTargetId
     */
	public void setTargetId(String id)
	{
		targetId = id;
	}

    /**
     * Adds a scheduling rule to this Item
     * @param sdc a Scheduling class that knows when the rule for this schedule happens
     */
	public void addRule(SameDayChecker sdc)
	{
		// Rules are only ever added; nothing here removes them.
		synchronized(lock)
		{
			rules.addElement(sdc);
		}
	}
	
    /**
     * Returns true if any rule matches the given TimeZone
     * @param timeZone the TimeZone to check.
     */
	public boolean isActiveIn(TimeZone timeZone)
	{
		// Rules are checked in insertion order. An item with no rules is never active.
		synchronized(lock)
		{
			int size = rules.size();
			for(int i = 0; i < size; i++)
			{
				SameDayChecker rule = (SameDayChecker)rules.elementAt(i);
				
				if(rule.isSameDay(timeZone) == true)
				{
					return true;
				}
			}
			return false;
		}
	}
	
    /**
     * Returns the date of this Item.
     */
	public Date getDate()
	{
		synchronized(lock)
		{
			return date;
		}
	}
	
    /**
     * Sets the date of this Item.
     */
	public void setDate(Date newdate)
	{
		synchronized(lock)
		{
			date = newdate;
		}		
	}
	
	abstract Date nextOccurrence(TimeZone timeZone, Date fromDate);
	abstract Date previousOccurrence(TimeZone timeZone, Date fromDate);
	abstract boolean isExpired();
	
}
