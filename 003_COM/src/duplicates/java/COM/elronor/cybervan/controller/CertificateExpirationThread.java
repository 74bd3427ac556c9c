package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.x509.X509Certificate;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DBRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.QueryFilter;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugLog;

import java.util.Calendar;
import java.util.Date;

/**
 * A daily check for up-coming certificate expirations.
 */
class CertificateExpirationThread extends ManagedTask
{
	private static final String CHECK_NAME = "Certificate expiration check";

	/**
	 * Begin daily check for certificates that are about to expire.
	 */
	public void run()
	{
		// The first check runs as soon as the thread starts. Later checks follow at one-day pauses
		// until the task is stopped.
		while (!isStopped())
		{
			ControllerLog.log(CHECK_NAME, ControllerDisplayWindow.SYSTEM_LABEL, ControllerDisplayWindow.RUNNING_LABEL);

			checkCertificates();

	        ControllerLog.log(CHECK_NAME, ControllerDisplayWindow.SYSTEM_LABEL, ControllerDisplayWindow.STOPPED_LABEL);

	        // Testing again after the check keeps a stop that arrived during the scan from waiting
	        // out a full day's sleep.
	        if (isStopped())
	        {
	        	break;
	        }

            // 86400000 ms = 24 × 60 × 60 × 1000, one day. An interrupt ends the sleep early, and
            // the loop then runs the check again at once unless the task was stopped.
            try
            {
                // wait one day before checking again
                Thread.sleep(86400000L);
            }
            catch (InterruptedException ignored)
            {
            }
        }
    }

    /**
     * Loop over certificates found in the database, checking expiration dates.
     */
    private void checkCertificates()
    {
		DbTable certificateTable = new DbTable(Toolbox.getDbConnection(), 2560);
		// The where clause must be set before the select runs, so the rows read below are already
		// restricted.
		configureQuery(certificateTable);

	    // An empty result gives no iterations and no notifications.
	    for (DBRecord certificateRecord = certificateTable.firstRow(); certificateRecord != null; certificateRecord = certificateTable.nextRow())
	    {
			if (DebugLog.isLevelEnabled(512))
			{
	            System.out.println("[debug certs] CertificateExpirationThread checking: " + certificateRecord.getString(2561));
			}

			// Column 2572 holds the time a notification was sent, written by dispatchNotification.
			// Zero or less means none yet, so each certificate is reported at most once while that
			// value stays positive.
			if (certificateRecord.getLong(2572) <= 0L)
			{
	            Long expiresLong = new Long(certificateRecord.getLong(2568));
	            Calendar expirationDate = DateUtil.toCalendar(expiresLong);

	            if (isExpiringSoon(expirationDate))
	            {
	            	dispatchNotification(certificateRecord, expirationDate);
	            }

	        }
			else if (DebugLog.isLevelEnabled(512))
			{
	            System.out.println("[debug certs] CertificateExpirationThread ignoring cert that already had notification sent.");
			}
        }
    }

    /**
     * Restricts the certificate table to the certificates to check and runs the select.
     */
    private void configureQuery(DbTable certificateTable)
    {
    	QueryFilter filter = new QueryFilter();
	    filter.addCondition(2565, 200, String.valueOf(2));
    	filter.addOperator(100);
		filter.addOperator(102);
    	filter.addCondition(2563, 200, String.valueOf(1));
    	filter.addOperator(101);
	    filter.addCondition(2563, 200, String.valueOf(3));
    	filter.addOperator(101);
	    filter.addCondition(2563, 200, String.valueOf(2));
    	filter.addOperator(103);
	    certificateTable.setWhereClause(filter);

	    certificateTable.executeSelect();
    }

    /**
     * Determines if the indicated certificate is within the configured time span
     * for warning users about pending certificate expiration..
     *
     * @param certificateExpiration The certificate expiration date.
     * @return true if within the configured time span, else false.
     */
    boolean isExpiringSoon(Calendar certificateExpiration)
    {
    	boolean isExpiringSoon = false;

		Calendar compareDate = Calendar.getInstance();
        compareDate.setTime(new Date(System.currentTimeMillis()));
		// The cut-off is now plus alertDays days, and Calendar.add carries into month and year.
		// Example: alertDays 30 gives a cut-off 30 days ahead, so a certificate expiring in 20
		// days counts and one expiring in 35 days does not.
		compareDate.add(Calendar.DAY_OF_MONTH, ControllerState.alertDays);

		if (DebugLog.isLevelEnabled(512))
		{
			System.out.println("[debug certs] CertificateExpirationThread alert days: " + ControllerState.alertDays);
			System.out.println("[debug certs] CertificateExpirationThread expiration date: " + certificateExpiration.toString());
			System.out.println("[debug certs] CertificateExpirationThread compare date: " + compareDate.toString());
		}

		// Certificates that have already expired also pass, and an expiration exactly at the
		// cut-off counts as soon.
		if (certificateExpiration.getTime().getTime() <= compareDate.getTime().getTime())
		{
			isExpiringSoon = true;

			if (DebugLog.isLevelEnabled(512))
			{
	            System.out.println("[debug certs] CertificateExpirationThread: certificate is expiring soon!");
			}
        }

		return isExpiringSoon;
	}

    /**
     * Routes the notification to the appropriate handler for certificate type.
     *
     * @param certificateRecord The certificate that is about to expire.
     * @param expirationTime The certificates expiration time.
     */
    private void dispatchNotification(DBRecord certificateRecord, Calendar expirationTime)
    {
        // Types 1, 3 and 2 go to the company, API and SOAP RPC handlers. Any other value only
        // reaches the debug log.
        int certificateType = certificateRecord.getInt(2563);

        if (certificateType == 1)
        {
            notifyCompanyCertificate(certificateRecord, expirationTime);
        }
		else if (certificateType == 3)
        {
            notifyApiCertificate(certificateRecord, expirationTime);
        }
		else if (certificateType == 2)
        {
            notifySoapRpcCertificate(certificateRecord, expirationTime);
        }
		else if (DebugLog.isLevelEnabled(512))
		{
			System.out.println("[debug certs] CertificateExpirationThread: invalid cert type: " + certificateType);
        }

        // So we don't continue to send this notification:
        certificateRecord.setLong(2572, new Date().getTime());
        // The marker is written after the handler returns for every type, including unknown types
        // and companies that are not found. A handler that throws leaves it unwritten. Without the
        // commit the marker is not saved, and the next daily check reports the certificate again.
        certificateRecord.commit();
    }

    /**
     * Logs an expiration event for a company certificate, if the company is known.
     *
     * @param certificateRecord The certificate that is about to expire.
     * @param expirationTime The certificates expiration time.
     */
    private void notifyCompanyCertificate(DBRecord certificateRecord, Calendar expirationTime)
    {
        // If no company matches column 2561, nothing is logged, yet the caller still marks the
        // record as notified.
        CompanyController organization = ControllerState.findCompany(certificateRecord.getString(2561));

		if (organization != null)
        {
         	// Columns 2566 and 2567 are passed as issuer and serial, in that order.
         	X509Certificate certificate = SecurityHelper.getCertificateByIssuerAndSerial(certificateRecord.getString(2566), certificateRecord.getString(2567));
        	// The arguments fill the text's placeholders in order: company name, expiration date,
        	// certificate text. The API and SOAP RPC texts get no company name.
        	String message = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_9_1"), ORMUtil.getLocale(), organization.getName(), DateUtil.formatDate(expirationTime), certificate.toString());
            EventLogger.logEvent(organization, null, EventConstants.SOURCE_SERVER, "CertificateExpirationThread", "notifyOnCompanyCert", message, 2013, null, null, null, true);
        }
	}

    /**
     * Logs an expiration event for an API certificate.
     *
     * @param certificateRecord The certificate that is about to expire.
     * @param expirationTime The certificates expiration time.
     */
    private void notifyApiCertificate(DBRecord certificateRecord, Calendar expirationTime)
    {
     	X509Certificate certificate = SecurityHelper.getCertificateByIssuerAndSerial(certificateRecord.getString(2566), certificateRecord.getString(2567));
    	String message = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_9_2"), ORMUtil.getLocale(), DateUtil.formatDate(expirationTime), certificate.toString());
        EventLogger.logEvent(null, EventConstants.SOURCE_SERVER, "CertificateExpirationThread", "notifyOnApiCert", message, 2013, null, null, null, true);
	}

    /**
     * Logs an expiration event for a SOAP RPC certificate.
     *
     * @param certificateRecord The certificate that is about to expire.
     * @param expirationTime The certificates expiration time.
     */
    private void notifySoapRpcCertificate(DBRecord certificateRecord, Calendar expirationTime)
    {
        X509Certificate certificate = SecurityHelper.getCertificateByIssuerAndSerial(certificateRecord.getString(2566), certificateRecord.getString(2567));
    	String message = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_9_3"), ORMUtil.getLocale(), DateUtil.formatDate(expirationTime), certificate.toString());
        EventLogger.logEvent(null, EventConstants.SOURCE_SERVER, "CertificateExpirationThread", "notifyOnSoapRpcCert", message, 2013, null, null, null, true);
    }
}
