/*
 * ExchangeProfile keeps one trading-partner record in the database: contact and address fields,
 * per-transport settings (FTP, HTTP, HTTPS, JMS, MQSeries, SMTP, file and the bundled
 * HTTP/HTTPS/SMTP variants), certificate references, backup options, and three attached
 * integration documents. Most accessors read and write numbered fields of the inherited
 * PartnerStore row through setStringValue/getString3, setBoolean/getBoolean and setInt/getInt.
 * Several bundled-transport getters instead build their values from a shared configuration row
 * that every constructor loads through initDocuments, along with the EDI, XML and BINARY documents
 * for the current routing id. Certificate lists come from a separate query filtered by routing id
 * and state code. The document setters only change the in-memory slots; saveDocuments must be
 * called to commit the previously stored documents and save the current ones.
 */
package com.elronor.cybervan.document;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.URLex;

import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.LinkedList;

public class ExchangeProfile  extends PartnerStore implements com.elronor.cybervan.document.OrganizationProfileData {

    /**
     * Same DBConnect handed to the superclass; every query this class builds itself (config row,
     * documents, certificates) runs on it.
     */
    protected DBConnect connection2;

    /**
     * First row of query 6144, read once in initDocuments; the bundled HTTP/HTTPS/SMTP getters
     * read host and ports from it and so need this row to exist.
     */
    protected Row configRow;

    /**
     * Static, so one TradingSettings instance serves every ExchangeProfile; getSmtpPort and
     * getSmtpSslPort read from it.
     */
    protected static TradingSettings tradingSettings = new TradingSettings();

    /**
     * Current document per type, indexed 0 = EDI, 1 = XML, 2 = BINARY as set up in initDocuments;
     * a slot is null when no document of that type exists.
     */
    protected SystemIntegrationDocument documents[] =
            new SystemIntegrationDocument[3];

    /**
     * Documents as last loaded or saved, same indexing as documents; saveDocuments commits these
     * before replacing them with the current slots.
     */
    protected SystemIntegrationDocument savedDocuments[] =
            new SystemIntegrationDocument[3];

    /**
     * Cache for getPreferredEncryptionCertId; null means not yet found, so the query reruns on
     * every call until a match is found or the setter fills it.
     */
    private String cachedAddress = null;

    public ExchangeProfile(DBConnect conn) {
        super(conn);
        this.connection2 = conn;
        // Runs after super(...) so that getRoutingId, used by loadDocument, reads the key the
        // superclass was given.
        initDocuments();
    }

    public ExchangeProfile(DBConnect conn,
                           String keyValue) {
        super(conn, keyValue);
        this.connection2 = conn;
        initDocuments();
    }

    public ExchangeProfile(DBConnect conn,
                           String keyValue, boolean isNew) {
        super(conn, keyValue, isNew);
        this.connection2 = conn;
        initDocuments();
    }

    /**
     * Loads the config row and one document per type; savedDocuments starts out pointing at the
     * same objects as documents, so a later saveDocuments commits exactly what was loaded.
     */
    protected void initDocuments() {

        DbQuery qry = new DbQuery(connection2, 6144);
        qry.execute();

        // first() gives null when the query has no rows, the same pattern the row loops below rely
        // on; configRow is then null and the config-based getters cannot be used.
        configRow = qry.first();
        /**  Load up the documents **/
        documents[0] = loadDocument("EDI");
        savedDocuments[0] = documents[0];

        documents[1] = loadDocument("XML");
        savedDocuments[1] = documents[1];

        documents[2] = loadDocument("BINARY");
        savedDocuments[2] = documents[2];
    }

    /**
     * Returns the first document whose key column 15104 equals this profile's routing id and whose
     * column 15105 equals the given type string, or null when execute() reports no rows.
     */
    protected SystemIntegrationDocument loadDocument(String type) {

        DbQuery qry =  new DbQuery(connection2, 15104);

        WhereClause wc = new WhereClause();
        // The routing id is read from field 11520, so the profile's key must be set before this
        // runs or no document will match.
        wc.addCondition( qry.getColumn(15104), WhereClause.EQUALS, getRoutingId());
        wc.addLogical(WhereClause.AND);
        wc.addCondition( qry.getColumn(15105), WhereClause.EQUALS, type);
        qry.setWhere( wc );

        if( qry.execute() > 0 ){
            return new SystemIntegrationDocument(connection2, qry);
        }
        return null;
    }

    public void setActive(boolean val) {setBoolean (11521, val);}
    public boolean isActive() {return getBoolean(11521);}
    /**
     * Writes the id both as the record's primary key and into field 11520, which getRoutingId and
     * the bundled URL getters read.
     */
    public void setRoutingId(String val)
       {setPrimaryKey(val);   setStringValue (11520, val);}
    public String getRoutingId() {return getString3 (11520);}
    public void setOrganizationName       (String val) {setStringValue (11265, val);}
    public String getOrganizationName       () {return getString3     (11265);}
    public void setStreet1(String val) {
        setStringValue(11266, val);
    }

    public String getStreet1() {
        return getString3(11266);
    }
    public void setStreet2     (String val) {setStringValue (11267, val);}
    public String getStreet2() {return getString3     (11267);}
    public void setCity(String val) {setStringValue(11268, val);}
    public String getCity() {return getString3(11268);}
    public void setState(String val) {setStringValue(11269, val);}
    public String getState() {return getString3(11269);}
    public void setPostalCode(String val) {setStringValue(11270, val);}
    public String getPostalCode() {return getString3(11270);}

    public void setCountry (String val) {setStringValue (11276, val);}
    public String getCountry() {return getString3     (11276);}
    public void setPersonName    (String val) {setStringValue (11271, val);}
    public String getPersonName   () {return getString3      (11271);}

    public void setContactTitle     (String val) 
	{setStringValue (11272, val);}
    public String getContactTitle() {return getString3 (11272);}
    public void setContactDepartment      (String val) {setStringValue (11273, val);}
    public String getContactDepartment() {return getString3  (11273);}
    public void setContactPhone    (String val) {setStringValue (11274, val);}
    public String getContactPhone() {return getString3 (11274);}
    public void setContactFax    (String val) {setStringValue (11275, val);}
    public String getContactFax() {return getString3 (11275);}
    // PATH
    public void setContactEmail        (String val) {
	setStringValue (11280, val);}
    public String getContactEmail() {
	return getString3 (11280);}

    /**
     * Queries table 2560 for rows with this routing id, column 2563 equal to "1" and column 2565
     * equal to "2" (the state getCertificates labels active), then takes column 2560 of the first
     * row whose column 2564 is 2 or 3. Example: rows with 2564 values 1, 3, 2 yield the second
     * row's value.
     */
    public String getPreferredEncryptionCertId() {
        // A found value is kept, so later calls skip the query; when no row matches the result
        // stays null and the next call queries again.
        if (cachedAddress == null) {
            String fileTransportCode = Integer.toString(1);
            String httpTransportCode = Integer.toString(2);
            DbQuery cached = new DbQuery(connection2, 2560);
            WhereClause cachedWc = new WhereClause();
            cachedWc.addCondition(cached.getColumn(2561),
                                  WhereClause.EQUALS,
                                  getRoutingId());
            cachedWc.addLogical(WhereClause.AND);
            // These two filters go through addRawCondition with lookupColumnName and compare
            // against the string forms of the integers, unlike the routing-id filter that uses
            // getColumn.
            cachedWc.addRawCondition(DbQuery.lookupColumnName(connection2,
                                               2563),
                                     WhereClause.EQUALS,
                                     fileTransportCode);
            cachedWc.addLogical(WhereClause.AND);
            cachedWc.addRawCondition(DbQuery.lookupColumnName(connection2,
                                               2565), WhereClause.EQUALS, httpTransportCode);
            cached.setWhere(cachedWc);
            cached.execute();
            for (Row row = cached.first();
                         row != null;
                         row = cached.next()) {
                int transportNumber = row.getInt(2564);
                if (2 == transportNumber ||
                        3 == transportNumber) {
                    cachedAddress = row.getString(2560);
                    break;
                }
            }
        }
        // Either the cached value, the value just found, or null when no row qualified.
        return cachedAddress;
    }

    /**
     * Overrides the cache directly with no database write; later getter calls return this value
     * without querying, and passing null makes the next call query again.
     */
    public void setPreferredEncryptionCertId(String address) {
	cachedAddress=address;
    }

    /**
     * Returns only certificates whose state column 2565 is 2; getCertificates gives each of them
     * the activeValue alias.
     */
    public NamedCertificate[]
        listPendingDocuments() {
        int[] ids = {2};
        return getCertificates(ids);
    }

    /**
     * Requests states 2, 1, 3 and 0; state 3 has no branch of its own in getCertificates and falls
     * to the pendingValue alias.
     */
    public NamedCertificate[]
        listAllDocuments() {
        int[] ids = {2, 1, 3, 0};
        return getCertificates(ids);
    }

    /**
     * Builds an IN filter on state column 2565 from the given codes, adds the routing id and the
     * column 2563 = "1" filter, then turns each matching row into a NamedCertificate whose alias
     * names its state. Rows whose certificate id cannot be resolved or whose wrapping throws are
     * left out, so the array can be shorter than the row count or empty.
     */
    public NamedCertificate[]
        getCertificates(int[] statusValues) {
        // A null or empty array is rejected because the text built below would then be the column
        // name followed by "IN)", which is not a valid list.
        if (statusValues == null || statusValues.length == 0) {
            throw new IllegalArgumentException(
                    "You must supply an array of status codes.");
        }
        String fileTransportCode = Integer.toString(1);
        DbQuery cached = new DbQuery(connection2, 2560);
        WhereClause cachedWc = new WhereClause();
        // Example for {2, 1}: the loop appends "2, 1, ", the substring cuts the trailing comma and
        // space, and ")" closes it, giving "<column> IN (2, 1)".
        String whereText = cached.getColumn(2565) + " IN (";
        for (int i = 0; i < statusValues.length; ++i) {
            String value = "" +
                           Integer.toString(statusValues[i]);
            whereText += value + ", ";
        }
        whereText = whereText.substring(0, whereText.length() - 2);
        whereText += ")";
        // The IN text becomes the first condition; each addLogical(AND) joins the next one, the
        // same way getCachedAddress joins its conditions.
        cachedWc.setSql(whereText);
        cachedWc.addLogical(WhereClause.AND);
        cachedWc.addCondition(cached.getColumn(2561), WhereClause.EQUALS,
                              getRoutingId());
        cachedWc.addLogical(WhereClause.AND);
        cachedWc.addRawCondition(DbQuery.lookupColumnName(connection2,
                                           2563), WhereClause.EQUALS,
                                 fileTransportCode);
        cached.setWhere(cachedWc);
        cached.execute();
        LinkedList bucket = new LinkedList();
        for (Row row = cached.first();
             row != null;
                     row = cached.next()) {
            // Column 2560 holds the certificate id passed to SecurityHelper; the same string is
            // also the NamedCertificate's name.
            String document = row.getString(2560);
            CrossworksCertificate cert =
                    SecurityHelper.getCertificateById(document);
            // An id that SecurityHelper cannot resolve is skipped silently, with no log output.
            if (cert == null) {
                continue;
            }
            NamedCertificate c = null;
            try {
                c = new NamedCertificate(document,
                        cert);
                // what is the state of this document
                int intState = row.getInt(2565);
                // State code to alias: 2 active, 1 valid, 0 retired, anything else (such as 3)
                // pending.
                if (intState == 2) {
                    c.setAlias(CertificateConstant.activeValue.getValue());
                }
                else if (intState == 1) {
                    c.setAlias(CertificateConstant.validValue.getValue());
                }
                else if (intState == 0) {
                    c.setAlias(CertificateConstant.retiredValue.getValue());
                }
                else {
                    c.setAlias(CertificateConstant.pendingValue.getValue());
                }
                bucket.add(c); // only do this if there was no exception
            }
            catch (Exception e) {
                //just skip over it...
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
        // The array keeps the order in which the rows came back from the query.
        NamedCertificate[] certArray = new
                NamedCertificate[bucket.size()];
        bucket.toArray(certArray);
        return certArray;
    }

    /**
     * Counts how many of the ten transport enable flags are set, so the result ranges from 0 to
     * 10. isSmtpEnabled reads the ack-needed field, so setting AckNeeded alone also raises this
     * count.
     */
    public int countFlags() {
        int count = 0;
        if (isFtpEnabled()) {
            count++;
        }
        if (isHttpEnabled()) {
            count++;
        }
        if (isHttpsEnabled()) {
            count++;
        }
        if (isJmsEnabled()) {
            count++;
        }
        if (isMqSeriesEnabled()) {
            count++;
        }
        if (isSmtpEnabled()) {
            count++;
        }
        if (isFileTransportEnabled()) {
            count++;
        }
        if (isBundledHttpEnabled()) {
            count++;
        }
        if (isBundledHttpsEnabled()) {
            count++;
        }
        if (isBundledSmtpEnabled()) {
            count++;
        }
        return count;
    }

    /**
     * Ignores its argument, and getPreferredTransportRef always returns null; neither touches the
     * record.
     */
    public void setPreferredTransportType    (String val) {}

    public String getPreferredTransportRef    () {return null;}
    public void setFtpEnabled       (boolean val) {setBoolean (11544, val);}
    public boolean isFtpEnabled()  {return getBoolean (11544);}

    /** Return the default transport code by name used for this organization. 
     **/
    public String getFtpTransportId(){
	return TransportTypeConstant.
	    ftpTransportType.getValue();
    }

    public void setFtpHost (String val) {setStringValue (11527, val);}
    public String getFtpHost() {return getString3 (11527);}
    public void setFtpPort      (int val) {setInt (11530, val);}
    public int getFtpPort()  {return getInt (11530);}
    public void setFtpUserName    (String val) {setStringValue (11528, val);}
    public String getFtpUserName() {return getString3     (11528);}
    public void setFtpPassword (String val) {setStringValue(11529, val);}
    public String getFtpPassword()    {return getString3   (11529);}
    // DIRECTORY
    public void setFtpTempDir      (String val) {setStringValue (11013, val);}
    public String getFtpTempDir() {return getString3 (11013);}
    public void setFtpPickupDir(String val) {
	setStringValue (11012, val);}
    public String getFtpPickupDir() {
	return getString3 (11012);
    }

    public void setFtpPassiveMode      (boolean val) {setBoolean (11600, val);}
    public boolean isFtpPassiveMode()  {return getBoolean (11600);}
    /**
     * Field 11601 stores the inverse: setFtpBinaryTransfer(true) writes false and
     * isFtpBinaryTransfer then returns !false = true, so anything reading 11601 directly sees the
     * opposite value.
     */
    public void setFtpBinaryTransfer    (boolean val) 
	{setBoolean (11601, !val);}
    public boolean isFtpBinaryTransfer()  
	{return !getBoolean
	     (11601);}
    public void setFtpSslEnabled   (boolean val) {setBoolean (11608, val);}
    public boolean isFtpSslEnabled()  {return getBoolean (11608);}
    public void setHttpEnabled      (boolean val) {setBoolean (11605, val);}
    public boolean isHttpEnabled()  {return getBoolean (11605);}

    /** Return the default transport code by name used for this organization.
     **/
    public String getHttpTransportId(){
	return TransportTypeConstant.
	    httpTransportType.getValue();
    }
    public void setLocalId        (String val) {setStringValue (17409, val);}
    public String getLocalId() {return getString3(17409);}
    public void setRemoteId       (String val) {setStringValue (17410, val);}
    public String getRemoteId() {return getString3(17410);}
    public void setGroupId        (String val) {setStringValue (17411, val);}
    public String getGroupId() {return getString3(17411);}
    public void setHttpUrl      (String val) {setStringValue (17412, val);}
    public String getHttpUrl() {return getString3(17412);}
    public void setHttpUserName          (String val) {setStringValue (17413, val);}
    public String getHttpUserName() {return getString3(17413);}
    public void setHttpPassword         (String val) {setStringValue (17414, val);}
    public String getHttpPassword() {return getString3(17414);}
    public void setHttpsEnabled     (boolean val) {setBoolean(11606, val);}
    public boolean isHttpsEnabled()    {return getBoolean(11606);}

    /** Return the default transport code by name used for this organization.
     **/
    public String getHttpsTransportId(){
	return TransportTypeConstant.
	    httpsTransportType.getValue();
    }

    public void setFieldA        (String val) {setStringValue (17665, val);}
    public String getFieldA() {return getString3(17665);}
    public void setFieldB        (String val) {setStringValue(17666, val);}
    public String getFieldB() {return getString3   (17666);}
    public void setFieldC        (String val) {setStringValue (17667, val);}
    public String getFieldC() {return getString3   (17667);}
    public void setHttpsUrl        (String val) {setStringValue (17668, val);}
    public String getHttpsUrl() {return getString3   (17668);}
    public void setHttpsUserName        (String val) {setStringValue (17669, val);}
    public String getHttpsUserName() {return getString3 (17669);}
    public void setHttpsPassword     (String val) {setStringValue (17670, val);}
    public String getHttpsPassword() {return getString3(17670);}

    public void setBundledHttpEnabled (boolean val) {
	setBoolean(11545, val);}
    public boolean isBundledHttpEnabled() {
	return getBoolean 
	    (11545);
    }

    /** Return the default transport code by name used for this organization.
     **/
    public String getBundledHttpTransportId(){
	return TransportTypeConstant.
	    bundledHttpTransportType.getValue();
    }

    /**
     * Ignores its argument; getBundledHttpUrl derives the URL from the config row and routing id
     * instead.
     */
    public void setBundledHttpUrl (String val) {
    }

    public String getBundledHttpUrl() {
	String host = configRow.getString(6166);
	int port = configRow.getInt(6167);
	String directoryName = "exchange";
	String exchangeKey = getString3(11520);
	return "http" + "://" + host + ":" + port + "/" + directoryName + "/" + URLEncoder.encode(exchangeKey);
    }

    public void setHold       (boolean val) {setBoolean(11611, val);}
    public boolean isHold  () {return getBoolean    (11611);}
    public void setBundledHttpsEnabled   (boolean val) {setBoolean (11546, val);}
    public boolean isBundledHttpsEnabled ()  {return getBoolean (11546);}

    /** Return the default transport code by name used for this organization.
     **/
    public String getBundledHttpsTransportId(){
	return TransportTypeConstant.
	    bundledHttpsTransportType.getValue();
    }

    /** sets the port for the exchangeUrl field */
    public void setBundledHttpsUrl(String val) {
	try {
	    setInt(11547, 
		   new URLex(val).getPort());
	} catch (MalformedURLException e) {
	    Toolbox.
			printStackTraceIfDebugMode(e);
	}
    }

    public String getBundledHttpsUrl() {
	String host = configRow.getString(6166);
	// Unlike getBundledHttpUrl, the port comes from this record's field 11547 as set by
	// setBundledHttpsUrl, while the host still comes from the config row.
	int port = getInt(11547);
	String directoryName = "exchange";
	String exchangeKey = getString3(11520);
	return "https" + "://" + host + ":" + port + "/" + directoryName + "/" + URLEncoder.encode(exchangeKey);
    }

    public void setBundledHttpsAuthenticated    (boolean val)
	{setBoolean (11568, val);}
    public void setPending    (boolean val) {
	setBoolean(11612, val);}
    public boolean isPending () {
	return getBoolean (11612);}
    public boolean isBundledHttpsAuthenticated  () {return getBoolean (11568);}
    /**
     * SMTP enabled has no field of its own: it reads and writes ack-needed field 11599, so the two
     * flags always change together.
     */
    public void setSmtpEnabled (boolean val) {setAckNeeded(val);}
    public boolean isSmtpEnabled()  {return isAckNeeded();}

    /** Return the default transport code by name used for 
	this organization.
     **/
    public String getSmtpTransportId(){
	return TransportTypeConstant.
	    smtpTransportType.getValue();
    }

    public void setSmtpRecipient (String val)
	{setStringValue (11522, val);}
    public String getSmtpRecipient() {return getString3(11522);}
    /**
     * The SMTP host, port, user name, password and SSL port setters ignore their arguments; the
     * host, user name and password getters return null, and both ports come from the shared
     * tradingSettings.
     */
    public void setSmtpHost    (String val) {}
    public String getSmtpHost()    {return null;}
    public void setSmtpPort     (int val) {}
    public int getSmtpPort() {
	return tradingSettings.getSmtpPort();
    }
    public void setSmtpUserName   (String val) {}
    public String getSmtpUserName() {return null;}
    public void setSmtpPassword    (String val) {}
    public String getSmtpPassword()    {return null;}
    /**
     * Shares field 11576 with setSkipValidation, so SMTP SSL and skip validation cannot differ.
     */
    public void setSmtpSslEnabled  (boolean val)
	{setSkipValidation (val);}
    public boolean isSmtpSslEnabled()  {return isSkipValidation();}
    public void setSmtpSslPort    (int val) {}
    public int getSmtpSslPort() {
	return tradingSettings.getSmtpSslPort();
    }
    /**
     * Shares the inverted field 11537 with setSyncEnabled: setSmtpCompliant(true) writes false to
     * 11537, and isSmtpCompliant and isSyncEnabled both report true.
     */
    public void setSmtpCompliant     (boolean val)
	{setSyncEnabled(val);}
    public boolean isSmtpCompliant()  {return isSyncEnabled();}
    public void setAckNeeded    (boolean val) 
	{setBoolean(11599, val);}    
    public boolean isAckNeeded()  {
	return getBoolean(11599);}
    public void setSignerCertificate (String val) {setStringValue (11524, val);}
    public String getSignerCertificate() {return getString3       (11524);}
    public void setEncryptionCertificate (String val) {setStringValue (11525, val);}
    public String getEncryptionCertificate() {
	return getString3 (11525);}
    public void setDecryptionKey    (String val) {setStringValue (11526, val);}


    public String getDecryptionKey() {return getString3 (11526);}
    /**
     * Stored inverted like FTP binary transfer: true is written as false to field 11537 and
     * negated again on read.
     */
    public void setSyncEnabled (boolean val)
	{setBoolean(11537, !val);}
    public boolean isSyncEnabled()  
	{return !getBoolean (11537);}
    public void setSkipValidation (boolean val) 
	{setBoolean (11576, val);}
    public boolean isSkipValidation()  
	{return getBoolean(11576);}
    public void setBundledSmtpEnabled       (boolean val) 
	{setBoolean(11577, val);}
    public boolean isBundledSmtpEnabled()  
	{return getBoolean(11577);}

    /** Return the default priority by name used for this organization.
     **/
    public String getBundledSmtpTransportId(){
	return TransportTypeConstant.
	    bundledSmtpTransportType.getValue();
    }

    /**
     * Writes field 11522, the same field as setSmtpRecipient, so plain and bundled SMTP always
     * share one recipient.
     */
    public void setBundledSmtpRecipient (String val)
	{setStringValue (11522, val);}
    public String getBundledSmtpRecipient() {return getString3(11522);}
    /**
     * The bundled SMTP host, port, SSL flag and SSL port setters ignore their arguments; the
     * getters read columns 6166, 6180 and 6181 of the config row.
     */
    public void setBundledSmtpHost   (String val) {}
    public String getBundledSmtpHost () {
	return configRow.getString
	    (6166);}
    public void setBundledSmtpPort     (int val) {}
    public int getBundledSmtpPort() {
	return configRow.getInt
	    (6180);}
    public void setBundledSmtpSslEnabled   (boolean val) {}
    /**
     * Derived rather than stored: true only when config column 6181 holds a port greater than
     * zero.
     */
    public boolean isBundledSmtpSslEnabled() {return getBundledSmtpSslPort ()>0;}
    public void setBundledSmtpSslPort    (int val) {}
    public int getBundledSmtpSslPort() {
	return configRow.getInt(6181);}

    public void setExpired (boolean val) {
        setBoolean(11610, val);
    }

    public boolean isExpired() {
        return getBoolean(11610);
    }

    public void setJmsEnabled (boolean val) {
	setBoolean(11607, val);
    }
    public boolean isJmsEnabled() {
	return getBoolean(11607);}

    /** Return the default transport code by name used for this organization.
     **/
    public String getJmsTransportId(){
	return TransportTypeConstant.
	    jmsTransportType.getValue();
    }

    public void setJndiLocation    (String val) {
	setStringValue (18689, val);
    }
    public String getJndiLocation(){ 
	return getString3(18689);
    }
    public void setJndiContextFactory    (String val) {
	setStringValue (18690, val);
    }
    public String getJndiContextFactory(){ 
	return getString3(18690);
    }
    public void setJndiUserName    (String val) {
	setStringValue (18691, val);
    }
    public String getJndiUserName(){ 
	return getString3(18691);
    }
    public void setJndiPassword    (String val) {
	setStringValue (18692, val);
    }
    public String getJndiPassword(){ 
	return getString3(18692);
    }
    public void setJmsConnectionFactory    (String val) {
	setStringValue (18693, val);
    }
    public String getJmsConnectionFactory(){ 
	return getString3(18693);
    }
    public void setJmsConsumer    (String val) {
	setStringValue (18694, val);
    }
    public String getJmsConsumer(){ 
	return getString3(18694);
    }
    public void setJmsUserName    (String val) {
	setStringValue (18695, val);
    }
    public String getJmsUserName(){ 
	return getString3(18695);
    }
    public void setJmsPassword    (String val) {
	setStringValue (18696, val);
    }
    public String getJmsPassword(){ 
	return getString3(18696);
    }

    public void setMqSeriesEnabled        (boolean val) 
	{setBoolean(11579, val);}
    public boolean isMqSeriesEnabled()  
	{return getBoolean
	     (11579);
	}

    /** Return the default transport code by name used for this organization.
     **/
    public String getMqSeriesTransportId(){
	return TransportTypeConstant.
	    mqSeriesTransportType.getValue();
    }


    public void setMqSeriesHost    (String val) {
        setStringValue (11580, val);
    }
    public String getMqSeriesHost  () {
        return getString3 (11580);
    }
    public void setMqSeriesPort     (int val) {setInt (11602, val);}
    public int getMqSeriesPort()     {return getInt (11602);}
    public void setMqSeriesQueueManager  (String val) {setStringValue (11581, val);}
    public String getMqSeriesQueueManager() {return getString3(11581);}
    public void setMqSeriesQueue    (String val) {setStringValue (11582, val);}
    public String getMqSeriesQueue()    {return getString3 (11582);}
    public void setMqSeriesChannel  (String val) {setStringValue (11583, val);}
    public String getMqSeriesChannel() {return getString3(11583);}
    public void setMqSeriesUserName        (String val) {setStringValue (11584, val);}
    public String getMqSeriesUserName() {return getString3(11584);}
    public void setMqSeriesPassword (String val) {setStringValue (11585, val);}
    public String getMqSeriesPassword() {return getString3(11585);}
    public void setFileTransportEnabled      (boolean val) {setBoolean (11603, val);}



    public boolean isFileTransportEnabled()  {return getBoolean (11603);}

    /** Return the default transport code by name used for this organization.
     **/
    public String getFileTransportId(){
	return TransportTypeConstant.
	    fileTransportType.getValue();
    }
    public void setFileDirectory   (String val) 
	{setStringValue (11604, val);}
    public String getFileDirectory() 
	{return getString3(11604);}
    /**
     * The firewall accessors and the DeprecatedS/T pair keep nothing: setters ignore their
     * argument and getters return fixed false, empty string or 0.
     */
    public void setFirewallEnabled(boolean val) {}
    public boolean isFirewallEnabled() {return false;}
    public void setFtpFirewallHost (String val) {}
    public String getFtpFirewallHost() {return "";}
    public void setFtpFirewallPort (int val) {}
    public int getFtpFirewallPort() {return 0;}
    public void setHttpFirewallHost (String val) {}
    public String getHttpFirewallHost() {return "";}
    public void setHttpFirewallPort (int val) {}
    public int getHttpFirewallPort() {return 0;}
    public void setHttpsFirewallHost (String val) {}
    public String getHttpsFirewallHost() {return "";}
    public void setHttpsFirewallPort (int val) {}
    public int getHttpsFirewallPort() {return 0;}
    public void setFirewallType (int val) {}
    public int getFirewallType() {return 0;}
    public void setFirewallUserName (String val) {}
    public String getFirewallUserName() {return "";}
    public void setFirewallPassword(String val) {}
    public String getFirewallPassword() {return "";}
    public void setDeprecatedS     (int val) {}
    public int getDeprecatedS() {return 0;}
    public void setDeprecatedT(boolean val) {}
    public boolean isDeprecatedT() {return false;}
    public void setDocumentTag        (String val) {setStringValue (11278, val);}
    public String getDocumentTag() {return getString3(11278);}

    public void setReference(String val) {
	setStringValue(11523, val);
    }
    public String getReference() {
	return getString3(11523);
    }
    /**
     * Accepts 0, 1 or 2; any other value throws before field 11548 is written, so the stored value
     * is left as it was.
     */
    public void setInboundBackupOption(int val) {
	if (val < 0 ||
	    val > 2) {
	    throw new IllegalArgumentException("Invalid inbound backup option.");
	}
	setInt(11548, val);
    }
    public int getInboundBackupOption() {
	return getInt(11548);
    }
    /**
     * Narrower range than the other backup options: only 1 or 2, so setOutboundBackupOption(0)
     * throws IllegalArgumentException and leaves field 11549 unchanged.
     */
    public void setOutboundBackupOption(int val) {
	if (val < 1 ||
	    val > 2) {
	    throw new IllegalArgumentException("Invalid outbound backup option.");
	}
	setInt(11549, val);
    }
    public int getOutboundBackupOption() {
	return getInt(11549);
    }
    /**
     * Accepts 0 to 2 inclusive, like the inbound option, and writes field 11609 only after the
     * check passes.
     */
    public void setPackagedBackupOption(int val) {
	if (val < 0 ||
	    val > 2) {
	    throw new IllegalArgumentException("Invalid packaged backup option.");
	}
	setInt(11609, val);
    }
    public int getPackagedBackupOption() {
	return getInt(11609);
    }
    public void setAutoArchive(boolean val) {
	setBoolean(11283, val);
    }
    public boolean isAutoArchive() {
	return getBoolean(11283);
    }
    public void setPrimaryName(String val) {
	setStringValue(11010, val);
    }
    public String getPrimaryName() {
	return getString3(11010);
    }
    public void setSecondaryName(String val) {
	setStringValue(11009, val);
    }
    public String getSecondaryName() {
	return getString3(11009);
    }
    public void setNamePartA(String val) {
	setStringValue(11022, val);
    }
    public String getNamePartA() {
	return getString3(11022);
    }
    public void setNamePartB(String val) {
	setStringValue(11023, val);
    }
    public String getNamePartB() {
	return getString3(11023);
    }
    public void setNamePartC(String val) {
	setStringValue(11024, val);
    }
    public String getNamePartC() {
	return getString3(11024);
    }
    public void setNamePartD(String val) {
	setStringValue(11025, val);
    }
    public String getNamePartD() {
	return getString3(11025);
    }
    public void setNamePartE(String val) {
	setStringValue(11011, val);
    }
    public String getNamePartE() {
	return getString3(11011);
    }
    public void setNamePartF(String val) {
	setStringValue(11014, val);
    }
    public String getNamePartF() {
	return getString3(11014);
    }
    public void setNamePartG(String val) {
	setStringValue(11016, val);
    }
    public String getNamePartG() {
	return getString3(11016);
    }
    public void setNamePartH(String val) {
	setStringValue(11017, val);
    }
    public String getNamePartH() {
	return getString3(11017);
    }
    public void setNamePartI(String val) {
	setStringValue(11533, val);
    }
    public String getNamePartI() {
	return getString3(11533);
    }
    public void setNamePartJ(String val) {
	setStringValue(11534, val);
    }
    public String getNamePartJ() {
	return getString3(11534);
    }

    public void setNamePartK(String val) {
    setStringValue(11578, val);
    }
    public String getNamePartK() {
    return getString3(11578);
    }

    public void setQueueLimit(int val) {
	setInt(11284, val);
    }
    public int getQueueLimit() {
	return getInt(11284);
    }

    // ---------------------------------------------------------------
    // document contents
    // ---------------------------------------------------------------

    public void setEdiDocument(SystemIntegrationDocument doc) {
        // Passing null while an EDI document is present does not clear the slot; it sets field
        // 15107 of that document to 0 and keeps it for saveDocuments. A non-null document replaces
        // the slot, and passing null into an empty slot leaves it null.
        DocumentBase saved = documents[0];
        if (doc == null && saved != null) {
            saved.setInt(15107, 0);
        }
        else {
            documents[0] = doc;
        }
    }

    public SystemIntegrationDocument getEdiDocument() {
        return documents[0];
    }

    /**
     * Same rule as setEdiDocument for slot 1: null sets field 15107 of the present XML document to
     * 0, anything else replaces the slot.
     */
    public void setXmlDocument(SystemIntegrationDocument doc) {
        DocumentBase saved = documents[1];
        if (doc == null && saved != null) {
            saved.setInt(15107, 0);
        }
        else {
            documents[1] = doc;
        }
    }
    public SystemIntegrationDocument getXmlDocument() {
        return documents[1];
    }

    /**
     * Same rule as setEdiDocument for slot 2, the BINARY document.
     */
    public void setBinaryDocument(SystemIntegrationDocument doc) {
        DocumentBase saved = documents[2];
        if (doc == null && saved != null) {
            saved.setInt(15107, 0);
        }
        else {
            documents[2] = doc;
        }
    }
    public SystemIntegrationDocument getBinaryDocument() {
        return documents[2];
    }

    /** Commits the previously stored documents, then saves the current ones
     *  and remembers them as stored.
     */
    public boolean saveDocuments() {
        // Order matters: the previously stored documents are committed first, and only then do the
        // current slots become the stored ones and get saved.
        int i;
        // A slot replaced through a setter is still committed here, because savedDocuments keeps
        // the old object until the second loop overwrites it.
        for (i = 0; i < savedDocuments.length; i++) {
            if (savedDocuments[i] != null) {
                savedDocuments[i].commitDocument();
            }
        }
        // After this loop savedDocuments and documents hold the same objects, so the next call
        // commits what is saved now; null slots are copied but not saved.
        for (i = 0; i < documents.length; i++) {
            savedDocuments[i] = documents[i];
            if (documents[i] != null) {
                documents[i].saveDocument();
                documents[i].getName();
            }
        }
        // Always returns true; failures inside commitDocument or saveDocument are not turned into
        // a false result here.
        return true;
    }

}
