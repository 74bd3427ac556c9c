package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.certificate.CertificateConstant;
import com.elronor.cybervan.profile.certificate.CertificateXmlElement;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.idk.profile.tree.cop.Certificate;
import com.elronor.idk.profile.tree.cop.Certificates;
import com.elronor.util.BitField;
import com.elronor.util.StringUtil;
import com.elronor.util.URLex;

import java.net.MalformedURLException;
import java.net.URLEncoder;

import org.dom4j.Element;

/**
 * Document profile whose settings are stored as keyed record values.
 */
public class DocumentProfile
        extends DocumentServer
        implements ProfileSettings
{
    protected DBConnect dbConnection;
    /**
     * Static, so every DocumentProfile shares one TradingSettings instance. The buffer size and
     * limit are therefore the same for all profiles.
     */
    protected static TradingSettings settingsHelper = new TradingSettings();
    /**
     * Index 0 is EDI, 1 is XML and 2 is BINARY, as filled by initProfiles. The profile getters and
     * setters work on profilesByType.
     */
    protected SystemIntegrationDocument[] profilesByType = new SystemIntegrationDocument[3];
    /**
     * Holds the profiles last loaded or committed, using the same indexes as profilesByType.
     * refreshProfiles releases these before copying profilesByType over them.
     */
    protected SystemIntegrationDocument[] activeProfiles = new SystemIntegrationDocument[3];
    private String encryptionCertId = null;

    /**
     * Builds a new profile.
     *
     * @param dbConn connection to use
     */
    public DocumentProfile(DBConnect dbConn)
    {
        super(dbConn);
        dbConnection = dbConn;
        // Runs after dbConnection is assigned, because loadProfile queries through it and filters
        // by the profile id read from the record.
        initProfiles();
    }

    /**
     * Builds a new profile.
     *
     * @param dbConn  connection to use
     * @param docName name of the document
     */
    public DocumentProfile(DBConnect dbConn, String docName)
    {
        super(dbConn, docName);
        dbConnection = dbConn;
        initProfiles();
    }

    /**
     * Builds a new profile.
     *
     * @param dbConn   connection to use
     * @param docName  name of the document
     * @param needsNew flag passed to the superclass constructor
     */
    public DocumentProfile(DBConnect dbConn, String docName, boolean needsNew)
    {
        super(dbConn, docName, needsNew);
        dbConnection = dbConn;
        initProfiles();
    }

    /**
     * Loads the system defaults and the EDI, XML and binary integration profiles.
     */
    protected void initProfiles()
    {
        // System defaults are loaded before the profiles are queried, on every construction.
        SystemSettings.getInstance().loadDefaults();

        profilesByType[0] = loadProfile("EDI");
        activeProfiles[0] = profilesByType[0];
        profilesByType[1] = loadProfile("XML");
        activeProfiles[1] = profilesByType[1];
        profilesByType[2] = loadProfile("BINARY");
        activeProfiles[2] = profilesByType[2];
    }

    /**
     * Loads a system integration profile of a given type associated with the
     * current document profile ID.
     *
     * @param profileType type of profile to load
     * @return profile of the given type or null if none found
     */
    protected SystemIntegrationDocument loadProfile(String profileType)
    {
        // Selects rows for this profile id and the given type. If several rows match,
        // SystemIntegrationDocument receives the whole table.
        DbQuery table = new DbQuery(dbConnection, 15104);
        WhereClauseBuilder where = new WhereClauseBuilder(table);
        where.whereEquals(15104, getRoutingId());
        where.and();
        where.whereEquals(15105, profileType);
        table.setFilter(where);

        // Zero rows leaves the slot null, which refreshProfiles and the profile setters treat as
        // no profile.
        if(table.selectAll() > 0)
        {
            return new SystemIntegrationDocument(dbConnection, table);
        }

        return null;
    }

    /**
     * Record setter for compression.
     *
     * @param flag true to compress
     */
    public void setCompressed(boolean flag)
    {
        setBoolean(11521, flag);
    }

    /**
     * Record getter for compression.
     *
     * @return true if compressed
     */
    public boolean isCompressed()
    {
        return getBoolean(11521);
    }

    /**
     * Record setter for profile id.  Only takes effect while no id is set.
     *
     * @param id profile id
     */
    public void setRoutingId(String id)
    {
        // The id can be written only once: the call is ignored while a non-blank id is present.
        // When it is accepted, the document name is set to the same value.
        if(StringUtil.isNullEmptyOrBlank(getRoutingId()))
        {
            setDocumentName(id);
            setString(11520, id);
        }
    }

    /**
     * Record getter for profile id.
     *
     * @return profile id
     */
    public String getRoutingId()
    {
        return getString(11520);
    }

    /**
     * Record setter for sender id.
     *
     * @param id sender id
     */
    public void setOrganizationName(String id)
    {
        setString(11265, id);
    }

    /**
     * Record getter for sender id.
     *
     * @return sender id
     */
    public String getOrganizationName()
    {
        return getString(11265);
    }

    /**
     * Record setter for receiver id.
     *
     * @param id receiver id
     */
    public void setStreet1(String id)
    {
        setString(11266, id);
    }

    /**
     * Record getter for receiver id.
     *
     * @return receiver id
     */
    public String getStreet1()
    {
        return getString(11266);
    }

    /**
     * Record setter for key alias.
     *
     * @param alias key alias
     */
    public void setStreet2(String alias)
    {
        setString(11267, alias);
    }

    /**
     * Record getter for key alias.
     *
     * @return key alias
     */
    public String getStreet2()
    {
        return getString(11267);
    }

    /**
     * Record setter for key password.
     *
     * @param password key password
     */
    public void setCity(String password)
    {
        setString(11268, password);
    }

    /**
     * Record getter for key password.
     *
     * @return key password
     */
    public String getCity()
    {
        return getString(11268);
    }

    /**
     * Record setter for keystore path.
     *
     * @param keystore path
     */
    public void setState(String keystore)
    {
        setString(11269, keystore);
    }

    /**
     * Record getter for keystore path.
     *
     * @return keystore path
     */
    public String getState()
    {
        return getString(11269);
    }

    /**
     * Record setter for truststore path.
     *
     * @param truststore path
     */
    public void setPostalCode(String truststore)
    {
        setString(11270, truststore);
    }

    /**
     * Record getter for truststore path.
     *
     * @return truststore path
     */
    public String getPostalCode()
    {
        return getString(11270);
    }

    /**
     * Record setter for certificate alias.
     *
     * @param alias certificate alias
     */
    public void setCountry(String alias)
    {
        setString(11276, alias);
    }

    /**
     * Record getter for certificate alias.
     *
     * @return certificate alias
     */
    public String getCountry()
    {
        return getString(11276);
    }

    /**
     * Record setter for certificate subject.
     *
     * @param subject certificate subject
     */
    public void setPersonName(String subject)
    {
        setString(11271, subject);
    }

    /**
     * Record getter for certificate subject.
     *
     * @return certificate subject
     */
    public String getPersonName()
    {
        return getString(11271);
    }

    /**
     * Record setter for certificate issuer.
     *
     * @param issuer certificate issuer
     */
    public void setContactTitle(String issuer)
    {
        setString(11272, issuer);
    }

    /**
     * Record getter for certificate issuer.
     *
     * @return certificate issuer
     */
    public String getContactTitle()
    {
        return getString(11272);
    }

    /**
     * Record setter for certificate serial number.
     *
     * @param serial certificate serial number
     */
    public void setContactDepartment(String serial)
    {
        setString(11273, serial);
    }

    /**
     * Record getter for certicicate serial number.
     *
     * @return certificate serial number
     */
    public String getContactDepartment()
    {
        return getString(11273);
    }

    /**
     * Record setter for certificate path.
     *
     * @param path certificate path
     */
    public void setContactPhone(String path)
    {
        setString(11274, path);
    }

    /**
     * Record getter for certificate path.
     *
     * @return certificate path
     */
    public String getContactPhone()
    {
        return getString(11274);
    }

    /**
     * Record setter for certificate format.
     *
     * @param format certificate format
     */
    public void setContactFax(String format)
    {
        setString(11275, format);
    }

    /**
     * Record getter for certificate format.
     *
     * @return certificate format
     */
    public String getContactFax()
    {
        return getString(11275);
    }

    /**
     * Record setter for certificate key name.
     *
     * @param keyName certificate key name
     */
    public void setContactEmail(String keyName)
    {
        setString(11280, keyName);
    }

    /**
     * Record getter for certificate key name.
     *
     * @return certificate key name
     */
    public String getContactEmail()
    {
        return getString(11280);
    }

    /**
     * Returns the preferred encryption certificate.
     *
     * @return certificate id or null, if none is set
     */
    public String getPreferredEncryptionCertId()
    {
        // The result is cached in encryptionCertId. If no certificate matches, the field stays
        // null and every call repeats the query.
        if(encryptionCertId == null)
        {
            DbTable table = new DbTable(dbConnection, 2560);
            WhereClauseBuilder where = new WhereClauseBuilder(table);
            where.whereEquals(2561, getRoutingId());
            where.and();
            where.whereEquals(2563, 1);
            where.and();
            where.whereEquals(2565, 2);
            // Only rows for this profile with 2563 equal to 1 and status 2565 equal to 2 are
            // considered; loadCertificates reports status 2 as ACTIVE.
            table.setFilter(where);

            table.selectAll();
            int usage = 0;
            DbRecord certRecord = null;

            for(certRecord = table.firstRow();
                certRecord != null;
                certRecord = table.nextRow())
            {
                usage = certRecord.getInt(2564);

                // Only a usage of 2 or 3 qualifies. The first qualifying row in table order wins
                // and later rows are not read.
                if((2 == usage)
                   ||
                   (3 == usage))
                {
                    encryptionCertId = certRecord.getValue(2560);
                    break;
                }
            }
        }
        return encryptionCertId;
    }

    /**
     * Sets the id of the certificate that can be used for encryption.
     *
     * @param certId certificate id
     */
    public void setPreferredEncryptionCertId(String certId)
    {
        // Overrides the cached value. Setting null makes the next getEncryptionCertId query the
        // table again.
        encryptionCertId = certId;
    }

    /**
     * Gets all certificates for this document that are in an "active" state.
     * Returns null if none are found.
     *
     * @return list of Certificates found
     */
    public Certificates getActiveCertificates()
    {
        // Only status 2, which loadCertificates reports as ACTIVE.
        return loadCertificates(new int[]{2});
    }

    /**
     * Gets all certificates for this document.
     * Returns null if none are found.
     *
     * @return list of Certificates found
     */
    public Certificates getAllCertificates()
    {
        // Requests codes 2, 1, 3 and 0, which together cover every status branch in
        // loadCertificates.
        return loadCertificates(new int[]{2, 1, 3, 0});
    }

    /**
     * Gets all certificates for this document having the given statuses.
     * Returns null if none are found.
     *
     * @param statuses status codes to match
     * @return list of Certificates found
     * @exception IllegalArgumentException if no status codes are given
     */
    public Certificates loadCertificates(int[] statuses)
    {
        // An empty status list would make the whereIn filter meaningless, so it is rejected before
        // any query runs.
        if(statuses == null || statuses.length == 0)
        {
            throw new IllegalArgumentException("You must supply an array of status codes.");
        }

        DbTable table = new DbTable(dbConnection, 2560);
        WhereClauseBuilder where = new WhereClauseBuilder(table);
        where.whereEquals(2561, getRoutingId());
        where.and();
        where.whereEquals(2563, 1);
        where.and();
        where.whereIn(2565, statuses);
        table.setFilter(where);

        // No matching rows gives null rather than an empty list. If rows match but none resolve to
        // a certificate, an empty Certificates object is returned instead.
        if(table.selectAll() == 0)
        {
            return null;
        }
        else
        {
            Certificates allCerts = new Certificates();
            String certId = null;
            Certificate cyberCert = null;
            CertificateXmlElement certHelper = null;
            int statusCode = 0;
            CrossworksCertificate crossworksCert = null;

            DbRecord certRecord = null;

            for(certRecord = table.firstRow();
                certRecord != null;
                certRecord = table.nextRow())
            {
                certId = certRecord.getValue(2560);
                // Rows whose id SecurityHelper cannot resolve are skipped without any error.
                crossworksCert = SecurityHelper.getCertificateById(certId);

                if(crossworksCert != null)
                {
                    cyberCert = new Certificate(certId, crossworksCert);
                    certHelper = new CertificateXmlElement(crossworksCert);
                    // set status in cert xml
                    statusCode = certRecord.getInt(2565);

                    // Status 2 maps to ACTIVE, 1 to VALID and 0 to RETIRED. Any other code,
                    // including the 3 requested by getAllCertificates, is reported as PENDING.
                    if(statusCode == 2)
                    {
                        certHelper.setStatus(CertificateConstant.ACTIVE.getValue());
                    }
                    else if(statusCode == 1)
                    {
                        certHelper.setStatus(CertificateConstant.VALID.getValue());
                    }
                    else if(statusCode == 0)
                    {
                        certHelper.setStatus(CertificateConstant.RETIRED.getValue());
                    }
                    else
                    {
                        certHelper.setStatus(CertificateConstant.PENDING.getValue());
                    }

                    cyberCert.setUnknownChild((Element) certHelper.getElement());
                    allCerts.addCertificate(cyberCert);
                }
            }

            // This local variable hides the field of the same name. The call may run a second
            // query when no id is cached yet. A null or empty id leaves the preferred encryption
            // id unset.
            String encryptionCertId = getPreferredEncryptionCertId();
            if(!StringUtil.isNullOrEmpty(encryptionCertId))
            {
                allCerts.setPreferredEncryptionCertId(encryptionCertId);
            }
            return allCerts;
        }
    }

    /**
     * Always returns null.
     * @return null
     */
    public String getPreferredTransportRef()
    {
        return null;
    }

    /**
     * Takes no action.
     */
    public void setPrimaryFlag(DocumentFlag newStatus)
    {
    }

    /**
     * Returns the default status.
     */
    public DocumentFlag getPrimaryFlag()
    {
        return DocumentFlag.NONE;
    }

    /**
     * Sets the given status, if it is enabled by the license.
     */
    public void addFlag(DocumentFlag newStatus)
    {
        // Activation is license-gated, and an unlicensed status is ignored without error.
        // deactivateStatus has no such check, so any status can always be cleared.
        if(License.getInstance().isDocumentFormatEnabled(newStatus))
        {
            int primaryCode = newStatus.getPrimaryCode();
            // A primary code of 0 or less means the status has no boolean field of its own, and
            // only the status bit in 11613 changes.
            if(primaryCode > 0)
            {
                setBoolean(primaryCode, true);
            }
            applyStatusBit(true, newStatus.getValue());
        }
    }

    /**
     * Clears the given status.
     */
    public void deactivateStatus(DocumentFlag newStatus)
    {
        // Clears the boolean field (when the primary code is positive) and the status bit,
        // mirroring activateStatus.
        int primaryCode = newStatus.getPrimaryCode();
        if(primaryCode > 0)
        {
            setBoolean(primaryCode, false);
        }
        applyStatusBit(false, newStatus.getValue());
    }

    /**
     * Resets this document's system-managed properties to "null" values.
     */
    public void clearFlags()
    {
        // 11613 holds the status bit field used by isStatusSet and applyStatusBit, so writing 0
        // clears every status bit at once.
        setInt(11613, 0);
        setBoolean(11603, false);
        setBoolean(11544, false);
        setBoolean(11605, false);
        setBoolean(11606, false);
        setBoolean(11545, false);
        setBoolean(11546, false);
        setBoolean(11543, false);
        setBoolean(11577, false);
        setBoolean(11607, false);
        setBoolean(11579, false);
    }

    /**
     * Determines if the given status is set.
     *
     * @param newStatus the status to check for
     * @return true if given status is set.
     */
    public boolean hasFlag(DocumentFlag newStatus)
    {
        // Reads the same bit field in 11613 that applyStatusBit writes.
        BitField flags = new BitField(getInt(11613));
        return (flags.isBitSet(newStatus.getValue()));
    }

    /**
     * Record setter for host name.
     *
     * @param host host name
     */
    public void setFtpHost(String host)
    {
        setString(11527, host);
    }

    /**
     * Record getter for host name.
     *
     * @return host name
     */
    public String getFtpHost()
    {
        return getString(11527);
    }

    /**
     * Record setter for retry count.
     *
     * @param retryCount new retry value
     */
    public void setFtpPort(int retryCount)
    {
        setInt(11530, retryCount);
    }

    /**
     * Record getter for retry count.
     *
     * @return retry count
     */
    public int getFtpPort()
    {
        return getInt(11530);
    }

    /**
     * Record setter for username.
     *
     * @param username username for connection
     */
    public void setFtpUserName(String username)
    {
        setString(11528, username);
    }

    /**
     * Record getter for username.
     *
     * @return username
     */
    public String getFtpUserName()
    {
        return getString(11528);
    }

    /**
     * Record setter for password.
     *
     * @param password connection password
     */
    public void setFtpPassword(String password)
    {
        setString(11529, password);
    }

    /**
     * Record getter for password.
     *
     * @return password
     */
    public String getFtpPassword()
    {
        return getString(11529);
    }

    /**
     * Record setter for mailbox.
     *
     * @param mailbox base mailbox
     */
    public void setFtpTempDir(String mailbox)
    {
        setString(11013, mailbox);
    }

    /**
     * Record getter for mailbox.
     *
     * @return mailbox
     */
    public String getFtpTempDir()
    {
        return getString(11013);
    }

    /**
     * Record setter for remote folder.
     *
     * @param folder remote folder
     */
    public void setFtpPickupDir(String folder)
    {
        setString(11012, folder);
    }

    /**
     * Record getter for remote folder.
     *
     * @return remote folder
     */
    public String getFtpPickupDir()
    {
        return getString(11012);
    }

    /**
     * Record setter for secure flag.
     *
     * @param secure true for secure
     */
    public void setFtpPassiveMode(boolean secure)
    {
        setBoolean(11600, secure);
    }

    /**
     * Record getter for secure flag.
     *
     * @return true for secure
     */
    public boolean isFtpPassiveMode()
    {
        return getBoolean(11600);
    }

    /**
     * Record setter for active flag; the record stores the inverted value.
     *
     * @param active true for active
     */
    public void setFtpBinaryTransfer(boolean active)
    {
        // The field stores the inverse of the active flag. A record with 11601 false or unset
        // therefore reads as enabled.
        setBoolean(11601, (active == false));
    }

    /**
     * Record getter for active flag.
     *
     * @return true for active
     */
    public boolean isFtpBinaryTransfer()
    {
        // Inverts again, so isEnabled returns the value last passed to setEnabled.
        return (getBoolean(11601) == false);
    }

    /**
     * Record setter for verify flag.
     *
     * @param verify true for verification
     */
    public void setFtpSslEnabled(boolean verify)
    {
        setBoolean(11608, verify);
    }

    /**
     * Record getter for verify.
     *
     * @return true for verification
     */
    public boolean isFtpSslEnabled()
    {
        return getBoolean(11608);
    }

    /**
     * Record setter for local path.
     *
     * @param path local path
     */
    public void setLocalPath(String path)
    {
        setString(17409, path);
    }

    /**
     * Record getter for local path.
     *
     * @return local path
     */
    public String getLocalPath()
    {
        return getString(17409);
    }

    /**
     * Record setter for archive path.
     *
     * @param path archive path
     */
    public void setArchivePath(String path)
    {
        setString(17410, path);
    }

    /**
     * Record getter for archive path.
     *
     * @return archive path
     */
    public String getArchivePath()
    {
        return getString(17410);
    }

    /**
     * Record setter for backup path.
     *
     * @param path backup path
     */
    public void setBackupPath(String path)
    {
        setString(17411, path);
    }

    /**
     * Record getter for backup path.
     *
     * @return backup path
     */
    public String getBackupPath()
    {
        return getString(17411);
    }

    /**
     * Record setter for temp path.
     *
     * @param path temp path
     */
    public void setHttpUrl(String path)
    {
        setString(17412, path);
    }

    /**
     * Record getter for temp path.
     *
     * @return temp path
     */
    public String getHttpUrl()
    {
        return getString(17412);
    }

    /**
     * Record setter for log path.
     *
     * @param path log path
     */
    public void setHttpUserName(String path)
    {
        setString(17413, path);
    }

    /**
     * Record getter for log path.
     *
     * @return log path
     */
    public String getHttpUserName()
    {
        return getString(17413);
    }

    /**
     * Record setter for error path.
     *
     * @param path error path
     */
    public void setHttpPassword(String path)
    {
        setString(17414, path);
    }

    /**
     * Record getter for error path.
     *
     * @return error path
     */
    public String getHttpPassword()
    {
        return getString(17414);
    }

    /**
     * Record setter for schema path.
     *
     * @param path schema path
     */
    public void setSchemaPath(String path)
    {
        setString(17665, path);
    }

    /**
     * Record getter for schema path.
     *
     * @return schema path
     */
    public String getSchemaPath()
    {
        return getString(17665);
    }

    /**
     * Record setter for stylesheet path.
     *
     * @param stylesheetList stylesheet path
     */
    public void setStylesheetPath(String stylesheetList)
    {
        setString(17666, stylesheetList);
    }

    /**
     * Record getter for stylesheet path.
     *
     * @return stylesheet path
     */
    public String getStylesheetPath()
    {
        return getString(17666);
    }

    /**
     * Record setter for template path.
     *
     * @param path template path
     */
    public void setTemplatePath(String path)
    {
        setString(17667, path);
    }

    /**
     * Record getter for template path.
     *
     * @return template path
     */
    public String getTemplatePath()
    {
        return getString(17667);
    }

    /**
     * Record setter for output path.
     *
     * @param path output path
     */
    public void setHttpsUrl(String path)
    {
        setString(17668, path);
    }

    /**
     * Record getter for output path.
     *
     * @return output path
     */
    public String getHttpsUrl()
    {
        return getString(17668);
    }

    /**
     * Record setter for input path.
     *
     * @param path input path
     */
    public void setHttpsUserName(String path)
    {
        setString(17669, path);
    }

    /**
     * Record getter for input path.
     *
     * @return input path
     */
    public String getHttpsUserName()
    {
        return getString(17669);
    }

    /**
     * Record setter for prefix.
     *
     * @param prefix output file prefix.
     */
    public void setHttpsPassword(String prefix)
    {
        setString(17670, prefix);
    }

    /**
     * Record getter for prefix.
     *
     * @return output prefix
     */
    public String getHttpsPassword()
    {
        return getString(17670);
    }

    /**
     * Setter for file suffix; takes no action.
     *
     * @param suffix file suffix
     */
    public void setBundledHttpUrl(String suffix)
    {
    }

    /**
     * Builds the HTTP url of this profile.
     */
    public String getBundledHttpUrl()
    {
        // Host and port both come from the global SystemSettings; only the path segment is
        // specific to this profile.
        SystemSettings systemSettings = SystemSettings.getInstance();
        String host = systemSettings.getSetting6166();
        int port = systemSettings.getSetting6167();
        String profileName = getString(11520);
        StringBuffer urlBuf = new StringBuffer();
        urlBuf.append("http://")
                .append(host)
                .append(":")
                .append(port)
                .append("/exchange")
                .append("/")
                .append(URLEncoder.encode(profileName));

        return urlBuf.toString();
    }

    /**
     * Record setter for authentication required.
     *
     * @param flag true auth required
     */
    public void setAuthRequired(boolean flag)
    {
        setBoolean(11611, flag);
    }

    /**
     * Record getter for authentication required.
     *
     * @return true if auth required
     */
    public boolean isAuthRequired()
    {
        return getBoolean(11611);
    }

    /**
     * Sets the server's port from a given uri.
     *
     * @param serverUrl the server's url
     */
    public void setBundledHttpsUrl(String serverUrl)
    {
        try
        {
            // Only the port of the URL is kept. A malformed URL leaves 11547 unchanged and prints
            // the stack trace only in debug mode.
            URLex serverUri = new URLex(serverUrl);
            int port = serverUri.getPort();

            setInt(11547, port);
        }
        catch(MalformedURLException me)
        {
            Toolbox.printStackTraceIfDebugMode(me);
        }
    }

    /**
     * Builds the HTTPS url of this profile.
     */
    public String getBundledHttpsUrl()
    {
        String host = SystemSettings.getInstance().getSetting6166();
        // Unlike buildHttpUrl, the port comes from this record's 11547, the value written by
        // setPortFromUrl, while the host still comes from the system settings.
        int port = getInt(11547);
        String profileName = getString(11520);
        StringBuffer urlBuf = new StringBuffer();
        urlBuf.append("https://")
                .append(host)
                .append(":")
                .append(port)
                .append("/exchange")
                .append("/")
                .append(URLEncoder.encode(profileName));

        return urlBuf.toString();
    }

    /**
     * Record setter for notify enabled.
     *
     * @param flag true if notification requested
     */
    public void setBundledHttpsAuthenticated(boolean flag)
    {
        setBoolean(11568, flag);
    }

    /**
     * Record setter for signature required.
     *
     * @param flag true if signature verification is required
     */
    public void setSignRequired(boolean flag)
    {
        setBoolean(11612, flag);
    }

    /**
     * Record getter for signature required.
     *
     * @return true if signature verification is required
     */
    public boolean isSignRequired()
    {
        return getBoolean(11612);
    }

    /**
     * Record getter for notify enabled.
     *
     * @return true if notfication requested
     */
    public boolean isBundledHttpsAuthenticated()
    {
        return getBoolean(11568);
    }

    /**
     * Record setter for name.
     *
     * @param name name string
     */
    public void setSmtpRecipient(String name)
    {
        // Writes the same field, 11522, as setDocumentAlias, so the two setters overwrite each
        // other.
        setString(11522, name);
    }

    /**
     * Record getter for name.
     *
     * @return name string
     */
    public String getSmtpRecipient()
    {
        return getString(11522);
    }

    /**
     * Takes no action.
     * @param host unused server host name
     */
    public void setSmtpHost(String host)
    {
    }

    /**
     * Always returns null.
     * @return null
     */
    public String getSmtpHost()
    {
        return null;
    }

    /**
     * Takes no action.
     * @param port unused port
     */
    public void setSmtpPort(int port)
    {
    }

    /**
     * Returns the buffer size from the shared defaults.
     * @return buffer size
     */
    public int getSmtpPort()
    {
        return settingsHelper.getSmtpPort();
    }

    /**
     * Takes no action.
     * @param user unused user name
     */
    public void setSmtpUserName(String user)
    {
    }

    /**
     * Always returns null.
     * @return null
     */
    public String getSmtpUserName()
    {
        return null;
    }

    /**
     * Takes no action.
     * @param password unused password
     */
    public void setSmtpPassword(String password)
    {
    }

    /**
     * Always returns null.
     * @return null
     */
    public String getSmtpPassword()
    {
        return null;
    }

    /**
     * Setter for 'has primary' flag.
     *
     * @param flag maps to active primary
     */
    public void setSmtpSslEnabled(boolean flag)
    {
        // Delegates to the primary-enabled field 11576, so hasPrimary and isPrimaryEnabled always
        // agree.
        setPrimaryEnabled(flag);
    }

    /**
     * Record getter for 'has primary' flag.
     *
     * @return true if has primary
     */
    public boolean isSmtpSslEnabled()
    {
        return isPrimaryEnabled();
    }

    /**
     * Takes no action.
     * @param count unused count
     */
    public void setSmtpSslPort(int count)
    {
    }

    /**
     * Returns the buffer limit from the shared defaults.
     * @return limit
     */
    public int getSmtpSslPort()
    {
        return settingsHelper.getSmtpSslPort();
    }

    /**
     * Record setter for 'require ack/backup' flag.
     *
     * @param flag true if require backup requested
     */
    public void setSmtpCompliant(boolean flag)
    {
        // Stores the negation of flag through setAckDisabled. isRequireBackup reads it back
        // through isAckEnabled, so it returns the flag last passed here.
        setAckDisabled(flag);
    }

    /**
     * Record getter for 'require ack/backup' flag
     *
     * @return true if required backup requested
     */
    public boolean isSmtpCompliant()
    {
        return isAckEnabled();
    }

    /**
     * Record setter for HTTP request path.
     *
     * @param path HTTP request path
     */
    public void setRequestPath(String path)
    {
        setString(11524, path);
    }

    /**
     * Record getter for HTTP request path
     *
     * @return request path
     */
    public String getRequestPath()
    {
        return getString(11524);
    }

    /**
     * Record setter for HTTP relative response path.
     *
     * @param path HTTP response path
     */
    public void setResponsePath(String path)
    {
        setString(11525, path);
    }

    /**
     * Record getter for HTTP relative response path.
     *
     * @return response path
     */
    public String getResponsePath()
    {
        return getString(11525);
    }

    /**
     * Record setter for HTTP relative status path.
     *
     * @param path HTTP status path
     */
    public void setStatusPath(String path)
    {
        setString(11526, path);
    }

    /**
     * Record getter for HTTP relative status path.
     *
     * @return status path
     */
    public String getStatusPath()
    {
        return getString(11526);
    }

    /**
     * Record setter for ACK; the record stores the inverted value.
     *
     * @param flag true if ack enabled
     */
    public void setAckDisabled(boolean flag)
    {
        // Stores the negated flag in 11537. isAckEnabled negates it back, so setAckDisabled(true)
        // makes isAckEnabled return true.
        setBoolean(11537, !flag);
    }

    /**
     * Record getter for ACK enabled.
     *
     * @return true if ack enabled
     */
    public boolean isAckEnabled()
    {
        return (!getBoolean(11537));
    }

    /**
     * Record setter for primary active flag.
     *
     * @param flag true if active
     */
    public void setPrimaryEnabled(boolean flag)
    {
        setBoolean(11576, flag);
    }

    /**
     * Record getter for primary active flag.
     *
     * @return true if active
     */
    public boolean isPrimaryEnabled()
    {
        return getBoolean(11576);
    }

    /**
     * Record setter for alias.
     *
     * @param alias alias
     */
    public void setBundledSmtpRecipient(String alias)
    {
        // Same field as setDocumentName2 and getDocumentName2.
        setString(11522, alias);
    }

    /**
     * Record getter for alias.
     *
     * @return alias
     */
    public String getBundledSmtpRecipient()
    {
        return getString(11522);
    }

    /**
     * Takes no action.
     * @param alias unused host alias
     */
    public void setBundledSmtpHost(String alias)
    {
    }

    /**
     * Returns the host name from the system settings.
     * @return host name
     */
    public String getBundledSmtpHost()
    {
        return SystemSettings.getInstance().getSetting6166();
    }

    /**
     * Takes no action.
     * @param limit unused limit
     */
    public void setBundledSmtpPort(int limit)
    {
    }

    /**
     * Returns the port number from the system settings.
     * @return port number
     */
    public int getBundledSmtpPort()
    {
        return SystemSettings.getInstance().getSetting6180();
    }

    /**
     * Takes no action.
     * @param enabled unused enabled status
     */
    public void setBundledSmtpSslEnabled(boolean enabled)
    {
    }

    /**
     * Checks whether the pending count is positive.
     * @return true if available
     */
    public boolean isBundledSmtpSslEnabled()
    {
        // Based on the system-wide count from SystemSettings, not on anything stored for this
        // profile.
        return (getBundledSmtpSslPort() > 0);
    }

    /**
     * Takes no action.
     * @param timeout unused timeout
     */
    public void setBundledSmtpSslPort(int timeout)
    {
    }

    /**
     * Returns the pending count from the system settings.
     * @return count
     */
    public int getBundledSmtpSslPort()
    {
        return SystemSettings.getInstance().getSetting6181();
    }

    /**
     * Record setter for skip missing flag.
     *
     * @param flag true if missing records should be skipped
     */
    public void setSkipMissing(boolean flag)
    {
        setBoolean(11610, flag);
    }

    /**
     * Record getter for skip missing flag.
     *
     * @return true if missing records should be skipped
     */
    public boolean isSkipMissing()
    {
        return getBoolean(11610);
    }

    /**
     * Record setter for reply address.
     *
     * @param address reply address
     */
    public void setJndiLocation(String address)
    {
        setString(18689, address);
    }

    /**
     * Record getter for reply address.
     *
     * @return reply address
     */
    public String getJndiLocation()
    {
        return getString(18689);
    }

    /**
     * Record setter for cc address.
     *
     * @param address cc address
     */
    public void setJndiContextFactory(String address)
    {
        setString(18690, address);
    }

    /**
     * Record getter for cc address.
     *
     * @return cc address
     */
    public String getJndiContextFactory()
    {
        return getString(18690);
    }

    /**
     * Record setter for bcc address.
     *
     * @param address bcc address
     */
    public void setJndiUserName(String address)
    {
        setString(18691, address);
    }

    /**
     * Record getter for bcc address.
     *
     * @return bcc address
     */
    public String getJndiUserName()
    {
        return getString(18691);
    }

    /**
     * Record setter for body template.
     *
     * @param template body template
     */
    public void setJndiPassword(String template)
    {
        setString(18692, template);
    }

    /**
     * Record getter for body template.
     *
     * @return body template
     */
    public String getJndiPassword()
    {
        return getString(18692);
    }

    /**
     * Record setter for footer template.
     *
     * @param template footer template
     */
    public void setJmsConnectionFactory(String template)
    {
        setString(18693, template);
    }

    /**
     * Record getter for footer template.
     *
     * @return footer template
     */
    public String getJmsConnectionFactory()
    {
        return getString(18693);
    }

    /**
     * Record setter for header template.
     *
     * @param template header template
     */
    public void setJmsConsumer(String template)
    {
        setString(18694, template);
    }

    /**
     * Record getter for header template.
     *
     * @return header template
     */
    public String getJmsConsumer()
    {
        return getString(18694);
    }

    /**
     * Record setter for signature name.
     *
     * @param name signature name
     */
    public void setJmsUserName(String name)
    {
        setString(18695, name);
    }

    /**
     * Record getter for signature name.
     *
     * @return signature name
     */
    public String getJmsUserName()
    {
        return getString(18695);
    }

    /**
     * Record setter for contact name.
     *
     * @param name contact name
     */
    public void setJmsPassword(String name)
    {
        setString(18696, name);
    }

    /**
     * Record getter for contact name.
     *
     * @return contact name
     */
    public String getJmsPassword()
    {
        return getString(18696);
    }

    /**
     * Record setter for owner name.
     *
     * @param name owner name
     */
    public void setMqSeriesHost(String name)
    {
        setString(11580, name);
    }

    /**
     * Record getter for owner name.
     *
     * @return owner name
     */
    public String getMqSeriesHost()
    {
        return getString(11580);
    }

    /**
     * Record setter for max attempts.
     *
     * @param attempts max attempts
     */
    public void setMqSeriesPort(int attempts)
    {
        setInt(11602, attempts);
    }

    /**
     * Record getter for max attempts.
     *
     * @return max attempts
     */
    public int getMqSeriesPort()
    {
        return getInt(11602);
    }

    /**
     * Record setter for notify address.
     *
     * @param address notify address
     */
    public void setMqSeriesQueueManager(String address)
    {
        setString(11581, address);
    }

    /**
     * Record getter for notify address.
     *
     * @return notify address
     */
    public String getMqSeriesQueueManager()
    {
        return getString(11581);
    }

    /**
     * Record setter for notify subject template.
     *
     * @param subject notify subject
     */
    public void setMqSeriesQueue(String subject)
    {
        setString(11582, subject);
    }

    /**
     * Record getter for notify subject template.
     *
     * @return notify subject
     */
    public String getMqSeriesQueue()
    {
        return getString(11582);
    }

    /**
     * Record setter for notify body template.
     *
     * @param body notify body
     */
    public void setMqSeriesChannel(String body)
    {
        setString(11583, body);
    }

    /**
     * Record getter for notify body template.
     *
     * @return notify body
     */
    public String getMqSeriesChannel()
    {
        return getString(11583);
    }

    /**
     * Record setter for notify footer template.
     *
     * @param footer notify footer
     */
    public void setMqSeriesUserName(String footer)
    {
        setString(11584, footer);
    }

    /**
     * Record getter for notify footer template.
     *
     * @return notify footer
     */
    public String getMqSeriesUserName()
    {
        return getString(11584);
    }

    /**
     * Record setter for notify recipient.
     *
     * @param recipient notify recipient
     */
    public void setMqSeriesPassword(String recipient)
    {
        setString(11585, recipient);
    }

    /**
     * Record getter for notify recipient.
     *
     * @return notify recipient
     */
    public String getMqSeriesPassword()
    {
        return getString(11585);
    }

    /**
     * Record setter for notify from address.
     *
     * @param from notify from
     */
    public void setFileDirectory(String from)
    {
        setString(11604, from);
    }

    /**
     * Record getter for notify from address.
     *
     * @return notify from
     */
    public String getFileDirectory()
    {
        return getString(11604);
    }

    /**
     * Takes no action.
     * @param flag unused flag
     */
    public void setFirewallEnabled(boolean flag)
    {
    }

    /**
     * Always returns false.
     * @return false
     */
    public boolean isFirewallEnabled()
    {
        return false;
    }

    /**
     * Takes no action.
     * @param token unused
     */
    public void setFtpFirewallHost(String token)
    {
    }

    /**
     * Always returns an empty string.
     * @return empty string
     */
    public String getFtpFirewallHost()
    {
        return "";
    }

    /**
     * Takes no action.
     * @param index unused
     */
    public void setFtpFirewallPort(int index)
    {
    }

    /**
     * Always returns 0.
     * @return 0
     */
    public int getFtpFirewallPort()
    {
        return 0;
    }

    /**
     * Takes no action.
     * @param key unused
     */
    public void setHttpFirewallHost(String key)
    {
    }

    /**
     * Always returns an empty string.
     * @return empty string
     */
    public String getHttpFirewallHost()
    {
        return "";
    }

    /**
     * Takes no action.
     * @param offset unused
     */
    public void setHttpFirewallPort(int offset)
    {
    }

    /**
     * Always returns 0.
     * @return 0
     */
    public int getHttpFirewallPort()
    {
        return 0;
    }

    /**
     * Takes no action.
     * @param marker unused
     */
    public void setHttpsFirewallHost(String marker)
    {
    }

    /**
     * Always returns an empty string.
     * @return empty string
     */
    public String getHttpsFirewallHost()
    {
        return "";
    }

    /**
     * Takes no action.
     * @param mode unused
     */
    public void setHttpsFirewallPort(int mode)
    {
    }

    /**
     * Always returns 0.
     * @return 0
     */
    public int getHttpsFirewallPort()
    {
        return 0;
    }

    /**
     * Takes no action.
     * @param level unused
     */
    public void setFirewallType(int level)
    {
    }

    /**
     * Always returns 0.
     * @return 0
     */
    public int getFirewallType()
    {
        return 0;
    }

    /**
     * Takes no action.
     * @param name unused
     */
    public void setFirewallUserName(String name)
    {
    }

    /**
     * Always returns an empty string.
     * @return empty string
     */
    public String getFirewallUserName()
    {
        return "";
    }

    /**
     * Takes no action.
     * @param label unused
     */
    public void setFirewallPassword(String label)
    {
    }

    /**
     * Always returns an empty string.
     * @return empty string
     */
    public String getFirewallPassword()
    {
        return "";
    }

    /**
     * Takes no action.
     * @param priority unused
     */
    public void setLegacyPriority(int priority)
    {
    }

    /**
     * Always returns 0.
     * @return 0
     */
    public int getLegacyPriority()
    {
        return 0;
    }

    /**
     * Takes no action.
     * @param active unused
     */
    public void setLegacyActive(boolean active)
    {
    }

    /**
     * Always returns false.
     * @return false
     */
    public boolean isLegacyActive()
    {
        return false;
    }

    /**
     * Utility method for setting or clearing a status bit.
     *
     * @param bitSet  true to set this bit
     * @param flagBit bit to set
     */
    private void applyStatusBit(boolean bitSet, int flagBit)
    {
        // Read-modify-write of the status bit field in 11613, so all bits other than flagBit keep
        // their values.
        BitField flags = new BitField(getInt(11613));
        if(bitSet)
        {
            flags.bitSet(flagBit);
        }
        else
        {
            flags.bitClear(flagBit);
        }
        // Writes the whole field back, so a status bit change is persisted only through this
        // store.
        setInt(11613, flags.intValue());
    }

    /**
     * Record setter for custom header.
     *
     * @param headerName header name
     */
    public void setCustomHeader(String headerName)
    {
        setString(11278, headerName);
    }

    /**
     * Record getter for custom header.
     *
     * @return custom header record
     */
    public String getCustomHeader()
    {
        return getString(11278);
    }

    /**
     * Record setter for custom footer.
     *
     * @param footer footer name
     */
    public void setCustomFooter(String footer)
    {
        setString(11523, footer);
    }

    /**
     * Record getter for custom footer.
     *
     * @return custom footer.
     */
    public String getCustomFooter()
    {
        return getString(11523);
    }

    /**
     * Record setter for inbound backup option.
     *
     * @param option backup option
     * @exception IllegalArgumentException if invalid setting
     */
    public void setInboundBackupOption(int option)
    {
        // Accepts 0 to 2 inclusive. Any other value throws, and the stored option is left
        // unchanged.
        if(option >= 0 &&
           option <= 2)
        {
            setInt(11548, option);
        }
        else
        {
            throw new IllegalArgumentException("Invalid inbound backup option.");
        }
    }

    /**
     * Record getter for inbound backup option.
     *
     * @return backup option
     */
    public int getInboundBackupOption()
    {
        return getInt(11548);
    }

    /**
     * Record setter for outbound backup option.
     *
     * @param option backup option
     * @exception IllegalArgumentException if invalid setting
     */
    public void setOutboundBackupOption(int option)
    {
        // Accepts only 1 or 2; unlike the inbound and packaged options, 0 is rejected. An invalid
        // value throws without changing the record.
        if(option >= 1 &&
           option <= 2)
        {
            setInt(11549, option);
        }
        else
        {
            throw new IllegalArgumentException("Invalid outbound backup option.");
        }
    }

    /**
     * Record getter for outbound backup option.
     *
     * @return backup option
     */
    public int getOutboundBackupOption()
    {
        return getInt(11549);
    }

    /**
     * Record setter for packaged backup option.
     *
     * @param option backup option
     * @exception IllegalArgumentException if invalid setting
     */
    public void setPackagedBackupOption(int option)
    {
        // Accepts 0 to 2 inclusive, the same range as the inbound option.
        if(option >= 0 &&
           option <= 2)
        {
            setInt(11609, option);
        }
        else
        {
            throw new IllegalArgumentException("Invalid packaged backup option.");
        }
    }

    /**
     * Record getter for packaged backup option.
     *
     * @return backup option
     */
    public int getPackagedBackupOption()
    {
        return getInt(11609);
    }

    /**
     * Record setter for autostart.
     *
     * @param autoStart autostart setting
     */
    public void setAutoStart(boolean autoStart)
    {
        setBoolean(11283, autoStart);
    }

    /**
     * Record getter for autostart.
     *
     * @return autostart setting
     */
    public boolean isAutoStart()
    {
        return getBoolean(11283);
    }

    /**
     * Record setter for source folder.
     *
     * @param sourceFolder new folder
     */
    public void setSourceFolder(String sourceFolder)
    {
        setString(11010, sourceFolder);
    }

    /**
     * Record getter for source folder.
     *
     * @return source folder
     */
    public String getSourceFolder()
    {
        return getString(11010);
    }

    /**
     * Record setter for target folder.
     *
     * @param targetFolder new folder
     */
    public void setTargetFolder(String targetFolder)
    {
        setString(11009, targetFolder);
    }

    /**
     * Record getter for target folder.
     *
     * @return target folder
     */
    public String getTargetFolder()
    {
        return getString(11009);
    }

    /**
     * Record setter for archive folder.
     *
     * @param path new folder
     */
    public void setArchiveFolder(String path)
    {
        setString(11022, path);
    }

    /**
     * Record getter for archive folder.
     *
     * @return archive folder
     */
    public String getArchiveFolder()
    {
        return getString(11022);
    }

    /**
     * Record setter for error folder.
     *
     * @param path new folder
     */
    public void setErrorFolder(String path)
    {
        setString(11023, path);
    }

    /**
     * Record getter for error folder.
     *
     * @return error folder
     */
    public String getErrorFolder()
    {
        return getString(11023);
    }

    /**
     * Record setter for processed folder.
     *
     * @param path new folder
     */
    public void setProcessedFolder(String path)
    {
        setString(11024, path);
    }

    /**
     * Record getter for processed folder.
     *
     * @return processed folder
     */
    public String getProcessedFolder()
    {
        return getString(11024);
    }

    /**
     * Record setter for rejected folder.
     *
     * @param path new folder
     */
    public void setRejectedFolder(String path)
    {
        setString(11025, path);
    }

    /**
     * Record getter for rejected folder.
     *
     * @return rejected folder
     */
    public String getRejectedFolder()
    {
        return getString(11025);
    }

    /**
     * Record setter for staging folder.
     *
     * @param path new folder
     */
    public void setStagingFolder(String path)
    {
        setString(11011, path);
    }

    /**
     * Record getter for staging folder.
     *
     * @return staging folder
     */
    public String getStagingFolder()
    {
        return getString(11011);
    }

    /**
     * Record setter for working folder.
     *
     * @param path new folder
     */
    public void setWorkingFolder(String path)
    {
        setString(11014, path);
    }

    /**
     * Record getter for working folder.
     *
     * @return working folder
     */
    public String getWorkingFolder()
    {
        return getString(11014);
    }

    /**
     * Record setter for temp folder.
     *
     * @param path new folder
     */
    public void setTempFolder(String path)
    {
        setString(11016, path);
    }

    /**
     * Record getter for temp folder.
     *
     * @return temp folder
     */
    public String getTempFolder()
    {
        return getString(11016);
    }

    /**
     * Record setter for outbox folder.
     *
     * @param path new folder
     */
    public void setOutboxFolder(String path)
    {
        setString(11017, path);
    }

    /**
     * Record getter for outbox folder.
     *
     * @return outbox folder
     */
    public String getOutboxFolder()
    {
        return getString(11017);
    }

    /**
     * Record setter for inbox folder.
     *
     * @param path new folder
     */
    public void setInboxFolder(String path)
    {
        setString(11533, path);
    }

    /**
     * Record getter for inbox folder.
     *
     * @return inbox folder
     */
    public String getInboxFolder()
    {
        return getString(11533);
    }

    /**
     * Record setter for sent folder.
     *
     * @param path new folder
     */
    public void setSentFolder(String path)
    {
        setString(11534, path);
    }

    /**
     * Record getter for sent folder.
     *
     * @return sent folder
     */
    public String getSentFolder()
    {
        return getString(11534);
    }

    /**
     * Record setter for trash folder.
     *
     * @param path new folder
     */
    public void setTrashFolder(String path)
    {
        setString(11578, path);
    }

    /**
     * Record getter for trash folder.
     *
     * @return trash folder
     */
    public String getTrashFolder()
    {
        return getString(11578);
    }

    /**
     * Record setter for retention.
     *
     * @param retention message retention
     */
    public void setRetention(int retention)
    {
        setInt(11284, retention);
    }

    /**
     * Record getter for retention.
     *
     * @return message retention
     */
    public int getRetention()
    {
        return getInt(11284);
    }

    /**
     * Sets the EDI profile.  Passing null clears the reference of the existing one.
     * @param ediProfile the edi profile
     */
    public void setEdiProfile(SystemIntegrationDocument ediProfile)
    {
        // Passing null while an EDI profile exists keeps that profile in its slot and only sets
        // its 15107 value to 0, so the next refreshProfiles commits it with that value. Passing
        // null with an empty slot leaves the slot null. A non-null argument replaces the slot, and
        // the replaced profile stays in activeProfiles until refreshProfiles releases it.
        SystemIntegrationDocument systemConfig = profilesByType[0];
        if(ediProfile == null && systemConfig != null)
        {
            systemConfig.setInt(15107, 0);
        }
        else
        {
            profilesByType[0] = ediProfile;
        }
    }

    /**
     * Returns the EDI profile if exists.
     * @return EDI profile
     */
    public SystemIntegrationDocument getEdiProfile()
    {
        return profilesByType[0];
    }

    /**
     * Sets the XML profile.  Passing null clears the reference of the existing one.
     * @param xmlProfile the xml profile
     */
    public void setXmlProfile(SystemIntegrationDocument xmlProfile)
    {
        // Same rule as setEdiProfile, for the XML slot at index 1.
        SystemIntegrationDocument systemConfig = profilesByType[1];
        if(xmlProfile == null && systemConfig != null)
        {
            systemConfig.setInt(15107, 0);
        }
        else
        {
            profilesByType[1] = xmlProfile;
        }

    }

    /**
     * Returns the xml profile.
     * @return the xml profile
     */
    public SystemIntegrationDocument getXmlProfile()
    {
        return profilesByType[1];
    }

    /**
     * Sets the binary profile.  Passing null clears the reference of the existing one.
     * @param binaryProfile the binary profile
     */
    public void setBinaryProfile(SystemIntegrationDocument binaryProfile)
    {
        // Same rule as setEdiProfile, for the binary slot at index 2.
        SystemIntegrationDocument systemConfig = profilesByType[2];
        if(binaryProfile == null && systemConfig != null)
        {
            systemConfig.setInt(15107, 0);
        }
        else
        {
            profilesByType[2] = binaryProfile;
        }
    }

    /**
     * Returns the binary profile.
     */
    public SystemIntegrationDocument getBinaryProfile()
    {
        return profilesByType[2];
    }

    /**
     * Releases the previously active profiles and commits the current ones.
     * 
     * @return true if successful
     */
    public boolean refreshProfiles()
    {
        // Releases every previously active profile first, then makes each current profile active
        // and prepares and commits it. A profile held in both arrays is released and then prepared
        // and committed again. Empty slots are skipped in both passes, and the method always
        // returns true.
        int profileCount = activeProfiles.length;
        SystemIntegrationDocument oldProfile = null;
        for(int ii = 0; ii < profileCount; ii++)
        {
            oldProfile = activeProfiles[ii];
            if(oldProfile != null)
            {
                oldProfile.commitDocument();
            }
        }

        profileCount = profilesByType.length;
        SystemIntegrationDocument newProfile = null;
        for(int ii = 0; ii < profileCount; ii++)
        {
            newProfile = profilesByType[ii];
            activeProfiles[ii] = newProfile;
            if(newProfile != null)
            {
                newProfile.saveRecords();
                newProfile.saveDocument();
            }
        }
        return true;
    }
}
