package com.elronor.cybervan.controller;

import com.elronor.businessprotocol.correlation.CorrelationManagerException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.correlation.ICorrelationManager;

/**
 * Default implementation of the ICorrelationManager interface.
 */
public class CorrelationManager implements ICorrelationManager
{
	private CorrelationLookup inboundFirst;
	private CorrelationLookup outboundFirst;
	private CorrelationLookup inboundSecond;
	private CorrelationLookup outboundSecond;

	/**
	 * The arguments follow CorrelationLookup's order: table, then the correlation id, message id,
	 * ref message id, message data and timestamp columns. Swapping any of them queries the wrong
	 * column.
	 */
	public CorrelationManager()
	{
		inboundFirst = new CorrelationLookup(
				5120,
				5153,
				5135,
				5154,
				5155,
				5121,
				Direction.INBOUND);
		outboundFirst = new CorrelationLookup(
				5888,
				5919,
				5903,
				5920,
				5921,
				5889,
				Direction.OUTBOUND);
		inboundSecond = new CorrelationLookup(
				20736,
				20769,
				20751,
				20770,
				20771,
				20737,
				Direction.INBOUND);
		outboundSecond = new CorrelationLookup(
				20992,
				21023,
				21007,
				21024,
				21025,
				20993,
				Direction.OUTBOUND);
	}

	/**
	 * Stores the correlation entry. This implementation does nothing.
	 *
	 * @param correlationEntry The Correlation entry to persist.
	 */
	public void store(ICorrelationEntry correlationEntry) throws CorrelationManagerException
	{
	}

	/**
	 * Returns the correlation entries associated with the specfied ID. 
	 *
	 * @param correlationId The ID associated with the Correlation entries.
	 * @return The corresponding Correlation entries.
	 */
	public ICorrelationEntry[] findByCorrelationId(String correlationId)
			throws CorrelationManagerException
	{
		// Any exception from one table aborts the whole call. For a null or empty id all four
		// lookups return empty arrays, so the result is empty.
		ICorrelationEntry[] entriesInboundFirst = inboundFirst.findByCorrelationId(correlationId);
		ICorrelationEntry[] entriesOutboundFirst = outboundFirst.findByCorrelationId(correlationId);
		ICorrelationEntry[] entriesInboundSecond = inboundSecond.findByCorrelationId(correlationId);
		ICorrelationEntry[] entriesOutboundSecond = outboundSecond.findByCorrelationId(correlationId);

		ICorrelationEntry[] combinedEntries = new ICorrelationEntry[
				entriesInboundFirst.length + entriesInboundSecond.length + entriesOutboundFirst.length + entriesOutboundSecond.length];

		// The result order is inbound first, inbound second, outbound first, outbound second,
		// whatever order the queries ran in. For example, lengths 2, 1, 0, 3 copy at offsets 0, 2,
		// 3, 3 into 6 slots.
		System.arraycopy(entriesInboundFirst, 0, combinedEntries, 0, entriesInboundFirst.length);
		System.arraycopy(entriesInboundSecond, 0, combinedEntries, entriesInboundFirst.length, entriesInboundSecond.length);
		System.arraycopy(entriesOutboundFirst, 0, combinedEntries, entriesInboundFirst.length + entriesInboundSecond.length,
				entriesOutboundFirst.length);
		System.arraycopy(entriesOutboundSecond, 0, combinedEntries, entriesInboundFirst.length + entriesInboundSecond.length + entriesOutboundFirst.length,
				entriesOutboundSecond.length);

		return combinedEntries;
	}

	/**
	 * Returns the correlation entry associated with the specfied Message ID. 
	 *
	 * @param messageId The Message ID associated with the Correlation entry.
	 * @param direction Whether the message is inbound or outbound.
	 * @return The corresponding Correlation entry.
	 */
	public ICorrelationEntry findByMessageId(String messageId, Direction direction)
			throws CorrelationManagerException
	{
		ICorrelationEntry entry=null;
		// Only tables of the given direction are searched, and any direction other than INBOUND
		// searches the outbound tables. The assignments in the conditions do the work, so the
		// second table is queried only when the first returns null.
		if (direction.equals(Direction.INBOUND)) {
			if ((entry = inboundFirst.findByMessageId(messageId)) != null) {
			} else if ((entry = inboundSecond.findByMessageId(messageId)) != null) {
			}
		} else {
			if ((entry = outboundFirst.findByMessageId(messageId)) != null) {
			} else if ((entry = outboundSecond.findByMessageId(messageId)) != null) {
			}
		}

		return entry;
	}

	/**
	 * Returns the correlation entries that refer to the specified Message ID. 
	 *
	 * @param refToMessageId The Message ID associated with the Correlation entry.
	 */
	public ICorrelationEntry[] findByRefToMessageId(String refToMessageId)
			throws CorrelationManagerException
	{
		ICorrelationEntry[] entriesInboundFirst = inboundFirst.findByRefToMessageId(refToMessageId);
		ICorrelationEntry[] entriesInboundSecond = inboundSecond.findByRefToMessageId(refToMessageId);
		ICorrelationEntry[] entriesOutboundFirst = outboundFirst.findByRefToMessageId(refToMessageId);
		ICorrelationEntry[] entriesOutboundSecond = outboundSecond.findByRefToMessageId(refToMessageId);

		ICorrelationEntry[] combinedEntries = new ICorrelationEntry[
				entriesInboundFirst.length + entriesInboundSecond.length + entriesOutboundFirst.length + entriesOutboundSecond.length];

		// Same layout as findByCorrelationId: inbound first, inbound second, outbound first,
		// outbound second.
		System.arraycopy(entriesInboundFirst, 0, combinedEntries, 0, entriesInboundFirst.length);
		System.arraycopy(entriesInboundSecond, 0, combinedEntries, entriesInboundFirst.length, entriesInboundSecond.length);
		System.arraycopy(entriesOutboundFirst, 0, combinedEntries, entriesInboundFirst.length + entriesInboundSecond.length,
				entriesOutboundFirst.length);
		System.arraycopy(entriesOutboundSecond, 0, combinedEntries, entriesInboundFirst.length + entriesInboundSecond.length + entriesOutboundFirst.length,
				entriesOutboundSecond.length);
		return combinedEntries;
	}

	/**
	 * Creates a new correlation entry with a generated ID.
	 *
	 * @param direction Whether the message is inbound or outbound.
	 * @return The newly created Correlation entry.
	 */
	public ICorrelationEntry create(Direction direction)
			throws CorrelationManagerException
	{
		// The entry exists only in memory; store() in this class is empty, so nothing here writes
		// it to the tables the find methods read.
		return new CorrelationEntry(direction);
	}

	/**
	 * Creates a new correlation entry.
	 *
	 * @param correlationId The ID of the Correlation entry.
	 * @return The newly created Correlation entry.
	 */
	public ICorrelationEntry create(String correlationId, Direction direction)
			throws CorrelationManagerException
	{
		return new CorrelationEntry(correlationId, direction);
	}
}
