/*
 * Holds one correlation record in memory: its correlation id, message id, referenced message id,
 * message data, timestamp and direction. The constructors chain down to the six-argument one,
 * which CorrelationLookup calls with values read from a table row. Every getter and setter only
 * reads or writes its field; none of them throws, although each declares
 * CorrelationEntryException. getData and setData reach the same message data field under the
 * second interface's names.
 */
package com.elronor.cybervan.controller;

import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.util.GUIDGenerator;
import com.elronor.util.VirtualData;

/**
 * A correlation entry that holds its values in memory.
 */
public class CorrelationEntry implements ICorrelationEntry,
	com.elronor.businessprotocol.correlation.CorrelationEntry
{
	/**
	 * Each field can be null, or 0 for the timestamp, until it is set.
	 */
	private String correlationId;
	private String messageId;
	private String refToMessageId;

	private VirtualData messageData;
	private long timestamp;
	private Direction direction;

	/**
	 * Takes a new id from the shared GUIDGenerator with the "CORR" prefix.
	 */
	CorrelationEntry(Direction direction)
	{
		this(GUIDGenerator.getInstance().getGUID("CORR"), direction);
	}

	CorrelationEntry(String correlationId, Direction direction)
	{
		// An entry made this way has no message ids, no data and a timestamp of 0 until its
		// setters are called.
		this(correlationId, null, null, null, 0L, direction);
	}

	/**
	 * Stores the values as given, with no checks and no null guard.
	 */
	CorrelationEntry(String correlationId, String messageId, String refToMessageId,
		VirtualData messageData, long timestamp, Direction direction)
	{
		this.correlationId = correlationId;
		this.messageId = messageId;
		this.refToMessageId = refToMessageId;
		this.messageData = messageData;
		this.timestamp = timestamp;
		this.direction = direction;
	}



// Implementation of the ICorrelationEntry interface

	public String getCorrelationId() throws CorrelationEntryException
	{
		return this.correlationId;
	}

	public String getMessageId() throws CorrelationEntryException
	{
		return this.messageId;
	}

	public void setMessageId(String messageId) throws CorrelationEntryException
	{
		this.messageId = messageId;
	}

	public String getRefToMessageId() throws CorrelationEntryException
	{
		return this.refToMessageId;
	}

	public void setRefToMessageId(String refToMessageId) throws CorrelationEntryException
	{
		this.refToMessageId = refToMessageId;
	}

	public VirtualData getMessageData() throws CorrelationEntryException
	{
		return this.messageData;
	}

	public void setMessageData(VirtualData data) throws CorrelationEntryException
	{
		this.messageData = data;
	}

	public long getTimestamp() throws CorrelationEntryException
	{
		return this.timestamp;
	}

	public void setTimestamp(long timestamp) throws CorrelationEntryException
	{
		this.timestamp = timestamp;
	}

	public Direction getDirection() throws CorrelationEntryException
	{
		return this.direction;
	}

	public void setDirection(Direction direction) throws CorrelationEntryException
	{
		this.direction = direction;
	}

	// The same message data under the names of the CorrelationEntry interface

	public VirtualData getData() throws CorrelationEntryException
	{
		// Goes through getMessageData, so both interfaces read and write the same field.
		return getMessageData();
	}

	public void setData(VirtualData data) throws CorrelationEntryException
	{
		setMessageData(data);
	}
}
