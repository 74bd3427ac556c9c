/*
 * Holds one server connection profile as numbered fields on a partner document, read and written
 * through the inherited setField and get*Field calls and stored by save. Ten transport options
 * share one integer bit field, and each of them also has a boolean selection field; selectProtocol
 * and getSelectedProtocol keep at most one selection set. Some lookups query other tables through
 * DbTable and QueryFilter: document ids and their certificates, group and community names,
 * schedules, and partner entries grouped by type. Group and partner-type changes are held in
 * memory until save, which writes them before calling the superclass save.
 */
package com.elronor.cybervan.document;

import com.elronor.crossworks.x509.X509Certificate;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DBRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.QueryFilter;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.URLex;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Profile document whose accessors map each setting to a fixed field number; several lookups cache
 * their result in instance fields until the caller replaces it.
 */
public class ServerProfile extends PartnerDocument implements ProfileSettings {
	private DBRecord dbRecord;
	/**
	 * One set of defaults shared by every instance; it feeds loadDefaults and the retry getters.
	 */
	private static ProfileDefaults defaults = new ProfileDefaults();
	private DBConnect connection;
	/**
	 * Cached result of getDocumentIdOrFind; null means not yet found, so the next call queries
	 * again.
	 */
	private String documentId = null;
	/**
	 * Partner entries keyed by type. Null means not built or set, and save then leaves the stored
	 * partner types alone.
	 */
	private TreeMap partnerMap = null;
	/**
	 * Desired group names to apply on save. Null means the caller gave none, so save leaves the
	 * stored groups unchanged.
	 */
	private List groupList = null;

	public ServerProfile(DBConnect dbc) {
		super(dbc);
		this.connection = dbc;
		// Runs after the superclass constructor, so the connection is already assigned when
		// initRecord builds its table.
		initRecord();
	}

	public ServerProfile(DBConnect dbc, String serviceName) {
		super(dbc, serviceName);
		this.connection = dbc;
		initRecord();
	}

	public ServerProfile(DBConnect dbc, boolean doInsert) {
		super(dbc, doInsert);
		this.connection = dbc;
		initRecord();
	}

	/**
	 * Selects the table with id 6144 and keeps only its first row; dbRecord is null if the select
	 * returns no rows.
	 */
	protected void initRecord() {
		DbTable table = new DbTable(connection, 6144);
		table.executeSelect();
		dbRecord = table.firstRow();
	}

	/**
	 * Applies pending group and partner-type changes, then delegates the actual store to the
	 * superclass; its return value is passed through unchanged.
	 */
	public boolean save() {
		// Manage group list.
		if (groupList != null) {
			List myGroupList = getGroups();
			Iterator iterator = myGroupList.iterator();

			String groupName;
			while (iterator.hasNext()) {
				groupName = (String) iterator.next();

				if (!groupList.contains(groupName)) {
					removeGroup(groupName);
				}
			}

			iterator = groupList.iterator();

			while (iterator.hasNext()) {
				groupName = (String) iterator.next();

				if (!myGroupList.contains(groupName)) {
					addGroup(groupName);
				}
			}
		}

		// Manage partner map.
		if (partnerMap != null) {
			// Partner types are rebuilt from scratch: all are cleared, then one is added per map
			// key in the TreeMap's sorted order. The PartnerEntry lists held as map values are not
			// written here.
			clearPartnerTypes();

			Set s = partnerMap.keySet();
			Iterator iterator = s.iterator();

			while (iterator.hasNext()) {
				// The map keys are partner types, even though the variable is named groupName.
				String groupName = (String) iterator.next();
				addPartnerType(groupName);
			}
		}

		return super.save();
	}

	// ServerProfile field value accessor methods.
	public void setEnabled(boolean value) {
		setField(6409, value);
	}

	public boolean isEnabled() {
		return getBooleanField(6409);
	}

	public void setUserName(String value) {
		setField(6400, value);
	}

	public String getUserName() {
		return getStringField(6400);
	}

	public void setPassword(String value) {
		setField(6401, value);
	}

	public String getPassword() {
		return getStringField(6401);
	}

	public void setHostName(String value) {
		setField(6402, value);
	}

	public String getHostName() {
		return getStringField(6402);
	}

	public void setServerAddress(String value) {
		setField(6403, value);
	}

	public String getServerAddress() {
		return getStringField(6403);
	}

	public void setFolder(String value) {
		setField(6404, value);
	}

	public String getFolder() {
		return getStringField(6404);
	}

	public void setCharset(String value) {
		setField(6405, value);
	}

	public String getCharset() {
		return getStringField(6405);
	}

	public void setMailbox(String value) {
		setField(6406, value);
	}

	public String getMailbox() {
		return getStringField(6406);
	}

	public void setSubject(String value) {
		setField(6407, value);
	}

	public String getSubject() {
		return getStringField(6407);
	}

	public void setReplyTo(String value) {
		setField(6410, value);
	}

	public String getReplyTo() {
		return getStringField(6410);
	}

	public void setSender(String value) {
		setField(6411, value);
	}

	public String getSender() {
		return getStringField(6411);
	}

	public void setRecipient(String value) {
		setField(6415, value);
	}

	public String getRecipient() {
		return getStringField(6415);
	}

	public void setSignature(String value) {
		setField(6414, value);
	}

	public String getSignature() {
		return getStringField(6414);
	}

	public void setAlias(String value) {
		setField(6412, value);
	}

	public String getAlias() {
		return getStringField(6412);
	}

	public void setFilename(String value) {
		setField(6413, value);
	}

	public String getFilename() {
		return getStringField(6413);
	}

	/**
	 * Returns the cached id if one exists. Otherwise it selects rows that match this profile's
	 * user name and have the numeric values 1 in column 2563 and 2 in column 2565. It takes the
	 * first row whose column 2564 holds 2 or 3. If no row qualifies, it returns null and does not
	 * cache anything.
	 */
	public String getDocumentIdOrFind() {
		if (documentId == null) {
			// Look up the document id.
			String activeCode = Integer.toString(1);
			String statusCode = Integer.toString(2);

			DbTable table = new DbTable(connection, 2560);
			QueryFilter filter = new QueryFilter();
			filter.addCondition(2561, 200, getUserName());
			filter.addOperator(100);
			filter.addNumericCondition(2563, 200, activeCode);
			filter.addOperator(100);
			filter.addNumericCondition(2565, 200, statusCode);
			table.setFilter(filter);
			table.executeSelect();

			DBRecord record = table.firstRow();

			while (record != null) {
				int status = record.getInt(2564);

				// Rows with any other status in column 2564 are skipped, and the loop moves on to
				// the next row.
				if (2 == status || 3 == status) {
					documentId = record.getString(2560);
					break;
				}

				record = table.nextRow();
			}
		}

		return documentId;
	}

	/**
	 * Overrides the cache directly, so later calls to getDocumentIdOrFind return this value
	 * without querying.
	 */
	public void setDocumentIdValue(String value) {
		documentId = value;
	}

	public DocumentCertificate[] getActiveStatuses() {
		// Only status code 2 is requested, so every certificate returned is labeled as approved.
		int[] statuses = { 2 };

		return loadByStatusCodes(statuses);
	}

	public DocumentCertificate[] getAllStatuses() {
		// Asks for the four codes that loadByStatusCodes labels explicitly, including 3, which
		// falls to its else branch and is labeled as declined.
		int[] statuses = { 2, 1, 3, 0 };

		return loadByStatusCodes(statuses);
	}

	/**
	 * Returns one DocumentCertificate for each matching row that has a certificate. The result is
	 * an empty array, not null, when nothing matches. A null or empty statuses array throws
	 * IllegalArgumentException before any query runs.
	 */
	public DocumentCertificate[] loadByStatusCodes(int[] statuses) {
		if (statuses == null || statuses.length == 0) {
			throw new IllegalArgumentException("You must supply an array of status codes.");
		}

		String zeroCode = Integer.toString(0);

		// Fetch the document ids matching the given status codes.
		DbTable table = new DbTable(connection, 2560);
		QueryFilter filter = new QueryFilter();

		// Builds the IN clause by hand from the integer codes. For example, {2, 1} first gives
		// "col IN (2, 1, " and then becomes "col IN (2, 1)" once the last two characters are cut
		// off.
		String dbString = table.getColumnName(2565) + " IN (";

		for (int i = 0; i < statuses.length; i++) {
			String statusCode = "" + Integer.toString(statuses[i]);
			dbString += statusCode + ", ";
		}
		dbString = dbString.substring(0, dbString.length() - 2) + ")";

		filter.addClause(dbString);
		filter.addOperator(100);
		filter.addCondition(2561, 200, getUserName());
		filter.addOperator(100);
		// Unlike getDocumentIdOrFind, this query requires 0 in column 2563.
		filter.addNumericCondition(2563, 200, zeroCode);
		table.setFilter(filter);
		table.executeSelect();
		DBRecord record = table.firstRow();

		LinkedList list = new LinkedList();

		// Create and add DocumentCertificate objects to the list.
		while (record != null) {
			String myDocumentId = record.getString(2560);
			X509Certificate x509Certificate = SecurityHelper.getCertificateById(myDocumentId);

			// Rows whose id has no certificate from SecurityHelper are dropped without notice.
			if (x509Certificate != null) {
				try {
					DocumentCertificate documentCertificate = new DocumentCertificate(myDocumentId, x509Certificate);
					// The label is chosen from column 2565, the same column the IN clause filtered
					// on: 2 is approved, 1 pending, 0 retired, and any other code declined.
					int status = record.getInt(2565);

					if (status == 2) {
						documentCertificate.setAlias(StatusValues.APPROVED.getValue());
					} else if (status == 1) {
						documentCertificate.setAlias(StatusValues.PENDING.getValue());
					} else if (status == 0) {
						documentCertificate.setAlias(StatusValues.RETIRED.getValue());
					} else {
						documentCertificate.setAlias(StatusValues.DECLINED.getValue());
					}

					list.add(documentCertificate);
				} catch (Exception e) {
					Toolbox.printStackTraceIfDebugMode(e);
				}
			}

			record = table.nextRow();
		}

		DocumentCertificate[] certificates = new DocumentCertificate[list.size()];
		list.toArray(certificates);

		return certificates;
	}

	/**
	 * Tests ten distinct bits of the protocol flags field, so the result lies between 0 and 10.
	 * For example, flags 5 (bits 1 and 4) gives 2.
	 */
	public int countEnabledFlags() {
		int count = 0;

		if (isUseTls()) {
			count++;
		}

		if (isHttpsFlag()) {
			count++;
		}

		if (isSslEnabled()) {
			count++;
		}

		if (isFtpFlag()) {
			count++;
		}

		if (isSecureFlag()) {
			count++;
		}

		if (isBinaryMode()) {
			count++;
		}

		if (isMailFlag()) {
			count++;
		}

		if (isMailFlag_Unused()) {
			count++;
		}

		if (isSslEnabled_Flag()) {
			count++;
		}

		if (isDeleteAfter()) {
			count++;
		}

		return count;
	}

	/**
	 * Compares the name against the ten protocol names in a fixed order and takes the first match.
	 * It then clears all ten selection fields and sets only the matched one. An unknown name or
	 * null leaves every selection false, because String.equals(null) returns false.
	 */
	public void selectProtocol(String protocol) {
		int fieldToSet = -1;

		if (getProtocolNameJ().equals(protocol)) {
			fieldToSet = 6467;
		} else if (getProtocolNameA().equals(protocol)) {
			fieldToSet = 6429;
		} else if (getProtocolNameB().equals(protocol)) {
			fieldToSet = 6469;
		} else if (getProtocolNameC().equals(protocol)) {
			fieldToSet = 6470;
		} else if (getProtocolNameD().equals(protocol)) {
			fieldToSet = 6430;
		} else if (getProtocolNameE().equals(protocol)) {
			fieldToSet = 6431;
		} else if (getProtocolNameF().equals(protocol)) {
			fieldToSet = 6428;
		} else if (getProtocolNameG().equals(protocol)) {
			fieldToSet = 6457;
		} else if (getProtocolNameH().equals(protocol)) {
			fieldToSet = 6471;
		} else if (getProtocolNameI().equals(protocol)) {
			fieldToSet = 6448;
		}

		// Turn off all flags.
		setField(6467, false);
		setField(6429, false);
		setField(6469, false);
		setField(6470, false);
		setField(6430, false);
		setField(6431, false);
		setField(6428, false);
		setField(6457, false);
		setField(6471, false);
		setField(6448, false);

		// Turn on the selected flag.
		if (fieldToSet != -1) {
			setField(fieldToSet, true);
		}
	}

	/**
	 * Checks the selection fields in the same order selectProtocol uses and returns the name of
	 * the first one set. Returns null when none is set.
	 */
	public String getSelectedProtocol() {
		if (getBooleanField(6467)) {
			return getProtocolNameJ();
		} else if (getBooleanField(6429)) {
			return getProtocolNameA();
		} else if (getBooleanField(6469)) {
			return getProtocolNameB();
		} else if (getBooleanField(6470)) {
			return getProtocolNameC();
		} else if (getBooleanField(6430)) {
			return getProtocolNameD();
		} else if (getBooleanField(6431)) {
			return getProtocolNameE();
		} else if (getBooleanField(6428)) {
			return getProtocolNameF();
		} else if (getBooleanField(6457)) {
			return getProtocolNameG();
		} else if (getBooleanField(6471)) {
			return getProtocolNameH();
		} else if (getBooleanField(6448)) {
			return getProtocolNameI();
		}

		return null;
	}

	// Protocol fields.
	public void setUseTls(boolean value) {
		// Turning the bit off also clears its selection field, so getSelectedProtocol cannot
		// report a disabled protocol. Turning it on does not select it; selectProtocol has to be
		// called for that.
		setFlagBit(value, 4);

		if (!value) {
			setField(6429, false);
		}
	}

	public boolean isUseTls() {
		return isFlagBitSet(4);
	}

	public String getProtocolNameA() {
		return ProtocolNames.USE_TLS.getValue();
	}

	public void setProxyHost(String value) {
		setField(6418, value);
	}

	public String getProxyHost() {
		return getStringField(6418);
	}

	public void setProxyPort(int value) {
		setField(6421, value);
	}

	public int getProxyPort() {
		return getIntField(6421);
	}

	public void setProxyUser(String value) {
		setField(6416, value);
	}

	public String getProxyUser() {
		return getStringField(6416);
	}

	public void setProxyPassword(String value) {
		setField(6417, value);
	}

	public String getProxyPassword() {
		return getStringField(6417);
	}

	public void setProxyDomain(String value) {
		setField(6420, value);
	}

	public String getProxyDomain() {
		return getStringField(6420);
	}

	public void setProxyRealm(String value) {
		setField(6419, value);
	}

	public String getProxyRealm() {
		return getStringField(6419);
	}

	public void setAuthRequired(boolean value) {
		setField(6455, value);
	}

	public boolean isAuthRequired() {
		return getBooleanField(6455);
	}

	/**
	 * The field holds the inverse of the argument, and isNotAnonymous inverts it back, so
	 * isNotAnonymous returns the last value passed here. loadDefaults stores the inverse in the
	 * same way.
	 */
	public void setAnonymous(boolean value) {
		setField(6456, !value);
	}

	public boolean isNotAnonymous() {
		return !getBooleanField(6456);
	}

	public void setCompressed(boolean value) {
		setField(6472, value);
	}

	public boolean isCompressed() {
		return getBooleanField(6472);
	}

	public void setHttpsFlag(boolean value) {
		// Uses bit 128; clearing it also clears selection field 6469, the one matched to
		// getProtocolNameB.
		setFlagBit(value, 128);

		if (!value) {
			setField(6469, false);
		}
	}

	public boolean isHttpsFlag() {
		return isFlagBitSet(128);
	}

	public String getProtocolNameB() {
		return ProtocolNames.HTTPS_FLAG.getValue();
	}

	public void setVersion(String value) {
		setField(17921, value);
	}

	public String getCertificateA() {
		return getStringField(17921);
	}

	public void setCertificateB(String value) {
		setField(17922, value);
	}

	public String getCertificateB() {
		return getStringField(17922);
	}

	public void setCertificateC(String value) {
		setField(17923, value);
	}

	public String getCertificateC() {
		return getStringField(17923);
	}

	public void setSslEnabled(boolean value) {
		// Uses bit 256; clearing it also clears selection field 6470, the one matched to
		// getProtocolNameC.
		setFlagBit(value, 256);

		if (!value) {
			setField(6470, false);
		}
	}

	public boolean isSslEnabled() {
		return isFlagBitSet(256);
	}

	public String getProtocolNameC() {
		return ProtocolNames.SSL_ENABLED.getValue();
	}

	public void setKeyAlias(String value) {
		setField(18177, value);
	}

	public String getKeyAlias() {
		return getStringField(18177);
	}

	public void setKeyStore(String value) {
		setField(18178, value);
	}

	public String getKeyStore() {
		return getStringField(18178);
	}

	public void setKeyPassword(String value) {
		setField(18179, value);
	}

	public String getKeyPassword() {
		return getStringField(18179);
	}

	public void setMailFlag(boolean value) {
		// Uses bit 8, which is read back through isMailFlag_Unused; clearing it also clears
		// selection field 6430, the one matched to getProtocolNameD.
		setFlagBit(value, 8);

		if (!value) {
			setField(6430, false);
		}
	}

	public boolean isMailFlag_Unused() {
		return isFlagBitSet(8);
	}

	public String getProtocolNameD() {
		return ProtocolNames.HTTP.getValue();
	}

	public void setBackupPath(String httpUrl) {
		try {
			URLex urlEx = new URLex(httpUrl);
			String myHostName = urlEx.getHost();
			int myIpNumber = urlEx.getPort();
			String myFolder = urlEx.getFile();

			// The host field 6423 is shared with setUrlAndParseSecure, so whichever of the two
			// runs last sets the host for both built URLs.
			setField(6423, myHostName);
			setField(6426, myIpNumber);
			setField(6424, myFolder);
		} catch (MalformedURLException mux) {
			Toolbox.printStackTraceIfDebugMode(mux);
		}
	}

	public String buildHttpUrl() {
		String myHostName = getStringField(6423);
		int myIpNumber = getIntField(6426);
		String myFolder = getStringField(6424);

		String url = "http://" + myHostName + ":" + myIpNumber;
		url += myFolder;

		return url;
	}

	public void setTlsFlag(boolean value) {
		// Uses bit 16, which is read back through isSslEnabled_Flag; clearing it also clears
		// selection field 6431, the one matched to getProtocolNameE.
		setFlagBit(value, 16);

		if (!value) {
			setField(6431, false);
		}
	}

	public boolean isSslEnabled_Flag() {
		return isFlagBitSet(16);
	}

	public String getProtocolNameE() {
		return ProtocolNames.HTTPS.getValue();
	}

	/**
	 * Same parsing as setBackupPath, but the port and file go to fields 6427 and 6425, which
	 * buildHttpsUrl reads. Only the host field is shared with the plain http pair.
	 */
	public void setUrlAndParseSecure(String httpsUrl) {
		try {
			URLex urlEx = new URLex(httpsUrl);
			String myHostName = urlEx.getHost();
			int myIpNumber = urlEx.getPort();
			String myFolder = urlEx.getFile();

			setField(6423, myHostName);
			setField(6427, myIpNumber);
			setField(6425, myFolder);
		} catch (MalformedURLException mux) {
			Toolbox.printStackTraceIfDebugMode(mux);
		}
	}

	public String buildHttpsUrl() {
		String myHostName = getStringField(6423);
		int myIpNumber = getIntField(6427);
		String myFolder = getStringField(6425);

		String url = "https://" + myHostName + ":" + myIpNumber;
		url += myFolder;

		return url;
	}

	public void setPassive(boolean value) {
		setField(6432, value);
	}

	public boolean isPassive() {
		return getBooleanField(6432);
	}

	public void setBinaryMode(boolean value) {
		// Uses bit 1; clearing it also clears selection field 6428, the one matched to
		// getProtocolNameF.
		setFlagBit(value, 1);

		if (!value) {
			setField(6428, false);
		}
	}

	public boolean isBinaryMode() {
		return isFlagBitSet(1);
	}

	public String getProtocolNameF() {
		return ProtocolNames.BINARY_MODE.getValue();
	}

	public void setLocalPath(String value) {
		setField(6408, value);
	}

	public String getLocalPath() {
		return getStringField(6408);
	}

	public void setRemotePath(String value) {
		setField(6462, value);
	}

	public String getRemotePath() {
		return getStringField(6462);
	}

	public void setRetryCount(int value) {
		// Empty method.
	}

	public int getRetryCount() {
		// The value always comes from the shared defaults, never from a stored field.
		return defaults.getRetryCount();
	}

	public void setTimeoutText(String value) {
		setField(6464, value);
	}

	public String getTimeoutText() {
		return getStringField(6464);
	}

	public void setScheduleText(String value) {
		setField(6465, value);
	}

	public String getScheduleText() {
		return getStringField(6465);
	}

	/**
	 * Stored inverted, like setAnonymous: isNotDisabled returns the last value passed here, and
	 * loadDefaults writes defaults.isDisabled() directly into the same field.
	 */
	public void setNotDisabled(boolean value) {
		setField(6674, !value);
	}

	public boolean isNotDisabled() {
		return !getBooleanField(6674);
	}

	public void setVerbose(boolean value) {
		setField(6463, value);
	}

	public boolean isVerbose() {
		return getBooleanField(6463);
	}

	public void setMaxRetries(int value) {
		// Empty method.
	}

	public int getMaxRetries() {
		return defaults.getMaxRetries();
	}

	public void setDeleteAfter(boolean value) {
		// Uses bit 2; clearing it also clears selection field 6457, the one matched to
		// getProtocolNameG.
		setFlagBit(value, 2);

		if (!value) {
			setField(6457, false);
		}
	}

	public boolean isDeleteAfter() {
		return isFlagBitSet(2);
	}

	public String getProtocolNameG() {
		return ProtocolNames.DELETE_AFTER.getValue();
	}

	public void setPartnerId(String value) {
		setField(6408, value);
	}

	public String getPartnerId() {
		return getStringField(6408);
	}

	public void setPartnerName(String value) {
		setField(6458, value);
	}

	public String getPartnerName() {
		return getStringField(6458);
	}

	public void setPartnerType(int value) {
		setField(6460, value);
	}

	public int getPartnerType() {
		return getIntField(6460);
	}

	public void setPartnerActive(boolean value) {
		setField(6459, value);
	}

	public boolean isPartnerActive() {
		return getBooleanField(6459);
	}

	public void setPartnerStatus(int value) {
		setField(6461, value);
	}

	public int getPartnerStatus() {
		return getIntField(6461);
	}

	public void setFtpFlag(boolean value) {
		// Uses bit 512; clearing it also clears selection field 6471, the one matched to
		// getProtocolNameH.
		setFlagBit(value, 512);

		if (!value) {
			setField(6471, false);
		}
	}

	public boolean isFtpFlag() {
		return isFlagBitSet(512);
	}

	public String getProtocolNameH() {
		return ProtocolNames.FTP.getValue();
	}

	public void setMessageText(String value) {
		setField(18945, value);
	}

	public String getMessageText() {
		return getStringField(18945);
	}

	public void setMessageSubject(String value) {
		setField(18946, value);
	}

	public String getMessageSubject() {
		return getStringField(18946);
	}

	public void setMessageFrom(String value) {
		setField(18947, value);
	}

	public String getMessageFrom() {
		return getStringField(18947);
	}

	public void setMessageTo(String value) {
		setField(18948, value);
	}

	public String getMessageTo() {
		return getStringField(18948);
	}

	public void setMessageCc(String value) {
		setField(18949, value);
	}

	public String getMessageCc() {
		return getStringField(18949);
	}

	public void setMessageBcc(String value) {
		setField(18950, value);
	}

	public String getMessageBcc() {
		return getStringField(18950);
	}

	public void setMessageReplyTo(String value) {
		setField(18951, value);
	}

	public String getMessageReplyTo() {
		return getStringField(18951);
	}

	public void setMessageHeader(String value) {
		setField(18952, value);
	}

	public String getMessageHeader() {
		return getStringField(18952);
	}

	public void setSecureFlag(boolean value) {
		// Uses bit 32; clearing it also clears selection field 6448, the one matched to
		// getProtocolNameI.
		setFlagBit(value, 32);

		if (!value) {
			setField(6448, false);
		}
	}

	public boolean isSecureFlag() {
		return isFlagBitSet(32);
	}

	public String getProtocolNameI() {
		return ProtocolNames.SECURE.getValue();
	}

	public void setBackupPathValue(String value) {
		setField(6449, value);
	}

	public String getBackupPath() {
		return getStringField(6449);
	}

	public void setBackupCount(int value) {
		setField(6466, value);
	}

	public int getBackupCount() {
		return getIntField(6466);
	}

	public void setArchivePath(String value) {
		setField(6450, value);
	}

	public String getArchivePath() {
		return getStringField(6450);
	}

	public void setErrorPath(String value) {
		setField(6451, value);
	}

	public String getErrorPath() {
		return getStringField(6451);
	}

	public void setLogPath(String value) {
		setField(6452, value);
	}

	public String getLogPath() {
		return getStringField(6452);
	}

	public void setTempPath(String value) {
		setField(6453, value);
	}

	public String getTempPath() {
		return getStringField(6453);
	}

	public void setOutPath(String value) {
		setField(6454, value);
	}

	public String getOutPath() {
		return getStringField(6454);
	}

	public void setMailFlag_Bit(boolean value) {
		// Uses bit 64, which is read back through isMailFlag; clearing it also clears selection
		// field 6467, the one matched to getProtocolNameJ.
		setFlagBit(value, 64);

		if (!value) {
			setField(6467, false);
		}
	}

	public boolean isMailFlag() {
		return isFlagBitSet(64);
	}

	public String getProtocolNameJ() {
		return ProtocolNames.MAIL_BIT.getValue();
	}

	public void setInboxPath(String value) {
		setField(6468, value);
	}

	public String getInboxPath() {
		return getStringField(6468);
	}

	public void setRawMode(boolean value) {
		setField(6433, value);
	}

	// Sets or clears the given bit of the protocol flags field.
	private void setFlagBit(boolean value, int bit) {
		// Reads, changes and writes back the whole word, so bits other than the given one keep
		// their values. For example, flags 5 with bit 4 cleared gives 5 & ~4 = 1, and setting bit
		// 128 on that gives 129.
		int flags = getIntField(6473);

		if (value) {
			flags = flags | bit;
		} else {
			flags = flags & (~bit);
		}

		setField(6473, flags);
	}

	/**
	 * True if any bit of the mask is set in field 6473; every caller passes a single-bit mask.
	 */
	private boolean isFlagBitSet(int bit) {
		int flags = getIntField(6473);

		return (flags & bit) != 0;
	}

	public boolean isRawMode() {
		return getBooleanField(6433);
	}

	public void setSentPath(String value) {
		setField(6434, value);
	}

	public String getSentPath() {
		return getStringField(6434);
	}

	public void setSentCount(int value) {
		setField(6435, value);
	}

	public int getSentCount() {
		return getIntField(6435);
	}

	public void setFailedPath(String value) {
		setField(6436, value);
	}

	public String getFailedPath() {
		return getStringField(6436);
	}

	public void setFailedCount(int value) {
		setField(6437, value);
	}

	public int getFailedCount() {
		return getIntField(6437);
	}

	public void setQueuePath(String value) {
		setField(6438, value);
	}

	public String getQueuePath() {
		return getStringField(6438);
	}

	public void setQueueCount(int value) {
		setField(6439, value);
	}

	public int getQueueCount() {
		return getIntField(6439);
	}

	// Firewall fields.
	public void setFirewallAuthType(int value) {
		// Only 0, 1 and 2 are accepted; any other value throws before the field is written.
		if (value < 0 || value > 2) {
			throw new IllegalArgumentException("Invalid firewall authentication type parameter.");
		}

		setField(6443, value);
	}

	public int getFirewallAuthType() {
		return getIntField(6443);
	}

	public void setFirewallHost(String value) {
		setField(6440, value);
	}

	public String getFirewallHost() {
		return getStringField(6440);
	}

	public void setFirewallUser(String value) {
		setField(6441, value);
	}

	public String getFirewallUser() {
		return getStringField(6441);
	}

	public void setFirewallPort(int value) {
		setField(6444, value);
	}

	public int getFirewallPort() {
		return getIntField(6444);
	}

	public void setFirewallEnabled(boolean value) {
		setField(6442, value);
	}

	public boolean isFirewallEnabled() {
		return getBooleanField(6442);
	}

	// Group fields.
	public void setCommunityName(String data) {
		setField(6447, data);
	}

	public String getCommunityName() {
		return getStringField(6447);
	}

	/**
	 * The name must not be null, because equals is called on it. The localized default name maps
	 * straight to the defaults' community name without a query. Any other name is looked up in
	 * column 3073 of table 3072, and the row's column 3072 value is stored. A missing group throws
	 * IllegalArgumentException and leaves the field unchanged.
	 */
	public void setGroupByName(String groupName) {
		if (groupName.equals(Toolbox.getResourceBundle().getString("DEFAULT_COMMUNITY_NAME"))) {
			setCommunityName(defaults.getCommunityName());
		} else {
			DbTable groupTable = new DbTable(connection, 3072);
			QueryFilter groupFilter = new QueryFilter(groupTable);
			groupFilter.addCondition(3073, 200, groupName);
			groupTable.setFilter(groupFilter);
			groupTable.executeSelect();
			DBRecord dbr = groupTable.firstRow();

			if (dbr == null) {
				throw new IllegalArgumentException("Group " + groupName + " not found.");
			}

			setCommunityName(dbr.getString(3072));
		}
	}

	/**
	 * Reverse of setGroupByName: finds the row whose column 3072 matches the stored community name
	 * and returns its column 3073, or null if there is no match.
	 */
	public String findGroupName() {
		String groupName = null;
		DbTable groupTable = new DbTable(connection, 3072);
		QueryFilter groupFilter = new QueryFilter(groupTable);
		groupFilter.addCondition(3072, 200, getCommunityName());
		groupTable.setFilter(groupFilter);
		groupTable.executeSelect();
		DBRecord record = groupTable.firstRow();

		if (record != null) {
			groupName = record.getString(3073);
		}

		return groupName;
	}

	/**
	 * Only stores the list; the groups are added or removed when save runs.
	 */
	public void setGroupList(List value) {
		groupList = value;
	}

	// Schedule fields.
	public void setScheduleId(int value) {
		setField(6657, value);
	}

	public int getScheduleId() {
		return getIntField(6657);
	}

	/**
	 * Looks the schedule up by its name in column 10497 and stores the row's id from column 10496.
	 * An unknown name throws IllegalArgumentException and leaves the current id in place.
	 */
	public void setScheduleByName(String scheduleName) {
		// Select the schedule with the specified name.
		DbTable dbt = new DbTable(connection, 10496);
		QueryFilter filter = new QueryFilter(dbt);
		filter.addCondition(10497, 200, scheduleName);
		dbt.setFilter(filter);
		dbt.executeSelect();
		DBRecord dbr = dbt.firstRow();

		if (dbr != null) {
			// Set the id field of this profile to match.
			setScheduleId(dbr.getInt(10496));
		} else {
			throw new IllegalArgumentException("Schedule " + scheduleName + " not found.");
		}
	}

	/**
	 * Returns the name for the stored schedule id, or null when no row has that id.
	 */
	public String findScheduleName() {
		// Attempt to find the schedule name.
		String scheduleName = null;
		int scheduleId = getScheduleId();
		DbTable dbt = new DbTable(connection, 10496);
		QueryFilter filter = new QueryFilter(dbt);
		filter.addNumericCondition(10496, 200, Integer.toString(scheduleId));
		dbt.setFilter(filter);
		dbt.executeSelect();
		DBRecord dbr = dbt.firstRow();

		if (dbr != null) {
			scheduleName = dbr.getString(10497);
		}

		return scheduleName;
	}

	public void setSyncFlag(boolean value) {
		setField(6673, value);
	}

	public boolean isSyncFlag() {
		return getBooleanField(6673);
	}

	public void setPollFlag(boolean value) {
		setField(6676, value);
	}

	public boolean isPollFlag() {
		return getBooleanField(6676);
	}

	public void setNotifyFlag(boolean value) {
		setField(6677, value);
	}

	public boolean isNotifyFlag() {
		return getBooleanField(6677);
	}

	public void setLoggingFlag(boolean value) {
		setField(6660, value);
	}

	public boolean isLoggingFlag() {
		return getBooleanField(6660);
	}

	public void setDebugFlag(boolean value) {
		setField(6661, value);
	}

	public boolean isDebugFlag() {
		return getBooleanField(6661);
	}

	public void setTimeoutSeconds(int value) {
		setField(6659, value);
	}

	public int getTimeoutSeconds() {
		return getIntField(6659);
	}

	public void setWindowStart(int value) {
		setField(6658, value);
	}

	public int getWindowStart() {
		return getIntField(6658);
	}

	public void setWindowEnabled(boolean value) {
		setField(6679, value);
	}

	public boolean isWindowEnabled() {
		return getBooleanField(6679);
	}

	public void setWindowEnd(int value) {
		setField(6680, value);
	}

	public int getWindowEnd() {
		return getIntField(6680);
	}

	public void setWindowDays(int value) {
		setField(6681, value);
	}

	public int getWindowDays() {
		return getIntField(6681);
	}

	public void setCheckFlag(boolean value) {
		setField(6662, value);
	}

	public boolean isCheckFlag() {
		return getBooleanField(6662);
	}

	public void setRetainFlag(boolean value) {
		setField(6665, value);
	}

	public boolean isRetainFlag() {
		return getBooleanField(6665);
	}

	public void setOverwriteFlag(boolean value) {
		setField(6664, value);
	}

	public boolean isOverwriteFlag() {
		return getBooleanField(6664);
	}

	public void setRecursiveFlag(boolean value) {
		setField(6678, value);
	}

	public boolean isRecursiveFlag() {
		return getBooleanField(6678);
	}

	public void setHeaderText(String value) {
		setField(6668, value);
	}

	public String getHeaderText() {
		return getStringField(6668);
	}

	public void setIgnoreErrors(boolean value) {
		setField(6663, value);
	}

	public boolean isIgnoreErrors() {
		return getBooleanField(6663);
	}

	public void setFooterText(String value) {
		setField(6667, value);
	}

	public String getFooterText() {
		return getStringField(6667);
	}

	public void setRetryDelay(int value) {
		setField(6666, value);
	}

	public int getRetryDelay() {
		return getIntField(6666);
	}

	// Partner map method.
	public TreeMap buildPartnerMap() {
		if (partnerMap != null) {
			return partnerMap;
		}

		partnerMap = new TreeMap();
		// The user name is inserted into the list that getGroups returned, so this code relies on
		// that list accepting add.
		List myGroupList = getGroups();

		// Query this profile's own entries first.
		myGroupList.add(0, getUserName());

		for (Iterator iterator = myGroupList.iterator(); iterator.hasNext();) {
			// This will be added as a value for each entry.
			String myGroupName = (String) iterator.next();

			// Build up a list of partners in each group.
			DbTable table = new DbTable(connection, 19456);
			QueryFilter filter = new QueryFilter(table);
			filter.addCondition(19456, 200, myGroupName);
			table.setFilter(filter);
			table.executeSelect();
			DBRecord record = table.firstRow();

			while (record != null) {
				// Locate the linked list for this record's type, or create and add
				// a LinkedList object to the TreeMap, then add a PartnerEntry
				// holding this record's data to it.
				String myType = record.getString(19457);
				// The first row of a given type creates that type's list; later rows of the same
				// type, from any group, are appended to it in query order.
				LinkedList list = (LinkedList) partnerMap.get(myType);

				if (list == null) {
					// Add a new type which does not yet exist.
					list = new LinkedList();
					partnerMap.put(myType, list);
				}

				PartnerEntry entry = new PartnerEntry();
				entry.setGroupName(myGroupName);
				entry.setOwner(record.getString(19458));
				entry.setEntityType(record.getString(19459));
				list.add(entry);
				record = table.nextRow();
			}
		}

		return partnerMap;
	}

	/**
	 * Replaces the cache, so buildPartnerMap returns this map and save rewrites the partner types
	 * from its keys.
	 */
	public void setPartnerMap(TreeMap value) {
		partnerMap = value;
	}

	// Makes fields consistent with default values.
	public void loadDefaults() {
		setField(6658, defaults.getWindowStart());
		setField(6660, defaults.isLoggingFlag());
		setField(6662, defaults.isCheckFlag());
		setField(6663, defaults.isIgnoreErrors());
		setField(6661, defaults.isDebugFlag());
		setField(6665, defaults.isRetainFlag());
		setField(6674, defaults.isDisabled());
		setField(6664, defaults.isOverwriteFlag());
		setField(6659, defaults.getTimeoutSeconds());
		setField(6657, defaults.getScheduleId());
		setField(6667, defaults.getFooterText());
		setField(6666, defaults.getRetryDelay());
		setField(6668, defaults.getHeaderText());
		setField(6673, defaults.isSyncFlag());
		setField(6676, defaults.isPollFlag());
		setField(6678, defaults.isRecursiveFlag());
		setField(6447, defaults.getCommunityName());
		setField(6421, defaults.getProxyPort());
		// Stored inverted, to match setAnonymous and isNotAnonymous.
		setField(6456, !defaults.isNotAnonymous());
		setField(6455, defaults.isAuthRequired());
		setField(6472, defaults.isCompressed());
		setField(6459, defaults.isPartnerActive());
		setField(6460, defaults.getRetryCount());
		setField(6461, defaults.getMaxRetries());
		setField(6466, defaults.getBackupCount());
		setField(6679, "0");
	}
}
