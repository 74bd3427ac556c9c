/*
 * Runs a scheduled poll of the profile management server for the single settings row that is read
 * through query 14336. isPollDue compares the stored next-poll time with the clock.
 * pollCommunities first calls checkParams, which fills the fields that the later steps read
 * (server URL, company, certificate, list mode and flags), then fetches the organization's
 * subscriptions and syncs each one. Afterwards it schedules the next poll, and any exception is
 * logged instead. The report buffer collects text from every step: parameters, per-profile and
 * per-certificate lines from the processing callbacks, and the totals from onComplete. It is
 * written to the event log on an error and when the next poll is scheduled.
 */
package com.elronor.cybervan.pmapi;

import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.ServerProfile;
import com.elronor.cybervan.document.DocumentXmlUtils;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.helper.License;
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
 * Polls the profile management server for community updates
 */
public class ProfileManagementPoller extends ProfileSyncTask
{
    private static final String NEWLINE = "\r\n";
    private static final String INDENT = "  ";

    /**
     * This buffer is shared by every method and created once in the constructor, so one poller
     * instance builds one report that keeps growing across calls.
     */
    private StringBuffer report = null;

    private URL serverUrl = null;
    private String companyId = null;
    private Company company = null;
    private String companyName = null;
    private CrossworksCertificate certificate = null;
    private String certPassword = null;
    /**
     * A value of 2 selects syncOrganizationDefault; any other value selects syncOrganizationQuiet.
     */
    private int listMode = 0;
    /**
     * This flag is passed only to the quiet sync.
     */
    private boolean includeOld = false;
    /**
     * This flag is passed only to the default sync.
     */
    private boolean includeAll = false;

    /**
     * Constructor
     */
    public ProfileManagementPoller(DBConnect connection)
    {
        super(connection);
        report = new StringBuffer(255);
        // The partner limit comes from the license's maximum session count.
        Toolbox.setMaxPartners(License.getInstance().getMaxSessions());
    }

    /**
     * Returns true if a poll is due to check for new updates
     */
    public boolean isPollDue()
    {
        // The settings come from the first row of query 14336; if there is no row, no poll is due.
        DbQuery query = new DbQuery(dbConnection, 14336);
        query.execute();
        Row row = query.firstRow();
        if (row == null)
        {
            return false;
        }

        // If flag column 14341 is not set, polling is treated as switched off.
        if (!row.isSet(14341))
        {
            return false;
        }

        long nextPoll = row.getLong(14345);
        long now = System.currentTimeMillis();
        // The comparison is inclusive: with a stored time of 1000 and a current time of 1000, a
        // poll is due.
        if (now >= nextPoll)
        {
            return true;
        }

        return false;
    }

    /**
     * Check the remote server for new updates
     */
    public void pollCommunities()
    {
        // If checkParams fails, the reason has already been logged, so the method just returns.
        if (!checkParams())
        {
            return;
        }
        // appendParams comes after checkParams because it prints the server URL and the company
        // fields that checkParams sets.
        appendParams();

        try
        {
            // Find community subscriptions for this organization on the server
            String myOrgId = OrganizationFinder.getMyOrgId(dbConnection, companyId, serverUrl, certificate);
            List subscriptions = CommunityManagementClient.getSubscriptions(serverUrl, myOrgId, certificate, dbConnection);
            Iterator itr = subscriptions.iterator();
            while (itr.hasNext())
            {
                Subscription subscription = (Subscription)itr.next();
                String communityName = subscription.getCommunityName();

                report.append(NEWLINE);
                report.append(messages.getString("DLG_ACTIVATOR_INPUT_COMMUNITY"));
                report.append(" ");
                report.append(communityName);
                report.append(NEWLINE);
                if (listMode == 2)
                {
                    syncOrganizationDefault(serverUrl, myOrgId, subscription, "group", includeAll, certificate);
                }
                else
                {
                    syncOrganizationQuiet(serverUrl, myOrgId, subscription, "group", includeOld, certificate);
                }
            }
            // The next poll is scheduled only when every subscription was synced without an
            // exception; after a logged exception the stored time stays as it was, so isPollDue
            // keeps returning true.
            scheduleNextPoll();
        }
        catch (Exception e)
        {
            logError(e);
        }
    }

    /**
     * Check saved parameters for validity
     */
    protected boolean checkParams()
    {
        DbQuery query = new DbQuery(dbConnection, 14336);
        query.execute();
        Row record = query.firstRow();
        if (record == null)
        {
            reportError(messages.getString("DLG_ACTIVATOR_ERROR_SERVER_RECORD"));
            return false;
        }

        // Each check below stops at the first failure and logs one localized message, with the
        // company id or name appended where it applies.
        String serverName = record.getString(14337);
        if (serverName.length() == 0)
        {
            reportError(messages.getString("DLG_ACTIVATOR_ERROR_SERVER_NAME"));
            return false;
        }

        try
        {
            this.serverUrl = new URL(serverName);
        }
        catch (MalformedURLException mue)
        {
            reportError(messages.getString("DLG_ACTIVATOR_ERROR_SERVER_NAME"));
            return false;
        }

        this.companyId = record.getString(14339);
        // The company is looked up by the EDI id stored in column 14339; every later check depends
        // on finding it.
        this.company = CompanyRegistry.findByEdiId(companyId);
        if (company == null)
        {
            reportError(messages.getString("DLG_ACTIVATOR_ERROR_COMPANY_ID") + companyId);
            return false;
        }

        this.companyName = company.getName();
        if (companyName == null || companyName.length() == 0)
        {
            reportError(messages.getString("DLG_ACTIVATOR_ERROR_COMPANY_NAME") + companyId);
            return false;
        }

        certificate = company.getPrimaryCertificate();
        if (certificate == null)
        {
            reportError(messages.getString("DLG_ACTIVATOR_ERROR_CERT") + companyName);
            return false;
        }

        // A certificate without a stored secret is rejected here, before any server call is made.
        certPassword = SecurityHelper.getStoredSecret(certificate);
        if (certPassword == null)
        {
            reportError(messages.getString("DLG_ACTIVATOR_ERROR_CERT_PASSWORD") + companyName);
            return false;
        }

        // activatorMode
        this.listMode = record.getInt(14346);

        this.includeOld = record.isSet(14347);

        this.includeAll = record.isSet(14348);

        return true;
    }

    /**
     * Wraps the message in an exception so that every problem goes through logError.
     */
    protected void reportError(String errorMsg)
    {
        Exception e = new Exception(errorMsg);
        logError(e);
    }

    protected void logError(Exception e)
    {
        // Logs the whole report gathered so far with the exception, always under the method name
        // "checkParams"; company is still null when the failure comes before the company lookup
        // has succeeded.
        EventLogger.logEvent(company, null, EventConstants.SOURCE_ACTIVATOR, "ProfileManagementPoller", "checkParams",
                             report.toString(), 6003, "remedy", null, e, true);
    }

    /**
     * Append parameters to report
     */
    protected void appendParams()
    {
        // Adds three indented lines in the form "label value" for the server, the company id and
        // the company name.
        report.append(INDENT);
        report.append(messages.getString("DLG_ACTIVATOR_INPUT_SERVER_NAME"));
        report.append(" ");
        report.append(serverUrl);
        report.append(NEWLINE);
        report.append(INDENT);
        report.append(messages.getString("DLG_ACTIVATOR_INPUT_COMPANY_ID"));
        report.append(" ");
        report.append(companyId);
        report.append(NEWLINE);
        report.append(INDENT);
        report.append(messages.getString("DLG_ACTIVATOR_INPUT_COMPANY_NAME"));
        report.append(" ");
        report.append(companyName);
        report.append(NEWLINE);
    }

    /**
     * Schedule the next poll
     */
    protected void scheduleNextPoll()
    {
        long hourInMilli = 3600000;
        long dayInMilli = hourInMilli * 24;

        DbQuery query = new DbQuery(dbConnection, 14336);
        query.execute();
        Row record = query.firstRow();
        if (record == null)
        {
            return;
        }

        // Column 14342 chooses the unit: 1 means hours, and any other value means days.
        int unit = record.getInt(14342);
        // The stored rate is an integer, but a positive rate from PmapiSettings overrides it, so
        // fractional rates are possible.
        float originalRate = record.getInt(14343);
        float pollingRate = originalRate;

        PmapiSettings pmapiSettings = PmapiSettings.getInstance();
        float r = pmapiSettings.getPollRate();
        if (r > 0.0f)
        {
            pollingRate = r;
            logDebug("updateNextPollTime", "polling rate overridden to " + pollingRate);
        }

        long nextPollingTime = System.currentTimeMillis();
        // For example, unit 1 with rate 2 gives now + 7,200,000 ms, while any other unit with an
        // override of 0.5 gives now + 43,200,000 ms.
        if (unit == 1)
        {
            nextPollingTime = nextPollingTime + (long)((double)hourInMilli * pollingRate);
        }
        else
        {
            nextPollingTime = nextPollingTime + (long)((double)dayInMilli * pollingRate);
        }

        // Update the DB with the next poll time
        record.setLong(14345, nextPollingTime);
        // The new time is written to the same column that isPollDue reads.
        record.canUpdate();

        String msg = messages.getString("DLG_ACTIVATOR_NEXT_POLLING_TIME");
        msg += " " + new Date(nextPollingTime).toString();
        msg += NEWLINE + report.toString();
        // The logged message carries the next poll time followed by the full report for this run.
        EventLogger.logEvent(company, null, EventConstants.SOURCE_ACTIVATOR, "ProfileManagementPoller", "pollUpdates", msg,
                             2003, null, null, null, true);
    }

    protected void processProfile(Element profileElement, String nextToken, boolean visabilityIsPublic)
        throws InvalidFormatException
    {
        PartnerDocument doc = new PartnerDocument(dbConnection, profileElement);
        ServerProfile partner = doc.getDocument();
        String profileName = partner.getRoutingId();

        // isValid decides whether the partner already exists, which sets both the counting and the
        // status label.
        boolean partnerExists = doc.isValid();
        StringBuffer msg = new StringBuffer();
        if (partnerExists)
        {
            // Existing partners are counted without checking the partner limit.
            processedCount++;

            // Report the new or update status
            reportProfileStatus(partner, partnerExists);

            // Append the profile's changes to the report
            partner.appendChanges(report);
        }
        else
        {
            // A new partner is refused once totalCount reaches maxPartners; it is counted as
            // skipped and returns before its certificates are read.
            if (totalCount >= maxPartners)
            {
                String info = formatMessage("DLG_ACTIVATOR_PARTNER_NOT_ADDED", profileName);
                report.append(NEWLINE);
                report.append(info);
                skippedCount++;
                return;
            }
            processedCount++;
            totalCount++;
            reportProfileStatus(partner, partnerExists);
        }
        if (msg.length() > 0)
        {
            report.append(NEWLINE);
            report.append(msg);
        }

        // Certificates are read only for profiles marked public.
        if (visabilityIsPublic)
        {
            processCertificates(doc);
        }
    }

    /**
     * Report the aliases that were skipped for the given profile.
     */
    protected void reportSkippedProfiles(String profileName, List skippedAliases)
    {
        // The partner is built from the profile name before the null check, so its directories can
        // be read below.
        DocumentPartner partner = new ServerProfile(dbConnection, profileName);
        if (skippedAliases == null)
        {
            return;
        }

        // Remove the aliases that are processed in the directories
        Vector directories = partner.getDirectories();
        if (directories != null)
        {
            // Aliases that also appear among the partner's directories are removed from the
            // caller's list and are not reported.
            skippedAliases.removeAll(directories);
        }

        String partnerAlias = messages.getString("DLG_ACTIVATOR_PARTNER_ALIAS");
        Iterator itr = skippedAliases.iterator();
        while (itr.hasNext())
        {
            String skipName = (String)itr.next();
            report.append(NEWLINE);
            // Each remaining alias gives one line in the form "label alias --> profileName".
            report.append(partnerAlias + " " + skipName + " --> " + profileName);
        }
    }

    /**
     * Read certificates from a profile
     */
    protected void processCertificates(PartnerDocument partner)
    {
        ServerProfile settings = partner.getDocument();
        String profileName = settings.getRoutingId();
        String displayName = settings.getOrganizationName();
        displayName = Toolbox.getProfileNameForDisplay(displayName, profileName);

        // Get the profile's certificates
        List directory = partner.getCertificates();
        // A profile with no certificates gets a single "no certificates" line.
        if (directory == null || directory.isEmpty())
        {
            String info = formatMessage("DLG_ACTIVATOR_PARTNER_NO_CERTS", displayName);
            report.append(NEWLINE);
            report.append(info);
            return;
        }

        // If any certificate is invalid, a single "untrusted" line replaces the listing of all of
        // them.
        if (partner.hasInvalidCertificate())
        {
            String info = formatMessage("DLG_ACTIVATOR_PARTNER_UNTRUSTED_CERTS", displayName);
            report.append(NEWLINE);
            report.append(info);
            return;
        }

        // Report each certificate of the profile
        Iterator itr = directory.iterator();
        while (itr.hasNext())
        {
            CrossworksCertificate cert = null;
            CrossworksCertificate installedCert = null;
            try
            {
                // An Asn1Exception while loading adds its text to the report and leaves cert null,
                // so that entry is skipped by the check below.
                OrganizationCertificate orgCert = (OrganizationCertificate)itr.next();
                cert = DocumentXmlUtils.loadCertificate(orgCert);
                String issuerName = orgCert.getIssuerName();
                BigInteger serialNumber = orgCert.getSerialNumber();
                if (issuerName != null && serialNumber != null)
                {
                    // The installed copy is looked up by issuer and by the serial number as a
                    // decimal string; when it is not found, the certificate is labelled new.
                    installedCert = SecurityHelper.getCertificateByIssuerSerial(issuerName, serialNumber.toString());
                }
            }
            catch (Asn1Exception a1e)
            {
                report.append(a1e.toString());
            }

            if (cert == null)
            {
                continue;
            }

            // New or old certificate
            StringBuffer buff = new StringBuffer();
            if (installedCert == null)
            {
                String newLabel = messages.getString("DLG_ACTIVATOR_NEW");
                buff.append(newLabel);
            }
            else
            {
                String oldLabel = messages.getString("DLG_ACTIVATOR_OLD");
                buff.append(oldLabel);
            }
            buff.append(" ");

            // Add certificate info to report
            String label = messages.getString("DLG_ACTIVATOR_CERT");
            buff.append(label);
            buff.append(profileName);
            buff.append(NEWLINE);

            buff.append(INDENT);
            label = messages.getString("PNL_CERT_FINGERPRINT");
            buff.append(label + " ");
            // The hex string of the certificate's raw encoded bytes is written after the
            // fingerprint label.
            byte[] encCert = cert.getRawBytes();
            buff.append(ByteUtil.bytesToHex(encCert));

            report.append(NEWLINE);
            report.append(buff);

            // Count the reported certificate
            failedCount++;
        }
    }

    /**
     * Report if the profile is new or modified
     */
    protected void reportProfileStatus(ServerProfile settings, boolean partnerExists)
    {
        // The label is "new" by default, "old" for an existing partner, and "updated" for an
        // existing partner with changes.
        String txt = messages.getString("DLG_ACTIVATOR_NEW");
        if (partnerExists)
        {
            txt = messages.getString("DLG_ACTIVATOR_OLD");

            // Check if the profile was updated
            if (settings.hasChanges())
            {
                txt = messages.getString("DLG_ACTIVATOR_UPDATED");
            }
        }

        txt += " " + messages.getString("DLG_ACTIVATOR_PROFILE");
        String profileDisplayName = settings.getOrganizationName();
        String profileName = settings.getRoutingId();
        // Toolbox picks the display form from the organization name and the routing id.
        profileDisplayName = Toolbox.getProfileNameForDisplay(profileDisplayName, profileName);
        txt += profileDisplayName;

        report.append(NEWLINE);
        report.append(txt);
    }

    protected void setStatusMessage(String msg)
    {
    }

    protected boolean isCancelled()
    {
        setStatusMessage(messages.getString("DLG_ACTIVATOR_REQUEST_CANCELED"));
        return true;
    }

    protected void setProgress(int progress)
    {
    }

    protected void onComplete()
    {
        // The summary line is filled with the processed count and the certificate count, formatted
        // for the current locale.
        String found = ORMStrUtil.formatMessage(messages.getString("DLG_ACTIVATOR_FOUND"), ORMUtil.getLocale(),
                                                Integer.toString(processedCount), Integer.toString(failedCount));
        report.append(NEWLINE);
        report.append(found);

        // The limit line is added only when at least one new partner was refused, and it shows the
        // skipped count next to maxPartners.
        if (skippedCount > 0)
        {
            String partnersExceeded = ORMStrUtil.formatMessage(messages.getString("DLG_ACTIVATOR_PARTNERS_EXCEEDED"),
                                                               ORMUtil.getLocale(),
                                                               Integer.toString(skippedCount), Integer.toString(maxPartners));
            report.append(NEWLINE);
            report.append(partnersExceeded);
        }
    }

    protected void onCleanup()
    {
    }
}
