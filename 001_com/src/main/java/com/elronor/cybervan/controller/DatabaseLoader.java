/*
 * Reads company and partner configuration from the system database into in-memory Company and
 * Partner objects, and answers lookups on processed-document rows for the inbound processor.
 * loadActiveCompanies walks the server rows and wraps each in a DocumentObject. It hands each one
 * to loadCompany, which calls the applyCompany* helpers, the certificate lookups, the integration
 * configs and loadSecondaryIds. loadActivePartners does the same for partners through loadPartner
 * and the applyPartner* and loadPartner*Keys helpers, capped by the license. All methods are
 * static and share the primaryDb and secondaryDb handles and the verbose flag, and many failures
 * are logged or printed in debug mode instead of thrown, so callers can get partial results.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentObject;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.StringUtil;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Vector;

/**
 * Primary responsibility for loading server run time settings from the system database
 */
public class DatabaseLoader implements ControllerConstants2, ConfigTypeCodes, DataListener {

    /**
     * Handle passed to DocumentServer, DocumentPartner, IntegrationConfigLoader and the
     * inbound-job table in loadIncompleteInbound; nothing in this class assigns it, so it is set
     * from outside before loading.
     */
    public static DBConnect primaryDb;
    /**
     * Queried only by hasNonMdnDocument for duplicate checks; like primaryDb, it is assigned from
     * outside this class.
     */
    public static DBConnect secondaryDb;

    /**
     * Gates only the console line printed for each company in loadCompany; it stays true unless
     * setVerbose(false) is called.
     */
    private static boolean verbose = true;

    /**
     * Stores the current time in milliseconds in the system settings and saves them; any failure
     * is logged through EventLogger with code 7014 and swallowed, so the caller never sees an
     * exception.
     */
    public static void registerSoftware() {
        try{
            SystemSettings settings = SystemSettings.getInstance();
            settings.setSetting6153(System.currentTimeMillis());
            settings.saveDocument();
        }
        catch (Exception e){
            EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER,
                    "SystemDatabase", "logSoftwareRegistered",
                    EventConstants.EVENT_UNABLE_TO_REGISTER, 7014, null, null, e, true);
        }
    }

    /**
     * Fills in the server name from the local host name only when the stored setting is null,
     * empty or whitespace, and saves only in that case, so an existing name is kept; an exception
     * from InetAddress.getLocalHost or the save reaches the caller.
     */
    public static void initServerName() throws Exception {
        boolean defaultsNeedSaving = false;
        SystemSettings settings = SystemSettings.getInstance();
        String serverName = settings.getSetting6166();
        if (serverName == null || serverName.trim().length() == 0) {
            settings.setSetting6166(InetAddress.getLocalHost().getHostName());
            defaultsNeedSaving = true;
        }
        if (defaultsNeedSaving) {
            // Document change notification is switched off before this save, and this method does
            // not switch it back on.
            DocumentBase.setNotifyEnabled(false);
            settings.saveDocument();
        }
    }


    /**
     * Load the active companies from the database
     */
    public static Vector loadActiveCompanies() {
        DocumentServer server;
        DocumentObject docObject;
        Company company = null;
        Vector companies = new Vector();
        try {
            // Get the first company from db
            DbRecord server_record = DbTable.loadRowByColumn(11520, 11521, "1");

            // A null first row means no rows matched, so an empty vector is returned and
            // currentCompany keeps its earlier value.
            if (server_record != null) {
                DbTable server_table = server_record.getTable();
                // Rows are walked through the table of the first record; the value read under
                // 11520 serves both as the DocumentServer key and as the new Company's id.
                while (server_record != null) {
                    // Load document with server information
                    server = new DocumentServer(primaryDb, server_record.getValue(11520));
                    docObject = new DocumentObject(server);
                    // copyRecordsTo fills the DocumentObject from the server document, and from
                    // here on loadCompany reads every setting through docObject.
                    server.copyRecordsTo(docObject);
                    company = new Company(server_record.getValue(11520));
                    // Set up each company
                    loadCompany(company, docObject);
                    companies.addElement(company);

                    server_record = server_table.nextRow();
                }
            }
        } catch (Exception exc) {
            // Any exception ends the whole loop; companies already added stay in the result, and
            // the event names the company variable, which is null if none was built yet.
            EventLogger.logEvent(company, null,
                    EventConstants.SOURCE_SERVER, "SystemDatabase", "loadActiveCompanies",
                    EventConstants.EVENT_UNABLE_TO_GET_COMPANIES, 7035, "Check validity of company", null, exc, true);
        }

        // Set first company as current
        if (companies.size() > 0) {
            // The first loaded company becomes CompanyRegistry.currentCompany; with an empty list
            // the previous value is kept.
            CompanyRegistry.currentCompany = (Company) companies.elementAt(0);
        }
        return companies;
    }


    /**
     * Set if text will be typed to stdOut
     */
    public static void setVerbose(boolean b) {
        // Affects only loadCompany calls made after this one.
        verbose = b;
    }


    /**
     * Assign values to the fields of a company loaded from the database
     */
    public static void loadCompany(Company company, DocumentObject docObject) {

        // Stays empty when the per-company properties file is missing or unreadable. The later
        // getProperty calls then fall back: the routing target becomes null and auto-start takes
        // the "true" default.
        Properties props = new Properties();
        try {
            String companyId = docObject.getData(11520);
            company.setCompanyId(companyId);

            FileInputStream in = null;
            // The path is relative to the working directory and built from the id, e.g. id ACME
            // reads properties/ACME.properties; any open or load error is swallowed.
            try{
                in = new FileInputStream("properties/"
                        + companyId + ".properties");
                props.load(in);
            } catch(Exception e){
            } finally {
                // Close is tried whenever the stream opened, even after a load failure, and close
                // errors are ignored.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }

            // Prints the localized label followed by the display name that Toolbox builds from the
            // 11265 value and the company id.
            if (verbose) {
                System.out.println(ORMLib.getText("cyc_id_1_393") + " "
                        + Toolbox.getProfileNameForDisplay(docObject.getData(11265), companyId));
            }

            company.setHttpUri(docObject.getData(11523));
            company.setActive(docObject.getBooleanData(11283));
            // Runs every applyCompany* helper before the fields below are set. The helpers read
            // docObject, ControllerDb and the company id set above, but none of the values set
            // later in this method.
            applyCompanyOptions(company, docObject);

            // Gateway-defective is false only for the exact string "0"; any other value, including
            // an empty one, marks it true.
            if (docObject.getData(11537).equals("0")) {
                company.setGatewayDefective(false);
            } else {
                company.setGatewayDefective(true);
            }

            // Initialized only for the exact string "1"; every other value clears it.
            if (docObject.getData(11532).equals("1")) {
                company.setInitialized(true);
            } else {
                company.setInitialized(false);
            }

            // Each retry count is parsed in its own try, so a bad value such as "3x" leaves only
            // that count at its default while the other counts still load.
            try {
                company.setConnectRetries(Integer.parseInt(docObject.getData(11548)));
            }
            catch (NumberFormatException nfe){
                // Leave as default
                Toolbox.printStackTraceIfDebugMode(nfe);
            }

            try {
                company.setSendRetries(Integer.parseInt(docObject.getData(11549)));
            }
            catch (NumberFormatException nfe){
                // Leave as default
                Toolbox.printStackTraceIfDebugMode(nfe);
            }

            try {
                company.setReceiveRetries(Integer.parseInt(docObject.getData(11609)));
            }
            catch (NumberFormatException nfe){
                // Leave as default
                Toolbox.printStackTraceIfDebugMode(nfe);
            }

            // Load pending documents if any
            company.loadPendingDocuments(docObject);
            // "1" requests profile export on start and "2" certificate export. Any other value
            // sets neither flag, and these flags are only ever set to true here, never cleared.
            String pending = docObject.getData(11282);
            if (pending.equals("1")) {
                company.setExportProfilesOnStart(true);
            }
            else if (pending.equals("2")) {
                company.setExportCertificatesOnStart(true);
            }
            try {
                // A NumberFormatException from getLongData leaves the previous last export time in
                // place.
                company.setLastExportTime(docObject.getLongData(11281));
            }
            catch (NumberFormatException nfe){
                // Leave as default
                Toolbox.printStackTraceIfDebugMode(nfe);
            }

            // Company settings
            company.setDisplayName(docObject.getData(11265));
            company.setAddressLine1(docObject.getData(11266));
            company.setAddressLine2(docObject.getData(11267));
            company.setCity(docObject.getData(11268));
            company.setState(docObject.getData(11269));
            company.setPostalCode(docObject.getData(11270));
            company.setCountry(docObject.getData(11276));
            company.setContactName(docObject.getData(11271));
            company.setContactTitle(docObject.getData(11272));
            company.setContactDept(docObject.getData(11273));
            company.setContactPhone(docObject.getData(11274));
            company.setContactFax(docObject.getData(11275));
            company.setContactEmail(docObject.getData(11278));
            company.setProfileName(docObject.getData(11280));
            
            // Set transport url override if in properties
            company.setDefaultRoutingTarget(props.getProperty("Receipt-Return-URL"));
            // A missing property gives "true", and Boolean.valueOf is true only for "true" in any
            // letter case, so a value such as "yes" turns auto-start off.
            company.setAutoStartEnabled(
                    Boolean.valueOf(props.getProperty("Ignore-MDN-Redirection", "true")).booleanValue());

            // X12 side settings
            company.setEdiDirectory(DocumentUtils.prepareDirectory(docObject.getData(11009), false));
            // Each directory value passes through DocumentUtils.prepareDirectory with false, and
            // the returned string, not the raw value, is stored on the company.
            company.setX12Directory(DocumentUtils.prepareDirectory(docObject.getData(11010), false));

            // XML side settings
            company.setXmlDirectory(DocumentUtils.prepareDirectory(docObject.getData(11023), false));

            // EDIFACT settings
            company.setEdifactDirectory(DocumentUtils.prepareDirectory(docObject.getData(11022), false));

            // SSL settings
            company.setBinaryDirectory(DocumentUtils.prepareDirectory(docObject.getData(11014), false));

            // Get profile dir
            company.setOutboundDirectory(DocumentUtils.prepareDirectory(docObject.getData(11011), false));

            // Get certificate dir
            company.setErrorDirectory(DocumentUtils.prepareDirectory(docObject.getData(11017), false));

            // Get directory to be used for security
            String dir = DocumentUtils.prepareDirectory(docObject.getData(11016), false);
            // The archive directory also gets a temp subfolder, joined with
            // CompanyRegistry.fileSeparator, e.g. archive path, separator, then "temp".
            company.setArchiveDirectory(dir);

            // Parse temporary directory
            String tempPath = dir + CompanyRegistry.fileSeparator + "temp";
            // The string returned for the temp path is discarded; only the call itself matters
            // here.
            DocumentUtils.prepareDirectory(tempPath, false);

            // Get all active certificates
            CrossworksCertificate certs[] =
                    CertificateHelper.getActiveCertificates(companyId, company, 1);

            // Scans every active certificate. A later match overwrites an earlier one, and a
            // certificate with both usages becomes both the signing and the encryption
            // certificate; null entries are skipped, and with no match neither setter is called.
            if (certs != null) {
                for (int i = 0; i < certs.length; i++) {
                    if (certs[i] != null) {
                        CrossworksCertificate cert = certs[i];
                        if (SecurityHelper.isDigitalSignature(cert)) {
                            company.setSigningCertificate(certs[i]);
                        }
                        if (SecurityHelper.isKeyEncipherment(cert)) {
                            company.setEncryptionCertificate(certs[i]);
                        }
                    }
                }
            }

            // Valid and invalid certificate lists are requested with flag 1 for companies, while
            // loadPartner passes 0.
            company.setValidCertificates(CertificateHelper.getValidCertificates(companyId,
                    company, 1));

            company.setPreviousCertificates(CertificateHelper.getInvalidCertificates(companyId, 1));

            // Load integration configurations
            IntegrationConfigLoader loader = new IntegrationConfigLoader(primaryDb, company);
            // One IntegrationConfigLoader built on primaryDb for this company supplies all six
            // integration settings.
            company.setEnterpriseConfig(loader.getGeisConfig());
            company.setSterlingConfig(loader.getSterlingConfig());
            company.setFtpConfigs(loader.loadFtpConfigs());
            company.setMqConfigs(loader.loadMqConfigs());
            company.setJmsConfigs(loader.loadJmsConfigs());
            company.setPostProcessingConfigs(loader.loadPostProcessingConfigs());

            // Load any secondary ids from table
            loadSecondaryIds(company);
        }
        catch (ProfileException e){
            // A ProfileException stops loading this company at that point, so the later fields
            // keep their defaults while loadActiveCompanies still adds the company. Other
            // exceptions pass to the caller, which in loadActiveCompanies ends the loop.
            Toolbox.printStackTraceIfDebugMode(e);
        }
    }


    /**
     * Rebuilds the secondary and override id maps from the rows matching the company id. Both maps
     * are cleared first, so repeated calls do not pile up stale entries. An id goes into each map
     * only when its own path value is non-empty, so a row may land in one map, both or neither.
     */
    public static void loadSecondaryIds(Company company)
            throws ProfileException {
        company.clearSecondaryIds();
        company.clearOverrideIds();
        DbRecord record = DbTable.loadRowByColumn(19456, 19457,
                company.getCompanyId());
        if (record != null) {
            DbTable table = record.getTable();
            while (record != null) {
                String id = record.getValue(19456);
                if (id.equals(EventConstants.resBundle.getObject(
                        "SECONDARY_ID_WILDCARD_CHAR").toString())) {
                    // The wildcard row named by SECONDARY_ID_WILDCARD_CHAR in the resource bundle
                    // is skipped. The cursor has to advance before continue, or the loop would
                    // keep reading the same row.
                    record = table.nextRow();
                    continue;
                }

                // Process secondary path and create path if not available
                String secondaryIdPath = record.getValue(19458);
                if (secondaryIdPath != null && secondaryIdPath.length() > 0) {
                    // The raw path is stored in the map, not the string that prepareDirectory
                    // returns.
                    DocumentUtils.prepareDirectory(secondaryIdPath, false);
                    company.addSecondaryId(id, secondaryIdPath);
                }

                // Process optional package path and create path if not available
                String optionalPackagePath = record.getValue(19459);
                if (optionalPackagePath != null && optionalPackagePath.length() > 0) {
                    DocumentUtils.prepareDirectory(optionalPackagePath, false);
                    company.addOverrideId(id, optionalPackagePath);
                }

                // Get the next row
                record = table.nextRow();
            }
        }
    }


    /**
     * Apply company database options
     */
    private static void applyCompanyOptions(Company company, DocumentObject docObject) {
        // Where two helpers write the same field they write the same value. applyCompanyIdentity
        // and applyCompanyCertificates both set SMTP enabled from 11543, and
        // applyCompanyDirectories and applyCompanyPaths both set the HTTP host to
        // ControllerDb.host. Apart from those two fields, each helper writes its own set of
        // fields.
        applyCompanyIdentity(company, docObject);
        applyCompanyCertificates(company, docObject);
        applyCompanyDirectories(company, docObject);
        applyCompanyPaths(company, docObject);
        applyCompanySigning(company, docObject);
        applyCompanyEncryption(company, docObject);
        applyCompanyContact(company, docObject);
        applyCompanyAddress(company, docObject);
        applyCompanyKeyStore(company, docObject);
        applyCompanyPgp(company, docObject);
    }


    /**
     * Apply INBOUND mailbox options
     */
    private static void applyCompanyIdentity(Company company, DocumentObject docObject) {
        // Turn on identity verification
        if (docObject.getData(11543).equals("1")) {
            // Each flag in this helper is true only for the exact string "1"; the 11543 value
            // drives SMTP enabled, and applyCompanyCertificates sets it again from the same value.
            company.setSmtpEnabled(true);
        }
        else{
            company.setSmtpEnabled(false);
        }

        // Check for signature
        if (docObject.getData(11599).equals("1")) {
            company.setPopEnabled(true);
        }
        else{
            company.setPopEnabled(false);
        }

        // Inbound mailbox
        company.setPopHost(docObject.getData(11524));
        if (docObject.getData(11576).equals("1")) {
            company.setPopSslEnabled(true);
        }
        else{
            company.setPopSslEnabled(false);
        }
        // Mailbox address, user and password are copied as stored; the POP password is not passed
        // through Toolbox.decrypt, unlike the JMS and indirect HTTP passwords.
        company.setEmailAddress(docObject.getData(11522));
        company.setPopUser(docObject.getData(11525));
        company.setPopPassword(docObject.getData(11526));
    }


    /**
     * Apply certificate refresh retrieval information
     */
    private static void applyCompanyCertificates(Company company, DocumentObject docObject) {
        // Turn on identity verification
        if (docObject.getData(11543).equals("1")) {
            // SMTP enabled, local-server and synchronous flags are each true only for "1" in their
            // own value.
            company.setSmtpEnabled(true);
        }
        else{
            company.setSmtpEnabled(false);
        }

        // Turn on certificate refresh
        if (docObject.getData(11577).equals("1")) {
            company.setSmtpLocalServerEnabled(true);
        }
        else{
            company.setSmtpLocalServerEnabled(false);
        }

        // Flag to authenticate incoming mailbox POP session
        if (docObject.getData(11610).equals("1")) {
            company.setSmtpSynchronous(true);
        }
        else{
            company.setSmtpSynchronous(false);
        }

        // Save certificate storage information
        String certPath = docObject.getData(11578);
        // A null or empty path leaves the SMTP directory unset. A failure while preparing it is
        // printed in debug mode, and the host and port settings below still apply.
        if (certPath != null && certPath.length() > 0) {
            try {
                String formattedPath = DocumentUtils.prepareDirectory(certPath, false);
                company.setSmtpDirectory(formattedPath);

                // Parse temporary directory
                String tempPath = formattedPath + Toolbox.getServerFileSeparator()
                        + "temp";
                // A temp subfolder under the prepared path is prepared too, joined with the server
                // file separator, e.g. "/data/smtp" gives "/data/smtp/temp" when that separator is
                // "/".
                DocumentUtils.prepareDirectory(tempPath, false);
            }
            catch (Exception e){
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }

        // Server host and SMTP ports
        company.setSmtpHost(ControllerDb.host);
        company.setSmtpPort(ControllerDb.smtpPort);
        company.setSmtpSslPort(ControllerDb.smtpSslPort);
    }


    /**
     * Apply FTP options
     */
    private static void applyCompanyDirectories(Company company, DocumentObject docObject) {
        // Turn on directories
        if (docObject.getData(11545).equals("1")) {
            // HTTP is enabled only when 11545 equals "1"; the host below always comes from
            // ControllerDb.host.
            company.setHttpEnabled(true);
        }
        else{
            company.setHttpEnabled(false);
        }

        company.setHttpHost(ControllerDb.host);
        String dataPath = docObject.getData(11533);

        // Turn on authentication to the incoming FTP session
        if (docObject.getData(11611).equals("1")) {
            company.setHttpSynchronous(true);
        }
        else{
            company.setHttpSynchronous(false);
        }

        // Only a null value skips preparation here; an empty string is still passed to
        // prepareDirectory, whereas the SMTP path check above also skips empty strings.
        if (dataPath != null) {
            try {
                String formattedPath = DocumentUtils.prepareDirectory(dataPath, false);
                company.setHttpDirectory(formattedPath);

                // Parse temporary directory
                String tempPath = formattedPath + Toolbox.getServerFileSeparator()
                        + "temp";
                DocumentUtils.prepareDirectory(tempPath, false);
            }
            catch (Exception e){
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
    }


    /**
     * Apply path settings
     */
    private static void applyCompanyPaths(Company company, DocumentObject docObject) {
        // Are paths turned on?
        String pathProcessing = docObject.getData(11546).trim();
        // The flag is trimmed before comparing, so " 1 " also enables HTTPS; the authenticate and
        // synchronous flags read inside this branch are compared untrimmed.
        if (pathProcessing.equals("1")) {
            try {
                // A malformed port such as "44a" is printed in debug mode and leaves the SSL port
                // unchanged, but HTTPS is still enabled below.
                company.setSslPort(Integer.parseInt(docObject.getData(11547)));
            }
            catch (NumberFormatException nfe){
                Toolbox.printStackTraceIfDebugMode(nfe);
            }

            // The URI uses the form-encoded company id, so an id "Acme Co" becomes
            // "/exchange/Acme+Co"; URLEncoder.encode without a charset uses the platform default
            // encoding.
            company.setHttpsEnabled(true);
            // The company's HTTPS address, as its exported profile and the Admin give it
            company.setSslUri("/exchange/" + URLEncoder.encode(company.getCompanyId()));

            // Is paths flag turned on?
            pathProcessing = docObject.getData(11568);
            // The same variable is reused for the authenticate flag, which is read without
            // trimming.
            if (pathProcessing.equals("1")) {
                company.setHttpsAuthenticate(true);
            }
            else{
                company.setHttpsAuthenticate(false);
            }

            // Interactive flag
            if (docObject.getData(11612).equals("1")) {
                company.setHttpsSynchronous(true);
            }
            else{
                company.setHttpsSynchronous(false);
            }
        }
        else{
            // With HTTPS off, the SSL port, URI, authenticate and synchronous settings keep
            // whatever values they had.
            company.setHttpsEnabled(false);
        }
        // Path root
        company.setHttpHost(ControllerDb.host);
        // The HTTPS directory and its temp subfolder are prepared whether or not HTTPS is enabled,
        // as long as the value is not null.
        String pathRoot = docObject.getData(11534);

        // Parse out keywords if needed
        if (pathRoot != null) {
            try {
                String formattedPath = DocumentUtils.prepareDirectory(pathRoot, false);
                company.setHttpsDirectory(formattedPath);

                // Parse temporary directory
                String tempPath = formattedPath + Toolbox.getServerFileSeparator()
                        + "temp";
                DocumentUtils.prepareDirectory(tempPath, false);
            }
            catch (Exception e){
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
    }


    /**
     * Apply administration contact information
     */
    private static void applyCompanyContact(Company company, DocumentObject docObject) {
        // Use contact information for server administration?
        if (docObject.getData(11544).equals("1")){
            // This helper fills the FTP settings: enabled for "1", then host, user name and
            // password exactly as stored.
            company.setFtpEnabled(true);
        }else{
            company.setFtpEnabled(false);
        }

        company.setFtpHost(docObject.getData(11527));
        company.setFtpUserName(docObject.getData(11528));
        company.setFtpPassword(docObject.getData(11529));

        // Timeout
        String timeout = docObject.getData(11530);
        // Each numeric field is parsed only when non-null, and a null or malformed value keeps the
        // current setting; 11530 feeds the control port and 11531 the data port.
        if (timeout != null){
            try {
                company.setFtpControlPort(Integer.parseInt(timeout));
            }
            catch (NumberFormatException nfe){
                // If invalid, use default
                Toolbox.printStackTraceIfDebugMode(nfe);
            }
        }

        // Max sessions
        String maxSessions = docObject.getData(11531);
        if (maxSessions != null){
            try{
                company.setFtpDataPort(Integer.parseInt(maxSessions));
            }
            catch (NumberFormatException nfe){
                // Leave as default
                Toolbox.printStackTraceIfDebugMode(nfe);
            }
        }

        // Get archive enabled
        if (docObject.getData(11600).equals("1")){
            // Passive mode is set for "1"; after this, 11601 parses into the transfer mode and
            // 11608 turns FTP SSL on for "1".
            company.setFtpPasv(true);
        }else{
            company.setFtpPasv(false);
        }

        // Company retry count
        String companyRetry = docObject.getData(11601);
        if (companyRetry != null){
            try{
                company.setFtpTransMode(Integer.parseInt(companyRetry));
            }
            catch (NumberFormatException nfe){
                // Leave as default
                Toolbox.printStackTraceIfDebugMode(nfe);
            }
        }

        // Verbose logging
        if (docObject.getData(11608).equals("1")){
            company.setFtpSslEnabled(true);
        }else{
            company.setFtpSslEnabled(false);
        }

        // Set default outbound directory
        company.setFtpDirectory(docObject.getData(11012));

        // Set archive document directory
        company.setTempFtpDirectory(docObject.getData(11013));
    }


    /**
     * Apply address information
     */
    private static void applyCompanyAddress(Company company, DocumentObject docObject) {
        // Any address information?
        if (docObject.getData(11579).equals("1")){
            // MQ is enabled only for "1"; host, queue manager, queue, channel and user are
            // trimmed, and the password is not.
            company.setMqEnabled(true);
        }else{
            company.setMqEnabled(false);
        }

        // Address information
        company.setMqHost(docObject.getData(11580).trim());
        // A port that is still not a number after trimming leaves the earlier MQ port in place.
        try {
            company.setMqPort(Integer.parseInt(docObject.getData(11602).trim()));
        }
        catch (NumberFormatException nfe){
            Toolbox.printStackTraceIfDebugMode(nfe);
        }
        company.setMqQueueManager(docObject.getData(11581).trim());
        company.setMqQueue(docObject.getData(11582).trim());
        company.setMqChannel(docObject.getData(11583).trim());
        company.setMqUserName(docObject.getData(11584).trim());
        company.setMqPassword(docObject.getData(11585));
    }


    /**
     * Apply key store options
     */
    private static void applyCompanyKeyStore(Company company, DocumentObject docObject) {
        // When 11607 is "1", JMS is enabled and the connection details come from a separate row
        // found by company id; if no row matches, JMS stays enabled with no details loaded. Each
        // password is decrypted only when non-empty, so an empty stored value leaves the current
        // password as it was.
        String temp = docObject.getData(11607);
        if (temp.equals("1")) {
            company.setJmsEnabled(true);
            DbRecord record = DbTable.loadRowByColumn(18688,
                    18688, company.getCompanyId());
            if (record != null) {
                company.setJmsJndiUrl(record.getValue(18689));
                company.setJmsJndiFactory(record.getValue(18690));
                company.setJmsJndiUserName(record.getValue(18691));
                String password = record.getValue(18692);
                if (password.length() > 0) {
                    company.setJmsJndiPassword(Toolbox.decrypt(password));
                }
                company.setJmsQueueConnectionFactory(record.getValue(18693));
                company.setJmsQueue(record.getValue(18694));
                company.setJmsUserName(record.getValue(18695));
                password = record.getValue(18696);
                if (password.length() > 0) {
                    company.setJmsPassword(Toolbox.decrypt(password));
                }
            }
        }
        else{
            // With the flag off, only the enabled state is cleared; JMS details loaded earlier
            // stay on the company.
            company.setJmsEnabled(false);
        }
    }


    /**
     * Apply PGP options
     */
    private static void applyCompanyPgp(Company company, DocumentObject docObject) {
        // The 11603 flag enables the file system transport. Its directory and temp subfolder are
        // prepared only for a non-empty trimmed path, and preparation errors are only printed in
        // debug mode.
        if (docObject.getData(11603).equals("1")) {
            // Let company know PGP is enabled
            company.setFileSystemEnabled(true);
            String keyPath = docObject.getData(11604).trim();
            if (keyPath != null && keyPath.length() > 0) {
                try {
                    String formattedPath = DocumentUtils.prepareDirectory(keyPath, false);
                    company.setFileSystemDirectory(formattedPath);

                    String tempPath = formattedPath + Toolbox.getServerFileSeparator()
                            + "temp";
                    DocumentUtils.prepareDirectory(tempPath, false);
                }
                catch (Exception e){
                    Toolbox.printStackTraceIfDebugMode(e);
                }
            }
        }else{
            company.setFileSystemEnabled(false);
        }
    }


    /**
     * Apply outbound HTTP settings
     */
    private static void applyCompanySigning(Company company, DocumentObject docObject) {
        // When 11605 is "1", indirect HTTP is enabled, and URI, user, put URL and put user come
        // from a row found by company id. Both passwords go through Toolbox.decrypt without the
        // empty check used for the JMS passwords.
        String temp = docObject.getData(11605);
        if (temp.equals("1")) {
            company.setIndirectHttpEnabled(true);
            DbRecord record = DbTable.loadRowByColumn(17408,
                    17408, company.getCompanyId());
            if (record != null) {
                company.setIndirectHttpUri(record.getValue(17409));
                company.setIndirectHttpUser(record.getValue(17410));
                company.setIndirectHttpPassword(Toolbox.decrypt(record.getValue(17411)));
                company.setIndirectHttpPutUrl(record.getValue(17412));
                company.setIndirectHttpPutUser(record.getValue(17413));
                String password = record.getValue(17414);
                company.setIndirectHttpPutPassword(Toolbox.decrypt(password));
            }
        }
        else{
            // Turning the flag off clears only the enabled state and leaves the stored URIs and
            // credentials untouched.
            company.setIndirectHttpEnabled(false);
        }
    }


    /**
     * Apply outbound HTTPS settings
     */
    private static void applyCompanyEncryption(Company company, DocumentObject docObject) {
        // Follows the same pattern as applyCompanySigning for indirect HTTPS, driven by the 11606
        // flag and its own row of values.
        String temp = docObject.getData(11606);
        if (temp.equals("1")) {
            company.setIndirectHttpsEnabled(true);
            DbRecord record = DbTable.loadRowByColumn(17664,
                    17664, company.getCompanyId());
            if (record != null) {
                company.setIndirectHttpsUri(record.getValue(17665));
                company.setIndirectHttpsUser(record.getValue(17666));
                company.setIndirectHttpsPassword(Toolbox.decrypt(record.getValue(17667)));
                company.setIndirectHttpsPutUrl(record.getValue(17668));
                company.setIndirectHttpsPutUser(record.getValue(17669));
                String password = record.getValue(17670);
                company.setIndirectHttpsPutPassword(Toolbox.decrypt(password));
            }
        }
        else{
            company.setIndirectHttpsEnabled(false);
        }
    }


    /**
     * Load active partners from the database, up to the licensed count
     */
    public static Vector loadActivePartners() {
        DocumentBase document;
        DocumentObject docObject;
        Partner partner = null;
        DbRecord partner_record;
        Vector partners = new Vector();
        int license_count = 0;
        String partnerId = null;

        try {
            // Get the first partner from db
            partner_record = DbTable.loadRowByColumn(6400, 6409, "1");
            int maxSessions = License.getInstance().getMaxSessions();

            // license_count counts partners already loaded. With a maximum of 3 sessions and 5
            // matching rows, only the first 3 are loaded, and a maximum of 0 loads none.
            while (partner_record != null && license_count < maxSessions) {
                ++license_count;

                // Get the partner object
                partnerId = partner_record.getValue(6400);
                // Each partner id builds a DocumentPartner from primaryDb; its 6670 value is
                // passed to CompanyRegistry.findByEdiId, and the result goes to the Partner
                // constructor.
                document = new DocumentPartner(primaryDb, partnerId);
                docObject = new DocumentObject(document);
                // Establish the trading partner
                partner = new Partner(CompanyRegistry.findByEdiId(document.getValue(6670)));
                loadPartner(partner, docObject);
                partners.addElement(partner);

                // Advances through the table that came with the first partner's record.
                partner_record = partner_record.getTable().nextRow();
            }
        }
        catch (Exception exc) {
            // Any exception stops the loop; partners loaded before it are returned, and the log
            // entry carries the partner id being processed, or null if the failure came before the
            // first id was read.
            EventLogger.logEvent(null,
                    partner, EventConstants.SOURCE_SERVER,
                    "SystemDatabase", "getActivePartners",
                    partnerId, 7026, "Check validity of partner",
                    null, exc, true);
        }
        return partners;
    }


    /**
     * Assign values to the fields of a partner loaded from the database
     */
    public static void loadPartner(Partner partner, DocumentObject docObject) {
        // Set general information
        partner.setPartnerId(docObject.getData(6400));

        try {
            // Poll time is read in minutes and stored in milliseconds, e.g. 5 becomes 300000. Both
            // values share one try, so a bad poll time also skips the poll interval.
            partner.setPollTime(docObject.getLongData(6658) * 60000L);
            partner.setPollInterval(Integer.parseInt(docObject.getData(6659)));
        }
        catch (NumberFormatException nfe){
            // Use partner defaults if error
            Toolbox.printStackTraceIfDebugMode(nfe);
        }

        // Set this partner's Queue priority
        partner.setPriority(docObject.getData(6661));
        // If documents should be signed
        partner.setSigned(docObject.getData(6662));
        // If documents should be encrypted
        partner.setEncrypted(docObject.getData(6663));
        partner.setReceiptRequested(docObject.getData(6665));
        partner.setFallbackEnabled(docObject.getBooleanData(6664));
        partner.setTunneled(docObject.getData(6678));
        partner.setSignatureAlgorithm(docObject.getData(6668));
        partner.setEncryptionAlgorithm(docObject.getData(6667));
        partner.setRetryLimit(docObject.getData(6666));
        partner.setTimeoutMinutes(docObject.getIntegerData(6681));

        // If this partner is active or not
        if (docObject.getData(6660).equals("0")){
            // This flag is read the other way round from most others: the partner is active only
            // when 6660 equals "0", and any other value deactivates it.
            partner.setActive(true);
        }else{
            partner.setActive(false);
        }

        // If document should be deleted after it was sent
        if (docObject.getData(6673).equals("1")){
            partner.setDeleteAfterSend(true);
        }else{
            partner.setDeleteAfterSend(false);
        }

        // Packaging option
        if (docObject.getData(6676).equals("1")){
            partner.setPackagingEnabled(true);
        }else{
            partner.setPackagingEnabled(false);
        }

        // Force doc type to be in the primary queue
        Schedule primaryChannel = null;
        // The value 174672 marks the partner as queue-only and routes it to the channel with id
        // "174670"; any other value is used directly as the channel id. If no channel is found,
        // the event sink is left unchanged.
        if (docObject.getIntegerData(6657) == 174672){
            partner.setQueueOnly(true);
            primaryChannel = CompanyRegistry.findChannel(new Integer(174670).toString());
        }
        else{
            primaryChannel = CompanyRegistry.findChannel(docObject.getData(6657));
        }
        if (primaryChannel != null) {
            partner.setEventSink(primaryChannel);
        }

        // Retry is enabled unless the flag is "0"
        if (docObject.getData(6674).equals("0")) {
            // Gateway defective is false only for "0"; every other value sets it true.
            partner.setGatewayDefective(false);
        }
        else{
            partner.setGatewayDefective(true);
        }

        // Check if receipts are required for this partner
        if (docObject.getData(6679).equals("0")){
            // A receipt is required when 6679 equals "0"; any other value turns the requirement
            // off.
            partner.setReceiptRequired(true);
        }else{
            partner.setReceiptRequired(false);
        }

        // Set the number of retries allowed
        try {
            // A NumberFormatException from the integer getter keeps the previous retry count.
            partner.setRetryCount(docObject.getIntegerData(6680));
        }
        catch (NumberFormatException nfe){
            Toolbox.printStackTraceIfDebugMode(nfe);
        }

        // Set business preferences
        partner.setCompanyName(docObject.getData(6401));
        // applyPartnerOptions relies on the partner id set at the start of this method, because
        // its key loaders look rows up by the partner id or its suffix.
        applyPartnerOptions(partner, docObject);

        // Load any certificates if necessary
        CertificateHelper.populatePartnerCertificates(partner, partner.getId());
        // Get signing cert name
        partner.setValidCertificates(CertificateHelper.getValidCertificates(
                docObject.getData(6400), null, 0));
        // Get encryption cert name
        partner.setPreviousCertificates(CertificateHelper.getInvalidCertificates(
                docObject.getData(6400), 0));

        // First clear out old settings
        partner.clearDocumentList();
        // The document name list is rebuilt from scratch: cleared, auto-reply reset to true, then
        // each row matching the partner id adds its 6913 value, so a partner with no rows ends
        // with an empty list.
        partner.setAutoReply(true);

        // Look for document names for this partner
        DbRecord record = DbTable.loadRowByColumn(
                6912, 6912,
                docObject.getData(6400));

        while (record != null) {
            partner.addDocumentName(
                    record.getValue(6913));
            record = record.getTable().nextRow();
        }
    }


    /**
     * Apply business rules for a partner
     */
    private static void applyPartnerOptions(Partner partner, DocumentObject docObject) {
        // Get default address information
        applyPartnerAddress(partner, docObject);

        // Use mail transport
        if (docObject.getData(6428).equals("1")
                || docObject.getData(6457).equals("1")) {
            // Transport flags are tested in a fixed order and the first "1" wins, so a partner
            // with both the FTP and HTTP flags set is treated as FTP. If no flag is set, the
            // transport type keeps its current value. Email is chosen when either 6428 or 6457 is
            // "1".
            partner.setTransportType(sourceEmail);
            // Set default address information
            applyPartnerAddress(partner, docObject);
        }
        // Use ftp transport
        else if (docObject.getData(6429).equals("1")) {
            // For FTP, the host, credentials, ports, directories and mode flags are read by
            // applyPartnerMailbox.
            partner.setTransportType(sourceFtp);
            // Set mailbox information if exists
            applyPartnerMailbox(partner, docObject);
        }
        // Use http transport
        else if (docObject.getData(6430).equals("1")) {
            // For HTTP, only host, port and profile URI are read, through applyPartnerFtp.
            partner.setTransportType(sourceHttp);
            applyPartnerFtp(partner, docObject);
        }
        // Use https transport
        else if (docObject.getData(6431).equals("1")) {
            // For HTTPS, applyPartnerHttp reads host, SSL URI, SSL port and the authenticate flag.
            partner.setTransportType(sourceHttps);
            applyPartnerHttp(partner, docObject);
        }
        // Use indirect http transport
        else if (docObject.getData(6469).equals("1")) {
            // Indirect HTTP takes its put URL and credentials from a separate row keyed by the
            // partner id suffix.
            partner.setTransportType(sourceIndirectHttp);
            loadPartnerAs2Keys(partner);
        }
        // Use indirect https transport
        else if (docObject.getData(6470).equals("1")) {
            partner.setTransportType(sourceIndirectHttps);
            // Load sign key information
            loadPartnerSignKeys(partner);
        }
        // Use mq series transport
        else if (docObject.getData(6448).trim().equals("1")) {
            // The MQ, JMS and file flags are trimmed before comparing, unlike the flags tested
            // before them.
            partner.setTransportType(sourceMqSeries);
            applyPartnerContact(partner, docObject);
        }
        // Use jms transport
        else if (docObject.getData(6471).trim().equals("1")) {
            partner.setTransportType(sourceJms);
            loadPartnerKeys(partner);
        }
        // Use file transport
        else if (docObject.getData(6467).trim().equals("1")) {
            // File transport only sets the trimmed directory from 6468.
            partner.setTransportType(sourceFileSystem);
            // Set partner note if exists
            applyPartnerNote(partner, docObject);
        }

        // Apply enhanced settings
        applyPartnerTransport(partner, docObject);
    }


    /**
     * Apply partner information into the partner object
     */
    private static void applyPartnerAddress(Partner partner, DocumentObject docObject) {
        // The SMTP host and SSL flag are first set from 6445 and 6446. One of the two branches
        // below always overwrites both, so the final host comes from 6462 or from 6458.
        partner.setEmailAddress(docObject.getData(6408));

        partner.setSmtpHost(docObject.getData(6445));

        if (docObject.getData(6446).equals("1")) {
            partner.setSmtpHostSslEnabled(true);
        }
        else{
            partner.setSmtpHostSslEnabled(false);
        }

        // Use SMTP server settings when defined
        if (!docObject.getData(6457).equals("1")
                && !StringUtil.isNullEmptyOrBlank(docObject.getData(6462))) {
            // Save the SMTP server
            partner.setSmtpHost(docObject.getData(6462));

            // SMTP server SSL settings
            if (docObject.getData(6463).equals("1")) {
                partner.setSmtpHostSslEnabled(true);
            }
            else{
                partner.setSmtpHostSslEnabled(false);
            }

            // The SMTP server branch runs only when 6457 is not "1" and 6462 holds non-blank text;
            // it fixes the ports at 25 and 465 whatever the record holds, and it also sets the
            // SMTP credentials.
            partner.setSmtpPort(25);
            partner.setSmtpSslPort(465);

            // Get SMTP auth user information
            partner.setSmtpUserName(docObject.getData(6464));
            partner.setSmtpPassword(docObject.getData(6465));
        }
        else {
            // Save destination host address
            partner.setSmtpHost(docObject.getData(6458));

            // Address and host SSL settings
            if (docObject.getData(6459).equals("1")) {
                // In the other branch, host, SSL flag and both ports come from 6458 through 6461,
                // and the SMTP user name and password are left untouched.
                partner.setSmtpHostSslEnabled(true);
            }
            else{
                partner.setSmtpHostSslEnabled(false);
            }

            partner.setSmtpPort(docObject.getIntegerData(6460));
            partner.setSmtpSslPort(docObject.getIntegerData(6461));
        }

        // The contact email is set after either branch.
        partner.setContactEmail(docObject.getData(6413));
    }


    /**
     * Apply INBOUND mailbox access settings for partner
     */
    private static void applyPartnerMailbox(Partner partner, DocumentObject docObject) {
        // Copies the FTP host, credentials, control and data ports and both directories as stored,
        // with no directory preparation.
        partner.setFtpHost(docObject.getData(6418));
        partner.setFtpUserName(docObject.getData(6416));
        partner.setFtpPassword(docObject.getData(6417));
        partner.setFtpControlPort(docObject.getIntegerData(6421));
        partner.setFtpDataPort(docObject.getIntegerData(6422));
        partner.setFtpDirectory(docObject.getData(6419));
        partner.setTempFtpDirectory(docObject.getData(6420));

        // Check if separate mailbox is enabled
        if (docObject.getData(6455).equals("1")) {
            partner.setFtpPasv(true);
        }
        else{
            partner.setFtpPasv(false);
        }

        // Set up partner secure access
        if (docObject.getData(6472).equals("1")) {
            partner.setFtpSslEnabled(true);
        }
        else{
            partner.setFtpSslEnabled(false);
        }

        // Mailbox port
        String mailboxPort = docObject.getData(6456);
        // The transfer mode is parsed only from a non-empty value, and a malformed one such as "A"
        // keeps the current mode.
        if ( mailboxPort != null && mailboxPort.length() > 0){
            try{
                partner.setFtpTransMode(Integer.parseInt(mailboxPort));
            }catch(NumberFormatException nfe){
                Toolbox.printStackTraceIfDebugMode(nfe);
            }
        }
    }


    /**
     * Apply OUTBOUND FTP access settings for partner
     */
    private static void applyPartnerFtp(Partner partner, DocumentObject docObject) {
        // Sets only the plain HTTP host, port and profile URI; the 6423 host value is also read by
        // applyPartnerHttp.
        partner.setHttpHost(docObject.getData(6423));
        partner.setHttpPort(docObject.getIntegerData(6426));
        partner.setProfileHttpUri(docObject.getData(6424));
    }


    /**
     * Apply OUT BOUND HTTP access settings for partner
     */
    private static void applyPartnerHttp(Partner partner, DocumentObject docObject) {
        // Reads the same 6423 host as applyPartnerFtp and adds the SSL URI, the SSL port and an
        // authenticate flag that is true for "1".
        partner.setHttpHost(docObject.getData(6423));
        partner.setSslUri(docObject.getData(6425));
        partner.setSslPort(docObject.getIntegerData(6427));
        if (docObject.getData(6432).equals("1")) {
            partner.setHttpsAuthenticate(true);
        }
        else{
            partner.setHttpsAuthenticate(false);
        }
    }


    /**
     * Apply partner contact information
     */
    private static void applyPartnerContact(Partner partner, DocumentObject docObject) {
        // Get partner contact information
        partner.setMqHost(docObject.getData(6449).trim());
        // Every MQ text field except the password is trimmed.
        partner.setMqPort(docObject.getIntegerData(6466));
        partner.setMqQueueManager(docObject.getData(6450).trim());
        partner.setMqQueue(docObject.getData(6451).trim());
        partner.setMqChannel(docObject.getData(6452).trim());
        partner.setMqUserName(docObject.getData(6453).trim());
        partner.setMqPassword(docObject.getData(6454));
    }


    /**
     * Load partner authentication keys
     */
    private static void loadPartnerKeys(Partner partner) {
        // Looks up the JMS row by the full partner id. Each password is decrypted only when
        // non-empty, and if no row matches, every JMS field keeps its value.
        DbRecord record = DbTable.loadRowByColumn(18944,
                18944, partner.getId());
        if (record != null) {
            partner.setJmsJndiUrl(record.getValue(18945));
            partner.setJmsJndiFactory(record.getValue(18946));
            partner.setJmsJndiUserName(record.getValue(18947));
            String temp = record.getValue(18948);
            if (temp.length() > 0) {
                partner.setJmsJndiPassword(Toolbox.decrypt(temp));
            }
            partner.setJmsQueueConnectionFactory(record.getValue(18949));
            partner.setJmsQueue(record.getValue(18950));
            partner.setJmsUserName(record.getValue(18951));
            temp = record.getValue(18952);
            if (temp.length() > 0) {
                partner.setJmsPassword(Toolbox.decrypt(temp));
            }
        }
    }


    /**
     * Apply partner note
     */
    private static void applyPartnerNote(Partner partner, DocumentObject docObject) {
        // Only the trimmed file system directory is set for this transport.
        partner.setFileSystemDirectory(docObject.getData(6468).trim());
    }


    /**
     * Load partner AS2 key settings
     */
    private static void loadPartnerAs2Keys(Partner partner) {
        // Keyed by the partner id suffix rather than the full id used by loadPartnerKeys; the
        // password always goes through Toolbox.decrypt, and if no row matches, nothing is set.
        DbRecord record = DbTable.loadRowByColumn(
                17920,
                17920,
                partner.getPartnerIdSuffix());
        if (record != null) {
            partner.setIndirectHttpPutUrl(record.getValue(17921));
            partner.setIndirectHttpPutUser(record.getValue(17922));
            partner.setIndirectHttpPutPassword(Toolbox.decrypt(record.getValue(
                    17923)));
        }
    }


    /**
     * Load partner signing information
     */
    private static void loadPartnerSignKeys(Partner partner) {
        // Follows the same pattern as loadPartnerAs2Keys for the indirect HTTPS put settings,
        // again keyed by the partner id suffix.
        DbRecord record = DbTable.loadRowByColumn(
                18176,
                18176,
                partner.getPartnerIdSuffix());
        if (record != null) {
            partner.setIndirectHttpsPutUrl(record.getValue(18177));
            partner.setIndirectHttpsPutUser(record.getValue(18178));
            partner.setIndirectHttpsPutPassword(Toolbox.decrypt(record.getValue(
                    18179)));
        }
    }


    /**
     * Apply settings for partner transport services
     */
    private static void applyPartnerTransport(Partner partner, DocumentObject docObject) {
        // Partner-changed is true only for "1".
        if (docObject.getData(6433).equals("1")) {
            partner.setPartnerChanged(true);
        }
        else{
            partner.setPartnerChanged(false);
        }
        // Paths and ports for FTP, HTTP and HTTPS are stored for every partner, whichever
        // transport was chosen, and are passed to the partner as the stored strings.
        partner.setPath(sourceFtp, docObject.getData(6434));
        partner.setPort(sourceFtp, docObject.getData(6435));
        partner.setPath(sourceHttp, docObject.getData(6436));
        partner.setPort(sourceHttp, docObject.getData(6437));
        partner.setPath(sourceHttps, docObject.getData(6438));
        partner.setPort(sourceHttps, docObject.getData(6439));
        partner.setRemoteAlias(docObject.getData(6440));
        partner.setRemoteDescription(docObject.getData(6441));
        partner.setThreadCount(docObject.getData(6442), false);
        partner.setMaxConcurrent(docObject.getData(6443));
        partner.setMinConcurrent(docObject.getData(6444));
    }


    // ---- these methods used by the inbound processor
    /**
     * Retrieve incomplete inbound jobs from the processed documents table
     */
    public static void loadIncompleteInbound(Company company) {

        // Finds this company's processed-document rows whose 5127 value is neither "99" nor "2"
        // and restarts them one at a time.
        String currentCompanyId = company.getCompanyId();
        Partner partner = null;
        try {
            // The filter reads 5130 = company id AND 5127 <> "99" AND 5127 <> "2", and it is set
            // on the table before selectAll runs.
            DbTable table = new DbTable(primaryDb, 5120);
            WhereClauseBuilder builder = new WhereClauseBuilder(table);

            builder.whereEquals(5130,
                    currentCompanyId);
            builder.and();
            builder.whereNotEquals(5127,
                    "99");
            builder.and();
            builder.whereNotEquals(5127,
                    "2");
            table.setFilter(builder);
            table.selectAll();
            DbRecord row = table.firstRow();
            // With no matching rows the method returns at once without starting any thread.
            if (row == null) {
                return;
            }
            while (row != null) {

                // Each row starts an unpackager thread, and this method checks every 100 ms until
                // that thread ends. Rows are therefore handled strictly in sequence, and the
                // caller is blocked until all are done.
                Thread t = UnpackagerThread.startFromDbRecord(company, row, false);
                while (t.isAlive()) {
                    // An interrupt during the wait reaches the outer handler, which logs it and
                    // skips the remaining rows.
                    Thread.sleep(100);
                }
                row = table.nextRow();
            }
        }
        catch (Exception exc) {
            // partner is still null here, so the event is logged against the company alone.
            EventLogger.logEvent(company,
                    partner, EventConstants.SOURCE_SERVER,
                    "SystemDatabase", "processIncompleteInbound",
                    EventConstants.EVENT_UNABLE_TO_PROCESS_INCOMPLETE_INBOUND, 7027,
                    "Check previously logged inbound document", null, exc, true);
        }
    }


    /**
     * Builds a document from a processed documents record
     * for the inbound processor
     */
    public static IntegrationDocumentImpl loadProfile(DbRecord queued_record) {
        // A null record gives null rather than an empty document.
        if (queued_record == null) {
            return null;
        }

        IntegrationDocumentImpl doc= new IntegrationDocumentImpl();

        // The 5890 value decides the kind of document. The four profile and certificate type names
        // get fixed names below, and any other value is treated as a file document.
        String profileType = queued_record.getValue(5890);
        doc.setReceiverEdiId(queued_record.getValue(5888));
        doc.setPartDisplayName(queued_record.getValue(5892));
        doc.setUniqueId(queued_record.getValue(5903));
        doc.initCorrelation(queued_record.getValue(5919),
                queued_record.getValue(5920));
        doc.setSenderEdiId(queued_record.getValue(5898));

        if ( !(profileType.equals("PROFILE") || profileType.equals("CERTIFICATE") ||
                profileType.equals("CERTIFICATE (sign)") || profileType.equals("CERTIFICATE (encrypt)")) ) {

            // The full path joins the stored directory and file name, e.g. "/in" and "a.edi" with
            // separator "/" give "/in/a.edi".
            String filePath = queued_record.getValue(5893);
            String fileName = queued_record.getValue(5891);

            String pathAndName = new String(filePath + CompanyRegistry.fileSeparator + fileName);

            doc.setControlId(queued_record.getValue(5894));
            // The 5890 value that chose this branch also becomes the original part name.
            doc.setPartOriginalName(queued_record.getValue(5890));
            doc.setPath(pathAndName);
            doc.setRetryInterval(queued_record.getInt(5918));
            doc.setTimeoutMinutes(queued_record.getInt(5917));
            String id = queued_record.getValue(5910);
            // A non-empty 5910 value replaces the receiver's true id, before the security-level
            // fallback below looks the partner up by receiver id.
            if (id != null && id.length() > 0) {
                doc.getReceiverId().setTrueId(id);
            }
            doc.initCorrelation(queued_record.getValue(5919),
                    queued_record.getValue(5920));

            try{
                // When 5909 is not a number, the security level comes from the partner found for
                // the receiver id; if no partner is found, the document keeps its default level.
                doc.setPartSecurityLevel(Integer.parseInt(queued_record.getValue(5909)));
            }
            catch (NumberFormatException nfe){
                Partner partner = CompanyRegistry.findPartnerForId(doc.getReceiverId());
                if (partner != null){
                    doc.setPartSecurityLevel(partner.getSecurityLevel().getLevel());
                }
                else{
                    Toolbox.printStackTraceIfDebugMode(nfe);
                }
            }
        }
        else { // recreate profiles and certs for processing
            // Each profile or certificate type sets both the original name and the control id to
            // its own type string; plain "CERTIFICATE" falls through to the last branch.
            if (profileType.equals("PROFILE")) {
                doc.setPartOriginalName("PROFILE");
                doc.setControlId("PROFILE");
            }
            else if (profileType.equals("CERTIFICATE (sign)")) {
                doc.setPartOriginalName("CERTIFICATE (sign)");
                doc.setControlId("CERTIFICATE (sign)");
            }
            else if (profileType.equals("CERTIFICATE (encrypt)")) {
                doc.setPartOriginalName("CERTIFICATE (encrypt)");
                doc.setControlId("CERTIFICATE (encrypt)");
            }
            else {
                doc.setPartOriginalName("CERTIFICATE");
                doc.setControlId("CERTIFICATE");
            }
        }
        return doc;
    }


    /**
     * Check if document is enabled
     */
    public static boolean isEnabled(String uniqueId) {
        // Returns the 5914 flag of the row matching the unique id; no row or any exception gives
        // false.
        boolean securityEnabled = false;
        try {
            DbRecord queued_record = DbTable.loadRowByColumn(
                    5888, 5903,
                    uniqueId);
            if (queued_record != null) {
                securityEnabled = queued_record.isTrue(5914);
            }
        }
        catch (Exception exc) {
            Toolbox.printStackTraceIfDebugMode(exc);
        }
        return securityEnabled;
    }


    /**
    * Checks system data if a matching record exists
    */
    public static boolean exists(String senderId) {
       // True when loadRowByColumn(5120, 5135, senderId) finds a row; errors are printed in debug
       // mode and give false.
       boolean documentExists = false;

        try {
            if (DbTable.loadRowByColumn(5120, 5135, senderId) != null) {
                documentExists = true;
            }
        }
        catch (Exception exc) {
            Toolbox.printStackTraceIfDebugMode(exc);
        }
        return documentExists;
    }


    /**
     * Checks the secondary DB to see if this document
     * has been received previously.
     *
     * @param company Company receiving this document
     * @param from Partner sending this document
     * @param info The document to look for
     * @return TRUE if already processed
     */
    public static boolean isDuplicateDocument(Company company,
            Partner from, IntegrationDocument info) {
        // Passes the company id as receiver and the sender's true id, so the duplicate test rests
        // on control id, receiver and sender alone.
        return hasNonMdnDocument(info.getControlId(),
                company.getCompanyId(), info.getSenderId().getTrueId());
    }


    /**
     * Simple query, This routine checks that a document is found in the
     *  processed documents of the database. It does not check attributes,
     *  only that it has been processed.
     *
     *  This routine will return true if any document with the given
     *  id, from the specific sender, to the specific receiver
     *  is found in the database and is not an MDN.
     *
     *  Catches and ignores exceptions.
     *
     * @param id the document control id
     * @param rcvrEdi the receiver id
     * @param sndrEdi the sender id
     * @return TRUE if document has been processed
     */
    public static boolean hasNonMdnDocument(String id, String rcvrEdi,
            String sndrEdi) {
        // Only the secondary database is queried, and a row must match all three of control id,
        // receiver and sender.
        boolean result = false;
        try {

            // Check the secondary database
            DbTable table = new DbTable(secondaryDb,
                        5120);
            WhereClauseBuilder where = new WhereClauseBuilder(table);
            where.whereEquals(5126, id);
            where.and();
            where.whereEquals(5130, rcvrEdi);
            where.and();
            where.whereEquals(5146, sndrEdi);

            table.setFilter(where);
            table.selectAll();
            DbRecord record = table.firstRow();
            String displayName = null;
            // The first row whose 5122 display name is null or does not start with "MDN" sets the
            // result and stops the scan; e.g. rows "MDN 1" then "Invoice" give true, while only
            // "MDN..." rows give false. The prefix check is case-sensitive, so "mdn 1" counts as a
            // document.
            while ( result== false && record != null) {
                // See if this is a MDN, and if so, disregard
                displayName =
                    record.getValue(5122);
                if (displayName == null ||
                        !displayName.startsWith("MDN")) {
                    result = true;
                    break;
                }
                record = table.nextRow();
            }
        }
        catch (Exception e) {
            // The result only becomes true right before the loop exits, so any error leads to
            // false.
            Toolbox.printStackTraceIfDebugMode(e);
        }
        return result;
    }

        /**
         * Reads the 5896 value of the row matching the id: "0" or "9" mean not in progress, and
         * any other value means in progress. No row gives false, but any exception gives true, so
         * a database failure counts as in progress.
         */
        public static boolean isInProgress(String partnerDefined) {
        boolean securityEnabled = false;
        try {

            DbRecord queued_record = DbTable.loadRowByColumn(
                5888, 5903,
                partnerDefined);
            if (queued_record != null) {
                String archive = queued_record.getValue(5896);
                if (archive.equals("0") ||
                        archive.equals("9")) {
                    securityEnabled = false;
                }
                else {
                    securityEnabled = true;
                }
            }
        }
        catch (Exception exc) {
            Toolbox.printStackTraceIfDebugMode(exc);
            securityEnabled = true;
        }
        return securityEnabled;
    }

    /**
     * Parses 5895 of the matching row; no row, a non-numeric value or any other error gives 0.
     */
    public static int getAttemptCount(String uniqueId) {
        int attemptCount = 0;

        try {
            DbRecord queued_record = DbTable.loadRowByColumn(
                    5888, 5903,
                    uniqueId);
            if (queued_record != null) {
               attemptCount = Integer.parseInt(queued_record.getValue(5895));
            }
        }
        catch (Exception exc) {
            Toolbox.printStackTraceIfDebugMode(exc);
        }
        return attemptCount;
    }

    /**
     * Returns 0 when no row matches. When a row exists but getLong throws on its 5905 value, the
     * current time set just before is returned instead.
     */
    public static long getLastUpdate(String uniqueId) {
        long lastUpdate = 0;

        try {
            DbRecord queued_record = DbTable.loadRowByColumn(
                    5888, 5903,
                    uniqueId);
            if (queued_record != null) {
                lastUpdate = System.currentTimeMillis(); // default to current time
                try {
                    lastUpdate = queued_record.getLong(5905);
                }
                catch (Exception exc) {
                    Toolbox.printStackTraceIfDebugMode(exc);
                }
            }
        }
        catch (Exception exc) {
            Toolbox.printStackTraceIfDebugMode(exc);
        }
        return lastUpdate;
    }
}
