/*
 * Runs the data setup that follows database creation or upgrade, in a fixed order. First, for each
 * row of one query, it builds a PartnerStore, resets and reinitialises its records, copies four
 * integer columns into storage slots when the license edition allows, then checks the records.
 * Next, it adds storage rows from partner rows whose value is non-empty. Last, it adds storage
 * rows from additional rows, whose value comes from a lookup in the storage table that the
 * previous pass writes to.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.helper.LicenseEdition;

class DatabaseInitializer implements Persistable
{
	/**
	 * Initializes the database after it has been created or upgraded.
	 */
	static void initialize(DBConnect con)
	{
		// The partner records are rebuilt before any storage rows are added by the second pass.
		initBinaryDirectories(con);
		initPartnerBinaries(con);
	}

	// Rebuilds the document and routing records of every partner.
	private static void initBinaryDirectories(DBConnect con)
	{
		DbQuery tq = new DbQuery(con, 11520);
		tq.execute();
		Row r = tq.first();
		// The loop stops when first() or next() returns null, so an empty result does nothing.
		while (r != null)
		{
			PartnerStore st = new PartnerStore(con, r.getString(11520), false);
			st.clearRecordMaps();
			st.initDocumentRecords();
			st.initRoutingRecords();

			// In other editions the fence and storage values stay as initDocumentRecords and
			// initRoutingRecords left them.
			if (LicenseEdition.isEnterpriseOrStandard())
			{
				// Copy the partner's fence ids into the storage records.
				int iFenceID = r.getInt(11541);
				int oFenceID = r.getInt(11539);

				// Each fence id goes into slots 1, 8 and 2 of its key; an inbound id of 5 lands in
				// all three slots of 17154.
				st.setIntValue(17154, 1, iFenceID);
				st.setIntValue(17154, 8, iFenceID);
				st.setIntValue(17154, 2, iFenceID);

				st.setIntValue(17155, 1, oFenceID);
				st.setIntValue(17155, 8, oFenceID);
				st.setIntValue(17155, 2, oFenceID);

				int iStorageID = r.getInt(11540);
				int oStorageID = r.getInt(11538);

				// Storage ids fill slots 1 to 10 in pairs, inbound to 16898 and outbound to 16899.
				st.setIntValue(16898, 1, iStorageID);
				st.setIntValue(16899, 1, oStorageID);
				st.setIntValue(16898, 7, iStorageID);
				st.setIntValue(16899, 7, oStorageID);
				st.setIntValue(16898, 2, iStorageID);
				st.setIntValue(16899, 2, oStorageID);
				st.setIntValue(16898, 3, iStorageID);
				st.setIntValue(16899, 3, oStorageID);
				st.setIntValue(16898, 4, iStorageID);
				st.setIntValue(16899, 4, oStorageID);
				st.setIntValue(16898, 5, iStorageID);
				st.setIntValue(16899, 5, oStorageID);
				st.setIntValue(16898, 6, iStorageID);
				st.setIntValue(16899, 6, oStorageID);
				st.setIntValue(16898, 8, iStorageID);
				st.setIntValue(16899, 8, oStorageID);
				st.setIntValue(16898, 10, iStorageID);
				st.setIntValue(16899, 10, oStorageID);
				st.setIntValue(16898, 9, iStorageID);
				st.setIntValue(16899, 9, oStorageID);
			}

			// The checks run after the optional overrides, so they see the copied ids.
			st.checkDocumentRecords();
			st.checkRoutingRecords();
			r = tq.next();
		}
	}

	private static void initPartnerBinaries(DBConnect con)
	{
		// The additional pass looks up values in the storage table this first pass writes to.
		initPartnerDirectories(con);
		initPartnerBinaryAdditional(con);
	}

	private static void initPartnerDirectories(DBConnect con)
	{
		DbQuery partnerQuery = new DbQuery(con, 6656);
		partnerQuery.execute();
		Row partnerRow = partnerQuery.first();
		// One storage query is opened before the loop and serves every new row.
		DbQuery storageQuery = new DbQuery(con, 19456);
		storageQuery.execute();
		while (partnerRow != null)
		{
			String uuid_str = partnerRow.getString(6670);
			// Partners with a null or empty value are skipped without any message.
			if (uuid_str != null && uuid_str.length() > 0)
			{
				Row r = storageQuery.newRow();
				r.setString(19456, partnerRow.getString(6656));
				r.setString(19457, uuid_str);
				r.setString(19458, partnerRow.getString(6672));
				r.setString(19459, partnerRow.getString(6671));
				r.canRead(2);
			}
			partnerRow = partnerQuery.next();
		}
	}

	private static void initPartnerBinaryAdditional(DBConnect con)
	{
		DbQuery addQuery = new DbQuery(con, 6912);
		addQuery.execute();
		Row addRow = addQuery.first();
		DbQuery storageQuery = new DbQuery(con, 19456);
		storageQuery.execute();
		while (addRow != null)
		{
			String uuid_str = lookupBinaryDirectory(con, addRow.getString(6912));
			if (uuid_str != null && uuid_str.length() > 0)
			{
				Row r = storageQuery.newRow();
				r.setString(19456, addRow.getString(6913));
				r.setString(19457, uuid_str);
				r.setString(19458, addRow.getString(6914));
				r.setString(19459, addRow.getString(6915));
				r.canRead(2);
			}
			else
			{
				// Rows without a match are reported and skipped, and the loop continues.
				System.out.println("Warning initPartnerBinaryAdditional: cannot save binary directory for " +
						addRow.getString(6912));
			}

			addRow = addQuery.next();
		}
	}

	/**
	 * Returns column 19457 of the first matching row, or null when none match; any further matches
	 * are ignored.
	 */
	private static String lookupBinaryDirectory(DBConnect con, String dirID)
	{
		DbQuery q = new DbQuery(con, 19456);
		WhereClause where = new WhereClause();
		where.addColumnCondition(19456, WhereClause.EQUALS, dirID);
		q.setWhere(where);
		q.execute();
		Row r = q.first();
		if (r == null)
		{
			return null;
		}
		else
		{
			return r.getString(19457);
		}
	}
}
