package com.elronor.cybervan.controller;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.DocumentObject;
import com.elronor.cybervan.document.PartnerDocument;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.document.ServerProfile;
import com.elronor.cybervan.profile.partner.PartnerProfileXml;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.Encryption;
import com.elronor.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * Database helper functions for loading companies and partners and for
 * reprocessing documents recorded in the logging tables.
 */
public class SystemDatabase implements ControllerConstants, ControllerConstants2, DbConstants {

    /**
     * Shared connection used by all loaders; set before any method here runs, except
     * updateProfile, which has its own fallback.
     */
    public static DBConnect dbConnection;

    /**
     * Separate connection for the logging tables. When null, hasMatchingRecord fails inside its
     * try block and reports no match.
     */
    public static DBConnect dbLoggingConnection;


    /**
     * Stores the current time as the registration time of the software.
     */
    public static void registerSoftware() {
        try {
            // Only the first row of the table is updated, keyed by its 6145 value. An empty table
            // changes nothing.
            DbTable dbt = new DbTable(dbConnection, 6144);
            dbt.selectAll();
            DbRecord r = dbt.firstRow();
            if (r != null) {
                DbRecord qualifier = dbt.newRow();
                DbRecord values = dbt.newRow();
                qualifier.setValue(6145, r.getValue(6145));
                values.setValue(6153, Long.toString(System.currentTimeMillis()));
                dbt.updateRows(qualifier, values);
            }
        } catch (Exception e) {
            // Failure is logged, not thrown, so startup goes on without a registration time.
            EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER,
                    "SystemDatabase", "logSoftwareRegistered",
                    EventConstants.EVENT_UNABLE_TO_REGISTER, 7014, null, null, e, true);
        }
    }


    /**
     * Fills in the host names stored in the software table with the local
     * host name where they are missing.
     *
     * @throws Exception Problem with local machine or with database access.
     */
    public static void ensureHostNames() throws Exception {
        DbTable dbt = new DbTable(dbConnection, 6144);
        dbt.selectAll();
        DbRecord r = dbt.firstRow();
        if (r != null) {
            DbRecord qualifier = dbt.newRow();
            DbRecord values = dbt.newRow();
            qualifier.setValue(6145, r.getValue(6145));

            boolean needUpdate = false;

			String hostName = r.getValue(6166);
			// Only blank values are filled. Existing host names are kept, and the row is written
			// only when at least one changed.
			if ((hostName == null) || (hostName.trim().length() == 0)) {
				// Both columns receive the same plain local host name. Lookup and database errors
				// reach the caller.
				values.setValue(6166, InetAddress.getLocalHost().getHostName());
				needUpdate = true;
			}

			String encodedHostName = r.getValue(6154);
			if ((encodedHostName == null) || (encodedHostName.trim().length() == 0)) {
				values.setValue(6154, InetAddress.getLocalHost().getHostName());
				needUpdate = true;
			}

			if (needUpdate) {
				dbt.updateRows(qualifier, values);
            }
        }
    }


    /**
     * Loads all active companies from the database.
     *
     * @return Vector of active companies.
     */
    public static Vector loadActiveCompanies() {
        Vector companies;

        companies = new Vector();
        Company company = null;
        try {
            DbRecord r = DbTable.loadRowByColumn(11520, 11521, "1");
            if (r != null) {
                DbTable dbt = r.getTable();

                while (null != r) {
                    // Retrieve the company document for the company ID of this row.
                    DocumentServer doc = new DocumentServer(dbConnection, r.getValue(11520));
                    DocumentObject docObj = new DocumentObject(doc);
                    doc.copyRecordsTo(docObj);

                    // Create a controller for this company and populate it with all the
                    // information from the company document
                    company = new Company(r.getValue(11520));
                    loadCompany(company, docObj);

                    companies.addElement(company);
                    
                    r = dbt.nextRow();
                }
            }
        } catch (Exception e) {
            EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER,
                    "SystemDatabase", "loadActiveCompanies",
                    EventConstants.EVENT_UNABLE_TO_GET_COMPANIES, 7035, "Check validity of company", null, e, true);
        }

        // the first company becomes the default company
        if (companies.size() > 0) {
            // The default is whichever row the select returned first, so changing the query order
            // changes the default company.
            ControllerState.defaultCompany = (Company) companies.elementAt(0);
        }

        return companies;
    }


    /**
     * Loads company information.
     *
     * @param company Company controller for this company.
     * @param docObj  Object with company information.
     */
    public static void loadCompany(Company company, DocumentObject docObj) {
        String val;
        String profileName;
        String displayName;
        Properties prop = new Properties();

        try {
            // Remember the ID of this company.
            profileName = docObj.getData(11520);
            company.setCompanyId(profileName);

            // Read the optional .properties file of this company
            try {
                // The per-company file is optional. When it is missing or unreadable, the two
                // properties read further below fall back to null and "true".
                FileInputStream in = new FileInputStream("properties/" + profileName + ".properties");
                try {
                    prop.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {}

            // Print the name of this company.
            val = docObj.getData(11265);
            displayName = Toolbox.getProfileNameForDisplay(val, profileName);
            System.out.println(ORMLib.getText("cyc_id_1_393") + " " + displayName);

            // Remember the HTTP or HTTPS URI for this company's profile.
            val = docObj.getData(11523);
            company.setHttpUri(val);

            // Company enabled
            company.setActive(docObj.getBooleanData(11283));

            // Load other company details
            loadCompanyDetails(company, docObj);

            // Auto-connect
            val = docObj.getData(11537);
            // Auto-connect stays on for any value except "0", while initialized below needs
            // exactly "1". An unexpected value therefore turns the first on and the second off.
            if (val.equals("0")) {
                company.setGatewayDefective(false);
            } else {
                company.setGatewayDefective(true);
            }

            val = docObj.getData(11532);
            if (val.equals("1")) {
                company.setInitialized(true);
            } else {
                company.setInitialized(false);
            }

            // Remember the number of connect retries.
            val = docObj.getData(11548);
            try {
                company.setConnectRetries(Integer.parseInt(val));
            } catch (NumberFormatException nfe) {
                Toolbox.printStackTraceIfDebugMode(nfe);
            }

            // Remember the number of send retries.
            val = docObj.getData(11549);
            try {
                company.setSendRetries(Integer.parseInt(val));
            } catch (NumberFormatException nfe) {
                Toolbox.printStackTraceIfDebugMode(nfe);
            }

            // Remember the number of receive retries.
            val = docObj.getData(11609);
            try {
                company.setReceiveRetries(Integer.parseInt(val));
            } catch (NumberFormatException nfe) {
                Toolbox.printStackTraceIfDebugMode(nfe);
            }

            company.loadPendingDocuments(docObj);

            // Remember the type of auto-export setting for this company.
            val = docObj.getData(11282);
            // "1" exports profiles and "2" exports certificates on start. Any other value leaves
            // both settings untouched.
            if (val.equals("1")) {
                company.setExportProfilesOnStart(true);
            } else if (val.equals("2")) {
                company.setExportCertificatesOnStart(true);
            }

            // Remember the time when the profile was exported
            try {
                company.setLastExportTime(docObj.getLongData(11281));
            } catch (NumberFormatException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }

            // Remember the profile display name for this company
            company.setDisplayName(docObj.getData(11265));

            // Remember the profile owner name for this company
            company.setAddressLine1(docObj.getData(11266));

            // Remember the profile company code for this company
            company.setAddressLine2(docObj.getData(11267));

            // Remember the contact name
            company.setCity(docObj.getData(11268));

            // Remember the contact email
            company.setState(docObj.getData(11269));

            // Remember the contact phone
            company.setPostalCode(docObj.getData(11270));

            // Remember the contact fax
            company.setCountry(docObj.getData(11276));

            // Remember the address line 1
            company.setContactName(docObj.getData(11271));

            // Remember the address line 2
            company.setContactTitle(docObj.getData(11272));

            // Remember the company city
            company.setContactDept(docObj.getData(11273));

            // Remember the company state
            company.setContactPhone(docObj.getData(11274));

            // Remember the company postal code
            company.setContactFax(docObj.getData(11275));

            // Remember the country
            company.setContactEmail(docObj.getData(11278));

            company.setProfileName(docObj.getData(11280));

            company.setDefaultRoutingTarget(prop.getProperty("Receipt-Return-URL"));

            // Boolean.valueOf is true only for "true" in any letter case, so any other text in the
            // file turns this off.
            company.setAutoStartEnabled(Boolean.valueOf(prop.getProperty("Ignore-MDN-Redirection", "true")).booleanValue());

            // Set the EDI directory.
            company.setEdiDirectory(DocumentUtils.prepareDirectory(docObj.getData(11009), false));

            // Set the X12 directory.
            company.setX12Directory(DocumentUtils.prepareDirectory(docObj.getData(11010), false));

            // Set the XML directory.
            company.setXmlDirectory(DocumentUtils.prepareDirectory(docObj.getData(11023), false));

            // Set the EDIFACT directory.
            company.setEdifactDirectory(DocumentUtils.prepareDirectory(docObj.getData(11022), false));

            // Set the BINARY directory.
            company.setBinaryDirectory(DocumentUtils.prepareDirectory(docObj.getData(11014), false));

            // Set the OUTBOUND directory.
            company.setOutboundDirectory(DocumentUtils.prepareDirectory(docObj.getData(11011), false));
            
            // Set the ERROR directory.
            company.setErrorDirectory(DocumentUtils.prepareDirectory(docObj.getData(11017), false));

            // Set the ARCHIVE directory.
            String archivePath = DocumentUtils.prepareDirectory(docObj.getData(11016), false);
            company.setArchiveDirectory(archivePath);

            // create the temporary files directory
            DocumentUtils.prepareDirectory(archivePath + ControllerState.fileSeparator + "temp", false);

            //============================================================================================================
            // Company information has been processed.  Now load the certificates.
            //============================================================================================================

            // Retrieve certificates from the database
            CrossworksCertificate[] keys = CertificateLoader.getActiveCertificates(profileName, company, 1);

            // A key can be both a signature and an encryption key and is then passed to both
            // setters. Null entries in the array are skipped.
            if (keys != null) {
                for (int index = 0; index < keys.length; ++index) {
                    // Only process the valid keys
                    if (keys[index] != null) {
                        // Get the key object
                        CrossworksCertificate key = keys[index];
                        if (SecurityHelper.isDigitalSignature(key)) {
                            // Save the signature certificate and private key
                            company.setSigningCertificate(keys[index]);
                        }

                        if (SecurityHelper.isKeyEncipherment(key)) {
                            // Save the encryption certificate and private key
                            company.setEncryptionCertificate(keys[index]);
                        }
                    }
                }
            }

            company.setValidCertificates(CertificateLoader.getValidCertificates(profileName, company, 1));

            // set the latest certificates
            company.setPreviousCertificates(CertificateLoader.getInvalidCertificates(profileName, 1));

            //============================================================================================================
            // Now get the integration configurations of this company from the configuration loader.
            //============================================================================================================
            IntegrationConfigLoader ecLoader = new IntegrationConfigLoader(dbConnection, company);
			company.setEnterpriseConfig(ecLoader.getGeisConfig());
            company.setSterlingConfig(ecLoader.getSterlingConfig());
            company.setFtpConfigs(ecLoader.loadFtpConfigs());
            company.setMqConfigs(ecLoader.loadMqConfigs());
            company.setJmsConfigs(ecLoader.loadJmsConfigs());
            company.setPostProcessingConfigs(ecLoader.loadPostProcessingConfigs());
            // Load secondary IDs
            loadSecondaryIds(company);
        } catch (ProfileException pe) {
            Toolbox.printStackTraceIfDebugMode(pe);
        }
    }

    /** 
     *  Load Secondary IDs for this company.
     */
    public static void loadSecondaryIds(Company company) throws ProfileException {
        // First, let's clear out any existing Secondary IDs
        // so that they can be initialized with "fresh" ones
        company.clearOverrideIds();
        company.clearSecondaryIds();

        DbRecord r = DbTable.loadRowByColumn(19456, 19457, company.getCompanyId());
        if (r == null) {
            return;
        }

        DbTable dbt = r.getTable();
        String val;
        String secondaryId;
        while (null != r) {
            // Pull out the secondary id
            secondaryId = r.getValue(19456);
            // The wildcard entry is never registered as a secondary id.
            if (secondaryId.equals(EventConstants.resBundle.getObject("SECONDARY_ID_WILDCARD_CHAR").toString())) {
                // Skip the wildcard secondary id
                r = dbt.nextRow();
                continue;
            }

            // Get the override path from the secondary ID
            val = r.getValue(19458);
            // A secondary id can end up with an override path, a destination path, both or
            // neither, depending on which columns are non-empty.
            if ((val != null) && (val.length() > 0)) {
                // Prepare the directory in the file system to ensure the directory exists
                DocumentUtils.prepareDirectory(val, false);
                company.addOverrideId(secondaryId, val);
            }
            
            // Get the destination path from the secondary ID
            val = r.getValue(19459);
            if ((val != null) && (val.length() > 0)) {
                // Prepare the directory in the file system to ensure the directory exists
                DocumentUtils.prepareDirectory(val, false);
                company.addSecondaryId(secondaryId, val);
            }
            r = dbt.nextRow();
        }
    }


    private static void loadCompanyDetails(Company company, DocumentObject docObj) {
        loadCompanyOptions(company, docObj);
        loadCompanyPaths(company, docObj);
        loadCompanyInbox(company, docObj);
        loadCompanyOutbox(company, docObj);
        loadCompanyEncryptionKey(company, docObj);  // indirect HTTP
        loadCompanyDecryptionKey(company, docObj);  // indirect HTTPS
        loadCompanyEndpoints(company, docObj);
        loadCompanyAddress(company, docObj);
        loadCompanySigningKey(company, docObj);  // MQ
        loadCompanyFileSettings(company, docObj);  // JMS
    }


    private static void loadCompanyOptions(Company company, DocumentObject docObj) {
        String val;

        // Loading HTTP options  
        val = docObj.getData(11543);
        if (val.equals("1")) {
            company.setSmtpEnabled(true);
        } else {
            company.setSmtpEnabled(false);
        }

        // Loading SMTP options  
        val = docObj.getData(11599);
        if (val.equals("1")) {
            company.setPopEnabled(true);
        } else {
            company.setPopEnabled(false);
        }

        val = docObj.getData(11524);
        company.setPopHost(val);

        val = docObj.getData(11576);
        if (val.equals("1")) {
            company.setPopSslEnabled(true);
        } else {
            company.setPopSslEnabled(false);
        }

        val = docObj.getData(11522);
        company.setEmailAddress(val);

        // Company POP3 Username
        val = docObj.getData(11525);
        company.setPopUser(val);

        // Company POP3 Password
        val = docObj.getData(11526);
        company.setPopPassword(val);
    }


    private static void loadCompanyPaths(Company company, DocumentObject docObj) {
        String val;

        // Loading HTTP options  
        val = docObj.getData(11543);
        if (val.equals("1")) {
            company.setSmtpEnabled(true);
        } else {
            company.setSmtpEnabled(false);
        }

        // Loading EDI options  
        val = docObj.getData(11577);
        if (val.equals("1")) {
            company.setSmtpLocalServerEnabled(true);
        } else {
            company.setSmtpLocalServerEnabled(false);
        }

        // Loading X12 options  
        val = docObj.getData(11610);
        if (val.equals("1")) {
            company.setSmtpSynchronous(true);
        } else {
            company.setSmtpSynchronous(false);
        }

        // Inbound directory.
        val = docObj.getData(11578);
        // Nothing is set when the column is empty. A directory failure is logged in debug mode
        // only, and loading goes on.
        if ((val != null) && (val.length() > 0)) {
            // Prepare the directory in the file system to ensure the directory exists
            try {
                String path = DocumentUtils.prepareDirectory(val, false);
                company.setSmtpDirectory(path);
                
                // create the temporary files directory
                DocumentUtils.prepareDirectory(path + Toolbox.getServerFileSeparator() + "temp", false);
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }

        // SMTP defaults from the transport settings
        company.setSmtpHost(ControllerDb.host);
        company.setSmtpPort(ControllerDb.smtpPort);
        company.setSmtpSslPort(ControllerDb.smtpSslPort);
    }


    private static void loadCompanyInbox(Company company, DocumentObject docObj) {
        String val;

        // Loading FTP options  
        val = docObj.getData(11545);
        if (val.equals("1")) {
            company.setHttpEnabled(true);
        } else {
            company.setHttpEnabled(false);
        }

        company.setHttpHost(ControllerDb.host);

        // Outbound directory.
        String outboundPath = docObj.getData(11533);

        val = docObj.getData(11611);
        if (val.equals("1")) {
            company.setHttpSynchronous(true);
        } else {
            company.setHttpSynchronous(false);
        }
        
        // Set the outbound directory.
        if (outboundPath != null) {
            try {
                // Prepare the directory in the file system to ensure the directory exists
                String path = DocumentUtils.prepareDirectory(outboundPath, false);
                company.setHttpDirectory(path);
                
                // create the temporary files directory
                DocumentUtils.prepareDirectory(path + Toolbox.getServerFileSeparator() + "temp", false);
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
    }

    
    private static void loadCompanyOutbox(Company company, DocumentObject docObj) {
        String val;

        val = docObj.getData(11546);
        // Poll interval, send and SMTP SSL flags are read only when receiving is on. Otherwise
        // those three settings are left as they were.
        if (val.trim().equals("1")) {
            try {
                // An unparsable interval is logged in debug mode only; receiving is still enabled.
                company.setSslPort(Integer.parseInt(docObj.getData(11547)));
            } catch (NumberFormatException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
            company.setHttpsEnabled(true);
            // The company's HTTPS address, as its exported profile and the Admin give it
            company.setSslUri("/exchange/" + URLEncoder.encode(company.getCompanyId()));

            val = docObj.getData(11568);
            if (val.equals("1")) {
                company.setHttpsAuthenticate(true);
            } else {
                company.setHttpsAuthenticate(false);
            }

            val = docObj.getData(11612);
            if (val.equals("1")) {
                company.setHttpsSynchronous(true);
            } else {
                company.setHttpsSynchronous(false);
            }
        } else {
            company.setHttpsEnabled(false);
        }

        company.setHttpHost(ControllerDb.host);

        val = docObj.getData(11534);

        if (val != null) {
            try {
                // Prepare the directory in the file system to ensure the directory exists
                String path = DocumentUtils.prepareDirectory(val, false);
                company.setHttpsDirectory(path);
                
                // create the temporary files directory
                DocumentUtils.prepareDirectory(path + Toolbox.getServerFileSeparator() + "temp", false);
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
    }


    private static void loadCompanyEndpoints(Company company, DocumentObject docObj) {
        String val;

        // Loading POP options  
        val = docObj.getData(11544);
        if (val.equals("1")) {
            company.setFtpEnabled(true);
        } else {
            company.setFtpEnabled(false);
        }

        val = docObj.getData(11527);
        company.setFtpHost(val);

        val = docObj.getData(11528);
        company.setFtpUserName(val);

        val = docObj.getData(11529);
        company.setFtpPassword(val);

        val = docObj.getData(11530);
        if (val != null) {
            try {
                company.setFtpControlPort(Integer.parseInt(val));
            } catch (NumberFormatException nfe) {
                Toolbox.printStackTraceIfDebugMode(nfe);
            }
        }

        val = docObj.getData(11531);
        if (val != null) {
            try {
                company.setFtpDataPort(Integer.parseInt(val));
            } catch (NumberFormatException nfe) {
                Toolbox.printStackTraceIfDebugMode(nfe);
            }
        }

        val = docObj.getData(11600);
        if (val.equals("1")) {
            company.setFtpPasv(true);
        } else {
            company.setFtpPasv(false);
        }

        val = docObj.getData(11601);
        if (val != null) {
            try {
                company.setFtpTransMode(Integer.parseInt(val));
            } catch (NumberFormatException nfe) {
                Toolbox.printStackTraceIfDebugMode(nfe);
            }
        }

        val = docObj.getData(11608);
        if (val.equals("1")) {
            company.setFtpSslEnabled(true);
        } else {
            company.setFtpSslEnabled(false);
        }

        // Company MQ hostname
        val = docObj.getData(11012);
        company.setFtpDirectory(val);

        // Company MQ queuename
        val = docObj.getData(11013);
        company.setTempFtpDirectory(val);
    }


    private static void loadCompanyAddress(Company company, DocumentObject docObj) {
        String val;

        val = docObj.getData(11579);
        if (val.equals("1")) {
            company.setMqEnabled(true);
        } else {
            company.setMqEnabled(false);
        }

        // Now for the MQ Series integration.
        val = docObj.getData(11580);
        company.setMqHost(val.trim());

        val = docObj.getData(11602);
        try {
            company.setMqPort(Integer.parseInt(val.trim()));
        } catch (NumberFormatException nfe) {
            Toolbox.printStackTraceIfDebugMode(nfe);
        }

        val = docObj.getData(11581);
        company.setMqQueueManager(val.trim());

        val = docObj.getData(11582);
        company.setMqQueue(val.trim());

        val = docObj.getData(11583);
        company.setMqChannel(val.trim());

        val = docObj.getData(11584);
        company.setMqUserName(val.trim());

        val = docObj.getData(11585);
        company.setMqPassword(val);
    }


    private static void loadCompanySigningKey(Company company, DocumentObject docObj) {
        String val;

        val = docObj.getData(11607);
        if (val.equals("1")) {
            company.setJmsEnabled(true);

            // Retrieve values from the database.
            DbRecord r = DbTable.loadRowByColumn(18688, 18688, company.getCompanyId());
            // Without a matching row, MQ stays enabled but host, queue and credentials are not
            // set.
            if (r != null) {
                val = r.getValue(18689);
                company.setJmsJndiUrl(val);

                val = r.getValue(18690);
                company.setJmsJndiFactory(val);

                val = r.getValue(18691);
                company.setJmsJndiUserName(val);

                // The password is stored encrypted
                val = r.getValue(18692);
                // The stored value is decrypted only when non-empty, so a blank column leaves the
                // password unset.
                if (val.length() > 0) {
                    company.setJmsJndiPassword(Encryption.decrypt(Toolbox.getGuid(), val));
                }

                val = r.getValue(18693);
                company.setJmsQueueConnectionFactory(val);

                val = r.getValue(18694);
                company.setJmsQueue(val);

                val = r.getValue(18695);
                company.setJmsUserName(val);

                val = r.getValue(18696);
                if (val.length() > 0) {
                    company.setJmsPassword(Encryption.decrypt(Toolbox.getGuid(), val));
                }
            }
        } else {
            company.setJmsEnabled(false);
        }
    }


    private static void loadCompanyFileSettings(Company company, DocumentObject docObj) {
        String val;

        // JMS Options
        val = docObj.getData(11603);
        if (val.equals("1")) {
            company.setFileSystemEnabled(true);
        } else {
            company.setFileSystemEnabled(false);
        }

        val = docObj.getData(11604);
        val = val.trim();
        if ((val != null) && (val.length() > 0)) {
            try {
                // Prepare the directory in the file system to ensure the directory exists
                String path = DocumentUtils.prepareDirectory(val, false);
                company.setFileSystemDirectory(path);
                
                // create the temporary files directory
                DocumentUtils.prepareDirectory(path + Toolbox.getServerFileSeparator() + "temp", false);
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
    }


    private static void loadCompanyEncryptionKey(Company company, DocumentObject docObj) {
        String val;

        // Load Indirect HTTP field
        val = docObj.getData(11605);
        if (val.equals("1")) {
            company.setIndirectHttpEnabled(true);

            // Retrieve values from the database.
            DbRecord r = DbTable.loadRowByColumn(17408, 17408, company.getCompanyId());
            if (r != null) {
                val = r.getValue(17409);
                company.setIndirectHttpUri(val);

                val = r.getValue(17410);
                company.setIndirectHttpUser(val);

                val = r.getValue(17411);
                company.setIndirectHttpPassword(Encryption.decrypt(Toolbox.getGuid(), val));

                val = r.getValue(17412);
                company.setIndirectHttpPutUrl(val);

                val = r.getValue(17413);
                company.setIndirectHttpPutUser(val);

                val = r.getValue(17414);
                company.setIndirectHttpPutPassword(Encryption.decrypt(Toolbox.getGuid(), val));
            }
        } else {
            company.setIndirectHttpEnabled(false);
        }
    }


    private static void loadCompanyDecryptionKey(Company company, DocumentObject docObj) {
        String val;

        // Load Indirect HTTPS field
        val = docObj.getData(11606);
        if (val.equals("1")) {
            company.setIndirectHttpsEnabled(true);

            // Retrieve the values from the database.
            DbRecord r = DbTable.loadRowByColumn(17664, 17664, company.getCompanyId());
            if (r != null) {
                val = r.getValue(17665);
                company.setIndirectHttpsUri(val);

                val = r.getValue(17666);
                company.setIndirectHttpsUser(val);

                val = r.getValue(17667);
                company.setIndirectHttpsPassword(Encryption.decrypt(Toolbox.getGuid(), val));

                val = r.getValue(17668);
                company.setIndirectHttpsPutUrl(val);

                val = r.getValue(17669);
                company.setIndirectHttpsPutUser(val);

                val = r.getValue(17670);
                company.setIndirectHttpsPutPassword(Encryption.decrypt(Toolbox.getGuid(), val));
            }
        } else {
            company.setIndirectHttpsEnabled(false);
        }
    }


    /**
     * Loads all active partners from the database.
     *
     * @return Vector of active partners.
     */
    public static Vector loadActivePartners() {
        Vector partners = new Vector();
        Partner partner = null;
        String partnerId = null;
        try {

            // count the number of partners, stop once the maximum is reached
            Integer count = new Integer(0);

            DbRecord r = DbTable.loadRowByColumn(6400, 6409, "1");

            // Rows beyond the licensed partner count (License.getMaxSessions) are never loaded. With a limit of 10 and 12
            // matching rows, only the first 10 in select order are returned.
            while ((null != r) && (count.intValue() < License.getInstance().getMaxSessions())) {
                count = new Integer(count.intValue() + 1);

                partnerId = r.getValue(6400);

                DocumentBase doc = new DocumentPartner(dbConnection, partnerId);

                DocumentObject docObj = new DocumentObject(doc);

                // find the partner's company
                String companyId = doc.getValue(6670);
                partner = new Partner(ControllerState.findCompany(companyId));

                loadPartner(partner, docObj);

                partners.addElement(partner);

                r = r.getTable().nextRow();
            }
        } catch (Exception e) {
            EventLogger.logEvent(null, partner, EventConstants.SOURCE_SERVER,
                    "SystemDatabase", "getActivePartners",
                    partnerId, 7026, "Check validity of partner", null, e, true);
        }

        return partners;
    }


    /**
     * Loads partner information.
     *
     * @param partner Partner controller for this partner.
     * @param docObj  Object with partner information.
     */
    public static void loadPartner(Partner partner, DocumentObject docObj) {
        String val;

        partner.setPartnerId(docObj.getData(6400));

        try {
            // the value is stored in minutes, we need to convert it to milliseconds
            partner.setPollTime(docObj.getLongData(6658) * 60000);
            partner.setRetryCount(Integer.parseInt(docObj.getData(6659)));
        } catch (NumberFormatException e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        // Bypass Routing
        partner.setPriority(docObj.getData(6661));

        // Signing
        partner.setSigned(docObj.getData(6662));

        // Encryption
        partner.setEncrypted(docObj.getData(6663));

        partner.setReceiptRequested(docObj.getData(6665));
        partner.setFallbackEnabled(docObj.getBooleanData(6664));

        // Synchronous receipts, as the start's loader (DatabaseLoader) reads them
        partner.setTunneled(docObj.getData(6678));

        // Digest
        partner.setSignatureAlgorithm(docObj.getData(6668));

        // Cipher
        partner.setEncryptionAlgorithm(docObj.getData(6667));

        // Interval
        partner.setRetryLimit(docObj.getData(6666));

        // Timeout
        partner.setTimeoutMinutes(docObj.getIntegerData(6681));

        // Bypass value
        val = docObj.getData(6660);
        // The stored value is inverted: "0" turns bypass on, anything else turns it off.
        if (val.equals("0")) {
            partner.setActive(true);
        } else {
            partner.setActive(false);
        }

        // Synchronous value
        val = docObj.getData(6673);
        if (val.equals("1")) {
            partner.setDeleteAfterSend(true);
        } else {
            partner.setDeleteAfterSend(false);
        }

        // Auto send value
        val = docObj.getData(6676);
        if (val.equals("1")) {
            partner.setPackagingEnabled(true);
        } else {
            partner.setPackagingEnabled(false);
        }

        // assign the correct handler
        Schedule handler = ControllerState.findSchedule(docObj.getData(6657));
        // An unknown schedule name keeps the handler the partner already had.
        if (handler != null) {
            partner.setEventSink(handler);
        }

        // Enabled
        val = docObj.getData(6674);
        // Enabled unless the stored value is exactly "0".
        if (val.equals("0")) {
            partner.setGatewayDefective(false);
        } else {
            partner.setGatewayDefective(true);
        }

        // Ready
        val = docObj.getData(6679);
        // Inverted like bypass: "0" means ready.
        if (val.equals("0")) {
            partner.setReceiptRequired(true);
        } else {
            partner.setReceiptRequired(false);
        }

        // Error count
        try {
            partner.setRetryCount(docObj.getIntegerData(6680));
        } catch (NumberFormatException e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }


        // Get the description
        partner.setCompanyName(docObj.getData(6401));

        loadPartnerType(partner, docObj);

        //Load the key data
        CertificateLoader.loadPartnerCertificates(partner, partner.getPartnerIdSuffix());

        // Loaded after the partner certificates so the sign certificates and latest key data are
        // set on top of them.
        partner.setValidCertificates(CertificateLoader.getValidCertificates(docObj.getData(6400), null, 0));

        partner.setPreviousCertificates(CertificateLoader.getInvalidCertificates(docObj.getData(6400), 0));

        // Reload the list of entries for this partner from the database.
        partner.clearDocumentList();

        partner.setAutoReply(true);

        DbRecord r = DbTable.loadRowByColumn(6912, 6912, docObj.getData(6400));
        while (null != r) {
            // Retrieve the value from the entry field.
            partner.addDocumentName(r.getValue(6913));

            r = r.getTable().nextRow();
        }
    }


    private static void loadPartnerType(Partner partner, DocumentObject docObj) {
        // load the endpoint data (pointing to the other system)
        loadPartnerEndpoint(partner, docObj);

        // Determine the partner's transport type from its options.
        if (docObj.getData(6428).equals("1") || docObj.getData(6457).equals("1")) {
            partner.setTransportType(ControllerConstants.emailSource);
            
            loadPartnerEndpoint(partner, docObj);
        } else if (docObj.getData(6429).equals("1")) {
            partner.setTransportType(ControllerConstants.ftpSource);
            loadPartnerHttpSettings(partner, docObj);
        } else if (docObj.getData(6430).equals("1")) {
            partner.setTransportType(ControllerConstants.httpSource);
            loadPartnerDirSettings(partner, docObj);
        } else if (docObj.getData(6431).equals("1")) {
            partner.setTransportType(ControllerConstants.httpsSource);
            loadPartnerFileSettings(partner, docObj);
        } else if (docObj.getData(6469).equals("1")) {
            partner.setTransportType(ControllerConstants.indirectHttpSource);
            // Indirect HTTP fields
            loadPartnerAs2Keys(partner, docObj);

        } else if (docObj.getData(6470).equals("1")) {
            partner.setTransportType(ControllerConstants.indirectHttpsSource);

            // Indirect HTTPS fields
            loadPartnerDecryptionKey(partner, docObj);

        } else if (docObj.getData(6448).trim().equals("1")) {
            partner.setTransportType(ControllerConstants.mqSeriesSource);
            loadPartnerContact(partner, docObj);
        } else if (docObj.getData(6471).trim().equals("1")) {
            partner.setTransportType(ControllerConstants.jmsSource);
            loadPartnerKeys(partner, docObj);
        } else if (docObj.getData(6467).trim().equals("1")) {
            partner.setTransportType(ControllerConstants.fileSystemSource);
            loadPartnerMimeType(partner, docObj);
        }

        // Load the settings that apply to all transport types
        loadPartnerSecurityOptions(partner, docObj);
    }


    private static void loadPartnerEndpoint(Partner partner, DocumentObject docObj) {
        partner.setEmailAddress(docObj.getData(6408));
        partner.setSmtpHost(docObj.getData(6445));
        if (docObj.getData(6446).equals("1")) {
            partner.setSmtpHostSslEnabled(true);
        } else {
            partner.setSmtpHostSslEnabled(false);
        }

        // use the SMTP settings only when they are given
        if (docObj.getData(6457).equals("1") || StringUtil.isNullEmptyOrBlank(docObj.getData(6462))) {
            partner.setSmtpHost(docObj.getData(6458));
            if (docObj.getData(6459).equals("1")) {
                partner.setSmtpHostSslEnabled(true);
            } else {
                partner.setSmtpHostSslEnabled(false);
            }
            partner.setSmtpPort(docObj.getIntegerData(6460));
            partner.setSmtpSslPort(docObj.getIntegerData(6461));
        } else {
            // smtp settings
            partner.setSmtpHost(docObj.getData(6462));
            if (docObj.getData(6463).equals("1")) {
                partner.setSmtpHostSslEnabled(true);
            } else {
                partner.setSmtpHostSslEnabled(false);
            }
            // Fixed standard SMTP ports: 25 plain and 465 implicit TLS.
            partner.setSmtpPort(25);
            partner.setSmtpSslPort(465);
            partner.setSmtpUserName(docObj.getData(6464));
            partner.setSmtpPassword(docObj.getData(6465));
        }
        partner.setContactEmail(docObj.getData(6413));
    }


    private static void loadPartnerHttpSettings(Partner partner, DocumentObject docObj) {
        partner.setFtpHost(docObj.getData(6418));
        partner.setFtpUserName(docObj.getData(6416));
        partner.setFtpPassword(docObj.getData(6417));

        partner.setFtpControlPort(docObj.getIntegerData(6421));
        partner.setFtpDataPort(docObj.getIntegerData(6422));

        partner.setFtpDirectory(docObj.getData(6419));
        partner.setTempFtpDirectory(docObj.getData(6420));

        if (docObj.getData(6455).equals("1")) {
            partner.setFtpPasv(true);
        } else {
            partner.setFtpPasv(false);
        }

        // save the compression setting
        if (docObj.getData(6472).equals("1")) {
            partner.setFtpSslEnabled(true);
        } else {
            partner.setFtpSslEnabled(false);
        }

        // Get maxAttemptsToConnect
        String maxAttemptsToConnectString = docObj.getData(6456);
        // Retry attempts change only for a non-empty numeric value.
        if ((maxAttemptsToConnectString != null) && (maxAttemptsToConnectString.length() > 0)) {
            try {
                partner.setFtpTransMode(Integer.parseInt(maxAttemptsToConnectString));
            } catch (NumberFormatException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
    }


    private static void loadPartnerDirSettings(Partner partner, DocumentObject docObj) {
        partner.setHttpHost(docObj.getData(6423));
        partner.setHttpPort(docObj.getIntegerData(6426));
        partner.setProfileHttpUri(docObj.getData(6424));
    }


    private static void loadPartnerFileSettings(Partner partner, DocumentObject docObj) {
        partner.setHttpHost(docObj.getData(6423));
        partner.setSslUri(docObj.getData(6425));
        partner.setSslPort(docObj.getIntegerData(6427));

        if (docObj.getData(6432).equals("1")) {
            partner.setHttpsAuthenticate(true);
        } else {
            partner.setHttpsAuthenticate(false);
        }
    }


    private static void loadPartnerContact(Partner partner, DocumentObject docObj) {
        partner.setMqHost(docObj.getData(6449).trim());
        partner.setMqPort(docObj.getIntegerData(6466));
        partner.setMqQueueManager(docObj.getData(6450).trim());
        partner.setMqQueue(docObj.getData(6451).trim());
        partner.setMqChannel(docObj.getData(6452).trim());
        partner.setMqUserName(docObj.getData(6453).trim());
        partner.setMqPassword(docObj.getData(6454));
    }


    private static void loadPartnerKeys(Partner partner, DocumentObject docObj) {
        String val;

        // Without a matching row, none of the key or certificate settings are changed.
        DbRecord r = DbTable.loadRowByColumn(18944, 18944, partner.getId());
        if (r != null) {
            val = r.getValue(18945);
            partner.setJmsJndiUrl(val);

            val = r.getValue(18946);
            partner.setJmsJndiFactory(val);

            val = r.getValue(18947);
            partner.setJmsJndiUserName(val);

            // the password is stored encrypted
            val = r.getValue(18948);
            // Empty stored passwords are not decrypted, leaving the password unset.
            if (val.length() > 0) {
                partner.setJmsJndiPassword(Encryption.decrypt(Toolbox.getGuid(), val));
            }

            val = r.getValue(18949);
            partner.setJmsQueueConnectionFactory(val);

            val = r.getValue(18950);
            partner.setJmsQueue(val);

            val = r.getValue(18951);
            partner.setJmsUserName(val);

            val = r.getValue(18952);
            if (val.length() > 0) {
                partner.setJmsPassword(Encryption.decrypt(Toolbox.getGuid(), val));
            }
        }
    }


    private static void loadPartnerMimeType(Partner partner, DocumentObject docObj) {
        partner.setFileSystemDirectory(docObj.getData(6468).trim());
    }


    private static void loadPartnerAs2Keys(Partner partner, DocumentObject docObj) {
        String val;

        // Retrieve values from the database.
        DbRecord r = DbTable.loadRowByColumn(17920, 17920, partner.getPartnerIdSuffix());
        if (r != null) {
            val = r.getValue(17921);
            partner.setIndirectHttpPutUrl(val);

            val = r.getValue(17922);
            partner.setIndirectHttpPutUser(val);

            val = r.getValue(17923);
            partner.setIndirectHttpPutPassword(Encryption.decrypt(Toolbox.getGuid(), val));
        }
    }


    private static void loadPartnerDecryptionKey(Partner partner, DocumentObject docObj) {
        String val;

        // Retrieve values from the database.
        DbRecord r = DbTable.loadRowByColumn(18176, 18176, partner.getPartnerIdSuffix());
        if (r != null) {
            val = r.getValue(18177);
            partner.setIndirectHttpsPutUrl(val);

            val = r.getValue(18178);
            partner.setIndirectHttpsPutUser(val);

            val = r.getValue(18179);
            partner.setIndirectHttpsPutPassword(Encryption.decrypt(Toolbox.getGuid(), val));
        }
    }


    private static void loadPartnerSecurityOptions(Partner partner, DocumentObject docObj) {
        // ACK Required
        if (docObj.getData(6433).equals("1")) {
            partner.setPartnerChanged(true);
        } else {
            partner.setPartnerChanged(false);
        }

        // FTP Path
        partner.setPath(ControllerConstants.ftpSource, docObj.getData(6434));

        // FTP Port
        partner.setPort(ControllerConstants.ftpSource, docObj.getData(6435));

        // HTTP Path
        partner.setPath(ControllerConstants.httpSource, docObj.getData(6436));

        // HTTP Port
        partner.setPort(ControllerConstants.httpSource, docObj.getData(6437));

        // HTTPS Path
        partner.setPath(ControllerConstants.httpsSource, docObj.getData(6438));

        // HTTPS Port
        partner.setPort(ControllerConstants.httpsSource, docObj.getData(6439));

        // Remember the label.
        partner.setRemoteAlias(docObj.getData(6440));

        // Remember the note.
        partner.setRemoteDescription(docObj.getData(6441));

        // Remember the mode.
        partner.setThreadCount(docObj.getData(6442), false);

        // Remember the sequence number.
        partner.setMaxConcurrent(docObj.getData(6443));

        // Remember the priority.
        partner.setPriority(docObj.getData(6444));
    }


    /**
     * Reprocesses the inbound documents of the given company that are recorded in the
     * processing log, one at a time.
     * @param company
     */
    public static void processIncompleteInbound(Company company) {
        String companyId = company.getCompanyId();

        DbRecord docRow;
        Partner thisPartner = null;
        try {
            DbTable processingLog = new DbTable(dbConnection, 5120);
            WhereClause filter = new WhereClause(processingLog);
            // Keeps only this company's rows, combined with two alternative values of 5127. "99"
            // is also the value updateProfile writes into 5127 of this table once a profile is
            // stored.
            filter.addColumnCondition(5130, WhereClause.EQUALS, companyId);
            filter.addLogical(WhereClause.AND);
            filter.addColumnCondition(5127, WhereClause.NOT_EQUALS, "99");
            filter.addLogical(WhereClause.AND);
            filter.addColumnCondition(5127, WhereClause.NOT_EQUALS, "2");
            processingLog.setFilter(filter);
            processingLog.selectAll();
            docRow = processingLog.firstRow();
            if (docRow == null) {
                return;
            }
            while (docRow != null) {
                Thread thread = UnpackagerThread.startFromDbRecord(company, docRow, false);
                // Waits for each unpackager thread to finish before starting the next, so logged
                // records are reprocessed strictly one after another, checked every 100 ms. An
                // interrupt during the sleep reaches the catch below, and the remaining rows are
                // then skipped.
                while (thread.isAlive()) {
                    Thread.sleep(100);
                }
                docRow = processingLog.nextRow();
            }
            return;
        } catch (Exception e) {
            EventLogger.logEvent(company, thisPartner, EventConstants.SOURCE_SERVER,
                    "SystemDatabase", "processIncompleteInbound",
                    EventConstants.EVENT_UNABLE_TO_PROCESS_INCOMPLETE_INBOUND,
                    7027, "Check previously logged inbound document", null, e, true);
        }
    }


    /**
     * Not implemented; always returns null.
     */
    private static IntegrationDocumentImpl getDocumentFromMime(Company company, String controlId, String interchangeId, String type) {
        System.out.println("*** To Do SystemDatabase.getDocumentFromMIME() ***");
        return null;
    }
    

    /**
     * Resends the document recorded in the given row to its partner when its retry
     * limit allows it or a resend is forced.
     * @param company
     * @param record
     * @param forceResend
     */
    public static void processInboundDocument(Company company, DbRecord record, boolean forceResend) throws Exception {
        IntegrationDocumentImpl document = null;
        CompanyId partnerId = new CompanyId();
        String type = record.getValue(5890);
        String resendCount = record.getValue(5895);
        partnerId.setEDIId(record.getValue(5888));
        partnerId.setTrueId(record.getValue(5910));
        Partner partner = ControllerState.resolveRoute(partnerId);
        String encoding = record.getValue(5892);

        // no partner profile for this document
        if (partner == null) {
            checkInboundFile(company, record, forceResend, encoding, partnerId);
            return;
        }

        String id = partner.getPartnerIdSuffix();
        // The retry value must be numeric. A NumberFormatException here reaches the caller before
        // anything is sent.
        int retry = Integer.parseInt(record.getValue(5895));
        int allowed = record.getInt(5918);

        // A stored limit of zero or less falls back to the partner's retry count. For example, a
        // row limit of 0 with a partner count of 3 lets retry values 0 to 3 through.
        if (allowed <= 0) {
            allowed = partner.getRetryCount();
        }

        // The comparison is inclusive: retry 3 with limit 3 is still resent, and retry 4 is
        // silently skipped. A forced resend ignores the limit entirely.
        if (forceResend || (retry <= allowed)) {
            if (type.equals("PROFILE")) {
                processProfile(company, partner, resendCount, record, encoding);
            } else if (type.equals("CERTIFICATE")) {
                processCertificate(company, partner, resendCount, record, encoding);
            } else if (type.equals("CERTIFICATE (sign)")) {
                processSignCertificate(company, partner, resendCount, record, encoding);
            } else if (type.equals("CERTIFICATE (encrypt)")) {
                processEncryptCertificate(company, partner, resendCount, record, encoding);
            } else {
                String path = record.getValue(5893);
                String doc = record.getValue(5891);

                path = new String(path + ControllerState.fileSeparator + doc);
                File f = new File(path);
                // The log entry is deleted before the exception is thrown, so a caller that
                // retries will not find this record again.
                if (!f.exists()) {
                    DocumentDispatcher.deleteDocument(company, record.getValue(5903));
                    throw new Exception(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_458"), ORMUtil.getLocale(), path));
                }

                queueDocument(company, partner, record, encoding, path);
            }
        }
    }


    private static void processEncryptCertificate(Company company, Partner partner, String resendCount, DbRecord record, String encoding) throws Exception {
        IntegrationDocumentImpl document = null;
        String id = partner.getPartnerIdSuffix();

        // A resend count of "0" means the item was never sent, so it is packaged and sent right
        // away. Any other count goes to the resend queue instead.
        if (resendCount.equals("0")) {
            document = company.createEncryptingPackager();
            document.setUniqueId(record.getValue(5903));
            document.initCorrelation(record.getValue(5919), record.getValue(5920));

            document.setSenderEdiId(company.getCompanyId());
            document.setReceiverEdiId(id);
            document.setPartDisplayName(encoding);

            PackagingDocument packDocument = sendPackagingDocument(company, partner, document);

            if (packDocument != null) {
                ControllerDb.sendDocument(company, partner, packDocument);
            }
        } else {
            DefaultDocument push = new DefaultDocument();
            push.setUniqueId(record.getValue(5903));
            push.setCorrelationId(record.getValue(5919));
            push.setRefToMessageId(record.getValue(5920));

            push.setSenderId(company.getCompanyId());
            push.setReceiverId(id);
            push.setOriginalName(encoding);
            push.setType("CERTIFICATE (encrypt)");
            push.setControlId("CERTIFICATE (encrypt)");
            try {
                // An unparsable level is logged in debug mode only, and the request is queued
                // anyway.
                push.setSecurityLevel(Integer.parseInt(record.getValue(5909)));
            } catch (NumberFormatException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }

            ResendRequest response = new ResendRequest(company, push);
            ControllerState.scheduler.addTask(response);
        }
    }


    private static void processSignCertificate(Company company, Partner partner, String resendCount, DbRecord record, String encoding) throws Exception {
        IntegrationDocumentImpl document = null;
        String id = partner.getPartnerIdSuffix();

        if (resendCount.equals("0")) {
            document = company.createSigningPackager();
            document.setUniqueId(record.getValue(5903));
            document.initCorrelation(record.getValue(5919), record.getValue(5920));
            document.setSenderEdiId(company.getCompanyId());
            document.setReceiverEdiId(id);
            document.setPartDisplayName(encoding);

            PackagingDocument packDocument = sendPackagingDocument(company, partner, document);
            if (packDocument != null) {
                ControllerDb.sendDocument(company, partner, packDocument);
            }
        } else {
            DefaultDocument push = new DefaultDocument();
            push.setUniqueId(record.getValue(5903));
            push.setCorrelationId(record.getValue(5919));
            push.setRefToMessageId(record.getValue(5920));
            push.setSenderId(company.getCompanyId());
            push.setReceiverId(id);
            push.setOriginalName(encoding);
            push.setType("CERTIFICATE (sign)");
            push.setControlId("CERTIFICATE (sign)");

            try {
                push.setSecurityLevel(Integer.parseInt(record.getValue(5909)));
            } catch (NumberFormatException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }

            ResendRequest response = new ResendRequest(company, push);

            ControllerState.scheduler.addTask(response);
        }
    }


    private static void processCertificate(Company company, Partner partner, String resendCount, DbRecord record, String encoding) throws Exception {
        IntegrationDocumentImpl document = null;
        String id = partner.getPartnerIdSuffix();

        if (resendCount.equals("0")) {
            document = company.createSigningPackager();
            document.setUniqueId(record.getValue(5903));
            document.initCorrelation(record.getValue(5919), record.getValue(5920));
            document.setSenderEdiId(company.getCompanyId());
            document.setReceiverEdiId(id);
            document.setPartDisplayName(encoding);

            PackagingDocument packDocument = sendPackagingDocument(company, partner, document);
            if (packDocument != null) {
                ControllerDb.sendDocument(company, partner, packDocument);
            }
        } else {
            DefaultDocument push = new DefaultDocument();
            push.setUniqueId(record.getValue(5903));
            push.setCorrelationId(record.getValue(5919));
            push.setRefToMessageId(record.getValue(5920));

            push.setSenderId(company.getCompanyId());
            push.setReceiverId(id);
            push.setOriginalName(encoding);
            push.setType("CERTIFICATE");
            push.setControlId("CERTIFICATE");

            try {
                push.setSecurityLevel(Integer.parseInt(record.getValue(5909)));
            } catch (NumberFormatException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }

            ResendRequest response = new ResendRequest(company, push);

            ControllerState.scheduler.addTask(response);
        }
    }


    private static void processProfile(Company company, Partner partner, String resendCount, DbRecord record, String encoding) throws Exception {
        IntegrationDocumentImpl document = null;
        String id = partner.getPartnerIdSuffix();

        if (resendCount.equals("0")) {
            document = company.createPackager();
            document.setUniqueId(record.getValue(5903));
            document.initCorrelation(record.getValue(5919), record.getValue(5920));

            document.setSenderEdiId(company.getCompanyId());
            document.setReceiverEdiId(id);
            document.setPartDisplayName(encoding);
            document.setReceiverEdiId(id);

            PackagingDocument packDocument = sendPackagingDocument(company, partner, document);
            if (packDocument != null) {
                ControllerDb.sendDocument(company, partner, packDocument);
            }
        } else {
            DefaultDocument push = new DefaultDocument();
            push.setUniqueId(record.getValue(5903));
            push.setCorrelationId(record.getValue(5919));
            push.setRefToMessageId(record.getValue(5920));
            push.setSenderId(company.getCompanyId());
            push.setReceiverId(id);
            push.setOriginalName(encoding);
            push.setType("PROFILE");
            push.setControlId("PROFILE");
            try {
                push.setSecurityLevel(Integer.parseInt(record.getValue(5909)));
            } catch (NumberFormatException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }

            ResendRequest response = new ResendRequest(company, push);
            ControllerState.scheduler.addTask(response);
        }
    }


    /**
     * Used when no partner profile matches the logged document. Only a forced resend of an
     * existing file returns normally. A missing file has its log entry deleted and then still
     * throws. An existing file without force throws and keeps its entry.
     */
    private static void checkInboundFile(Company company, DbRecord record, boolean forceResend, String encoding,
                                         CompanyId partnerId) throws Exception {
        String path = record.getValue(5893);
        String doc = record.getValue(5891);

        path = new String(path + ControllerState.fileSeparator + doc);

        CopyableFile file = new CopyableFile(path);
        if (!file.exists()) {
            DocumentDispatcher.deleteDocument(company, record.getValue(5903));
        } else if (forceResend) {
            String directory = company.getDirectoryForType(record.getValue(5890));
            if (directory != null) {
                // Skipped when the company has no directory for this document type; the log entry
                // is deleted either way.
                file.renameOrCopy(new File(directory + Toolbox.getServerFileSeparator() + encoding));
            }

            DocumentDispatcher.deleteDocument(company, record.getValue(5903));

            return;
        }
        throw new Exception(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_457"), ORMUtil.getLocale(), partnerId.getId()));
    }


    /**
     * Builds a document for queuing based on a row retrieved from the database.
     *
     * @param record The database row with all of the information.
     *
     * @return the document, or null if the row is null
     */
    public static IntegrationDocumentImpl createDocumentFromRecord(DbRecord record) {
        // A null row yields null rather than an empty document.
        if (record == null) {
            return null;
        }

        // Now create an empty document.
        IntegrationDocumentImpl doc = new IntegrationDocumentImpl(); 

        String type = record.getValue(5890);
        String editype = record.getValue(5892);

        // Set the receiver identifier.
        doc.setReceiverEdiId(record.getValue(5888));

        doc.setPartDisplayName(record.getValue(5892));

        doc.setUniqueId(record.getValue(5903));
        doc.initCorrelation(record.getValue(5919), record.getValue(5920));

        doc.setSenderEdiId(record.getValue(5898));
	 
        // check if it's a profile, cert or document that's meant to be forwarded

        if (type.equals("PROFILE") || type.equals("CERTIFICATE") || type.equals("CERTIFICATE (sign)") || type.equals("CERTIFICATE (encrypt)")) {
            if (type.equals("PROFILE")) {
                doc.setPartMimeType("PROFILE");
                doc.setControlId("PROFILE");
            } else if (type.equals("CERTIFICATE (sign)")) {
                doc.setPartMimeType("CERTIFICATE (sign)");
                doc.setControlId("CERTIFICATE (sign)");
            } else if (type.equals("CERTIFICATE (encrypt)")) {
                doc.setPartMimeType("CERTIFICATE (encrypt)");
                doc.setControlId("CERTIFICATE (encrypt)");

            } else {
                doc.setPartMimeType("CERTIFICATE");
                doc.setControlId("CERTIFICATE");
            }
        } else {
            String path = record.getValue(5893);
            String doc2 = record.getValue(5891);
            path = new String(path + ControllerState.fileSeparator + doc2);

            doc.setControlId(record.getValue(5894));
            doc.setPartMimeType(record.getValue(5890));
            doc.setPath(path);
            doc.setRetryInterval(record.getInt(5918));
            doc.setTimeoutMinutes(record.getInt(5917));

            String val = record.getValue(5910);
            record.getValue(5912);
            if ((val != null) && (val.length() > 0)) {
                doc.getReceiverId().setTrueId(val);
            }

            doc.initCorrelation(record.getValue(5919), record.getValue(5920));

            // Remember the security level, falling back to the partner's level.
            try {
                // An unparsable stored level falls back to the receiver partner's level. With no
                // partner, the document keeps whatever level it was created with.
                doc.setPartSecurityLevel(Integer.parseInt(record.getValue(5909)));
            } catch (NumberFormatException nfe) {
                Partner partner = ControllerState.resolveRoute(doc.getReceiverId());
                if (partner != null) {
                    doc.setPartSecurityLevel(partner.getSecurityLevel().getLevel());
                } else {
                    Toolbox.printStackTraceIfDebugMode(nfe);
                }
            }
        }

        return doc;
    }


    /**
     * Returns whether the document specified by the given internal identifier has been flagged in the database.
     *
     * @param id Identifier of the document to retrieve.
     *
     * @return boolean True if the document has been flagged.
     */
    public static boolean isFlagged(String id) {
        try {
            boolean flagged;

            // A missing row and a lookup error both report not flagged.
            flagged = false; // default to not flagged
            DbRecord r = DbTable.loadRowByColumn(5888, 5903, id);
            if (r != null) {
                flagged = r.isTrue(5914);
            }

            // now return whether it's flagged
            return flagged;
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);

            // assume not flagged if there's an error
            return false;
        }
    }


    /**
     * Inserts or updates a partner's profile in the database.
     *
     * @param company        Partner's company.
     * @param profile        Partner's profile to update.
     * @param profileId      Profile id to store for the partner, or null.
     * @param tempId         Key of a processing log record whose status is set to "99", or null.
     * @param certExpiration Not used.
     * @param allCertsGood   Not used.
     *
     * @throws ControllerException Problem updating profile.
     */
    public static void updateProfile(Company company, PartnerProfile profile, String profileId, String tempId,
                                     Date certExpiration, boolean allCertsGood)
            throws ControllerException {
        EventLogger.logEvent(company, null,
                EventConstants.SOURCE_SERVER, "SystemDatabase",
                "updateProfile", profile.sPartnerId, 1, null, null, null, true);

        DBConnect db = dbConnection;
        DBConnect db2 = dbLoggingConnection;
        // Falls back to Toolbox connections when the shared ones have not been set up yet.
        if (db == null) {
            db = Toolbox.getDbConnection();
        }
        if (db2 == null) {
            db2 = Toolbox.getDbConnectionLogging();
        }

        DbRecord r = DbTable.loadRowByColumn(6400, 6400, profile.sPartnerId);


        PartnerDocument doc = null;

        // Check to see if the profile already exists
        if (r != null) {
            // Reuses the existing row so the save updates it instead of inserting a second one.
            doc = getPartnerDocument(profile, false);

            if (profileId != null) {
                doc.getDocument().setStringValue(6447, profileId);
            }

            // Now update the record.
            if (!doc.getDocument().saveDocument()) {
                throw new ControllerException(DocumentDispatcher.logUpdatedProfileError);
            }
        } else {
            // Make sure the maximum number of allowed partners is not exceeded.
            DbTable dbTable = new DbTable(Toolbox.getDbConnection(), 6400);
            // The limit applies only to new partners; existing ones are updated above without
            // counting. With a maximum of 50 and 50 rows stored, the insert is refused.
            int recordCount = dbTable.selectAll();

            if (recordCount >= Toolbox.getMaxPartners()) {
                throw new ControllerException(EventConstants.resBundle.getString("PANE_PART_ADMIN_MAX_PARTNERS_MSG"));
            }

            // Create a new document and set the partner's id.
            doc = getPartnerDocument(profile, true);

            // A caller-supplied profile id also sets 6675 to "1"; a generated id leaves 6675
            // untouched.
            if (profileId != null) {
                doc.getDocument().setStringValue(6447, profileId);
                doc.getDocument().setStringValue(6675, "1");
            } else {
                // without a given group the partner joins the root community (as the upgrader
                // and the partner pane do)
                TradingSettings defaults = new TradingSettings();
                doc.getDocument().setStringValue(6447, defaults.getRootCommunityId());
            }

            // Now save the document.
            if (!doc.getDocument().saveDocument()) {
                throw new ControllerException(DocumentDispatcher.logUpdatedProfileError);
            }
        }

        // Update the status of the given processing log record.
        if (tempId != null) {
            // Runs only after the partner document has been saved. A failed status update throws
            // even though the profile is already stored.
            r = DbTable.loadRowByColumn(5120, 5135, tempId);
            if (r != null) {
                DbRecord qualifier = r.getTable().newRow();
                DbRecord values = r.getTable().newRow();

                qualifier.setValue(5135, r.getValue(5135));
                values.setValue(5127, "99");

                if (!r.getTable().updateRows(qualifier, values)) {
                    throw new ControllerException(DocumentDispatcher.logUpdatedProfileError);
                }
            }
        }

        return;
    }


    /**
     * Gets database PartnerDocument object for update or insert
     *
     * @param profile    PartnerProfile object
     * @param isInsert   flag used to determine whether the method should return a new
     *                   PartnerDocument for insert into database, or an existing element in the database
     *
     * @return Update/Insert record
     */
    public static PartnerDocument getPartnerDocument(PartnerProfile profile, boolean isInsert)
        throws ControllerException {
        DBConnect db;
        db = Toolbox.getDbConnection();

        // The flat profile is carried over as the organization profile of a partner profile
        // document; the partner document loads the stored row for an update and starts a new
        // one for an insert (as Partner.saveProfile does with a received profile document).
        PartnerDocument partnerDoc;
        try {
            partnerDoc = new PartnerDocument(db, new PartnerProfileXml(profile));
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            throw new ControllerException(DocumentDispatcher.logUpdatedProfileError);
        }
        ServerProfile doc = partnerDoc.getDocument();

        if (isInsert == true) {
            doc.setStringValue(6656, profile.sPartnerId);
            // New rows get "0" in 6409, the column loadActivePartners requires to be "1". A newly
            // inserted partner is therefore not picked up by that load until the value changes.
            doc.setStringValue(6409, "0");
        }
        return partnerDoc;
    }


    /**
     * Returns boolean value indicating whether or not an inbound record already exists in the
     * database with the specified uniqueId.
     *
     * @param id Identifier of the document to retrieve.
     *
     * @return boolean True if a record exists in the processing log table corresponding to the uniqueId passed in.
     */
    public static boolean hasInboundRecord(String id) {
        boolean exists;

        exists = false;
        try {
            // A lookup error reports that no record exists.
            DbRecord r = DbTable.loadRowByColumn(5120, 5135, id);
            if (r != null) {
                exists = true;
            }
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        return exists;
    }

    public static boolean isRoutingMatch(Company company, Partner partner, IntegrationDocument document) {
        String controlId = document.getControlId();
        String id = company.getCompanyId();
        // The sender's true id is matched against the partner column of the log.
        String partnerTrueId = document.getSenderId().getTrueId();

        return hasMatchingRecord(controlId, id, partnerTrueId);
    }

    /**
     * Returns whether or not the processing log table already contains a record with the
     * given controlId, companyId and partner's trueId.
     *
     * @param controlId Control id
     * @param companyId Company id
     * @param partnerTrueId Partner true id.
     *
     * @return boolean True if the processing record log table contains a record with
     *         matching control id, company id and partner's true id.
     */
    public static boolean hasMatchingRecord(String controlId, String companyId, String partnerTrueId) {
        boolean exists;

        exists = false;
        // Any database error reports no match, so callers treat it as a new document.
        try {
            // Reads through the logging connection, unlike the other lookups in this class.
            DbTable dbt = new DbTable(dbLoggingConnection, 5120);

            WhereClause filter = new WhereClause(dbt);

            filter.addColumnCondition(5126, WhereClause.EQUALS, controlId);
            filter.addLogical(WhereClause.AND);
            filter.addColumnCondition(5130, WhereClause.EQUALS, companyId);
            filter.addLogical(WhereClause.AND);
            filter.addColumnCondition(5146, WhereClause.EQUALS, partnerTrueId);
            dbt.setFilter(filter);


            dbt.selectAll();
            DbRecord r = dbt.firstRow();
            if (r != null) {
                exists = true;
            }
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        return exists;
    }


    /**
     * Returns whether or not the document specified by the given document identifier has a
     * status different than DONE.
     *
     * @param id Identifier of the document to retrieve.
     *
     * @return boolean True if the document's status is different than DONE.
     */
    public static boolean isDocumentPending(String id) {
        try {
            DbRecord r = DbTable.loadRowByColumn(5888, 5903, id);
            String status;

            if (r == null) {
                return false;  // the document is not pending if it doesn't exist
            }
            status = r.getValue(5896);
            // Both "0" and "9" count as finished. Any other status, and any lookup error below,
            // counts as pending.
            if (status.equals("0") || status.equals("9")) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);

            // assume it's pending if there's an error
            return true;
        }
    }


    /**
     * Returns the number of times this document has been resent.
     *
     * @param id Identifier of the document to retrieve.
     *
     * @return int  The number of times this document has been resent.
     */
    public static int getRetryCount(String id) {
        try {
            DbRecord r = DbTable.loadRowByColumn(5888, 5903, id);
            if (r != null) {
                // A non-numeric stored count is caught below and reported as 0 resends.
                return Integer.parseInt(r.getValue(5895));
            }
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        return 0;
    }


    /**
     * Returns the last time this document has been resent according to the resend logs.
     *
     * @param id Identifier of the document to retrieve.
     *
     * @return long The date value of the last time this document was sent (0 if no record exists).
     */
    public static long getDocumentTimestamp(String id) {
        long timestamp = 0;

        try {
            DbRecord r = DbTable.loadRowByColumn(5888, 5903, id);
            if (r != null) {
                try {
                    // The current time is stored first, so a row whose stored time cannot be read
                    // returns "now" rather than 0. Only a missing row or a failed lookup gives 0.
                    timestamp = System.currentTimeMillis();
                    timestamp = r.getLong(5905);
                } catch (Exception e) {
                    Toolbox.printStackTraceIfDebugMode(e);
                }
            }
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        return timestamp;
    }


    // private helper methods

    /**
     * Packages the document for the partner and logs it as submitted.
     * @param company
     * @param partner
     * @param document
     * @return the packaged document, or null if it could not be packaged
     */
    private static PackagingDocument sendPackagingDocument(Company company, Partner partner,
                                                           IntegrationDocumentImpl document) throws Exception {
        PackagingDocument packDocument;

        packDocument = partner.packageDocument(company, document);
        // A null result is passed up unchanged, and callers then skip sending. Only successfully
        // packaged documents are logged as submitted.
        if (packDocument == null) {
            return null;
        }

        DocumentDispatcher.logDocumentSubmitted(company, EventConstants.SOURCE_PARTNER, packDocument,
                DocumentUtils.currentDate(), true);

        return packDocument;
    }


    /**
     * Sends a resend request to the Resend Queue, for later processing.
     * @param company
     * @param partner
     * @param record
     * @param encoding
     * @param path
     */
    private static void queueDocument(Company company, Partner partner, DbRecord record, String encoding, String path) {
        String id = partner.getPartnerIdSuffix();

        DefaultDocument push = new DefaultDocument();
        push.setUniqueId(record.getValue(5903));
        push.setCorrelationId(record.getValue(5919));
        push.setRefToMessageId(record.getValue(5920));
        push.setControlId(record.getValue(5894));
        push.setType(record.getValue(5890));
        push.setSenderId(company.getCompanyId());

        push.setReceiverId(id);

        push.setPath(path);
        push.setOriginalName(encoding);
        push.setOriginalSize(record.getInt(5900));
        push.setName(record.getValue(5891));
        push.setTransport(partner.getTransportType());

        String val = record.getValue(5910);
        record.getValue(5912);
        if ((val != null) && (val.length() > 0)) {
            push.getReceiverId().setTrueId(val);
        }

        // The level always comes from the partner's current profile, not from the logged row.
        push.setSecurityLevel(partner.getSecurityLevel().getLevel());

        ResendRequest response = new ResendRequest(company, push);
        // Resets the sort date so the request is ordered as a fresh entry in the resend queue.
        response.resetSortDate();
        // Queued resends are always forced, so the retry limit does not stop them later.
        response.setForceResend(true);

        ControllerState.scheduler.addTask(response);
    }
}
