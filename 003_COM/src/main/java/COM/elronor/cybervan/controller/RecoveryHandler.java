/*
 * Handles a batch of recovery requests, sending each RecoveryRecord with direction 0 to the
 * inbound path and any other direction to the outbound path. Success is marked by setting position
 * to 1 and failure by position 0, often with a localized note. The inbound path checks that the
 * file exists and that the destination company is found, then queues the file through
 * ProcessingThreadManager. The outbound path looks up a matching row by endTime and amount, or
 * builds one from a matching outbound row and copies its file into the archive, then hands the row
 * to SystemDatabase.processInboundDocument.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.recovery.RecoveryException;
import com.elronor.cybervan.recovery.RecoveryRecord;

import java.io.File;
import java.util.Date;
import java.util.Vector;

public class RecoveryHandler implements DbConstants {
	
	/**
	 * Process a vector of recovery requests
	 * 
	 * @param vector A vector of RecoveryRecord objects
	 * @return Processing results
	 */
	public synchronized Vector processRecoveryRequests(Vector vector) {
		// Records are updated in place and the same Vector is returned, so callers read each
		// record's position and note for the result.
		int size = vector.size();
		RecoveryRecord object = null;
		for (int i=0; i < size; i++) {
			try {
				object = (RecoveryRecord)vector.elementAt(i);
				if (object.getDirection() == 0) {
					processInboundRecovery(object);
				}
				else {
					processOutboundRecovery(object);
				}
				// A position of 1 after processing means success, and only then is the document
				// name updated from location and subject.
				if (object.getPosition() == 1) {
					DocumentDispatcher.updateDocumentName(object.getLocation(),
					object.getSubject());
				}
			}
			catch (Exception e) {
				System.out.println("RecoveryRequestHandler.recoveryRequest");
				System.out.println(e.toString());
				Toolbox.printStackTraceIfDebugMode(e);
				object.setPosition(0);
			}
		}
		return vector;
	}

	/**
	 * Queue a document for reprocessing with the specified recovery
	 * parameters
	 * 
	 * @param object the recovery request
	 * @throws Exception
	 */
	private void processInboundRecovery(RecoveryRecord object)
	throws Exception {
		// Check for missing file on disk
		String filename = object.getLocation() +
			ControllerState.fileSeparator +
			object.getSubject();
		// The file path is location, separator and subject; a missing file stops the request with
		// a note naming that path.
		File file = new File(filename);
		if (!file.exists()) {
			markMissingFile(object, filename);
			return;
		}
		
		// Check for partner
		Company company = ControllerState.findCompany(object.getDestination());
		if (company == null) {
			markPartnerNotFound(object);
			return;
		}
		
		// Queue up the document
		boolean blockDupes = false;
		// Index 3 is the only value that turns on blockDupes for the queued document.
		if (object.getIndex() == 3) {
			blockDupes = true;
		}
		ProcessingThreadManager manager = new ProcessingThreadManager();
		manager.queueDocument(company, object, file, blockDupes);
		object.setPosition(1);
	}
	
	/**
	 * @param object the recovery request
	 */
	private void processOutboundRecovery(RecoveryRecord object)
		throws Exception {
		// Every exception in this method is caught below and turned into position 0 plus a note,
		// so the batch loop does not see it.
		try {
			// Check for partner
			Company company = ControllerState.findCompany(object.getDestination());
			if (company == null) {
				markPartnerNotFound(object);
				return;
			}

			// Check if the document has error status in dblog
			DbRecord dbRecord = findInboundRecord(
				object.getEndTime(), object.getAmount());

			// When no matching row is found by endTime and amount, an outbound row with the same
			// keys is tried instead.
			if (dbRecord == null) {
				// Check if the document has rejected status in
				// outbound
				DbRecord outboundRecord = findOutboundRecord(
					object.getEndTime(), object.getAmount());
				if (outboundRecord != null) {
					dbRecord = createOutboundCopy(outboundRecord);
					// The copied row gets "0" in this column, and column 5893 is then set to the
					// company's archive directory before it is inserted.
					dbRecord.setValue(5895, "0");
					// Copy the file from the outbound backup directory
					// so that the original will not be moved if the file
					// is resubmitted again
					String sourceFile =
						outboundRecord.getValue(9476) +
						Toolbox.getServerFileSeparator() +
						outboundRecord.getValue(9475);
					String targetFile =
						company.getArchiveDirectory() +
						Toolbox.getServerFileSeparator() +
						outboundRecord.getValue(9475);
					// The file is copied rather than moved, so the outbound backup stays in place
					// if the same document is resubmitted.
					CopyableFile oldFile = new CopyableFile(sourceFile);
					dbRecord.setValue(5893,
						company.getArchiveDirectory());
					// The new row is inserted before the file copy is made.
					dbRecord.getTable().insertRow(dbRecord);
					oldFile.copyToPath(targetFile);
				}
			}
			else {
				// Mark error record as recovered
    			long now = System.currentTimeMillis();
    			// An existing row gets the current time in millis and as formatted text before it
    			// is updated.
    			dbRecord.setValue(5889, now);
    			dbRecord.setValue(5904,
    				ControllerState.dateFormat.format(new Date(now)));
    			// A fresh row holding only the amount value is passed to updateRows together with
    			// the modified record.
    			DbRecord updateRow =
    				dbRecord.getTable().newRow();
    			updateRow.setValue(5903,
    				object.getAmount());
    			dbRecord.getTable().updateRows(
    				updateRow, dbRecord);
			}
			
			// A null row here means neither lookup matched; the RecoveryException is caught below
			// and becomes the failure note.
			if (dbRecord == null) {
				throw new RecoveryException(
					"Could not locate Rejected/Outbound record: " +
					"ID=" + object.getEndTime() + ", " +
					"Duplicate check ID=" + object.getAmount());
			}
			
			// Pass the document back to the core
			SystemDatabase.processInboundDocument(company, dbRecord, true);
			// Success is marked only after the row has been passed to processInboundDocument
			// without an exception.
			object.setPosition(1);
		}
		catch (Exception e) {
			System.out.println("CyberVanController.processOutboundRecoveryRequest");
			System.out.println(e.toString());
			Toolbox.printStackTraceIfDebugMode(e);
			object.setPosition(0);
			object.setNote(ORMStrUtil.formatMessage(ORMLib.getText(
				"cyc_id_1_133"),
				ORMUtil.getLocale(),
				e.toString()));
		}
	}
	
	/**
	 * Builds a new row for the logging connection by copying twenty-two column values from the
	 * outbound row; it does not insert the row, so the caller must.
	 */
	private DbRecord createOutboundCopy(DbRecord dbRecord) {
		DbRecord rowOut = new DbTable(
			SystemDatabase.dbLoggingConnection,
			5888).newRow();
		rowOut.setValue(5889, dbRecord.getValue(9474));
		rowOut.setValue(5898, dbRecord.getValue(9472));
		rowOut.setValue(5888, dbRecord.getValue(9473));
		rowOut.setValue(5891, dbRecord.getValue(9475));
		rowOut.setValue(5893, dbRecord.getValue(9476));
		rowOut.setValue(5894, dbRecord.getValue(9478));
		rowOut.setValue(5904, dbRecord.getValue(9482));
		rowOut.setValue(5903, dbRecord.getValue(9484));
		rowOut.setValue(5919, dbRecord.getValue(9501));
		rowOut.setValue(5920, dbRecord.getValue(9502));
		rowOut.setValue(5921, dbRecord.getValue(9503));
		rowOut.setValue(5906, dbRecord.getValue(9485));
		rowOut.setValue(5907, dbRecord.getValue(9486));
		rowOut.setValue(5908, dbRecord.getValue(9487));
		rowOut.setValue(5892, dbRecord.getValue(9488));
		rowOut.setValue(5911, dbRecord.getValue(9489));
		rowOut.setValue(5910, dbRecord.getValue(9490));
		rowOut.setValue(5912, dbRecord.getValue(9491));
		rowOut.setValue(5890, dbRecord.getValue(9481));
		rowOut.setValue(5913, dbRecord.getValue(9493));
		rowOut.setValue(5900, dbRecord.getValue(9494));
		rowOut.setValue(5901, dbRecord.getValue(9495));
		return rowOut;
	}
	
	/**
	 * Marks the request failed and puts the destination it could not find into the note.
	 */
	private void markPartnerNotFound(RecoveryRecord object) {
		object.setPosition(0);
		object.setNote(ORMStrUtil.formatMessage(ORMLib.getText(
			"cyc_id_1_132"),
			ORMUtil.getLocale(),
			object.getDestination()));
	}
	
	/**
	 * Marks the request failed and puts the missing file path into the note.
	 */
	private void markMissingFile(RecoveryRecord object, String filename) {
		object.setPosition(0);
		object.setNote(ORMStrUtil.formatMessage(ORMLib.getText(
			"cyc_id_1_128"),
			ORMUtil.getLocale(),
			filename));
	}
	
	/**
	 * Loads one row where the first column equals id and the second equals duplicateCheckId; null
	 * means no match.
	 */
	private DbRecord findInboundRecord(String id,
		String duplicateCheckId) {
		return DbTable.loadRowByTwoColumns(
			5888, 5894, id,
			5903, duplicateCheckId);
	}
	
	/**
	 * Same two-column lookup as findInboundRecord, but against the outbound table and its columns.
	 */
	private DbRecord findOutboundRecord(String id,
		String duplicateCheckId) {
		return DbTable.loadRowByTwoColumns(
			9472, 9478, id,
			9484, duplicateCheckId);
	}

}
