package com.elronor.cybervan.pmapi;

import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.document.ServerProfile;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.CybervanCertificateFactory;
import com.elronor.cybervan.profile.PartnerProfileMapper;
import com.elronor.cybervan.profile.partner.PartnerProfileXml;
import com.elronor.crossworks.util.ByteArrayFormatter;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.profile.tree.cop.Certificate;
import com.elronor.idk.profile.tree.cop.CertificateCreationException;

import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Polls server when PMSI is enabled.
 */
public class ProfileManagementPoller extends ActivationBase {

	private static final String NEWLINE = "\r\n"; //$NON-NLS-1$
	private static final String INDENT = "  "; //$NON-NLS-1$

	/**
	 * output
	 */
	private StringBuffer output = null;

	/**
	 * server settings
	 */
	private URL serverUrl = null;
	private String companyId = null;
	private Company company = null;
	private String companyName = null;
	private CyberCertificate certificate = null;
	private String certificatePassword = null; // cache certificate password

	/**
	 * Constructor
	 */
	public ProfileManagementPoller(DBConnect dbConnection) {
		super(dbConnection);
		output = new StringBuffer(255);
	}

	/**
	 * Checks whether polling is enabled and the next polling time has been reached.
	 */
	public boolean isPollDue() {
		// Only the first row is read, so the settings are treated as a single record; with no row
		// or polling disabled this returns false.
		DbTable settings = new DbTable(dbConnection, 14336); // polling settings table
        settings.selectAll();
		DbRecord record = settings.firstRow();
		if(record != null && record.isTrue(14341)) { // polling enabled
			long dueTime = record.getLong(14345); // next polling time
            // Due once the current time reaches the stored epoch-millisecond value, so a time
            // already in the past makes every check due until scheduleNextPoll moves it forward.
            if(System.currentTimeMillis() >= dueTime) {
    			return true;
            }
		}
		return false;
	}

	/**
     * Perform the polling.
     */
    public void poll() {
    	// validateSettings fills serverUrl, companyId, companyName and certificate, which
    	// appendSettings and the server calls below rely on, so it must run first.
    	if(!validateSettings()) {
    		return;
    	}
    	appendSettings();
    	try {
			// obtain server configuration
			String companyOrgId = OrganizationService.getOrganizationId(dbConnection, companyId, serverUrl, certificate);

			// fetch company's subscriptions
			List subscriptions = CommunityManagementClient.findSubscriptions(serverUrl, companyOrgId, certificate, dbConnection);
			// findSubscriptions returns null on XML or query errors; the iterator call then
			// throws, and the catch below logs it without rescheduling.
			for(Iterator i=subscriptions.iterator(); i.hasNext();) {
				Community2 community = (Community2)i.next();
				String communityName = community.getName();
				output.append(NEWLINE);
				output.append(messages.getString("DLG_ACTIVATOR_INPUT_COMMUNITY")); //$NON-NLS-1$
				output.append(" "); //$NON-NLS-1$
				output.append(communityName);
				output.append(NEWLINE);

				// download community profile
				activate(serverUrl, companyOrgId, community, "group", certificate); //$NON-NLS-1$
			}

			// update next polling time
			scheduleNextPoll();
    	} catch(Exception error) {
    		// The log data carries everything appended to output up to the point of failure.
    		logError(error);
    	}
	}

   /**
     * Validate settings prior to polling.
     */
    protected boolean validateSettings() {
    	// server name
    	DbTable settings = new DbTable(dbConnection, 14336); // polling settings table
        settings.selectAll();
		DbRecord record = settings.firstRow();
        if(record == null) {
            // Each check stops at its first failure, and fields assigned by earlier checks keep
            // their new values.
            reportError(messages.getString("DLG_ACTIVATOR_ERROR_SERVER_RECORD")); //$NON-NLS-1$
            return false;
        }
        String serverName = record.getValue(14337);
        if(serverName.length() == 0) {
            reportError(messages.getString("DLG_ACTIVATOR_ERROR_SERVER_NAME")); //$NON-NLS-1$
            return false;
        }
        try {
            serverUrl = new URL(serverName);
        } catch(MalformedURLException error) {
            reportError(messages.getString("DLG_ACTIVATOR_ERROR_SERVER_NAME")); //$NON-NLS-1$
            return false;
        }

        // company id
        companyId = record.getValue(14339);
        // Lookup is by EDI id; an id with no registered company fails here and the id is appended
        // to the message.
        company = CompanyRegistry.findByEdiId(companyId);
        if(company == null) {
            reportError(messages.getString("DLG_ACTIVATOR_ERROR_COMPANY_ID") + companyId); //$NON-NLS-1$
            return false;
        }

        // verify company name is entered
        companyName = company.getCompanyName();
        if(companyName == null || companyName.length() == 0) {
	        reportError(messages.getString("DLG_ACTIVATOR_ERROR_COMPANY_NAME") + companyId); //$NON-NLS-1$
	        return false;
       	}

        // verify certificate and cache its password
        certificate = company.getCertificate();
    	if(certificate == null) {
	        reportError(messages.getString("DLG_ACTIVATOR_ERROR_CERT") + companyName); //$NON-NLS-1$
	        return false;
    	}
    	certificatePassword = SecurityHelper.getStoredSecret(certificate);
    	if(certificatePassword == null) {
	        reportError(messages.getString("DLG_ACTIVATOR_ERROR_CERT_PASSWORD") + companyName); //$NON-NLS-1$
	        return false;
    	}
	    return true;
    }

    /**
     * Report the error message.
     */
    protected void reportError(String errorMsg) {
        Exception error = new Exception(errorMsg);
        logError(error);
    }

    /**
     * Log the error.
     */
    protected void logError(Exception error) {
    	// company is null if validation failed before the company lookup on the first run;
    	// otherwise it is the last company assigned.
    	EventLogger.logEvent(
			company,
			null,
			EventConstants.SOURCE_ACTIVATOR, // source
			"ProfileManagementPoller", //$NON-NLS-1$
			"checkParams", //$NON-NLS-1$
			output.toString(), // data
			6003, // eventId
			"remedy", //$NON-NLS-1$
			null,
			error, // error
			true);
    }

    /**
     * Report the settings used.
     */
    protected void appendSettings() {
    	// server name
    	output.append(INDENT);
        output.append(messages.getString("DLG_ACTIVATOR_INPUT_SERVER_NAME")); //$NON-NLS-1$
        output.append(" "); //$NON-NLS-1$
        output.append(serverUrl);
        output.append(NEWLINE);

    	// company id
    	output.append(INDENT);
        output.append(messages.getString("DLG_ACTIVATOR_INPUT_COMPANY_ID")); //$NON-NLS-1$
        output.append(" "); //$NON-NLS-1$
        output.append(companyId);
        output.append(NEWLINE);

    	// company name
    	output.append(INDENT);
        output.append(messages.getString("DLG_ACTIVATOR_INPUT_COMPANY_NAME")); //$NON-NLS-1$
        output.append(" "); //$NON-NLS-1$
        output.append(companyName);
        output.append(NEWLINE);
    }

    /**
     * Update the next polling time stamp in the database.
     */
    protected void scheduleNextPoll() {
		final long millisPerHour = 60l * 60l * 1000l;
		final long millisPerDay = 24l * millisPerHour;

		DbTable settings = new DbTable(dbConnection, 14336); // polling settings table
        settings.selectAll();
		DbRecord record = settings.firstRow();
		if(record != null) {
			int units = record.getInt(14342);
			// The rate is read as an integer but held as a float, so a fractional override is
			// kept, e.g. 0.5 hours adds 1,800,000 ms.
			float rate = record.getInt(14343);
			float overrideRate = PollingRateOverride.getInstance().getOverrideRate();
			// Zero or a negative override leaves the stored rate in effect.
			if(overrideRate > 0) { // positive value indicates override
				rate = overrideRate;
				debugLog("updateNextPollTime", "polling rate overridden to " + rate); //$NON-NLS-1$ //$NON-NLS-2$
			}

			// set the next polling time
			long nowMillis = System.currentTimeMillis();
			long nextMillis;
			if(units == 1) { // hours
				nextMillis = nowMillis + (long)((double)rate * millisPerHour); // rate hours from now
			} else { // any other unit is treated as days
				// Example: a rate of 2 adds 2 × 86,400,000 = 172,800,000 ms.
				nextMillis = nowMillis + (long)((double)rate * millisPerDay); // rate days from now
			}
			record.setValue(14345, nextMillis);
			record.isSaveable();

			// log to event tracking framework
			String nextTimeMsg = messages.getString("DLG_ACTIVATOR_NEXT_POLLING_TIME"); //$NON-NLS-1$
			nextTimeMsg += " " + (new Date(nextMillis)).toString(); //$NON-NLS-1$
			String data = nextTimeMsg + NEWLINE + output.toString();
	        EventLogger.logEvent(
				company,
				null,
				EventConstants.SOURCE_ACTIVATOR, // source
				"ProfileManagementPoller", //$NON-NLS-1$
				"pollUpdates", //$NON-NLS-1$
				data, // data
				2003, // eventId
				null, // remedy
				null,
				null, // error
				true);
		}
    }

    /**
     * PMSI event callback.
     *
     * @param	mapper		partner profile mapper
     * @param	orgId		organization ID of partner profile
     * @param	backupOnly	true to report the profile's certificates
     * @exception	InvalidFormatException	invalid document format
     */
	protected void onProfileAdded(PartnerProfileMapper mapper, String orgId, boolean backupOnly)
		throws InvalidFormatException {

		// validate
		PartnerProfileXml xmlProfile = new PartnerProfileXml(); // holder
		PartnerDocument doc = null; // partner document using validated data
		try {
			// construct profile from the mapper
			xmlProfile.setOrganizationProfile(mapper);
            doc = new PartnerDocument(dbConnection, xmlProfile);
        }
        catch(Exception error) {
            // Only the message is carried over; the original exception is not attached.
            throw new InvalidFormatException(error.getMessage());
        }

		// new partners are counted as pending until the limit is reached
		ServerProfile profile = doc.getDocument();
		String profileName = profile.getName();
		// A valid document is treated as a partner that already exists.
		boolean existing = doc.isValid();
		if(!existing) {
			// The limit applies to new partners only; existing ones are always processed. Skipped
			// partners count toward skippedCount but not processedCount.
			if(pendingCount >= retryLimit) {
				String msg = formatMessage("DLG_ACTIVATOR_PARTNER_NOT_ADDED", profileName); //$NON-NLS-1$
		        output.append(NEWLINE);
		        output.append(msg);
				skippedCount++; // count total skipped partners
				return;
			}
			processedCount++;
			pendingCount++; // count total pending partners
			reportProfile(profile, existing);
		} else {
			processedCount++;
			reportProfile(profile, existing);
			// The summary is appended only for existing partners, after the profile line.
			profile.appendSummary(output);
		}

		// Skipped partners return before this point, so their certificates are never reported.
		if(backupOnly) {
			// prompt user to verify certs
			reportCertificates(doc);
		}
	}

	/**
	 * PMSI event callback.
	 */
    protected void onPartnersReport(String aliasOrgId, List orgIds) {
    	// report partners inherited through the alias organization
    	DocumentPartner sp = new ServerProfile(dbConnection, aliasOrgId);
		// The alias profile is built before this check, even when there is nothing to report.
		if(orgIds == null) { // nothing to add
			return;
		}

		// remove partners that have a non-inherited local alias
		Vector localAliasOrgIds = sp.getDirs();
		if(localAliasOrgIds != null) {
			// Removes entries from the caller's list in place; the remaining entries must be
			// Strings.
			orgIds.removeAll(localAliasOrgIds);
		}

		String localAlias = messages.getString("DLG_ACTIVATOR_PARTNER_ALIAS"); //$NON-NLS-1$
		for(Iterator i=orgIds.iterator(); i.hasNext();) {
			String inheritedAliasOrgId = (String)i.next();
	        output.append(NEWLINE);
	        output.append(localAlias + " " + inheritedAliasOrgId + " --> " + aliasOrgId); //$NON-NLS-1$ //$NON-NLS-2$
		}
    }

    /**
     * PMSI event callback.
     */
    protected void reportCertificates(PartnerDocument doc) {
    	// prompt user to verify certificates
		PartnerProfileXml xmlProfile = doc.getProfile();
    	ServerProfile profile = doc.getDocument();
    	String profileName = profile.getName();
    	String profileDescription = profile.getDescription();
    	String profileDisplayName = Toolbox.getProfileNameForDisplay(profileDescription, profileName);

		// check for no certificates
		if(!xmlProfile.hasCertificates()) {
			String msg = formatMessage("DLG_ACTIVATOR_PARTNER_NO_CERTS", profileDisplayName); //$NON-NLS-1$
	        output.append(NEWLINE);
	        output.append(msg);
	        return;
		}

		// check for untrusted certificates
		try {
			// Either message returns early, so no certificate list is printed for that profile.
			if(!xmlProfile.hasValidCertificate()) {
				String msg = formatMessage("DLG_ACTIVATOR_PARTNER_UNTRUSTED_CERTS", profileDisplayName); //$NON-NLS-1$
		        output.append(NEWLINE);
		        output.append(msg);
		        return;
		   	}
		} catch(Exception error) {
            // The exception text goes into output and the per-certificate listing still runs.
            output.append(error.toString());
		}

		// report new or changed certificates
	    List list = xmlProfile.getOrganizationProfile().getCertificates().getCertificates();
		for(Iterator i=list.iterator(); i.hasNext();) {
			Certificate cert = (Certificate)i.next();

			// validate certificate
			cert.setCertificateFactory(CybervanCertificateFactory.getInstance());
			CyberCertificate cyberCert = null;
			try {
				cyberCert = cert.getX509Certificate();
			} catch(CertificateCreationException e) {
				e.printStackTrace();
			}
			// A certificate that cannot be built is left out of the report and is not counted.
			if(cyberCert == null) {
				continue;
			}

			// check if certificate already exists in the store
			CyberCertificate oldCert = null;
			String subject = cert.getIssuerName();
			BigInteger serialNumber = cert.getSerialNumber();
			// Without both issuer and serial no lookup is made, so the certificate is reported as
			// new.
			if(subject != null && serialNumber != null) {
				oldCert = SecurityHelper.getCertificateByIssuerSerial(subject, serialNumber.toString());
			}

			// report finding in results panel, explaining new or existing cert
			StringBuffer certMsg = new StringBuffer();
			if(oldCert == null) {
				certMsg.append(messages.getString("DLG_ACTIVATOR_NEW")); //$NON-NLS-1$
			} else {
				certMsg.append(messages.getString("DLG_ACTIVATOR_OLD")); //$NON-NLS-1$
			}
		    certMsg.append(" "); //$NON-NLS-1$
		    certMsg.append(messages.getString("DLG_ACTIVATOR_CERT")); //$NON-NLS-1$
		    certMsg.append(profileName);
		    certMsg.append(NEWLINE);
		    certMsg.append(INDENT);
		    certMsg.append(messages.getString("PNL_CERT_FINGERPRINT")); //$NON-NLS-1$
		    certMsg.append(" "); //$NON-NLS-1$
		    certMsg.append( ByteArrayFormatter.format(cyberCert.getFingerprint()));
			output.append(NEWLINE);
	        output.append(certMsg);

	        // Counts each certificate listed for the user to verify; onComplete prints it as the
	        // second number.
	        errorCount++;
		}
   }

    /**
      * Display profile in output.
      *
      * @param   profile   the profile data object
      * @param   existing  true if partner already exists, otherwise false
      */
 	protected void reportProfile(ServerProfile profile, boolean existing) {
		// report in output
  		String action = messages.getString("DLG_ACTIVATOR_NEW"); //$NON-NLS-1$
  		// Precedence: new, then old for existing partners, then updated when the existing profile
  		// has unsaved changes.
  		if(existing){
	  		action = messages.getString("DLG_ACTIVATOR_OLD"); //$NON-NLS-1$
		  	if(profile.hasUnsavedChanges()) {
		  		action = messages.getString("DLG_ACTIVATOR_UPDATED"); //$NON-NLS-1$
		  	}
  		}
  		String text = action + " " + messages.getString("DLG_ACTIVATOR_PROFILE"); //$NON-NLS-1$ //$NON-NLS-2$
  		text += Toolbox.getProfileNameForDisplay(profile.getDescription(), profile.getName());
        output.append(NEWLINE);
        output.append(text);
    }

    /**
     * reports current status
     */
    protected void reportStatus(String status) {
    	// no UI
    }

    /**
     * Polling and activation processes do cancel.
     */
    protected boolean isCancelled() {
        reportStatus(messages.getString("DLG_ACTIVATOR_REQUEST_CANCELED")); //$NON-NLS-1$
        return true;
    }

    /**
     * setProgress
     */
    protected void setProgress(int value) {
    	// no UI
    }

    /**
     * Display final results
     */
    protected void onComplete() {
        // The message takes processedCount and errorCount as its two arguments.
        String text = messages.getString("DLG_ACTIVATOR_FOUND"); //$NON-NLS-1$
        text = ORMStrUtil.formatMessage(text, ORMUtil.getLocale(), Integer.toString(processedCount), Integer.toString(errorCount));
        output.append(NEWLINE);
        output.append(text);
        // The limit message is added only when at least one new partner was skipped.
        if(skippedCount > 0) {
            text = messages.getString("DLG_ACTIVATOR_PARTNERS_EXCEEDED"); //$NON-NLS-1$
            text = ORMStrUtil.formatMessage(text, ORMUtil.getLocale(), Integer.toString(skippedCount), Integer.toString(retryLimit));
            output.append(NEWLINE);
            output.append(text);
        }
    }

	/**
	 * Activation process is finished.
	 */
	protected void onFinished() {
	    // no UI
	}
}
