package com.elronor.cybervan.controller;

import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.CorrelationManagerException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.CorrelationException;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.correlation.ICorrelationManager;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implementation of the ICorrelationManager interface
 */
public class CorrelationProvider implements ICorrelationManager {

	/**
	 * The stores cover outbound and inbound entries, each split into primary and secondary.
	 */
	private CorrelationLookup primaryOutboundStore;
	private CorrelationLookup secondaryOutboundStore;
	private CorrelationLookup primaryInboundStore;
	private CorrelationLookup secondaryInboundStore;


	/**
	 * Sets up the four correlation stores.
	 */
	public CorrelationProvider() {
		super();
		// The first and third arguments of the primary outbound and secondary outbound stores are
		// the table and column numbers reused in findInboundRecord and findOutboundRecord.
		primaryOutboundStore = new CorrelationLookup(5120, 5153, 5135, 5154, 5155, 5121, Direction.INBOUND);
		secondaryOutboundStore = new CorrelationLookup(5888, 5919, 5903, 5920, 5921, 5889, Direction.OUTBOUND);
		primaryInboundStore = new CorrelationLookup(20736, 20769, 20751, 20770, 20771, 20737, Direction.INBOUND);
		secondaryInboundStore = new CorrelationLookup(20992, 21023, 21007, 21024, 21025, 20993, Direction.OUTBOUND);
	}

	/**
	 * Find EDI/XML correlation entries by message id
	 * 
	 * @param msgId the messages message id
	 * 
	 * @return an array of correlatio entries matching the message id
	 * 
	 * @exception CorrelationException if error
	 */
	public ICorrelationEntry[] findByRefToMessageId(String msgId) throws CorrelationManagerException {
		// search for correlation entries in all stores
		ICorrelationEntry[] primaryOutboundEntries = primaryOutboundStore.findByRefToMessageId(msgId);
		// Stores are queried in one order but copied in another. The result always lists primary
		// outbound, primary inbound, secondary outbound, then secondary inbound.
		ICorrelationEntry[] secondaryOutboundEntries = secondaryOutboundStore.findByRefToMessageId(msgId);
		ICorrelationEntry[] primaryInboundEntries = primaryInboundStore.findByRefToMessageId(msgId);
		ICorrelationEntry[] secondaryInboundEntries = secondaryInboundStore.findByRefToMessageId(msgId);

		// compile into one array and return
		ICorrelationEntry[] matchingEntries = new ICorrelationEntry[primaryOutboundEntries.length + primaryInboundEntries.length + secondaryOutboundEntries.length + secondaryInboundEntries.length];
		System.arraycopy(primaryOutboundEntries, 0, matchingEntries, 0, primaryOutboundEntries.length);
		System.arraycopy(primaryInboundEntries, 0, matchingEntries, primaryOutboundEntries.length, primaryInboundEntries.length);
		System.arraycopy(secondaryOutboundEntries, 0, matchingEntries, primaryOutboundEntries.length + primaryInboundEntries.length, secondaryOutboundEntries.length);
		System.arraycopy(secondaryInboundEntries, 0, matchingEntries, primaryOutboundEntries.length + primaryInboundEntries.length + secondaryOutboundEntries.length, secondaryInboundEntries.length);

		return matchingEntries;
	}

	/**
	 * Find EDI/XML correlation entries by conversation id
	 * 
	 * @param convoId the messages conversation id
	 * @param entryType primary or secondary correlation entry
	 * 
	 * @return a correlatio entry matching the conversation id
	 * 
	 * @exception CorrelationException if error
	 */
	public ICorrelationEntry findByMessageId(String convoId, Direction entryType) throws CorrelationManagerException {
		ICorrelationEntry retEntry = null;

		// entryType must not be null. Any type other than PRIMARY searches the secondary stores.
		if (entryType.equals(Direction.INBOUND)) {
			// look for matching correlation entry in the primary outbound store
			retEntry = primaryOutboundStore.findByMessageId(convoId);

			// see if there is no correlation entry match
			if (retEntry == null) {
				// look for the conversation id in the primary inbound store
				retEntry = primaryInboundStore.findByMessageId(convoId);
			}
		} else {
			// look for matching correlation entry in the secondary outbound store
			retEntry = secondaryOutboundStore.findByMessageId(convoId);

			// see if there is no correlation entry match
			if (retEntry == null) {
				// look for the conversation id in the secondary inbound store
				retEntry = secondaryInboundStore.findByMessageId(convoId);
			}
		}

		// Outbound wins when both outbound and inbound match. The result is null when neither
		// store matches.
		return retEntry;
	}

	/**
	 * Find EDI/XML correlation entries by CorrelationKey
	 * 
	 * @param corrKey a BP key
	 * 
	 * @return an array of correlatio entries matching the key
	 * 
	 * @exception CorrelationException if error
	 */
	public ICorrelationEntry[] findByCorrelationId(String corrKey) throws CorrelationManagerException {
		// search for correlation entries in all stores
		ICorrelationEntry[] primaryOutboundEntries = primaryOutboundStore.findByCorrelationId(corrKey);
		// The result order matches findByMessageId: primary before secondary, outbound before
		// inbound in each.
		ICorrelationEntry[] primaryInboundEntries = primaryInboundStore.findByCorrelationId(corrKey);
		ICorrelationEntry[] secondaryOutboundEntries = secondaryOutboundStore.findByCorrelationId(corrKey);
		ICorrelationEntry[] secondaryInboundEntries = secondaryInboundStore.findByCorrelationId(corrKey);

		// compile into one array and return
		ICorrelationEntry[] matchingEntries = new ICorrelationEntry[primaryOutboundEntries.length + primaryInboundEntries.length + secondaryOutboundEntries.length + secondaryInboundEntries.length];
		System.arraycopy(primaryOutboundEntries, 0, matchingEntries, 0, primaryOutboundEntries.length);
		System.arraycopy(primaryInboundEntries, 0, matchingEntries, primaryOutboundEntries.length, primaryInboundEntries.length);
		System.arraycopy(secondaryOutboundEntries, 0, matchingEntries, primaryOutboundEntries.length + primaryInboundEntries.length, secondaryOutboundEntries.length);
		System.arraycopy(secondaryInboundEntries, 0, matchingEntries, primaryOutboundEntries.length + primaryInboundEntries.length + secondaryOutboundEntries.length, secondaryInboundEntries.length);

		return matchingEntries;
	}

	/**
	 * Put an EDI/XML correlation entry; this provider does nothing here.
	 * 
	 * @param entry a populated correlation entry
	 * 
	 * @exception CorrelationException if error
	 */
	public void store(ICorrelationEntry entry) throws CorrelationManagerException {
	}

	/**
	 * Saves the messages Data component to the file system
	 * 
	 * @param entry the correlation entry to be saved
	 *
	 * @throws CorrelationException if error retrieving path 
	 * @throws CorrelationEntryException if error reading the entry
	 * @throws IOException if error writing to the file
	 * 
	 * @return the file name the correlation data was written to, null if not written
	 */
	private String saveToFile(ICorrelationEntry entry) throws CorrelationException, CorrelationEntryException, IOException {
		// Stays null when the entry has no message data. In that case no file is created.
		String filePath = null;
		
		VirtualData messageData = entry.getMessageData();

		if (messageData != null) {
			VirtualDataInputStream dataStream = new VirtualDataInputStream(messageData);

			// construct a file path to store message data
			filePath = buildMessageDataPath(entry);

			// open a buffered stream to the file
			BufferedOutputStream writeStream = new BufferedOutputStream(new FileOutputStream(filePath));

			// write the message data to the file
			int bytesRead = 0;
			// Copies in 2048-byte chunks until read returns -1, so data of any size is streamed
			// rather than loaded at once.
			int bufferSize = 2048;
			byte[] writeBuffer = new byte[bufferSize];
			while ((bytesRead = dataStream.read(writeBuffer)) != -1) {
				writeStream.write(writeBuffer, 0, bytesRead);
			}

			// flush and close
			writeStream.close();
		}

		return filePath;
	}

	/**
	 * Create a new ICorrelationEntry object
	 * 
	 * @param entryType primary or secondary correlation entry
	 * 
	 * @return the new correlation entry
	 * 
	 * @exception CorrelationException if error
	 */
	public ICorrelationEntry create(Direction entryType) throws CorrelationManagerException {
		// The new entry is only built here. put stores nothing, so it is not persisted by this
		// provider.
		return new CorrelationEntry(entryType);
	}

	/**
	 * Create a new ICorrelationEntry object
	 * 
	 * @param msgId the messages message id
	 * @param entryType primary or secondary correlation entry
	 * 
	 * @return the new correlation entry
	 * 
	 * @exception CorrelationException if error
	 */
	public ICorrelationEntry create(String msgId, Direction entryType) throws CorrelationManagerException {
		return new CorrelationEntry(msgId, entryType);
	}

	/**
	 * builds a file path to store a correlation entries message data in 
	 * 
	 * @param entry the correlation entry to be saved
	 *
	 * @throws CorrelationEntryException 
	 * @throws CorrelationException if the path cannot be built
	 * 
	 * @return the file path for the message data
	 */
	private String buildMessageDataPath(ICorrelationEntry entry) throws CorrelationException, CorrelationEntryException {
		// Never returns null. A missing record, a missing company or a failed company lookup all
		// raise the same CorrelationException.
		String filePath = null;

		// build the file path 
		StringBuffer path = new StringBuffer();

		// The record's table decides nothing here. Only the entry's own type picks the company
		// column and data name.
		DbRecord mdRecord = findRecord(entry.getMessageId());
		
		if (mdRecord != null) {
			// set the path info			
			if (Direction.INBOUND.equals(entry.getDirection())) {
				// Primary entries take the company from column 5130 and the primary data name. For
				// directory "/data", separator "/" and name "x" the path is "/data/md_x".
				Company company = ControllerState.findCompany(mdRecord.getValue(5130));

				if (company != null) {
					try {
						// A ControllerException is printed in debug mode only and rethrown as a
						// CorrelationException without its cause.
						path.append(company.getArchiveDirectory()).append(Toolbox.getServerFileSeparator())
							.append("md_").append(company.inboundFileName());
						filePath = path.toString();
					} catch (ControllerException c) {
						Toolbox.printStackTraceIfDebugMode(c);
						throw new CorrelationException("Error retreiving message data path");
					}
				}
			} else {
				// Secondary entries take the company from column 5898 and use the secondary data
				// name.
				Company company = ControllerState.findCompany(mdRecord.getValue(5898));

				if (company != null) {
					try {
						path.append(company.getArchiveDirectory()).append(Toolbox.getServerFileSeparator())
							.append("md_").append(company.outboundFileName());
						filePath = path.toString();
					} catch (ControllerException c) {
						Toolbox.printStackTraceIfDebugMode(c);
						throw new CorrelationException("Error retreiving message data path");
					}
				}
			}
		}
		
		if (filePath == null) {
			throw new CorrelationException("Error retreiving message data path");
		}

		return filePath;
	}

	/**
	 * find an available MessageData record based on message id
	 * 
	 * @param messageId the messages message id
	 * 
	 * @return the records
	 */
	private DbRecord findRecord(String messageId) {
		// Table 5888 is searched first. Table 5120 is tried only when it has no match.
		DbRecord rec = null;

		// look in the first table
		rec = findOutboundRecord(messageId);

		if (rec == null) {
			// fall back to the second table
			rec = findInboundRecord(messageId);
		}

		return rec;
	}

	/**
	 * find an available MessageData record based on message id in table 5888
	 * 
	 * @param messageId the messages message id
	 * 
	 * @return the record or null if not found
	 */
	private DbRecord findOutboundRecord(String messageId) {
		DbRecord rec = null;

		// A null or empty message id skips the query and yields null.
		if (messageId != null && messageId.length() != 0) {
			// open table
			DbTable dbTable = new DbTable(Toolbox.getDbConnection(), 5888);

			// query
			WhereClause qFilter = new WhereClause(dbTable);

			qFilter.addColumnCondition(5903, WhereClause.EQUALS, messageId);
			// When several rows match, only the first row is returned.
			dbTable.setFilter(qFilter);

			// execute the select
			if (dbTable.selectAll() > 0) {
				// get the first available row
				rec = dbTable.firstRow();
			}
		}

		return rec;
	}

	/**
	 * find an available MessageData record based on message id in table 5120
	 * 
	 * @param messageId the messages message id
	 * 
	 * @return the record or null if not found
	 */
	private DbRecord findInboundRecord(String messageId) {
		DbRecord rec = null;

		// A null or empty message id skips the query and yields null.
		if (messageId != null && messageId.length() != 0) {
			// open table
			DbTable dbTable = new DbTable(Toolbox.getDbConnection(), 5120);

			// query
			WhereClause qFilter = new WhereClause(dbTable);

			qFilter.addColumnCondition(5135, WhereClause.EQUALS, messageId);
			// When several rows match, only the first row is returned.
			dbTable.setFilter(qFilter);

			// execute the select
			if (dbTable.selectAll() > 0) {
				// get the first available row
				rec = dbTable.firstRow();
			}
		}

		return rec;
	}
	
}
