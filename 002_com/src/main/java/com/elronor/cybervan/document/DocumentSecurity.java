/*
 * Loads or creates a document stored as six related rows, one per table, all tied together by the
 * same key value. The keyed constructor looks up each table's row by that key and starts a new row
 * when none exists, while the connection-only constructor builds six blank rows under a fresh
 * random key. Each row is registered with setRecord under its slot constant, and saveDocument
 * writes the primary key into the other five rows before delegating to the base save. The six
 * queries are static, so every instance shares them, and each open method resets the shared query
 * before handing it out.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Random;
import java.util.Vector;

public class DocumentSecurity extends DocumentBase {
	
	/**
	 * Runs the same lookup for each table in order: filter that table's key column by fileKey,
	 * take the first row, and otherwise start a new row with the key already set. If the key
	 * exists in none of the tables, the result is six new unsaved rows holding only the key.
	 */
	public DocumentSecurity(DBConnect connection, String fileKey) {
		super(connection, "DocumentSecurity");

		recordKey = fileKey;
		documentType = 3;

		DbQuery primaryQuery = openPrimaryGroup();
		WhereClause whereClause = new WhereClause();
		whereClause.addRawCondition(primaryQuery.getColumn(8192),
				WhereClause.EQUALS, fileKey);
		primaryQuery.setWhere(whereClause);
		primaryQuery.execute();
		primaryRecord = primaryQuery.first();

		if (primaryRecord == null) {
			primaryRecord = primaryQuery.newRow();
			primaryRecord.setString(8192, fileKey);
		}
		setRecord(primaryRecord, SLOT_PRIMARY);

		DbQuery secondQuery = openSecondGroup();
		whereClause = new WhereClause();
		whereClause.addRawCondition(secondQuery.getColumn(8448),
				WhereClause.EQUALS, fileKey);
		secondQuery.setWhere(whereClause);
		secondQuery.execute();
		secondRecord = secondQuery.first();
		if (secondRecord == null) {
			secondRecord = secondQuery.newRow();
			secondRecord.setString(8448, fileKey);
		}
		setRecord(secondRecord, SLOT_SECOND);

		DbQuery thirdQuery = openThirdGroup();
		whereClause = new WhereClause();
		whereClause.addRawCondition(thirdQuery.getColumn(7936),
				WhereClause.EQUALS, fileKey);
		thirdQuery.setWhere(whereClause);
		thirdQuery.execute();
		thirdRecord = thirdQuery.first();
		if (thirdRecord == null) {
			thirdRecord = thirdQuery.newRow();
			thirdRecord.setString(7936, fileKey);
		}
		setRecord(thirdRecord, SLOT_THIRD);

		DbQuery fourthQuery = openFourthGroup();
		whereClause = new WhereClause();
		whereClause.addRawCondition(fourthQuery.getColumn(8704),
				WhereClause.EQUALS, fileKey);
		fourthQuery.setWhere(whereClause);
		fourthQuery.execute();
		fourthRecord = fourthQuery.first();
		
		if (fourthRecord == null) {
			fourthRecord = fourthQuery.newRow();
			fourthRecord.setString(8704, fileKey);
		}
		setRecord(fourthRecord, SLOT_FOURTH);

		DbQuery fifthQuery = openFifthGroup();
		whereClause = new WhereClause();
		whereClause.addRawCondition(fifthQuery.getColumn(8960),
				WhereClause.EQUALS, fileKey);
		fifthQuery.setWhere(whereClause);
		fifthQuery.execute();
		fifthRecord = fifthQuery.first();
		
		if (fifthRecord == null) {
			fifthRecord = fifthQuery.newRow();
			fifthRecord.setString(8960, fileKey);
		}
		setRecord(fifthRecord, SLOT_FIFTH);

		DbQuery sixthQuery = openSixthGroup();
		whereClause = new WhereClause();
		whereClause.addRawCondition(sixthQuery.getColumn(7680),
				WhereClause.EQUALS, fileKey);
		sixthQuery.setWhere(whereClause);
		sixthQuery.execute();
		sixthRecord = sixthQuery.first();
		
		if (sixthRecord == null) {
			sixthRecord = sixthQuery.newRow();
			sixthRecord.setString(7680, fileKey);
		}
		setRecord(sixthRecord, SLOT_SIXTH);
	}

	public String getDocumentKey() {
		return recordKey;
	}

	/**
	 * Returns every row of the primary table as a raw Vector of Row objects, with the ordering set
	 * by setOrderBy(1) and setSortOrder(1) before execution.
	 */
	public static Vector listDocumentRecords() {
		Vector records = new Vector();
		DbQuery query = new DbQuery(Toolbox.getDbConnection(),
				8192);
		query.setOrderBy(1);
		query.setSortOrder(1);
		query.execute();
		for (Row record = query.first(); record != null; record = query.next()) {
			records.addElement(record);
		}
		return records;
	}

	/**
	 * Scans the whole primary table and returns column 8195 from the first row whose key column
	 * equals fileKey, or null when no row matches, including when fileKey is null.
	 */
	public static String findNameByKey(String fileKey) {
		String lookupValue = null;
		DbQuery query = new DbQuery(Toolbox.getDbConnection(),
				8192);
		query.execute();
		for (Row record = query.first(); record != null; record = query.next()) {
			if (record.getString(8192).equals(fileKey)) {
				lookupValue = record.getString(8195);
				break;
			}
		}
		return lookupValue;
	}

	/**
	 * The reverse of findNameByKey: scans every primary row and returns the key column of the
	 * first row whose column 8195 equals fileName, or null if none does.
	 */
	public static String findKeyByName(String fileName) {
		String lookupValue = null;
		DbQuery query = new DbQuery(Toolbox.getDbConnection(),
				8192);
		query.execute();
		for (Row record = query.first(); record != null; record = query.next()) {
			if (record.getString(8195).equals(fileName)) {
				lookupValue = record.getString(8192);
				break;
			}
		}
		return lookupValue;
	}

	/**
	 * Creates the shared query on first use and resets it on every call, so an earlier filter or
	 * result set on it does not carry over into the next lookup. The other five open methods
	 * follow the same pattern for their own tables.
	 */
	private DbQuery openPrimaryGroup() {
		if (primaryGroup == null) {
			primaryGroup = new DbQuery(connection, 8192);
		}
		primaryGroup.reset();
		return primaryGroup;
	}

	private DbQuery openThirdGroup() {
		if (thirdGroup == null) {
			thirdGroup = new DbQuery(connection, 7936);
		}
		thirdGroup.reset();
		return thirdGroup;
	}

	private DbQuery openSecondGroup() {
		if (secondGroup == null) {
			secondGroup = new DbQuery(connection, 8448);
		}
		secondGroup.reset();
		return secondGroup;
	}

	private DbQuery openFourthGroup() {
		if (fourthGroup == null) {
			fourthGroup = new DbQuery(connection, 8704);
		}
		fourthGroup.reset();
		return fourthGroup;
	}

	private DbQuery openFifthGroup() {
		if (fifthGroup == null) {
			fifthGroup = new DbQuery(connection, 8960);
		}
		fifthGroup.reset();
		return fifthGroup;
	}

	private DbQuery openSixthGroup() {
		if (sixthGroup == null) {
			sixthGroup = new DbQuery(connection, 7680);
		}
		sixthGroup.reset();
		return sixthGroup;
	}

	/**
	 * Builds a new document rather than loading one: column 8194 is set to "1", and columns 8199
	 * and 8200 both get the same current-millis value so they start out equal.
	 */
	public DocumentSecurity(DBConnect dbConnection) {
		super(dbConnection, "DocumentSecurity");
		connection = dbConnection;
		DbQuery primaryGroupQuery = openPrimaryGroup();
		primaryRecord = primaryGroupQuery.newRow();

		String currentMillis = String.valueOf(DateUtil.getCurrentMillis());
		primaryRecord.setString(8199, currentMillis);

		primaryRecord.setString(8194, "1");
		primaryRecord.setString(8200, currentMillis);
		setRecord(primaryRecord, SLOT_PRIMARY);

		WhereClause whereClause = new WhereClause();

		// Copy column 8193 from the record keyed 68562, if present.
		whereClause.addRawCondition(primaryGroupQuery.getColumn(8192),
				WhereClause.EQUALS, "68562");
		primaryGroupQuery.setWhere(whereClause);
		primaryGroupQuery.execute();
		Row genericRecord = primaryGroupQuery.first();

		if (genericRecord != null) {
			primaryRecord
					.setString(8193,
							genericRecord.getString(8193));
		}
		
		// The other five rows start empty; their key columns are filled only after assignRandomKey
		// has set recordKey.
		secondRecord = openSecondGroup().newRow();
		setRecord(secondRecord, SLOT_SECOND);

		thirdRecord = openThirdGroup().newRow();
		setRecord(thirdRecord, SLOT_THIRD);

		fourthRecord = openFourthGroup().newRow();
		setRecord(fourthRecord, SLOT_FOURTH);

		fifthRecord = openFifthGroup().newRow();
		setRecord(fifthRecord, SLOT_FIFTH);

		sixthRecord = openSixthGroup().newRow();
		setRecord(sixthRecord, SLOT_SIXTH);

		// Must run after all six rows exist, since the following lines copy the new recordKey into
		// each of them.
		assignRandomKey(primaryRecord);
		secondRecord.setString(8448, recordKey);
		thirdRecord.setString(7936, recordKey);
		fourthRecord.setString(8704, recordKey);
		fifthRecord.setString(8960, recordKey);
		sixthRecord.setString(7680, recordKey);
	}

	public Row getPrimaryRecord() {
		return primaryRecord;
	}

	public Row getSecondRecord() {
		return secondRecord;
	}

	public Row getThirdRecord() {
		return thirdRecord;
	}

	public Row getFourthRecord() {
		return fourthRecord;
	}

	public Row getFifthRecord() {
		return fifthRecord;
	}

	public Row getSixthRecord() {
		return sixthRecord;
	}

	/**
	 * Creates the row if it is still null, then writes the given value into this table's key
	 * column. The four setters below do the same for their own tables.
	 */
	private void setSecondValue(String str) {
		if (secondRecord == null) {
			secondRecord = openSecondGroup().newRow();
		}
		secondRecord.setString(8448, str);
	}

	private void setThirdValue(String str) {
		if (thirdRecord == null) {
			thirdRecord = openThirdGroup().newRow();
		}
		thirdRecord.setString(7936, str);
	}

	private void setFourthValue(String str) {
		if (fourthRecord == null) {
			fourthRecord = openFourthGroup().newRow();
		}
		fourthRecord.setString(8704, str);
	}

	private void setFifthValue(String str) {
		if (fifthRecord == null) {
			fifthRecord = openFifthGroup().newRow();
		}
		fifthRecord.setString(8960, str);
	}

	private void setSixthValue(String str) {
		if (sixthRecord == null) {
			sixthRecord = openSixthGroup().newRow();
		}
		sixthRecord.setString(7680, str);
	}

	public boolean saveDocument() {
		// The primary row's key column is treated as authoritative, and the same value is pushed
		// into the other five rows so that all six share one key. This also corrects rows copied
		// by copyTo, which still carry the source key until this save.
		String fileKey = primaryRecord.getString(8192);
		setSecondValue(fileKey);
		setThirdValue(fileKey);
		setFourthValue(fileKey);
		setFifthValue(fileKey);
		setSixthValue(fileKey);
		// Notification is turned off only around the base save and turned back on right after it.
		DocumentBase.setNotifyEnabled(false);
		boolean result = super.saveDocument();
		DocumentBase.setNotifyEnabled(true);

		// Saving the record keyed 68562 also writes its column 8193 through the primary group.
		if (fileKey.equals("68562")) {
			// Uses a new row from the reset primary query that holds only column 8193, and
			// updateChanged writes just that change.
			DbQuery updateQuery = openPrimaryGroup();
			Row updateRecord = updateQuery.newRow();
			updateRecord.setString(8193,
					primaryRecord.getString(8193));
			updateQuery.updateChanged(updateRecord);
			updateQuery.commit();
		}
		return result;
	}

	// Gives the record a new random 16-bit key.
	private void assignRandomKey(Row fileRecord) {
		// Masking with 0xFFFF keeps the low 16 bits, so keys run from 0 to 65535; for example
		// nextInt -123456 becomes 7616. The value is stored both in the row's key column and in
		// recordKey.
		int randomSeed = new Random().nextInt();
		randomSeed = randomSeed & 0xFFFF;
		Integer keyValue = new Integer(randomSeed);
		fileRecord.setString(8192, keyValue.toString());
		recordKey = keyValue.toString();
	}

	/**
	 * Returns false and leaves target unchanged if any of this document's six rows is null.
	 * Otherwise target gets copies of all six rows, re-registered in its slots, plus a new random
	 * key.
	 */
	public boolean copyTo(DocumentSecurity target) {
		boolean copySuccess = true;

		if ((primaryRecord == null) || (secondRecord == null)
				|| (thirdRecord == null) || (fourthRecord == null)
				|| (fifthRecord == null) || (sixthRecord == null)) {
			copySuccess = false;
			return copySuccess;
		}
		target.primaryRecord = primaryRecord.copy();
		target.secondRecord = secondRecord.copy();
		target.thirdRecord = thirdRecord.copy();
		target.fourthRecord = fourthRecord.copy();
		target.fifthRecord = fifthRecord.copy();
		target.sixthRecord = sixthRecord.copy();

		target.setRecord(target.primaryRecord, SLOT_PRIMARY);
		target.setRecord(target.secondRecord, SLOT_SECOND);
		target.setRecord(target.thirdRecord, SLOT_THIRD);
		target.setRecord(target.fourthRecord, SLOT_FOURTH);
		target.setRecord(target.fifthRecord, SLOT_FIFTH);
		target.setRecord(target.sixthRecord, SLOT_SIXTH);

		target.assignRandomKey(target.primaryRecord);
		// Columns 8195, 8198 and 8197 are cleared on the copy, and both timestamp columns are
		// reset to one new current-millis value.
		target.primaryRecord.setString(8195, "");
		target.primaryRecord.setString(8198, "");
		target.primaryRecord.setString(8197, "");

		String currentMillis = String.valueOf(DateUtil.getCurrentMillis());
		target.primaryRecord.setString(8199, currentMillis);
		target.primaryRecord.setString(8200, currentMillis);

		// Move the rows that referenced this document's key over to the target's key.
		DbQuery revisionQuery = new DbQuery(Toolbox.getDbConnection(),
				7168);
		WhereClause revClause = new WhereClause();
		revClause.addRawCondition(revisionQuery.getColumn(7168),
				WhereClause.EQUALS, recordKey);
		revisionQuery.setWhere(revClause);
		revisionQuery.execute();
		Row revRecord = revisionQuery.first();
		while (revRecord != null) {
			revRecord.setString(7168, target.recordKey);
			revisionQuery.upsertAllColumns(revRecord, false);
			revRecord = revisionQuery.next();
		}
		revisionQuery.commit();

		// Same rewrite for the table keyed by column 7424, with its own commit.
		DbQuery parentQuery = new DbQuery(Toolbox.getDbConnection(),
				7424);
		WhereClause parentClause = new WhereClause();
		parentClause.addRawCondition(parentQuery.getColumn(7424),
				WhereClause.EQUALS, recordKey);
		parentQuery.setWhere(parentClause);
		parentQuery.execute();
		Row parentRecord = parentQuery.first();
		while (parentRecord != null) {
			parentRecord.setString(7424, target.recordKey);
			parentQuery.upsertAllColumns(parentRecord, false);
			parentRecord = parentQuery.next();
		}
		parentQuery.commit();

		return copySuccess;
	}

	/**
	 * Both status checks return false for every document.
	 */
	public boolean isLocked() {
		return false;
	}

	public boolean isArchived() {
		return false;
	}

	/**
	 * These flag helpers return false for a null document or a missing sixth row; otherwise they
	 * report isSet on the named column of the sixth row.
	 */
	public static boolean hasRevisionFlag(DocumentSecurity document) {
		return hasRecordFlag(document, 7681);
	}

	public static boolean hasSealFlag(DocumentSecurity document) {
		return hasRecordFlag(document, 7684);
	}

	/**
	 * Gives the same answer as hasRevisionFlag, since it only delegates to it.
	 */
	public static boolean hasLegacyRevisionFlag(DocumentSecurity document) {
		return hasRevisionFlag(document);
	}

	public static boolean hasHoldFlag(DocumentSecurity document) {
		return hasRecordFlag(document, 7682);
	}

	/**
	 * Unlike the other flag checks, this one reads column 8202 from the primary row.
	 */
	public static boolean hasDraftFlag(DocumentSecurity document) {
		if (document == null) {
			return false;
		}
		Row primaryGroupRecord = document.getPrimaryRecord();
		if (primaryGroupRecord == null) {
			return false;
		}
		return primaryGroupRecord.isSet(8202);
	}

	/**
	 * The recordKey parameter here is a column number on the sixth row, not a document key.
	 */
	private static boolean hasRecordFlag(DocumentSecurity document, int recordKey) {
		if (document == null) {
			return false;
		}
		Row sixthGroupRecord = document.getSixthRecord();
		if (sixthGroupRecord == null) {
			return false;
		}
		return sixthGroupRecord.isSet(recordKey);
	}

	/**
	 * Builds a new document with a fresh random key through the connection-only constructor; it
	 * does not look anything up.
	 */
	public static DocumentSecurity openDocument(DBConnect connection) {
		return new DocumentSecurity(connection);
	}

	public static DocumentSecurity createDocument(DBConnect connection,
			String fileKey) {
		return new DocumentSecurity(connection, fileKey);
	}

	/**
	 * Returns the new target even when copyTo fails and returns false. The target's rows are not
	 * saved here; only the reference rows that copyTo moves are committed.
	 */
	public static DocumentSecurity createLinkedPair(DBConnect connection,
			String sourceKey) {
		DocumentSecurity sourceDocument = new DocumentSecurity(connection, sourceKey);
		DocumentSecurity targetDocument = new DocumentSecurity(connection);
		sourceDocument.copyTo(targetDocument);
		return targetDocument;
	}

	/**
	 * A key with no stored rows still yields a document of six new rows, so the result is whatever
	 * commitDocument returns for them.
	 */
	public static boolean verifyDocument(DBConnect connection,
			String fileKey) {
		DocumentSecurity document = new DocumentSecurity(connection, fileKey);
		return document.commitDocument();
	}

	/**
	 * These six query fields are static, one per table, so they are shared by every instance and
	 * each reset affects them all.
	 */
	static DbQuery primaryGroup;

	static DbQuery secondGroup;

	static DbQuery thirdGroup;

	static DbQuery fourthGroup;

	static DbQuery fifthGroup;

	static DbQuery sixthGroup;

	/**
	 * These are the current rows of each table for this instance, also registered with setRecord
	 * under the slot constants below.
	 */
	Row primaryRecord;

	Row fourthRecord;

	Row thirdRecord;

	Row secondRecord;

	Row fifthRecord;

	Row sixthRecord;

	/**
	 * Slot indexes passed to setRecord, one per table, in the same order the keyed constructor
	 * loads them.
	 */
	public static final int SLOT_PRIMARY = 0;

	public static final int SLOT_SECOND = 1;

	public static final int SLOT_THIRD = 2;

	public static final int SLOT_FOURTH = 3;

	public static final int SLOT_FIFTH = 4;

	public static final int SLOT_SIXTH = 5;
}
