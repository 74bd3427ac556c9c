package com.elronor.cybervan.controller;

import com.elronor.businessprotocol.correlation.CorrelationDataException;
import com.elronor.businessprotocol.correlation.CorrelationEntryType;
import com.elronor.businessprotocol.correlation.CorrelationException;
import com.elronor.businessprotocol.correlation.CorrelationInfoProvider;
import com.elronor.businessprotocol.correlation.MessageCorrelationInfo;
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
 * Implementation of the CorrelationInfoProvider interface
 */
public class CorrelationProvider implements CorrelationInfoProvider {

	/**
	 * The stores cover outbound and inbound entries, each split into primary and secondary.
	 */
	private CorrelationStore primaryOutboundStore;
	private CorrelationStore secondaryOutboundStore;
	private CorrelationStore primaryInboundStore;
	private CorrelationStore secondaryInboundStore;


	/**
	 * Sets up the four correlation stores.
	 */
	public CorrelationProvider() {
		super();
		// The first and third arguments of the primary outbound and secondary outbound stores are
		// the table and column numbers reused in findInboundRecord and findOutboundRecord.
		primaryOutboundStore = new CorrelationStore(5120, 5153, 5135, 5154, 5155, 5121, CorrelationEntryType.PRIMARY);
		secondaryOutboundStore = new CorrelationStore(5888, 5919, 5903, 5920, 5921, 5889, CorrelationEntryType.SECONDARY);
		primaryInboundStore = new CorrelationStore(20736, 20769, 20751, 20770, 20771, 20737, CorrelationEntryType.PRIMARY);
		secondaryInboundStore = new CorrelationStore(20992, 21023, 21007, 21024, 21025, 20993, CorrelationEntryType.SECONDARY);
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
	public MessageCorrelationInfo[] findByMessageId(String msgId) throws CorrelationException {
		// search for correlation entries in all stores
		MessageCorrelationInfo[] primaryOutboundEntries = primaryOutboundStore.findByMessageId(msgId);
		// Stores are queried in one order but copied in another. The result always lists primary
		// outbound, primary inbound, secondary outbound, then secondary inbound.
		MessageCorrelationInfo[] secondaryOutboundEntries = secondaryOutboundStore.findByMessageId(msgId);
		MessageCorrelationInfo[] primaryInboundEntries = primaryInboundStore.findByMessageId(msgId);
		MessageCorrelationInfo[] secondaryInboundEntries = secondaryInboundStore.findByMessageId(msgId);

		// compile into one array and return
		MessageCorrelationInfo[] matchingEntries = new MessageCorrelationInfo[primaryOutboundEntries.length + primaryInboundEntries.length + secondaryOutboundEntries.length + secondaryInboundEntries.length];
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
	public MessageCorrelationInfo findByConversationId(String convoId, CorrelationEntryType entryType) throws CorrelationException {
		MessageCorrelationInfo retEntry = null;

		// entryType must not be null. Any type other than PRIMARY searches the secondary stores.
		if (entryType.equals(CorrelationEntryType.PRIMARY)) {
			// look for matching correlation entry in the primary outbound store
			retEntry = primaryOutboundStore.findByConversationId(convoId);

			// see if there is no correlation entry match
			if (retEntry == null) {
				// look for the conversation id in the primary inbound store
				retEntry = primaryInboundStore.findByConversationId(convoId);
			}
		} else {
			// look for matching correlation entry in the secondary outbound store
			retEntry = secondaryOutboundStore.findByConversationId(convoId);

			// see if there is no correlation entry match
			if (retEntry == null) {
				// look for the conversation id in the secondary inbound store
				retEntry = secondaryInboundStore.findByConversationId(convoId);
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
	public MessageCorrelationInfo[] findByCorrelationKey(String corrKey) throws CorrelationException {
		// search for correlation entries in all stores
		MessageCorrelationInfo[] primaryOutboundEntries = primaryOutboundStore.findByCorrelationKey(corrKey);
		// The result order matches findByMessageId: primary before secondary, outbound before
		// inbound in each.
		MessageCorrelationInfo[] primaryInboundEntries = primaryInboundStore.findByCorrelationKey(corrKey);
		MessageCorrelationInfo[] secondaryOutboundEntries = secondaryOutboundStore.findByCorrelationKey(corrKey);
		MessageCorrelationInfo[] secondaryInboundEntries = secondaryInboundStore.findByCorrelationKey(corrKey);

		// compile into one array and return
		MessageCorrelationInfo[] matchingEntries = new MessageCorrelationInfo[primaryOutboundEntries.length + primaryInboundEntries.length + secondaryOutboundEntries.length + secondaryInboundEntries.length];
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
	public void put(MessageCorrelationInfo entry) throws CorrelationException {
	}

	/**
	 * Saves the messages Data component to the file system
	 * 
	 * @param entry the correlation entry to be saved
	 *
	 * @throws CorrelationException if error retrieving path 
	 * @throws CorrelationDataException if error reading the entry
	 * @throws IOException if error writing to the file
	 * 
	 * @return the file name the correlation data was written to, null if not written
	 */
	private String saveToFile(MessageCorrelationInfo entry) throws CorrelationException, CorrelationDataException, IOException {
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
	 * Create a new MessageCorrelationInfo object
	 * 
	 * @param entryType primary or secondary correlation entry
	 * 
	 * @return the new correlation entry
	 * 
	 * @exception CorrelationException if error
	 */
	public MessageCorrelationInfo createEntry(CorrelationEntryType entryType) throws CorrelationException {
		// The new entry is only built here. put stores nothing, so it is not persisted by this
		// provider.
		return new CorrelationEntry(entryType);
	}

	/**
	 * Create a new MessageCorrelationInfo object
	 * 
	 * @param msgId the messages message id
	 * @param entryType primary or secondary correlation entry
	 * 
	 * @return the new correlation entry
	 * 
	 * @exception CorrelationException if error
	 */
	public MessageCorrelationInfo createEntry(String msgId, CorrelationEntryType entryType) throws CorrelationException {
		return new CorrelationEntry(msgId, entryType);
	}

	/**
	 * builds a file path to store a correlation entries message data in 
	 * 
	 * @param entry the correlation entry to be saved
	 *
	 * @throws CorrelationDataException 
	 * @throws CorrelationException if the path cannot be built
	 * 
	 * @return the file path for the message data
	 */
	private String buildMessageDataPath(MessageCorrelationInfo entry) throws CorrelationException, CorrelationDataException {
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
			if (CorrelationEntryType.PRIMARY.equals(entry.getEntryType())) {
				// Primary entries take the company from column 5130 and the primary data name. For
				// directory "/data", separator "/" and name "x" the path is "/data/md_x".
				Company company = ControllerState.findCompany(mdRecord.getValue(5130));

				if (company != null) {
					try {
						// A ControllerException is printed in debug mode only and rethrown as a
						// CorrelationException without its cause.
						path.append(company.getDataDirectory()).append(Toolbox.getServerFileSeparator())
							.append("md_").append(company.getPrimaryDataName());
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
						path.append(company.getDataDirectory()).append(Toolbox.getServerFileSeparator())
							.append("md_").append(company.getSecondaryDataName());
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

			qFilter.addColumnCondition(5903, 200, messageId);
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

			qFilter.addColumnCondition(5135, 200, messageId);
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
