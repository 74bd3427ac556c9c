/*
 * Holds one partner's profile as numbered fields read and written through the inherited getValue,
 * setValue, getBoolean, setBoolean, getInt and setInt. Most accessors map one property to one
 * field, and some store the inverse of their argument. Certificates, group names, schedule names
 * and partner directories are looked up in other tables through DbTable and WhereClauseBuilder on
 * the same connection. Community names and the partner map are held in fields and written back
 * only when saveDocument runs. Ten boolean transport switches, read in a fixed order, decide the
 * preferred transport, and the flag methods keep a bit field beside a separate primary flag value.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.TransportType2;
import com.elronor.cybervan.profile.certificate.CertificateConstant;
import com.elronor.cybervan.profile.certificate.CertificateXmlElement;
import com.elronor.cybervan.profile.partner.BinaryDirectory;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.idk.profile.tree.cop.Certificate;
import com.elronor.idk.profile.tree.cop.Certificates;
import com.elronor.util.BitField;
import com.elronor.util.StringUtil;
import com.elronor.util.URLex;

import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeMap;

import org.dom4j.Element;

public class ServerProfile extends DocumentPartner implements ProfileSettings, OrganizationProfileData {
	/**
	 * One TradingSettings shared by every instance; loadDefaults and the SMTP port getters read
	 * from it.
	 */
	private static TradingSettings defaults = new TradingSettings();
	/**
	 * Kept alongside the superclass copy so the lookup methods can open their own DbTable queries.
	 */
	private DBConnect connection;
	/**
	 * Stays null until setCommunityNames runs; saveDocument reconciles directories only when it is
	 * non-null.
	 */
	private List communityNames = null;
	/**
	 * Partner id to LinkedList of BinaryDirectory, filled lazily by getPartnerMap or replaced by
	 * setPartnerMap; non-null makes saveDocument rewrite all routes.
	 */
	private TreeMap partnerMap = null;
	/**
	 * Cache for getPreferredEncryptionCertId; null means not looked up yet or nothing matched.
	 */
	private String preferredEncryptionCertId = null;

	/**
	 * The only constructor that calls loadDefaults, so a profile made through the other two keeps
	 * whatever field values the superclass gives it.
	 */
	public ServerProfile(DBConnect conn) {
		super(conn);
		connection = conn;
		loadDefaults();
	}

	public ServerProfile(DBConnect conn, String serverName) {
		super(conn, serverName);
		connection = conn;
	}

	public ServerProfile(DBConnect conn, boolean newRecord) {
		super(conn, newRecord);
		connection = conn;
	}

	/**
	 * Pending directory and schedule changes are applied only here, and only if their setters or
	 * getPartnerMap ran; super.saveDocument() runs last.
	 */
	public boolean saveDocument() {
		// Removals are checked against the old list before any additions, so a name kept in both
		// lists is neither removed nor re-added. Example: old [A, B] and new [B, C] remove A and
		// add C.
		if (communityNames != null) {
			List oldDirs = getDirectories();
			String chk;
			Iterator cmp = oldDirs.iterator();
			while (cmp.hasNext()) {
				chk = (String)cmp.next();
				if (!communityNames.contains(chk)) removeDirectory(chk);
			}

			cmp = communityNames.iterator();
			while (cmp.hasNext()) {
				chk = (String)cmp.next();
				if (!oldDirs.contains(chk)) addDirectory(chk);
			}
		}

		// All routes are cleared and one is added per key, in the TreeMap's sorted key order; the
		// directory lists stored as values are not passed to addRoute.
		if (partnerMap != null) {
			clearRoutes();

			String currSchedule;
			Iterator scheduleNames = partnerMap.keySet().iterator();
			while (scheduleNames.hasNext()) {
				currSchedule = (String)scheduleNames.next();
				addRoute(currSchedule);
			}
		}

		return super.saveDocument();
	}

	public void setSslEnabled(boolean value) { setBoolean(6409, value); }
	public boolean isSslEnabled() { return getBoolean(6409); }

	/**
	 * Writes only while the stored routing id is null, empty or blank, so once one is set, later
	 * calls change nothing.
	 */
	public void setRoutingId(String value) {
		if (StringUtil.isNullEmptyOrBlank(getRoutingId())) {
			setValue(6400, value);
		}
	}
	public String getRoutingId() { return getValue(6400); }

	public void setOrganizationName(String value) { setValue(6401, value); }
	public String getOrganizationName() { return getValue(6401); }

	// contact, organization, department, city, state, country
	public void setStreet1(String value) { setValue(6402, value); }
	public String getStreet1() { return getValue(6402); }

	public void setStreet2(String value) { setValue(6403, value); }
	public String getStreet2() { return getValue(6403); }

	public void setCity(String value) { setValue(6404, value); }
	public String getCity() { return getValue(6404); }

	public void setState(String value) { setValue(6405, value); }
	public String getState() { return getValue(6405); }

	public void setPostalCode(String value) { setValue(6406, value); }
	public String getPostalCode() { return getValue(6406); }

	public void setCountry(String value) { setValue(6407, value); }
	public String getCountry() { return getValue(6407); }

	// email address, and all kinds of phone numbers
	public void setPersonName(String value) { setValue(6410, value); }
	public String getPersonName() { return getValue(6410); }

	public void setContactTitle(String value) { setValue(6411, value); }
	public String getContactTitle() { return getValue(6411); }

	public void setContactDepartment(String value) { setValue(6415, value); }
	public String getContactDepartment() { return getValue(6415); }

	public void setContactPhone(String value) { setValue(6414, value); }
	public String getContactPhone() { return getValue(6414); }

	public void setContactFax(String value) { setValue(6412, value); }
	public String getContactFax() { return getValue(6412); }

	public void setContactEmail(String value) { setValue(6413, value); }
	public String getContactEmail() { return getValue(6413); }

	public String getPreferredEncryptionCertId() {
		// The query runs only while the cache is null; if no row matches, it stays null and every
		// call queries again.
		if (preferredEncryptionCertId == null) {
			String encryptionCertType = Integer.toString(1);
			String activeStatus = Integer.toString(2);

			DbTable table = new DbTable(connection, 2560);
			WhereClauseBuilder wcb = new WhereClauseBuilder(table);
			// Matches rows of this routing id with type "1" and column 2565 equal to "2"; the loop
			// then takes the first of them whose column 2564 holds 2 or 3.
			wcb.whereEquals(2561, getRoutingId());
			wcb.and();
			wcb.whereEquals(2563, encryptionCertType);
			wcb.and();
			wcb.whereEquals(2565, activeStatus);

			DbRecord rec;
			table.setFilter(wcb);
			table.selectAll();

			rec = table.firstRow();
			while (rec != null) {
				int certStatus = rec.getInt(2564);
				if (certStatus == 2 || certStatus == 3) {
					preferredEncryptionCertId = rec.getValue(2560);
					break;
				}
				rec = table.nextRow();
			}
		}
		return preferredEncryptionCertId;
	}

	/**
	 * Overrides the cached value; passing null makes the next get query the table again.
	 */
	public void setPreferredEncryptionCertId(String certId) {
		preferredEncryptionCertId = certId;
	}


	/**
	 * Equivalent to loadCertificates with the single status 2, which is labelled ACTIVE.
	 */
	public Certificates getActiveCertificates() {
		int[] certificateStatuses = { 2 };
		return loadCertificates(certificateStatuses);
	}

	/**
	 * Passes all four status codes; a row with status 3 falls through to the PENDING label in
	 * loadCertificates.
	 */
	public Certificates getAllCertificates() {
		int[] certificateStatuses = { 2, 1, 3, 0 };
		return loadCertificates(certificateStatuses);
	}

	/**
	 * Builds a Certificates set for this routing id from rows of type "0" whose status is in the
	 * given array.
	 */
	public Certificates loadCertificates(int[] certificateStatuses) {
		if (certificateStatuses == null || certificateStatuses.length == 0) {
			throw new IllegalArgumentException("You must supply an array of status codes.");
		}

		String personalCertType = Integer.toString(0);

		DbTable table = new DbTable(connection, 2560);
		WhereClauseBuilder wcb = new WhereClauseBuilder(table);
		wcb.whereEquals(2561, getRoutingId());
		wcb.and();
		wcb.whereEquals(2563, personalCertType);
		wcb.and();
		wcb.whereIn(2565, certificateStatuses);
		table.setFilter(wcb);

		// Null, not an empty set, when no row matches, so callers must check for null.
		if (table.selectAll() == 0) {
			return null;
		}

		Certificates certs = new Certificates();
		DbRecord rec = table.firstRow();

		while (rec != null) {
			String id = rec.getValue(2560);
			CrossworksCertificate cc = SecurityHelper.getCertificateById(id);

			// Rows whose certificate SecurityHelper cannot find are skipped, so the result can be
			// an empty, non-null set even though rows matched.
			if (cc != null) {
				Certificate cert = new Certificate(id, cc);
				CertificateXmlElement certExt = new CertificateXmlElement(cc);
				int status = rec.getInt(2565);
				// Status 2 maps to ACTIVE, 1 to VALID, 0 to RETIRED, and any other code, such as
				// 3, to PENDING.
				if (status == 2) {
					certExt.setStatus(CertificateConstant.ACTIVE.getValue());
				} else if (status == 1) {
					certExt.setStatus(CertificateConstant.VALID.getValue());
				} else if (status == 0) {
					certExt.setStatus(CertificateConstant.RETIRED.getValue());
				} else {
					certExt.setStatus(CertificateConstant.PENDING.getValue());
				}
				// The status travels in an extra XML child attached to each Certificate.
				Element certExtElement = (Element) certExt.getElement();
				cert.setUnknownChild(certExtElement);
				certs.addCertificate(cert);
			}
			rec = table.nextRow();
		}

		// This local hides the field of the same name; the getter also fills the field's cache as
		// a side effect.
		String preferredEncryptionCertId = getPreferredEncryptionCertId();
		if (!StringUtil.isNullOrEmpty(preferredEncryptionCertId)) {
			certs.setPreferredEncryptionCertId(preferredEncryptionCertId);
		}
		return certs;
	}

	/**
	 * Returns the first enabled switch in the order file, FTP, HTTP, HTTPS, bundled HTTP, bundled
	 * HTTPS, SMTP, bundled SMTP, JMS, MQ, or null if none is on. With both FTP and SMTP switched
	 * on, FTP is returned.
	 */
	public String getPreferredTransportRef() {
		if (getBoolean(6467)) {
			return TransportType2.FILE_TRANSPORT.getValue();
		} else if (getBoolean(6429)) {
			return TransportType2.FTP_TRANSPORT.getValue();
		} else if (getBoolean(6469)) {
			return TransportType2.HTTP_TRANSPORT.getValue();
		} else if (getBoolean(6470)) {
			return TransportType2.HTTPS_TRANSPORT.getValue();
		} else if (getBoolean(6430)) {
			return TransportType2.BUNDLED_HTTP_TRANSPORT.getValue();
		} else if (getBoolean(6431)) {
			return TransportType2.BUNDLED_HTTPS_TRANSPORT.getValue();
		} else if (getBoolean(6428)) {
			return TransportType2.SMTP_TRANSPORT.getValue();
		} else if (getBoolean(6457)) {
			return TransportType2.BUNDLED_SMTP_TRANSPORT.getValue();
		} else if (getBoolean(6471)) {
			return TransportType2.JMS_TRANSPORT.getValue();
		} else if (getBoolean(6448)) {
			return TransportType2.MQSERIES_TRANSPORT.getValue();
		}

		return null;
	}

	/**
	 * Switches every transport off first, so at most the one switch named by the flag's secondary
	 * code stays on afterwards.
	 */
	public void setPrimaryFlag(DocumentFlag settings) {
		setBoolean(6467, false);
		setBoolean(6429, false);
		setBoolean(6469, false);
		setBoolean(6470, false);
		setBoolean(6430, false);
		setBoolean(6431, false);
		setBoolean(6428, false);
		setBoolean(6457, false);
		setBoolean(6471, false);
		setBoolean(6448, false);

		int secondary = settings.getSecondaryCode();
		// The secondary code is used directly as a boolean column number; zero or a negative code
		// switches on nothing.
		if (secondary > 0) {
			setBoolean(secondary, true);
		}
		// The primary value goes to field 6473, apart from the bit field in 6474 that addFlag and
		// hasFlag use.
		setInt(6473, settings.getValue());
	}

	public DocumentFlag getPrimaryFlag() {
		return DocumentFlag.fromValue(getInt(6473));
	}

	/**
	 * Uses the flag's value as the bit index in field 6474.
	 */
	public void addFlag(DocumentFlag val) {
		setFlagBit(true, val.getValue());
	}

	/**
	 * Turns off the flag's own transport switch, if it has one, as well as its bit.
	 */
	public void disableFlags(DocumentFlag val) {
		int secondary = val.getSecondaryCode();
		if (secondary > 0) {
			setBoolean(secondary, false);
		}
		setFlagBit(false, val.getValue());
	}

	/**
	 * Resets the bit field and all transport switches but leaves the primary flag in 6473
	 * untouched.
	 */
	public void clearFlags() {
		setInt(6474, DocumentFlag.NONE.getValue());
		setBoolean(6467, false);
		setBoolean(6429, false);
		setBoolean(6469, false);
		setBoolean(6470, false);
		setBoolean(6430, false);
		setBoolean(6431, false);
		setBoolean(6428, false);
		setBoolean(6457, false);
		setBoolean(6471, false);
		setBoolean(6448, false);
	}

	/**
	 * Reads field 6474 fresh on each call, so it reflects addFlag, disableFlags and clearFlags at
	 * once.
	 */
	public boolean hasFlag(DocumentFlag val) {
		int flags = getInt(6474);
		BitField bf = new BitField(flags);
		return bf.isBitSet(val.getValue());
	}

	public void setFtpHost(String value) { setValue(6418, value); }
	public String getFtpHost() { return getValue(6418); }

	public void setFtpPort(int value) { setInt(6421, value); }
	public int getFtpPort() { return getInt(6421); }

	public void setFtpUserName(String value) { setValue(6416, value); }
	public String getFtpUserName() { return getValue(6416); }

	public void setFtpPassword(String value) { setValue(6417, value); }
	public String getFtpPassword() { return getValue(6417); }

	public void setFtpTempDir(String value) { setValue(6420, value); }
	public String getFtpTempDir() { return getValue(6420); }

	public void setFtpPickupDir(String value) { setValue(6419, value); }
	public String getFtpPickupDir() { return getValue(6419); }

	public void setFtpPassiveMode(boolean value) { setBoolean(6455, value); }
	public boolean isFtpPassiveMode() { return getBoolean(6455); }

	/**
	 * Stored inverted: column 6456 false means binary transfer, so an unset field reads as binary.
	 */
	public void setFtpBinaryTransfer(boolean value) { setBoolean(6456, !value); }
	public boolean isFtpBinaryTransfer() { return !getBoolean(6456); }

	public void setFtpSslEnabled(boolean value) { setBoolean(6472, value); }
	public boolean isFtpSslEnabled() { return getBoolean(6472); }

	public void setHttpUrl(String value) { setValue(17921, value); }
	public String getHttpUrl() { return getValue(17921); }

	public void setHttpUserName(String value) { setValue(17922, value); }
	public String getHttpUserName() { return getValue(17922); }

	public void setHttpPassword(String value) { setValue(17923, value); }
	public String getHttpPassword() { return getValue(17923); }

	public void setHttpsUrl(String value) { setValue(18177, value); }
	public String getHttpsUrl() { return getValue(18177); }

	public void setHttpsUserName(String value) { setValue(18178, value); }
	public String getHttpsUserName() { return getValue(18178); }

	public void setHttpsPassword(String value) { setValue(18179, value); }
	public String getHttpsPassword() { return getValue(18179); }

	/**
	 * Splits the URL into host, port and path fields. A malformed URL only prints a trace in debug
	 * mode and leaves all three fields unchanged.
	 */
	public void setBundledHttpUrl(String value) {
		try {
			URLex url = new URLex(value);
			String host = url.getHost();
			int port = url.getPort();
			String path = url.getFile();
			// Host field 6423 is shared with setBundledHttpsUrl, so setting either URL replaces
			// the other's host.
			setValue(6423, host);
			setInt(6426, port);
			setValue(6424, path);
		} catch (MalformedURLException sucks) {
			Toolbox.printStackTraceIfDebugMode(sucks);
		}
	}

	public String getBundledHttpUrl() {
		String host = getValue(6423);
		String url = "http://" + host + ':' + getInt(6426);
		return url + getValue(6424);
	}

	/**
	 * Same parsing as setBundledHttpUrl, but the port and path go to the HTTPS fields 6427 and
	 * 6425.
	 */
	public void setBundledHttpsUrl(String value) {
		try {
			URLex url = new URLex(value);
			String host = url.getHost();
			int port = url.getPort();
			String path = url.getFile();
			setValue(6423, host);
			setInt(6427, port);
			setValue(6425, path);
		} catch (MalformedURLException sucks) {
			Toolbox.printStackTraceIfDebugMode(sucks);
		}
	}

	/**
	 * Always uses the "https" scheme, with the shared host and the HTTPS port and path.
	 */
	public String getBundledHttpsUrl() {
		String host = getValue(6423);
		String url = "https://" + host + ':' + getInt(6427);
		return url + getValue(6425);
	}

	public void setBundledHttpsAuthenticated(boolean value) { setBoolean(6432, value); }
	public boolean isBundledHttpsAuthenticated() { return getBoolean(6432); }

	/**
	 * Shares field 6408 with the bundled SMTP recipient, so the two setters overwrite each other.
	 */
	public void setSmtpRecipient(String value) { setValue(6408, value); }
	public String getSmtpRecipient() { return getValue(6408); }

	public void setSmtpHost(String value) { setValue(6462, value); }
	public String getSmtpHost() { return getValue(6462); }

	public void setSmtpUserName(String value) { setValue(6464, value); }
	public String getSmtpUserName() { return getValue(6464); }

	public void setSmtpPassword(String value) { setValue(6465, value); }
	public String getSmtpPassword() { return getValue(6465); }

	/**
	 * Stored inverted in field 6674, the same field loadDefaults fills directly from the
	 * non-standard gateway default.
	 */
	public void setSmtpCompliant(boolean newLegacy) { setBoolean(6674, !newLegacy); }
	public boolean isSmtpCompliant() { return !getBoolean(6674); }
	public void setSmtpSslEnabled(boolean value) { setBoolean(6463, value); }
	public boolean isSmtpSslEnabled() { return getBoolean(6463); }
	public void setSmtpPort(int c) { }

	/**
	 * Read from the shared TradingSettings rather than from this profile's fields.
	 */
	public int getSmtpPort() { return defaults.getSmtpPort(); }
	public void setSmtpSslPort(int value) { }

	public int getSmtpSslPort() { return defaults.getSmtpSslPort(); }
	public void setBundledSmtpRecipient(String value) { setValue(6408, value); }
	public String getBundledSmtpRecipient() { return getValue(6408); }
	
	public void setBundledSmtpHost(String value) {
		setValue(6458, value);
	}
	public String getBundledSmtpHost() {
		return getValue(6458);
	}

	public void setBundledSmtpPort(int value) { setInt(6460, value); }
	public int getBundledSmtpPort() { return getInt(6460); }

	public void setBundledSmtpSslEnabled(boolean value) { setBoolean(6459, value); }
	public boolean isBundledSmtpSslEnabled() { return getBoolean(6459); }

	public void setBundledSmtpSslPort(int value) { setInt(6461, value); }
	public int getBundledSmtpSslPort() { return getInt(6461); }

	public void setJndiLocation(String value) { setValue(18945, value); }
	public String getJndiLocation() { return getValue(18945); }

	public void setJndiContextFactory(String value) { setValue(18946, value); }
	public String getJndiContextFactory() { return getValue(18946); }

	public void setJndiUserName(String value) { setValue(18947, value); }
	public String getJndiUserName() { return getValue(18947); }

	public void setJndiPassword(String value) { setValue(18948, value); }
	public String getJndiPassword() { return getValue(18948); }

	public void setJmsConnectionFactory(String value) { setValue(18949, value); }
	public String getJmsConnectionFactory() { return getValue(18949); }

	public void setJmsConsumer(String value) { setValue(18950, value); }
	public String getJmsConsumer() { return getValue(18950); }

	public void setJmsUserName(String value) { setValue(18951, value); }
	public String getJmsUserName() { return getValue(18951); }

	public void setJmsPassword(String value) { setValue(18952, value); }
	public String getJmsPassword() { return getValue(18952); }

	public void setMqSeriesHost(String value) { setValue(6449, value); }
	public String getMqSeriesHost() { return getValue(6449); }

	public void setMqSeriesPort(int value) { setInt(6466, value); }
	public int getMqSeriesPort() { return getInt(6466); }

	public void setMqSeriesQueueManager(String value) { setValue(6450, value); }
	public String getMqSeriesQueueManager() { return getValue(6450); }
	public void setMqSeriesQueue(String value) { setValue(6451, value); }
	public String getMqSeriesQueue() { return getValue(6451); }

	public void setMqSeriesChannel(String value) { setValue(6452, value); }
	public String getMqSeriesChannel() { return getValue(6452); }

	public void setMqSeriesUserName(String value) { setValue(6453, value); }
	public String getMqSeriesUserName() { return getValue(6453); }
	public void setMqSeriesPassword(String value) { setValue(6454, value); }
	public String getMqSeriesPassword() { return getValue(6454); }

	public void setFileDirectory(String value) { setValue(6468, value); }
	public String getFileDirectory() { return getValue(6468); }

	public void setFirewallEnabled(boolean value) { setBoolean(6433, value); }

	// sets or clears one bit of the flag field
	private void setFlagBit(boolean set, int bit) {
		// Read-modify-write of the whole int, so only the one bit changes; BitField does the
		// masking.
		BitField field = new BitField(getInt(6474));
		if (set) {
			field.bitSet(bit);
		} else {
			field.bitClear(bit);
		}
		setInt(6474, field.intValue());
	}

	public boolean isFirewallEnabled() { return getBoolean(6433); }
	public void setFtpFirewallHost(String value) { setValue(6434, value); }
	public String getFtpFirewallHost() { return getValue(6434); }
	public void setFtpFirewallPort(int value) { setInt(6435, value); }
	public int getFtpFirewallPort() { return getInt(6435); }
	public void setHttpFirewallHost(String value) { setValue(6436, value); }
	public String getHttpFirewallHost() { return getValue(6436); }
	public void setHttpFirewallPort(int value) { setInt(6437, value); }
	public int getHttpFirewallPort() { return getInt(6437); }
	public void setHttpsFirewallHost(String value) { setValue(6438, value); }
	public String getHttpsFirewallHost() { return getValue(6438); }
	public void setHttpsFirewallPort(int value) { setInt(6439, value); }
	public int getHttpsFirewallPort() { return getInt(6439); }

	/**
	 * Accepts only 0, 1 and 2; any other value, such as 3 or -1, throws before anything is stored.
	 */
	public void setFirewallType(int type) {
		if ((type < 0) || (type > 2)) {
			throw new IllegalArgumentException("Invalid firewall authentication type parameter.");
		}
		setInt(6443, type);
	}
	public int getFirewallType() { return getInt(6443); }
	public void setFirewallUserName(String value) { setValue(6440, value); }
	public String getFirewallUserName() { return getValue(6440); }
	public void setFirewallPassword(String value) { setValue(6441, value);  }
	public String getFirewallPassword() { return getValue(6441); }
	public void setFirewallPort(int value) { setInt(6444, value); }
	public int getFirewallPort() { return getInt(6444); }
	public void setLegacyActive(boolean state) { setBoolean(6442, state); }
	public boolean isLegacyActive() { return getBoolean(6442); }

	public void setGroupCommunity(String value) { setValue(6447, value); }
	public String getGroupCommunity() { return getValue(6447); }

	// stores the community id of the named group; the default community name maps to the default community
	public void setGroupName(String value) {
		// The default community name is taken from the resource bundle and maps to the root
		// community id without a table query. A null value throws a NullPointerException at
		// equals.
		ResourceBundle rb = Toolbox.getResourceBundle();
		if (value.equals(rb.getString("DEFAULT_COMMUNITY_NAME"))) {
			setGroupCommunity(defaults.getRootCommunityId());
		} else {
			DbTable table = new DbTable(connection, 3072);
			DbRecord rec;
			WhereClauseBuilder wcb = new WhereClauseBuilder(table);
			wcb.whereEquals(3073, value);
			table.setFilter(wcb);
			table.selectAll();
			rec = table.firstRow();

			// An unknown group name throws and leaves the stored community unchanged.
			if (rec == null) {
				throw new IllegalArgumentException("Group " + value + " not found.");
			}

			setGroupCommunity(rec.getValue(3072));
		}
	}
	/**
	 * Reverse lookup of the stored community id; null when no group row has that id.
	 */
	public String getGroupName() {
		DbTable table = new DbTable(connection, 3072);
		DbRecord rec;
		WhereClauseBuilder wcb = new WhereClauseBuilder(table);
		wcb.whereEquals(3072, getGroupCommunity());
		table.setFilter(wcb);
		table.selectAll();
		rec = table.firstRow();

		if (rec != null) {
			return rec.getValue(3073);
		}

		return null;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it affect what saveDocument
	 * writes; nothing is written until then.
	 */
	public void setCommunityNames(List names) {
		communityNames = names;
	}

	public void setScheduleId(int scheduleId) { setInt(6657, scheduleId); }

	public int getScheduleId() { return getInt(6657); }

	/**
	 * Looks the name up in the schedule table and stores its id. An unknown name throws and leaves
	 * the stored id unchanged.
	 */
	public void setScheduleName(String value) {
		DbTable table = new DbTable(connection, 10496);
		WhereClauseBuilder wcb = new WhereClauseBuilder(table);
		wcb.whereEquals(10497, value);
		table.setFilter(wcb);
		table.selectAll();
		DbRecord rec = table.firstRow();
		if (rec != null) {
			setScheduleId(rec.getInt(10496));
			return;
		}
		throw new IllegalArgumentException("Schedule " + value + " not found.");
	}

	/**
	 * Reverse lookup of the stored schedule id; null if no schedule has it.
	 */
	public String getScheduleName() {
		DbTable table = new DbTable(connection, 10496);
		WhereClauseBuilder wcb = new WhereClauseBuilder(table);
		wcb.whereEquals(10496, getScheduleId());
		table.setFilter(wcb);
		table.selectAll();
		DbRecord rec = table.firstRow();
		if (rec != null) {
			return rec.getValue(10497);
		}

		return null;
	}

 	public void setSchedulePaused(boolean pause) { setBoolean(6673, pause); }
	public boolean isSchedulePaused() { return getBoolean(6673); }

	public void setFlagP(boolean value) { setBoolean(6676, value); }
	public boolean isFlagP() { return getBoolean(6676); }
	public void setFlagQ(boolean value) { setBoolean(6677, value); }
	public boolean isFlagQ() { return getBoolean(6677); }
	public void setFlagR(boolean value) { setBoolean(6660, value); }
	public boolean isFlagR() { return getBoolean(6660); }
	public void setIntW(int value) { setInt(6661, value); }
	public int getIntW() { return getInt(6661); }

	public void setIntX(int value) { setInt(6659, value); }
	public int getIntX() { return getInt(6659); }

	public void setIntY(int value) { setInt(6658, value); }
	public int getIntY() { return getInt(6658); }

	public void setFlagS(boolean value) { setBoolean(6679, value); }
	public boolean isFlagS() { return getBoolean(6679); }
	public void setIntZ(int value) { setInt(6680, value); }
	public int getIntZ() { return getInt(6680);	}
	public void setIntA(int value) { setInt(6681, value); }
	public  int getIntA() { return getInt(6681); 	}
	public  void setFlagT(boolean value) { setBoolean(6662, value); }
	public boolean isFlagT() { return getBoolean(6662); }
	public void setFlagU(boolean value) { setBoolean(6665, value); }
	public boolean isFlagU() { return getBoolean(6665); }
	public void setFlagV(boolean value) { setBoolean(6664, value); }
	public boolean isFlagV() { return getBoolean(6664); }
	public void setFlagW(boolean value) { setBoolean(6678, value); }
	public boolean isFlagW() { return getBoolean(6678); }
	public void setStringBn(String value) { setValue(6668, value); }
	public String getStringBn() { return getValue(6668); }
	public void setFlagX(boolean value) { setBoolean(6663, value); }
	public boolean isFlagX() { return getBoolean(6663); }
	public void setStringBo(String value) { setValue(6667, value); }
	public String getStringBo() { return getValue(6667); }
	public void setIntB(int value) { setInt(6666, value); }
	public int getIntB() { return getInt(6666); }

	/**
	 * Once built or set, the same map is returned on every call, and its existence makes
	 * saveDocument clear and rewrite the routes.
	 */
	public TreeMap getPartnerMap() {
		if (partnerMap != null)
			return partnerMap;
		partnerMap = new TreeMap();

		List nameList = getDirectories();
		// The routing id goes first, so the lists built from its rows precede those from the
		// directory names.
		nameList.add(0, getRoutingId());
		Iterator names = nameList.iterator();
		String profile;
		DbRecord rec;

		while (names.hasNext()) {
			profile = (String)names.next();
			DbTable table = new DbTable(connection, 19456);
			WhereClauseBuilder wcb = new WhereClauseBuilder(table);
			wcb.whereEquals(19456, profile);
			table.setFilter(wcb);
			table.selectAll();
			rec = table.firstRow();
			while (rec != null) {
				String partner = rec.getValue(19457);
				// Each partner key collects one BinaryDirectory per matching row across all
				// searched names, and setPartnerId records which name the row came from.
				LinkedList directories = (LinkedList)partnerMap.get(partner);
				if (directories == null) {
					directories = new LinkedList();
					partnerMap.put(partner, directories);
				}
				BinaryDirectory bd = new BinaryDirectory();
				bd.setPartnerId(profile);
				bd.setInboundPath(rec.getValue(19458));
				bd.setOutboundPath(rec.getValue(19459));
				directories.add(bd);
				rec = table.nextRow();
			}
		}

		return partnerMap;
	}

	public void setPartnerMap(TreeMap map) {
		partnerMap = map;
	}

	/**
	 * Copies the shared TradingSettings into this profile. Booleans read from settings are stored
	 * as they are, except compression, which becomes 1 or 0 in IntW.
	 */
	public void loadDefaults() {
		setIntY(defaults.getResendInterval());
		setFlagR(defaults.isEdiDupeCheck());
		setFlagT(defaults.isSign());
		setFlagX(defaults.isEncrypt());
		setIntW(defaults.isCompress() ? 1 : 0);
		setFlagU(defaults.isAcknowledge());
		// Written straight to 6674, so isSmtpCompliant returns the opposite of
		// isNonStandardGateway.
		setBoolean(6674, defaults.isNonStandardGateway());
		setFlagV(defaults.isSynchronousMdns());
		setIntX(defaults.getMaximumResends());
		setScheduleId(defaults.getSchedule());
		setStringBo(defaults.getEncryptionAlgorithm());
		setIntB(defaults.getEncryptionKeyLength());
		setStringBn(defaults.getSignatureHashAlgorithm());
		setSchedulePaused(defaults.isPreserveInboundFilenames());
		setFlagP(defaults.isOverwriteDuplicateFilenames());
		setFlagW(defaults.isSignAcknowledgements());
		setGroupCommunity(defaults.getRootCommunityId());
		setFtpPort(defaults.getFtpControlPort());
		setFtpBinaryTransfer(defaults.isFtpBinary());
		setFtpPassiveMode(defaults.isFtpPassive());
		setFtpSslEnabled(defaults.isFtpUseSsl());

		setBundledSmtpSslEnabled(defaults.isSmtpUseSsl());
		setBundledSmtpPort(defaults.getSmtpPort());
		setBundledSmtpSslPort(defaults.getSmtpSslPort());
		setMqSeriesPort(defaults.getMqPort());
		setValue(6679, "0");
	}

	// The transport switches and type names of the partner's transports, in the order
	// getProfileType tests them.
	public void setFtpEnabled(boolean value) { setBoolean(6429, value); }
	public boolean isFtpEnabled() { return getBoolean(6429); }
	public String getFtpTransportId() { return TransportType2.FTP_TRANSPORT.getValue(); }
	public void setHttpEnabled(boolean value) { setBoolean(6469, value); }
	public boolean isHttpEnabled() { return getBoolean(6469); }
	public String getHttpTransportId() { return TransportType2.HTTP_TRANSPORT.getValue(); }
	public void setHttpsEnabled(boolean value) { setBoolean(6470, value); }
	public boolean isHttpsEnabled() { return getBoolean(6470); }
	public String getHttpsTransportId() { return TransportType2.HTTPS_TRANSPORT.getValue(); }
	public void setBundledHttpEnabled(boolean value) { setBoolean(6430, value); }
	public boolean isBundledHttpEnabled() { return getBoolean(6430); }
	public String getBundledHttpTransportId() { return TransportType2.BUNDLED_HTTP_TRANSPORT.getValue(); }
	public void setBundledHttpsEnabled(boolean value) { setBoolean(6431, value); }
	public boolean isBundledHttpsEnabled() { return getBoolean(6431); }
	public String getBundledHttpsTransportId() { return TransportType2.BUNDLED_HTTPS_TRANSPORT.getValue(); }
	public void setSmtpEnabled(boolean value) { setBoolean(6428, value); }
	public boolean isSmtpEnabled() { return getBoolean(6428); }
	public String getSmtpTransportId() { return TransportType2.SMTP_TRANSPORT.getValue(); }
	public void setBundledSmtpEnabled(boolean value) { setBoolean(6457, value); }
	public boolean isBundledSmtpEnabled() { return getBoolean(6457); }
	public String getBundledSmtpTransportId() { return TransportType2.BUNDLED_SMTP_TRANSPORT.getValue(); }
	public void setJmsEnabled(boolean value) { setBoolean(6471, value); }
	public boolean isJmsEnabled() { return getBoolean(6471); }
	public String getJmsTransportId() { return TransportType2.JMS_TRANSPORT.getValue(); }
	public void setMqSeriesEnabled(boolean value) { setBoolean(6448, value); }
	public boolean isMqSeriesEnabled() { return getBoolean(6448); }
	public String getMqSeriesTransportId() { return TransportType2.MQSERIES_TRANSPORT.getValue(); }
	public void setFileTransportEnabled(boolean value) { setBoolean(6467, value); }
	public boolean isFileTransportEnabled() { return getBoolean(6467); }
	public String getFileTransportId() { return TransportType2.FILE_TRANSPORT.getValue(); }

	/**
	 * A partner keeps no preferred type of its own: getProfileType derives it from the transport
	 * switches, so the transport of the given type is switched on.
	 */
	public void setPreferredTransportType(String type) {
		// The types and columns arrays line up by index, in the same order
		// getPreferredTransportRef tests the switches.
		String[] types = { TransportType2.FILE_TRANSPORT.getValue(), TransportType2.FTP_TRANSPORT.getValue(),
				TransportType2.HTTP_TRANSPORT.getValue(), TransportType2.HTTPS_TRANSPORT.getValue(),
				TransportType2.BUNDLED_HTTP_TRANSPORT.getValue(), TransportType2.BUNDLED_HTTPS_TRANSPORT.getValue(),
				TransportType2.SMTP_TRANSPORT.getValue(), TransportType2.BUNDLED_SMTP_TRANSPORT.getValue(),
				TransportType2.JMS_TRANSPORT.getValue(), TransportType2.MQSERIES_TRANSPORT.getValue() };
		int[] columns = { 6467, 6429, 6469, 6470, 6430, 6431, 6428, 6457, 6471, 6448 };
		// Only switches on; other switches stay on. Example: with FTP already on, passing the SMTP
		// type enables SMTP, but getPreferredTransportRef still returns FTP. An unknown or null
		// type changes nothing.
		for (int i = 0; i < types.length; i++) {
			if (types[i].equals(type)) {
				setBoolean(columns[i], true);
			}
		}
	}

	/**
	 * The partner's certificates with one of the given status codes, each named by its record id
	 * and labelled with its state as loadCertificates labels it. Never null.
	 */
	public NamedCertificate[] getCertificates(int[] certTypes) {
		// Unlike loadCertificates, this returns an empty array when nothing matches and does not
		// check certTypes.
		LinkedList bucket = new LinkedList();
		DbTable table = new DbTable(connection, 2560);
		WhereClauseBuilder wcb = new WhereClauseBuilder(table);
		wcb.whereEquals(2561, getRoutingId());
		wcb.and();
		wcb.whereEquals(2563, Integer.toString(0));
		wcb.and();
		wcb.whereIn(2565, certTypes);
		table.setFilter(wcb);
		table.selectAll();
		for (DbRecord rec = table.firstRow(); rec != null; rec = table.nextRow()) {
			String id = rec.getValue(2560);
			CrossworksCertificate cc = SecurityHelper.getCertificateById(id);
			// Certificates SecurityHelper cannot find are skipped without a trace.
			if (cc == null) {
				continue;
			}
			try {
				NamedCertificate cert = new NamedCertificate(id, cc);
				int status = rec.getInt(2565);
				if (status == 2) {
					cert.setAlias(CertificateConstant.ACTIVE.getValue());
				} else if (status == 1) {
					cert.setAlias(CertificateConstant.VALID.getValue());
				} else if (status == 0) {
					cert.setAlias(CertificateConstant.RETIRED.getValue());
				} else {
					cert.setAlias(CertificateConstant.PENDING.getValue());
				}
				bucket.add(cert);
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}
		return (NamedCertificate[]) bucket.toArray(new NamedCertificate[bucket.size()]);
	}
}
