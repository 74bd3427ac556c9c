/*
 * Applies one imported database record per call to processRecord. Some tables are only skipped,
 * and one is folded into the settings table. The rest are read into a row, dropped when the
 * license lacks their feature, adjusted by per-table rules, re-encrypted by KeyReencryptor and
 * written with a mode chosen by table number. The rules mostly blank or zero fields the license
 * does not allow, and they deactivate partners and companies left without a transport or beyond
 * the licensed counts. The counters and the previous root path are instance state, so one instance
 * must handle a whole import in order.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.Toolbox;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

class DatabaseUpgrader implements DataListener, ControllerConstants2 {
	private static final ResourceBundle resources = Toolbox.getResourceBundle();
	private float version;
	/**
	 * Re-encrypts fields with keys from the old key folder and the current serial number; it runs
	 * on every record that reaches the write step.
	 */
	private KeyReencryptor settings;
	/**
	 * Root path held by the imported system settings row before initSystemSettings replaces it.
	 */
	private String previousRootPath;
	/**
	 * Running counts of active companies and partners, checked against license limits; they keep
	 * growing across calls and are never reset.
	 */
	private int companyCount = 0;
	private int partnerCount = 0;
	/**
	 * Record ids that are kept even when their feature is unlicensed: A for the first table group
	 * in shouldIgnoreRecord and B or C for the second; B is also written into table 6656 records.
	 */
	private static final int reservedRecordA = 68562;
	private static final int reservedRecordB = 174670;
	private static final int reservedRecordC = 174671;

	DatabaseUpgrader(float version, String oldKeyFolder) {
		this.settings = new KeyReencryptor(oldKeyFolder, Toolbox.getSerialNumber());
		this.version = version;
	}

	void processRecord(DBConnect pool, int index, DataFileReader reader) throws IOException, ClassNotFoundException {
		// Skipped and folded tables use up their data in handleMigrationRecord and never reach the
		// steps below.
		if(handleMigrationRecord(pool, index, reader))
			return;

		DbTable lookup = new DbQuery(pool, index);
		DbRecord record = (new RecordStreamHelper(reader)).writeRecord(lookup);

		// The check comes after reading, because it needs the value in column 0 of the record.
		if(shouldIgnoreRecord(index, record)) {
			System.out.println("Ignoring table " + index + " record " + record.getValue(0));
			return;
		}

		// Each rule changes the record in place; tables without a rule pass unchanged.
		applyTableRules(pool, index, record);

		// Runs after the rules and before the write, so the row that is written holds the
		// re-encrypted values.
		this.settings.reencryptFields(index, (Row) record);

		// the write mode depends on how many leading columns identify a row of the table
		if(isSingleRowTable(index))
			lookup.updateChanged(record);
		else if(index == 4608 || index == 7680 || index == 7936 || index == 8192
			|| index == 8448 || index == 8704 || index == 8960 || index == 9728
			|| index == 9984 || index == 10496 || index == 10752
			|| index == 16128)
			lookup.upsertFirstColumns(record, 1);
		else if(index == 6912)
				lookup.upsertFirstColumns(record, 2);
			else if(index == 5120 || index == 20736
					|| index == 5888 || index == 20992
					|| index == 9472 || index == 21248
					|| index == 512 || index == 19712
					|| index == 1536 || index == 19968 
					|| index == 12544
					|| index == 21504)
					lookup.insertRow(record);
			else
				lookup.upsertFirstColumns(record, 3);
	}

	/**
	 * Returns true when the record was handled here, which stops processRecord; false means
	 * nothing was read, so the normal path can read the record itself.
	 */
	private boolean handleMigrationRecord(DBConnect pool, int index, DataFileReader reader) throws IOException, ClassNotFoundException {
		if(index == 256 || index == 768 || index == 1024
				|| index == 1792 || index == 4096 || index == 4864
				|| index == 5632 || index == 9216 || index == 12288
				|| index == 3584 || index == 3840
				|| index == 10240 || index == 5376 || index == 12800) {
			// these tables are not migrated, their data is only skipped
			RecordStreamHelper helper = new RecordStreamHelper(reader);
			// The vector is read only to move the stream past this record; nothing is written.
			helper.readVector();
		} else if(index == 15872) {
			// Table 15872 is not written itself: its column 15876 is copied into column 6182 of
			// the first row of the settings table 6144.
			DbTable lookup = new DbTable(pool, index);
			DbRecord record = (new RecordStreamHelper(reader)).writeRecord(lookup);
			DbTable configLookup = new DbTable(pool, 6144);
			configLookup.selectAll();
			DbRecord config = configLookup.firstRow();
			config.setValue(6182, record.getValue(15876));
			config.isSaveable();
		} else {
			return false;
		}
		return true;
	}

	private boolean shouldIgnoreRecord(int index, DbRecord record) throws IOException, ClassNotFoundException {
		// Without the cidx feature, records of these tables are dropped unless column 0 holds
		// reservedRecordA; for example a row with id 68562 is kept, and any other id is ignored.
		if(!License.getInstance().isCidxEnabled() && (index == 7936 || index == 8192
			|| index == 8448 || index == 8704 || index == 8960
			|| index == 7680 || index == 7168 || index == 7424)) {
			if(!hasRecordId(record, reservedRecordA)) {
				return true;
			}
		}
		// The same rule applies for the ebxml feature, but here only ids reservedRecordB and
		// reservedRecordC are kept.
		if(!License.getInstance().isEbxmlEnabled() && (index == 9728 || index == 9984
			|| index == 10752 || index == 10496 || index == 18432) ) {
			if(!hasRecordId(record, reservedRecordB) && !hasRecordId(record, reservedRecordC)) {
				return true;
			}
		}
		return false;
	}

	private boolean hasRecordId(DbRecord record, int value) {
		if(record.getInt(0) == value)
			return true;
		return false;
	}

	/**
	 * Tables 1280, 6144 and 14336 are written with updateChanged instead of an upsert or an
	 * insert.
	 */
	private boolean isSingleRowTable(int index) {
		boolean rc = false;
		switch(index) {
		case 1280:
		case 6144:
		case 14336:
			rc = true;
			break;
		}
		return rc;
	}

	private void applyTableRules(DBConnect pool, int index, DbRecord record) {
		if(index == 6144)
			initSystemSettings(pool, record);
		else if(index == 15360)
			clearLegacyValue(record);
		else if(index == 11264)
			applyBinaryRoutingRules(record);
		else if(index == 11520)
			applyCompanyRules(record);
		else if(index == 16896)
			applyInThreadDefaults(record);
		else if(index == 17152)
			applyOutThreadDefaults(record);
		else if(index == 6656)
			applyLegacyDefaults(record);
		else if(index == 6400)
			applyPartnerRules(record);
		else if(index == 2560)
			applyDocumentStorageRules(record);
		else if(index == 12544)
			applyLegacyVectorDefault(record);
	}

	private void applyLegacyDefaults(DbRecord record) {
		// Column 6679 is always reset to 0. With ebxml unlicensed, column 6657 is set to
		// reservedRecordB, which is one of the ids shouldIgnoreRecord keeps in that case.
		record.setValue(6679, 0);

		if(!License.getInstance().isEbxmlEnabled())
			record.setValue(6657, reservedRecordB);
	}

	private void applyPartnerRules(DbRecord record) {
		// Transports are disabled first, so the active check below sees only licensed transports;
		// a partner whose only transports were just disabled becomes inactive.
		applyPartnerTransportRules(record);

		if(record.getValue(6409).equals("1")) {
			if(!hasActivePartnerTransport(record)) {
				System.out.println("Setting partner " + record.getValue(6400) + " to inactive. No active transport.");
				record.setValue(6409, "0");
			} else {
				// Counts each active partner that still has a transport, even ones then
				// deactivated by the limit; with getMaxConnections at 2, the third such partner is
				// set to "0", and so is every later one.
				partnerCount++;

				if(partnerCount > License.getInstance().getMaxConnections()) {
					System.out.println("Setting partner " + record.getValue(6400)
						+ " to inactive. Too many partners.");
					record.setValue(6409, "0");
				}
			}
		}

		if(!License.getInstance().isAuditEnabled()) {
			// Without the audit feature, column 6447 is set to the root community id from a new
			// TradingSettings.
			record.setValue(6447, (new TradingSettings()).getRootCommunityId());
		}
	}

	private void applyPartnerTransportRules(DbRecord record) {
		// Each helper zeroes one transport column when its license check fails; these are the same
		// ten columns tested by hasActivePartnerTransport.
		disablePartnerPop(record);
		disablePartnerSmtp(record);
		disablePartnerFtp(record);
		disablePartnerHttp(record);
		disablePartnerHttps(record);
		disablePartnerIndirectHttp(record);
		disablePartnerIndirectHttps(record);
		disablePartnerMqSeries(record);
		disablePartnerJms(record);
		disablePartnerFilesystem(record);
	}

	private void disablePartnerPop(DbRecord record) {
		if(!License.getInstance().isSmtpOrLdapOrPkiEnabled()) {
			System.out.println("Disabling partner pop transport");

			record.setValue(6428, 0);
		}
	}

	private void disablePartnerSmtp(DbRecord record) {
		if(!License.getInstance().isSmtpOrLdapOrPkiAllowed()) {
			System.out.println("Disabling partner smtp transport");

			record.setValue(6457, 0);
		}
	}

	private void disablePartnerFtp(DbRecord record) {
		if(!License.getInstance().isDbAllowed()) {
			System.out.println("Disabling partner ftp transport");

			record.setValue(6429, 0);
		}
	}

	private void disablePartnerHttp(DbRecord record) {
		if(!License.getInstance().isPkiOrLdapOrWebServiceAllowed()) {
			System.out.println("Disabling partner bundled http transport");

			record.setValue(6430, 0);
		}
	}

	private void disablePartnerHttps(DbRecord record) {
		if(!License.getInstance().isPkiOrLdapOrWebServiceEnabled()) {
			System.out.println("Disabling partner bundled https transport");

			record.setValue(6431, 0);
		}
	}

	private void disablePartnerIndirectHttp(DbRecord record) {
		if(!License.getInstance().isHttpAllowed()) {
			System.out.println("Disabling partner indirect http transport");

			record.setValue(6469, 0);
		}
	}

	private void disablePartnerIndirectHttps(DbRecord record) {
		if(!License.getInstance().isHttpAccessAllowed()) {
			System.out.println("Disabling partner indirect https transport");

			record.setValue(6470, 0);
		}
	}

	private void disablePartnerMqSeries(DbRecord record) {
		if(!License.getInstance().isSftpAccessAllowed()) {
			System.out.println("Disabling partner mq series transport");

			record.setValue(6448, 0);
		}
	}

	private void disablePartnerJms(DbRecord record) {
		if(!License.getInstance().isSftpAllowed()) {
			System.out.println("Disabling partner jms transport");

			record.setValue(6471, 0);
		}
	}

	private void disablePartnerFilesystem(DbRecord record) {
		if(!License.getInstance().isFtpsAllowed()) {
			System.out.println("Disabling partner filesystem transport");

			record.setValue(6467, 0);
		}
	}

	private boolean hasActivePartnerTransport(DbRecord record) {
		if(record.getInt(6428) != 0 || record.getInt(6457) != 0
			|| record.getInt(6429) != 0 || record.getInt(6430) != 0
			|| record.getInt(6431) != 0 || record.getInt(6469) != 0
			|| record.getInt(6470) != 0 || record.getInt(6448) != 0
			|| record.getInt(6471) != 0 || record.getInt(6467) != 0)
			return true;
		return false;
	}

	private void initSystemSettings(DBConnect pool, DbRecord record) {
		// Saved before the overwrite below, so that getPreviousRootPath can return the imported
		// value.
		previousRootPath = record.getValue(6156);

		String guid = Toolbox.getSerialNumber();
		record.setValue(6156, Toolbox.getRootPath());
		// The serial number goes into both 6145 and 6158, and 6146 gets the running version, so
		// the row describes this installation and not the exported one.
		record.setValue(6145, guid);
		record.setValue(6158, guid);
		record.setValue(6146, Toolbox.getVersion());

		record.setValue(6152, CompanyRegistry.dataDir);

		if(!License.getInstance().isAuthenticatedOrEncrypted()) {
			System.out.println("Disabling api port.");

			// Blanks the two port columns and, through the helpers below, the JMS columns; the
			// helpers repeat the same license test, so they act whenever this block runs.
			record.setValue(6172, "");
			record.setValue(6196, "");

			disableJmsGlobalIntegration(record);
			disableJmsEventing(record);
		}

		if(!License.getInstance().isClearEnabled()) {
			// Keeps the value already in this database: column 6163 is copied from the current
			// first row of table 6144 instead of taking the imported value.
			System.out.println("Using default doc memory limit");
			DbTable table = new DbTable(pool, 6144);
			table.selectAll();
			DbRecord defRecord = table.firstRow();
			record.setValue(6163, defRecord.getValue(6163));
		}

		// Columns marked unmodified are meant to keep their database values when this single-row
		// table is written with updateChanged; 6182 is marked only for exports older than 3.1.
		if(version < 3.1f)
			record.setModified(6182, false);

		record.setModified(6147, false);
		record.setModified(6148, false);
		record.setModified(6173, false);
		record.setModified(6174, false);
		record.setModified(6175, false);

	}

	private void disableJmsGlobalIntegration(DbRecord record) {
		if(!License.getInstance().isAuthenticatedOrEncrypted()) {
			System.out.println("Disabling Jms Global Integration.");

			record.setValue(6207, "");
			record.setValue(6208, "");
			record.setValue(6209, "");
			record.setValue(6210, "");
			record.setValue(6211, "");
			record.setValue(6212, "");
			record.setValue(6213, "");
			record.setValue(6214, "");
			record.setValue(6215, "");
			record.setValue(6216, "");
			record.setValue(6217, "");
			record.setValue(6218, "");
			record.setValue(6219, "");
			record.setValue(6220, "");
			record.setValue(6221, "");
			record.setValue(6222, "");
		}
	}

	private void disableJmsEventing(DbRecord record) {
		if(!License.getInstance().isAuthenticatedOrEncrypted()) {
			System.out.println("Disabling Jms Eventing.");

			record.setValue(6184, "");
			record.setValue(6185, "");
			record.setValue(6186, "");
			record.setValue(6187, "");
			record.setValue(6188, "");
			record.setValue(6189, "");
			record.setValue(6190, "");
			record.setValue(6191, "");
		}
	}

	private void clearLegacyValue(DbRecord record) {
		record.setValue(15364, "");
	}

	private void applyBinaryRoutingRules(DbRecord record) {
		if(!License.getInstance().isAckEnabled()) {
			System.out.println("Disabling binary rerouting.");
			record.setValue(11283, false);
		}

		if(!License.getInstance().isBatchEnabled()) {
			System.out.println("Disabling integration.");
			record.setValue(11284, 0);
		}
	}

	private void applyCompanyRules(DbRecord record) {
		applyCompanyTransportRules(record);

		// Same flow as for partners: transports are disabled first, then the active check runs,
		// then companyCount is compared with getMaxThreads; with a limit of 1, the second active
		// company is set to "0".
		if(record.getValue(11521).equals("1")) {
			if(!hasActiveCompanyTransport(record)) {
				System.out.println("Setting company " + record.getValue(11520)
					+ " to inactive. No active transport.");
				record.setValue(11521, "0");
			} else {
				companyCount++;

				if(companyCount > License.getInstance().getMaxThreads()) {
					System.out.println("Setting company " + record.getValue(11520)
						+ " to inactive. Too many companies.");
					record.setValue(11521, "0");
				}
			}
		}

		// Without the receive feature, three more columns are zeroed after the active check, so
		// they do not affect whether the company stays active.
		if(!License.getInstance().isReceiveEnabled()) {
			System.out.println("Disabling synchronous bundled transports.");

			record.setValue(11610, 0);
			record.setValue(11611, 0);
			record.setValue(11612, 0);
		}
	}

	private void applyCompanyTransportRules(DbRecord record) {
		disableCompanyPop(record);
		disableCompanySmtp(record);
		disableCompanyFtp(record);
		disableCompanyHttp(record);
		disableCompanyHttps(record);
		disableCompanyIndirectHttp(record);
		disableCompanyIndirectHttps(record);
		disableCompanyMqSeries(record);
		disableCompanyJms(record);
		disableCompanyFilesystem(record);
	}

	private void disableCompanyPop(DbRecord record) {
		if(!License.getInstance().isSmtpOrLdapOrPkiEnabled()) {
			System.out.println("Disabling company pop transport");

			record.setValue(11543, 0);
		}
	}

	private void disableCompanySmtp(DbRecord record) {
		if(!License.getInstance().isSmtpOrLdapOrPkiAllowed()) {
			System.out.println("Disabling company smtp transport");

			record.setValue(11577, 0);
		}
	}

	private void disableCompanyFtp(DbRecord record) {
		if(!License.getInstance().isDbAllowed()) {
			System.out.println("Disabling company ftp transport");

			record.setValue(11544, 0);
		}
	}

	private void disableCompanyHttp(DbRecord record) {
		if(!License.getInstance().isPkiOrLdapOrWebServiceAllowed()) {
			System.out.println("Disabling company bundled http transport");

			record.setValue(11545, 0);
		}
	}

	private void disableCompanyHttps(DbRecord record) {
		if(!License.getInstance().isPkiOrLdapOrWebServiceEnabled()) {
			System.out.println("Disabling company bundled https transport");

			record.setValue(11546, 0);
		}
	}

	private void disableCompanyIndirectHttp(DbRecord record) {
		if(!License.getInstance().isHttpAllowed()) {
			System.out.println("Disabling company indirect http transport");

			record.setValue(11605, 0);
		}
	}

	private void disableCompanyIndirectHttps(DbRecord record) {
		if(!License.getInstance().isHttpAccessAllowed()) {
			System.out.println("Disabling company indirect https transport");

			record.setValue(11606, 0);
		}
	}

	private void disableCompanyMqSeries(DbRecord record) {
		if(!License.getInstance().isSftpAccessAllowed()) {
			System.out.println("Disabling company mq series transport");

			record.setValue(11579, 0);
		}
	}

	private void disableCompanyJms(DbRecord record) {
		if(!License.getInstance().isSftpAllowed()) {
			System.out.println("Disabling company jms transport");

			record.setValue(11607, 0);
		}
	}

	private void disableCompanyFilesystem(DbRecord record) {
		if(!License.getInstance().isFtpsAllowed()) {
			System.out.println("Disabling company filesystem transport");

			record.setValue(11603, 0);
		}
	}

	private boolean hasActiveCompanyTransport(DbRecord record) {
		// These ten columns match those zeroed by applyCompanyTransportRules; 11610 to 11612 are
		// not among them.
		if(record.getInt(11543) != 0 || record.getInt(11577) != 0
			|| record.getInt(11544) != 0 || record.getInt(11545) != 0
			|| record.getInt(11546) != 0 || record.getInt(11605) != 0
			|| record.getInt(11606) != 0 || record.getInt(11579) != 0
			|| record.getInt(11607) != 0 || record.getInt(11603) != 0)
			return true;
		return false;
	}

	private void applyInThreadDefaults(DbRecord record) {
		if(!License.getInstance().isSendEnabled()) {
			System.out.println("Using default inthreads");

			// The default thread count is derived from column 16897 of the same record.
			record.setValue(16900, DocumentServer.getDefaultThreads(record.getInt(16897)));
		}
	}

	private void applyOutThreadDefaults(DbRecord record) {
		if(!License.getInstance().isSendEnabled()) {
			System.out.println("Using default outthreads");

			record.setValue(17156, DocumentServer.getAltThreads(record.getInt(17153)));
		}
	}

	private void applyDocumentStorageRules(DbRecord record) {
		if(record.getInt(2563) == 2) {
			DocumentCertificate.suspendControllerCertificates();
		} else if(record.getInt(2563) == 2) {
			DocumentCertificate.revokeControllerCertificates();
		}
	}

	private void applyLegacyVectorDefault(DbRecord record) {
		// Only for exports of version 4.00 or older, element 6 of the value vector is blanked; the
		// vector must hold at least seven elements, or setElementAt throws.
		if(version <= 4.00f) {
			Vector values = record.getValues();
			values.setElementAt("", 6);
			record.setValues(values);
		}
	}

	/**
	 * Returns null if no table 6144 record has gone through processRecord on this instance.
	 */
	String getPreviousRootPath() {
		return previousRootPath;
	}

}
