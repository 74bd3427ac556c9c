package com.elronor.cybervan.pmapi;

import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentXmlUtils;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.document.ServerProfile;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.profile.cop.OrganizationCertificate;

import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * This class checks whether partner profiles are due to be polled from a
 * remote server. If so, it logs into the server, retrieves the available
 * communities and imports their partners, logging the results.
 */
public class ProfileActivator extends ProfileSyncTask {

	/** Represents an end-of-line in the output text. */
	private static final String NEWLINE = "\r\n";
	/** Represents an indent or tab in the output text. */
	private static final String INDENT = "  ";

	/**
	 * Constructs an instance of this class.
	 */
	public ProfileActivator(DBConnect dbConn) {
		super(dbConn);

		// Gathers settings, community and partner lines. updateNextPollTime or logError writes it
		// to the event log.
		m_output = new StringBuffer(255);
		Toolbox.setMaxPartners(License.getInstance().getMaxSessions());
	}

	/**
	 * Determines if the polling service is due to request the imports from the
	 * remote server.
	 *
	 * @return true if the service should be run and false if not.
	 */
	public boolean isPollingDue() {
		DbTable table = new DbTable(dbConnection, 14336);
		table.selectAll();
		DbRecord record = table.firstRow();

		// Only the first record is read. With no record or the flag cleared, polling is never due.
		if (record != null && record.isTrue(14341)) {

			long nextPollTime = record.getLong(14345);

			// A stored time of 0 or in the past makes polling due at once.
			return (System.currentTimeMillis() >= nextPollTime);
		}

		return false;
	}

	/**
	 * Requests the imported partners from the remote server using
	 * profile management services and then imports the profiles.
	 */
	public void pollPartners() {
		// First read the database settings, then log into the remote
		// server to obtain a session key.
		if (!validateSettings()) {
			// validateSettings has already logged the reason. The next poll time is not advanced,
			// so the check repeats on every pass until the settings are corrected.
			return;
		}

		// Settings go first so every later success or error entry shows the server and company
		// used.
		appendSettings();

		try {
			// This session key is passed to every community query and import below.
			String sessionKey = OrganizationFinder.getMyOrgId(
				dbConnection, m_companyId, m_serverUrl,
				m_certificate);

			// Fetch the available communities and import their partners.
			for (Subscription partner : (List<Subscription>) CommunityManagementClient.getSubscriptions(
				m_serverUrl, sessionKey, m_certificate, dbConnection)) {
				String name = partner.getCommunityName();

				m_output.append(NEWLINE);
				m_output.append(messages.getString(
					"DLG_ACTIVATOR_INPUT_COMMUNITY"));
				m_output.append(" ");
				m_output.append(name);
				m_output.append(NEWLINE);

				// Mode 2 imports with the auto-approve flag. Any other mode imports with the
				// include-inactive flag.
				if (m_pollMode == 2) {
					syncOrganizationDefault(
						m_serverUrl, sessionKey, partner,
						"group",
						m_autoApprove, m_certificate);
				}
				else {
					syncOrganizationQuiet(
						m_serverUrl, sessionKey, partner,
						"group",
						m_includeInactive, m_certificate);
				}
			}

			// Reached only when every community imported without an exception. A failure logs the
			// error and leaves the schedule unchanged, so polling is retried on the next check.
			updateNextPollTime();
		}
		catch (Exception e) {
			logError(e);
		}
	}

	/**
	 * We can't proceed if we have invalid settings so check for them here.
	 *
	 * @return true if the settings are valid and false if not.
	 */
	protected boolean validateSettings() {
		// Uses the same first-record rule as isPollingDue. The checks stop at the first problem
		// and report it.
		DbTable table = new DbTable(dbConnection, 14336);
		table.selectAll();
		DbRecord record = table.firstRow();

		if (record == null) {
			reportError(messages.getString(
				"DLG_ACTIVATOR_ERROR_SERVER_RECORD"));

			return false;
		}

		String sServerName = record.getValue(14337);

		// An empty name and an unparsable URL produce the same message.
		if (sServerName.length() == 0) {
			reportError(messages.getString(
				"DLG_ACTIVATOR_ERROR_SERVER_NAME"));

			return false;
		}

		try {
			m_serverUrl = new URL(sServerName);
		}
		catch (MalformedURLException e) {
			reportError(messages.getString(
				"DLG_ACTIVATOR_ERROR_SERVER_NAME"));

			return false;
		}

		// Company, name and certificate are checked in that order. Each message appends the ID or
		// name to identify the company.
		m_companyId = record.getValue(14339);

		m_company = ControllerState.findCompany(m_companyId);

		if (m_company == null) {
			reportError(messages.getString(
				"DLG_ACTIVATOR_ERROR_COMPANY_ID") + m_companyId);

			return false;
		}

		m_companyName = m_company.getName();

		if (m_companyName == null || m_companyName.length() == 0) {
			reportError(messages.getString(
				"DLG_ACTIVATOR_ERROR_COMPANY_NAME") + m_companyId);

			return false;
		}

		m_certificate = m_company.getPrimaryCertificate();

		if (m_certificate == null) {
			reportError(messages.getString(
				"DLG_ACTIVATOR_ERROR_CERT") + m_companyName);

			return false;
		}

		m_certPassword = SecurityHelper.
			getStoredSecret(m_certificate);

		if (m_certPassword == null) {
			reportError(messages.getString(
				"DLG_ACTIVATOR_ERROR_CERT_PASSWORD") + m_companyName);

			return false;
		}

		// These are read only after every required setting has passed.
		m_pollMode = record.getInt(14346);

		m_includeInactive = record.isTrue(14347);

		m_autoApprove = record.isTrue(14348);

		return true;
	}

	/**
	 * Wraps the message in an Exception so settings errors take the same event path as thrown
	 * ones.
	 */
	protected void reportError(String sError) {
		logError(new Exception(sError));
	}

	/**
	 * The event carries the output gathered so far. For errors found before the company lookup,
	 * m_company is still null.
	 */
	protected void logError(Exception e) {
		EventLogger.logEvent(
			m_company,
			null,
			EventConstants.SOURCE_ACTIVATOR,
			"ProfileManagementPoller",
			"checkParams",
			m_output.toString(),
			6003,
			"remedy",
			null, e, true);
	}

	/**
	 * Appends the settings used to poll.
	 */
	protected void appendSettings() {
		m_output.append(INDENT);m_output.append(messages.getString("DLG_ACTIVATOR_INPUT_SERVER_NAME"));
		m_output.append(" ");
		m_output.append(m_serverUrl);
		m_output.append(NEWLINE);

		m_output.append(INDENT);m_output.append(messages.getString("DLG_ACTIVATOR_INPUT_COMPANY_ID"));
		m_output.append(" ");
		m_output.append(m_companyId);
		m_output.append(NEWLINE);

		m_output.append(INDENT);m_output.append(messages.getString("DLG_ACTIVATOR_INPUT_COMPANY_NAME"));
		m_output.append(" ");
		m_output.append(m_companyName);
		m_output.append(NEWLINE);
	}

	/**
	 * Increment the polling time based on the value set in the database.
	 */
	protected void updateNextPollTime() {

		// 1000 * 60 * 60 = 3,600,000 fits in int. DAY_MILLIS is computed in long as 86,400,000.
		final long HOUR_MILLIS = 1000 * 60 * 60;
		final long DAY_MILLIS = HOUR_MILLIS * 24;

		DbTable table = new DbTable(dbConnection, 14336);
		table.selectAll();
		DbRecord record = table.firstRow();

		if (record != null) {
			int pollUnit = record.getInt(14342);

			// Held as a float so an override may be fractional, e.g. 1.5 hours adds 5,400,000 ms.
			float pollRate = record.getInt(14343);

			float overrideRate = PmapiSettings.getInstance().getPollRate();

			// Only a positive override replaces the stored rate. Zero or less keeps the database
			// value.
			if (overrideRate > 0) {
				pollRate = overrideRate;
				logDebug(
					"updateNextPollTime",
					"polling rate overridden to " + pollRate);
			}

			long currentTime = System.currentTimeMillis();
			long nextPollingTime;

			// A poll unit of 1 means hours, anything else means days.
			if (pollUnit == 1) {
				// E.g. rate 2 adds 7,200,000 ms in hours, or 172,800,000 ms in days.
				nextPollingTime = (long)(currentTime + pollRate * HOUR_MILLIS);
			}
			else {
				nextPollingTime = (long)(currentTime + pollRate * DAY_MILLIS);
			}

			record.setValue(14345, nextPollingTime);

			// Saving the new time is what stops isPollingDue from returning true on the next
			// one-minute check.
			record.isSaveable();

			String sLabel = messages.getString("DLG_ACTIVATOR_NEXT_POLLING_TIME");
			String sHeadline = sLabel + " " + new Date(nextPollingTime).toString();
			// The entry starts with the next poll time, followed by the accumulated output.
			String sLogText = sHeadline + NEWLINE + m_output.toString();

			EventLogger.logEvent(
				m_company,
				null,
				EventConstants.SOURCE_ACTIVATOR,
				"ProfileManagementPoller",
				"pollUpdates", sLogText,
				2003,
				null, null, null, true);
		}
	}

	/**
	 * Logs a polled partner profile and, if requested, its certificates.
	 *
	 * @param partnerElmt the xml element for the partner.
	 * @param groupName the group name of the partner.
	 * @param autoApprove true if the partner's certificates should be processed.
	 *
	 * @exception InvalidFormatException if the partner contains any invalid data.
	 */
	protected void
		processProfile(Element partnerElmt, String groupName, boolean autoApprove)
			throws InvalidFormatException {

		PartnerDocument wrapper = new PartnerDocument(dbConnection, partnerElmt);
		com.elronor.cybervan.document.ServerProfile partnerProfile = wrapper.getDocument();
		String partnerName = partnerProfile.getRoutingId();
		boolean isOldProfile = wrapper.isValid();

		StringBuffer bufErrors = new StringBuffer();

		// Count the partners already added so that the max doesn't
		// get exceeded.
		if (isOldProfile) {
			processedCount++;
			appendProfileInfo(partnerProfile, isOldProfile);
			partnerProfile.appendChanges(m_output);
		}
		else if (totalCount < maxPartners) {
			totalCount++;
			processedCount++;
			appendProfileInfo(partnerProfile, isOldProfile);
		}
		else {
			String sMessage = formatMessage("DLG_ACTIVATOR_PARTNER_NOT_ADDED", partnerName);
			m_output.append(NEWLINE);m_output.append(sMessage);

			skippedCount++;
			return;
		}

		if (bufErrors.length() > 0) {
			m_output.append(NEWLINE);m_output.append(bufErrors);
		}

		if (autoApprove) {
			processCertificates(wrapper);
		}
	}

	/**
	 * Logs the aliases for this partner that are not already known.
	 *
	 * @param partnerName the name of the partner.
	 * @param aliases the list of aliases for this partner.
	 */
	protected void reportSkippedProfiles(String partnerName, List aliases) {
		ServerProfile partnerProfile = new ServerProfile(dbConnection, partnerName);
		if (aliases == null)
			return;

		Vector vecAliases = partnerProfile.getDirectories();
		if (vecAliases != null) {
			// Drops aliases the local profile already has, so only new ones are logged. This
			// modifies the caller's list.
			aliases.removeAll(vecAliases);
		}

		String label = messages.getString("DLG_ACTIVATOR_PARTNER_ALIAS");
		String aliasName;

		for (Iterator i = aliases.iterator(); i.hasNext() ;) {
			aliasName = (String)i.next();

			m_output.append(NEWLINE);
			m_output.append(label + " " + aliasName + " --> " + partnerName);
		}
	}

	/**
	 * Logs the certificates for this partner.
	 *
	 * @param wrapper the wrapper containing the profile and certs.
	 */
	protected void processCertificates(PartnerDocument wrapper) {
		com.elronor.cybervan.document.ServerProfile partnerProfile = wrapper.getDocument();
		String userName = partnerProfile.getRoutingId();
		String encodedName = Toolbox.getProfileNameForDisplay(partnerProfile.getOrganizationName(), userName);
		List certs = wrapper.getCertificates();
		// When there are no certificates or any untrusted one, a single message is logged and all
		// of this partner's certificates are skipped.
		if (certs == null || certs.isEmpty()) {
			String message = formatMessage("DLG_ACTIVATOR_PARTNER_NO_CERTS", encodedName);
			m_output.append(NEWLINE);m_output.append(message);
			return;
		}

		if (wrapper.hasInvalidCertificate()) {
			String message = formatMessage("DLG_ACTIVATOR_PARTNER_UNTRUSTED_CERTS", encodedName);
			m_output.append(NEWLINE);m_output.append(message);
			return;
		}

		for (Iterator i = certs.iterator(); i.hasNext() ;) {
			OrganizationCertificate cert = (OrganizationCertificate)i.next();
			CrossworksCertificate newCert = null;
			CrossworksCertificate oldCert = null;

			try {
				// An Asn1Exception appends its text. If conversion had already succeeded, the
				// certificate is still logged, as new, because no match was looked up.
				newCert = DocumentXmlUtils.loadCertificate(cert);

				String issuer = cert.getIssuerName();
				BigInteger serialNumber = cert.getSerialNumber();

				// Without an issuer or serial no local match is sought, so the certificate is
				// reported as new.
				if (issuer != null && serialNumber != null) {
					oldCert = SecurityHelper.getCertificateByIssuerSerial(
						issuer, serialNumber.toString());
				}
			}
			catch (Asn1Exception e) {
				m_output.append(e.toString());
			}

			if (newCert == null) {
				continue;
			}

			StringBuffer bufCertInfo = new StringBuffer();

			if (oldCert == null) {
				bufCertInfo.append(messages.getString("DLG_ACTIVATOR_NEW"));
			}
			else {
				bufCertInfo.append(messages.getString("DLG_ACTIVATOR_OLD"));
			}

			bufCertInfo.append(" ");
			bufCertInfo.append(messages.getString("DLG_ACTIVATOR_CERT"));
			bufCertInfo.append(userName);
			bufCertInfo.append(NEWLINE);
			bufCertInfo.append(INDENT);
			bufCertInfo.append(messages.getString("PNL_CERT_FINGERPRINT"));
			bufCertInfo.append(" ");
			bufCertInfo.append(ByteUtil.bytesToHex(newCert.getRawBytes()));

			m_output.append(NEWLINE);
			m_output.append(bufCertInfo);

			// Counts only certificates that were converted and logged.
			failedCount++;
		}
	}

	/**
	 * Add a line to the log for the profile being imported.
	 *
	 * @param profile the partner being imported.
	 * @param exists true if the partner already exists and false if not.
	 */
	protected void
		appendProfileInfo(ServerProfile profile, boolean exists) {

		// Existing profiles show as old, or as updated when the profile reports changes.
		String prefix = messages.getString("DLG_ACTIVATOR_NEW");
		if (exists) {
			prefix = messages.getString("DLG_ACTIVATOR_OLD");
			if (profile.hasChanges())
				prefix = messages.getString("DLG_ACTIVATOR_UPDATED");
		}

		String sLine = prefix + " " + messages.getString("DLG_ACTIVATOR_PROFILE") +
			Toolbox.getProfileNameForDisplay(profile.getOrganizationName(), profile.getRoutingId());

		m_output.append(NEWLINE);m_output.append(sLine);
	}

	/** Ignores status updates. */
	protected void setStatusMessage(String sStatus) { }

	/**
	 * Reports the cancellation and accepts it.
	 */
	protected boolean isCancelled() {
		// Cancellation is always accepted.
		setStatusMessage(messages.getString("DLG_ACTIVATOR_REQUEST_CANCELED"));
		return true;
	}

	/** Ignores progress updates. */
	protected void setProgress(int progress) { }

	/**
	 * Add logging information regarding the total partners and certificates
	 * found and any partners over the limit.
	 */
	protected void onComplete() {
		// Reports the counts accumulated by processPartner and processCertificates. The exceeded
		// line appears only when the limit dropped partners.
		String sSummary = ORMStrUtil.formatMessage(
			messages.getString("DLG_ACTIVATOR_FOUND"),
				ORMUtil.getLocale(), Integer.toString(processedCount),
					Integer.toString(failedCount));

		m_output.append(NEWLINE);
		m_output.append(sSummary);

		if (skippedCount > 0) {
			sSummary = ORMStrUtil.formatMessage(
				messages.getString("DLG_ACTIVATOR_PARTNERS_EXCEEDED"),
					ORMUtil.getLocale(), Integer.toString(skippedCount),
						Integer.toString(maxPartners));

			m_output.append(NEWLINE);
			m_output.append(sSummary);
		}
	}

	/** Does nothing. */
	protected void onCleanup() { }

	/** The output log. */
	private StringBuffer m_output = null;
	/** The server URL. */
	private URL m_serverUrl = null;
	/** The local company ID. */
	private String m_companyId = null;
	/** The local company controller. */
	private Company m_company = null;
	/** The local company name. */
	private String m_companyName = null;
	/** The certificate to authenticate with. */
	private CrossworksCertificate m_certificate = null;
	/** The password for accessing the certificate private key. */
	private String m_certPassword = null;
	/** The poll mode; 2 selects the master-mode import. */
	private int m_pollMode = 0;
	/** True if inactive partners should be imported and false if not. */
	private boolean m_includeInactive = false;
	/** The auto-approve setting used by the master-mode import. */
	private boolean m_autoApprove = false;
}
