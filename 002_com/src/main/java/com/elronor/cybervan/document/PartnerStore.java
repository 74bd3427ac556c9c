/*
 * Manages one trading partner's settings, which are spread over several database tables, and
 * checks per-partner access rights. The full constructor looks up the six section rows by partner
 * id and creates any missing row with defaults. It then loads the table 13568 row list and the
 * per-type rows of tables 16896 and 17152. setIntValue and getString2 route a field to a per-type
 * row when the field's high byte names one of those two tables, and to the main records otherwise.
 * syncRecords marks rows to drop, update or append, saveRecords writes those marks to the
 * database, and getSyncStatus reports what the sync changed. Static helpers read defaults from one
 * shared DocumentSettings, test permissions against cached group rows, and delete a partner's rows
 * from the related tables.
 */
package com.elronor.cybervan.document;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.cybervan.api.TransportType;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;

import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds one partner's six section rows, registered by index as the SECTION_ constants number them.
 * It also keeps the partner's table 13568 rows in xmlRecords, and the table 16896 and 17152 rows in
 * maps keyed by type.
 */
public class PartnerStore extends DocumentBase implements TransportType {
    /**
     * Each section row is keyed by the partner id in the column that carries its table number, for
     * example generalRecord by 11520 and jmsRecord by 18688; saveDocument copies the general row's
     * id into the other five before saving.
     */
    private Row generalRecord;
    private Row directoryRecord;
    private Row contactRecord;
    private Row indirectHttpRecord;
    private Row indirectHttpsRecord;
    private Row jmsRecord;
    /**
     * Rows of table 13568 in load or append order; syncRecords can leave rows in here that are
     * marked frozen, which saveRecords deletes rather than writes.
     */
    private Vector xmlRecords;
    /**
     * Keyed by an Integer holding the row's field 16897, the document type; setIntValue adds a row
     * the first time a type is written.
     */
    private Hashtable documentRecords;
    /**
     * Keyed by an Integer holding the row's field 17153; filled the same way as documentRecords.
     */
    private Hashtable routingRecords;
    /**
     * Created lazily by getDocumentGroup and getRoutingGroup and used here only to make new
     * per-type rows.
     */
    private DbQuery documentGroup;
    private DbQuery routingGroup;
    /**
     * Set only through setModified; when true, hasChanges reports a change even if no row is
     * modified.
     */
    private boolean modified = false;
    /**
     * added, deleted and updated are set by syncRecords and never reset in this class, so
     * getSyncStatus reports every sync done on this instance.
     */
    private boolean added = false;
    private boolean deleted = false;
    private boolean updated = false;
    /**
     * Section indexes passed to setRecord; copyTo registers the copied rows under the same
     * indexes.
     */
    private static final int SECTION_GENERAL = 0;
    private static final int SECTION_DIRECTORY = 1;
    private static final int SECTION_CONTACT = 2;
    private static final int SECTION_INDIRECT_HTTP = 3;
    private static final int SECTION_INDIRECT_HTTPS = 4;
    private static final int SECTION_JMS = 5;
    /**
     * One instance shared by every store; each constructor and each static getter creates it on
     * first use.
     */
    private static DocumentSettings defaults = null;
    /**
     * Group rows of table 7168 for the security document whose key is in securityGroupKey;
     * checkAccess reloads them when a different key arrives.
     */
    private static DbQuery securityGroup = null;
    private static String securityGroupKey = null;

    /**
     * Sets only the key and document type. No rows are loaded, so the section rows, xmlRecords and
     * both record maps stay null.
     */
    public PartnerStore(DBConnect connect, String partnerId, boolean withoutRecords) {
        super(connect, "DocumentServer");
        // Only the first construction builds the shared defaults; later instances reuse them.
        if (defaults == null) {
            defaults = new DocumentSettings();
        }

        this.recordKey = partnerId;
        this.documentType = 1;
    }

    /**
     * Loads a stored partner. For each section table it looks up the row whose key column equals
     * partnerId. When there is none, it registers a new row, stamps the key, and fills defaults
     * for the general, directory and contact rows only. The row is registered before its defaults
     * are set, because setGeneralDefaults, initDirectories and setMailDefaults write through the
     * store's own setters, not through the row.
     */
    public PartnerStore(DBConnect connect, String partnerId) {
        super(connect, "DocumentServer");
        if (defaults == null) {
            defaults = new DocumentSettings();
        }

        this.recordKey = partnerId;
        this.documentType = 1;
        this.generalRecord = (Row) DbQuery.loadRowByColumn(11520, 11520, partnerId);
        if (this.generalRecord == null) {
            this.generalRecord = (new DbQuery(this.connection, 11520)).newRow();
            this.setRecord(this.generalRecord, SECTION_GENERAL);
            // A new row gets the key only after it is registered; an existing row keeps the key it
            // was loaded with.
            this.generalRecord.setString(11520, partnerId);
            this.setGeneralDefaults();
        } else {
            this.setRecord(this.generalRecord, SECTION_GENERAL);
        }

        this.directoryRecord = (Row) DbQuery.loadRowByColumn(11008, 11008, partnerId);
        if (this.directoryRecord == null) {
            this.directoryRecord = (new DbQuery(this.connection, 11008)).newRow();
            this.setRecord(this.directoryRecord, SECTION_DIRECTORY);
            this.directoryRecord.setString(11008, partnerId);
            // Uses recordKey, set above, so the default paths are built under this partner's id.
            this.initDirectories();
        } else {
            this.setRecord(this.directoryRecord, SECTION_DIRECTORY);
        }

        this.contactRecord = (Row) DbQuery.loadRowByColumn(11264, 11264, partnerId);
        if (this.contactRecord == null) {
            this.contactRecord = (new DbQuery(this.connection, 11264)).newRow();
            this.setRecord(this.contactRecord, SECTION_CONTACT);
            this.contactRecord.setString(11264, partnerId);
            this.setMailDefaults();
        } else {
            this.setRecord(this.contactRecord, SECTION_CONTACT);
        }

        this.xmlRecords = new Vector();
        // Starts at the first row matching partnerId and follows getMeta().nextRow() until it
        // returns null, so a partner with no rows leaves xmlRecords empty but not null.
        for(Row record = (Row) DbQuery.loadRowByColumn(13568, 13568, partnerId); record != null; record = record.getMeta().nextRow()) {
            this.xmlRecords.addElement(record);
        }

        // The per-type maps are read before the transport sections, and both are keyed by
        // recordKey.
        this.loadRecordMaps();
        this.indirectHttpRecord = (Row) DbQuery.loadRowByColumn(17408, 17408, partnerId);
        // A new indirect HTTP, indirect HTTPS or JMS row gets only its key, with no default
        // values.
        if (this.indirectHttpRecord == null) {
            this.indirectHttpRecord = (new DbQuery(this.connection, 17408)).newRow();
            this.setRecord(this.indirectHttpRecord, SECTION_INDIRECT_HTTP);
            this.indirectHttpRecord.setString(17408, partnerId);
        } else {
            this.setRecord(this.indirectHttpRecord, SECTION_INDIRECT_HTTP);
        }

        this.indirectHttpsRecord = (Row) DbQuery.loadRowByColumn(17664, 17664, partnerId);
        if (this.indirectHttpsRecord == null) {
            this.indirectHttpsRecord = (new DbQuery(this.connection, 17664)).newRow();
            this.setRecord(this.indirectHttpsRecord, SECTION_INDIRECT_HTTPS);
            this.indirectHttpsRecord.setString(17664, partnerId);
        } else {
            this.setRecord(this.indirectHttpsRecord, SECTION_INDIRECT_HTTPS);
        }

        this.jmsRecord = (Row) DbQuery.loadRowByColumn(18688, 18688, partnerId);
        if (this.jmsRecord == null) {
            this.jmsRecord = (new DbQuery(this.connection, 18688)).newRow();
            this.setRecord(this.jmsRecord, SECTION_JMS);
            this.jmsRecord.setString(18688, partnerId);
        } else {
            this.setRecord(this.jmsRecord, SECTION_JMS);
        }

    }

    /**
     * Replaces both maps with fresh reads from the database, so any per-type rows that were
     * created or changed and not yet saved are dropped.
     */
    public void loadRecordMaps() {
        this.documentRecords = loadDocumentRecords(this.recordKey);
        this.routingRecords = loadRoutingRecords(this.recordKey);
    }

    /**
     * Gives setIntValue empty maps to add to; the no-key constructor needs these before it writes
     * per-type defaults.
     */
    public void clearRecordMaps() {
        this.documentRecords = new Hashtable();
        this.routingRecords = new Hashtable();
    }

    /**
     * Returns the store's own map, so changes a caller makes to it are seen by setIntValue, copyTo
     * and the check methods.
     */
    public Hashtable getDocumentRecords() {
        return this.documentRecords;
    }

    public Hashtable getRoutingRecords() {
        return this.routingRecords;
    }

    /**
     * Walks the table 16896 rows for partnerId and keys each by its field 16897. If two rows share
     * a type, Hashtable.put keeps the later one. With no rows the result is an empty table, not
     * null.
     */
    public static Hashtable loadDocumentRecords(String partnerId) {
        Hashtable records = new Hashtable();
        Row record = (Row) DbQuery.loadRowByColumn(16896, 16896, partnerId);

        while(record != null) {
            records.put(new Integer(record.getInt(16897)), record);
            record = record.getMeta().nextRow();
        }

        return records;
    }

    /**
     * Same walk as loadDocumentRecords over table 17152, keyed by field 17153; a repeated type
     * keeps the later row.
     */
    public static Hashtable loadRoutingRecords(String partnerId) {
        Hashtable records = new Hashtable();
        Row record = (Row) DbQuery.loadRowByColumn(17152, 17152, partnerId);

        while(record != null) {
            records.put(new Integer(record.getInt(17153)), record);
            record = record.getMeta().nextRow();
        }

        return records;
    }

    /**
     * Loads or creates the partner through the keyed constructor, then overwrites its fields with
     * the profile values. Zero ports fall back to fixed values: FTP control 21, SSL 1443 and MQ
     * 1414. A zero FTP data port or zero transfer mode leaves the loaded or default value in
     * place.
     */
    public PartnerStore(DBConnect connect, PartnerProfile profile) {
        this(connect, profile.sPartnerId);
        this.setStringValue(11265, profile.sCompanyName);
        this.setStringValue(11266, profile.sAddress1);
        this.setStringValue(11267, profile.sAddress2);
        this.setStringValue(11268, profile.sCity);
        this.setStringValue(11269, profile.sState);
        this.setStringValue(11270, profile.sZIP);
        this.setStringValue(11522, profile.sEMailAddress);
        this.setStringValue(11276, profile.sCountry);
        this.setStringValue(11271, profile.sContactName);
        this.setStringValue(11272, profile.sContactTitle);
        this.setStringValue(11273, profile.sContactDept);
        this.setStringValue(11274, profile.sContactPhone);
        this.setStringValue(11275, profile.sContactFAX);
        this.setStringValue(11278, profile.sContactEMailAddress);
        this.setStringValue(11527, profile.sFTPHost);
        this.setStringValue(11528, profile.sFTPUserName);
        this.setStringValue(11529, profile.sFTPPassword);
        this.setStringValue(11012, profile.sFTPDirectory);
        // For example, nFTPControlPort 0 stores 21, and 2121 stores 2121.
        if (profile.nFTPControlPort != 0) {
            this.setInt(11530, profile.nFTPControlPort);
        } else {
            this.setInt(11530, 21);
        }

        // A zero data port is skipped, so the value from the stored row or from setGeneralDefaults
        // stays.
        if (profile.nFTPDataPort != 0) {
            this.setInt(11531, profile.nFTPDataPort);
        }

        if (profile.nFTPTransMode != 0) {
            this.setInt(11601, profile.nFTPTransMode);
        }

        this.setStringValue(11013, profile.sTempFTPDirectory);
        this.setBoolean(11600, profile.bFTPPASV);
        this.setBoolean(11544, profile.bFTPEnabled);
        this.setBoolean(11608, profile.bFTPSSLEnabled);
        if (profile.nSSLPort != 0) {
            this.setInt(11547, profile.nSSLPort);
        } else {
            this.setInt(11547, 1443);
        }

        this.setBoolean(11568, profile.bHTTPSAuthenticate);
        this.setBoolean(11545, profile.bHTTPEnabled);
        this.setBoolean(11546, profile.bHTTPSEnabled);
        this.setBoolean(11605, profile.bIndirectHTTPEnabled);
        this.setBoolean(11606, profile.bIndirectHTTPSEnabled);
        this.setBoolean(11543, profile.bEMailEnabled);
        this.setBoolean(11599, profile.bPOPEnabled);
        this.setBoolean(11577, profile.bSMTPLocalServerEnabled);
        this.setStringValue(11574, profile.sSMTPHost);
        this.setBoolean(11575, profile.bSMTPHostSSLEnabled);
        this.setBoolean(11537, profile.bGatewayDefective);
        this.setBoolean(11579, profile.bMQEnabled);
        this.setStringValue(11580, profile.sMQHost);
        if (profile.nMQPort != 0) {
            // A non-zero MQ port is written as its decimal text, so 1415 becomes "1415"; the zero
            // case writes the int 1414.
            this.setStringValue(11602, String.valueOf(profile.nMQPort));
        } else {
            this.setInt(11602, 1414);
        }

        this.setStringValue(11581, profile.sMQQueueManager);
        this.setStringValue(11582, profile.sMQQueue);
        this.setStringValue(11583, profile.sMQChannel);
        this.setStringValue(11584, profile.sMQUser);
        this.setStringValue(11585, profile.sMQPassword);
        this.setBoolean(11603, profile.bFileSystemEnabled);
        this.setStringValue(11604, profile.sFileSystemDirectory);
        if (profile.nHTTPPort != 0) {
            // The HTTP port is written into the first row of table 6144, which is read without a
            // filter and so is not one of this partner's rows; canUpdate is then called on that
            // row.
            DbQuery settingsQuery = new DbQuery(connect, 6144);
            settingsQuery.execute();
            Row settings = settingsQuery.firstRow();
            settings.setInt(6167, profile.nHTTPPort);
            settings.canUpdate();
        }

        this.setStringValue(17412, profile.sIndirectHTTPURL);
        this.setStringValue(17413, profile.sIndirectHTTPUserName);
        this.setStringValue(17414, profile.sIndirectHTTPPassword);
        this.setStringValue(17414, profile.sIndirectHTTPPassword);
        this.setStringValue(17668, profile.sIndirectHTTPSURL);
        this.setStringValue(17669, profile.sIndirectHTTPSUserName);
        this.setStringValue(17670, profile.sIndirectHTTPSPassword);
        this.setStringValue(17670, profile.sIndirectHTTPSPassword);
        this.setBoolean(11607, profile.bJMSEnabled);
        this.setStringValue(18689, profile.sJMSJNDIURL);
        this.setStringValue(18690, profile.sJMSJNDIFactory);
        this.setStringValue(18691, profile.sJMSJNDIUserName);
        this.setStringValue(18692, profile.sJMSJNDIPassword);
        this.setStringValue(18693, profile.sJMSQueueConnectionFactory);
        this.setStringValue(18694, profile.sJMSQueue);
        this.setStringValue(18695, profile.sJMSUserName);
        this.setStringValue(18696, profile.sJMSPassword);
    }

    /**
     * Builds an unsaved partner: six new section rows with general, directory and contact
     * defaults, an empty xmlRecords and per-type default rows. ensureDirectories fills the paths
     * only if recordKey is non-empty at this point.
     */
    public PartnerStore(DBConnect connect) {
        super(connect, "DocumentServer");
        if (defaults == null) {
            defaults = new DocumentSettings();
        }

        this.generalRecord = (new DbQuery(this.connection, 11520)).newRow();
        this.setRecord(this.generalRecord, SECTION_GENERAL);
        this.directoryRecord = (new DbQuery(this.connection, 11008)).newRow();
        this.setRecord(this.directoryRecord, SECTION_DIRECTORY);
        this.contactRecord = (new DbQuery(this.connection, 11264)).newRow();
        this.setRecord(this.contactRecord, SECTION_CONTACT);
        this.indirectHttpRecord = (new DbQuery(this.connection, 17408)).newRow();
        this.setRecord(this.indirectHttpRecord, SECTION_INDIRECT_HTTP);
        this.indirectHttpsRecord = (new DbQuery(this.connection, 17664)).newRow();
        this.setRecord(this.indirectHttpsRecord, SECTION_INDIRECT_HTTPS);
        this.jmsRecord = (new DbQuery(this.connection, 18688)).newRow();
        this.setRecord(this.jmsRecord, SECTION_JMS);
        this.setGeneralDefaults();
        this.initDirectories();
        this.setMailDefaults();
        this.xmlRecords = new Vector();
        // The maps must exist before the two init calls below, because setIntValue calls get on
        // them directly and a null map would throw.
        this.clearRecordMaps();
        // The per-type rows created here take recordKey as it is now; checkDocumentRecords and
        // checkRoutingRecords stamp the current key onto them later.
        this.initRoutingRecords();
        this.initDocumentRecords();
    }

    /**
     * Copies the shared defaults into the general section fields. Field 11601 receives the inverse
     * of isFtpBinary, so a binary default stores false there, and field 11609 is always set to the
     * text "0".
     */
    private void setGeneralDefaults() {
        this.setBoolean(11521, defaults.isTradingStatus());
        this.setBoolean(11532, defaults.isSplitOutboundX12());
        this.setInt(11548, defaults.getInboundBackupMode());
        this.setInt(11549, defaults.getOutboundBackupMode());
        this.setStringValue(11609, "0");
        this.setBoolean(11537, defaults.isNonStandardGateway());
        this.setInt(11530, defaults.getFtpControlPort());
        this.setInt(11531, defaults.getFtpDataPort());
        this.setBoolean(11600, defaults.isFtpPassive());
        this.setBoolean(11601, !defaults.isFtpBinary());
        this.setBoolean(11608, defaults.isFtpUseSsl());
        this.setBoolean(11586, defaults.isMqIntegrationEnabled());
        this.setInt(11536, defaults.getOutboundUniqueIndex());
        this.setInt(11535, defaults.getInboundUniqueIndex());
        this.setInt(11602, defaults.getMqPort());
        this.setBoolean(11568, defaults.isHttpsAuthenticate());
        this.setBoolean(11610, defaults.isInboundBundledSmtpSynch());
        this.setBoolean(11611, defaults.isInboundBundledHttpSynch());
        this.setBoolean(11612, defaults.isInboundBundledHttpSynch());
    }

    /**
     * Changes recordKey and stamps the new key into column 13568 of every xmlRecords row. It needs
     * a non-null xmlRecords, which the withoutRecords constructor leaves null. Section rows take
     * the key in saveDocument, and per-type rows take it in the check methods.
     */
    public void setPartnerKey(String partnerId) {
        this.recordKey = partnerId;
        Object current = null;

        for(int index = 0; index < this.xmlRecords.size(); ++index) {
            ((Row)this.xmlRecords.elementAt(index)).setString(13568, this.recordKey);
        }

    }

    private void initDirectories() {
        this.ensureDirectories();
    }

    /**
     * Does nothing for a null or empty key, so no paths are built from an empty id.
     */
    public void ensureDirectories() {
        if (this.recordKey != null && this.recordKey.length() != 0) {
            this.buildDirectories(this.recordKey);
        }
    }

    /**
     * Passes the id through FilenameValidator.trimTrailingSpaces and builds one base path, root +
     * separator + "data" + separator + id + separator, then sets 14 folder fields under it. For
     * example, with root "/srv", separator "/" and id "P01", field 11010 becomes
     * "/srv/data/P01/ediin".
     */
    public void buildDirectories(String partnerId) {
        partnerId = FilenameValidator.trimTrailingSpaces(partnerId);
        String separator = Toolbox.getServerFileSeparator();

        String base = Toolbox.getRootPath() + separator + "data" + separator + partnerId + separator;
        this.setStringValue(11010, base + "ediin");
        this.setStringValue(11009, base + "ediout");
        this.setStringValue(11578, base + "smtp");
        this.setStringValue(11533, base + "http");
        this.setStringValue(11534, base + "https");
        this.setStringValue(11011, base + "other");
        this.setStringValue(11016, base + "backup");
        this.setStringValue(11017, base + "archive");
        this.setStringValue(11014, base + "rejected");
        this.setStringValue(11015, base + "reprocess");
        this.setStringValue(11022, base + "xmlin");
        this.setStringValue(11023, base + "xmlout");
        this.setStringValue(11024, base + "binaryin");
        this.setStringValue(11025, base + "binaryout");
    }

    /**
     * Fills the contact section's export, routing, integration and parent-type fields from the
     * shared defaults; field 11281 is written as a long.
     */
    private void setMailDefaults() {
        this.setInt(11282, defaults.getExportRequired());
        this.setLong(11281, defaults.getDateExported());
        this.setBoolean(11283, defaults.isRouteSecondaryIds());
        this.setInt(11284, defaults.getIntegrationType());
        this.setInt(11286, defaults.getParentProfileType());
    }

    /**
     * Writes defaults for ten document types through setDocumentType. Each call creates the type's
     * row if it is missing, otherwise it overwrites that row's three fields.
     */
    public void initDocumentRecords() {
        this.setDocumentType(1);
        this.setDocumentType(7);
        this.setDocumentType(2);
        this.setDocumentType(3);
        this.setDocumentType(4);
        this.setDocumentType(5);
        this.setDocumentType(6);
        this.setDocumentType(8);
        this.setDocumentType(10);
        this.setDocumentType(9);
    }

    /**
     * Sets fields 16898, 16899 and 16900 of one type's row. All three go through setIntValue,
     * which routes them to documentRecords because their high byte is 16896.
     */
    private void setDocumentType(int type) {
        this.setIntValue(16898, type, getDocumentMode(type));
        this.setIntValue(16899, type, getDocumentFlag(type));
        this.setIntValue(16900, type, getDocumentRetry(type));
    }

    /**
     * Types 3, 5, 7 and 9 get the bundled inbound poll rate, and every other type gets the plain
     * rate. For example, type 7 returns getInboundBundledPollRate and type 1 returns
     * getInboundPollRate.
     */
    public static int getDocumentFlag(int type) {
        if (defaults == null) {
            defaults = new DocumentSettings();
        }

        if (type != 9 && type != 7 && type != 3 && type != 5) {
            return defaults.getInboundPollRate();
        } else {
            return defaults.getInboundBundledPollRate();
        }
    }

    /**
     * Uses the same type split as getDocumentFlag, but returns docs-per-cycle values: bundled for
     * types 3, 5, 7 and 9, and plain for the rest.
     */
    public static int getDocumentMode(int type) {
        if (defaults == null) {
            defaults = new DocumentSettings();
        }

        if (type != 9 && type != 7 && type != 3 && type != 5) {
            return defaults.getInboundDocsPerCycle();
        } else {
            return defaults.getInboundBundledDocsPerCycle();
        }
    }

    /**
     * The type is not consulted; every type gets the inbound thread count.
     */
    public static int getDocumentRetry(int type) {
        if (defaults == null) {
            defaults = new DocumentSettings();
        }

        return defaults.getInboundThreads();
    }

    /**
     * Creates or updates routing rows for types 1, 8 and 2 only.
     */
    public void initRoutingRecords() {
        this.setRoutingDefaults(1);
        this.setRoutingDefaults(8);
        this.setRoutingDefaults(2);
    }

    /**
     * Reads defaults without the null check the static getters use, so it relies on a constructor
     * having created them first.
     */
    private void setRoutingDefaults(int type) {
        this.setIntValue(17154, type, defaults.getOutboundDocsPerCycle());
        this.setIntValue(17155, type, defaults.getOutboundPollRate());
        this.setIntValue(17156, type, defaults.getOutboundThreads());
    }

    /**
     * Returns the outbound poll rate for any type.
     */
    public static int getRoutingCount(int type) {
        if (defaults == null) {
            defaults = new DocumentSettings();
        }

        return defaults.getOutboundPollRate();
    }

    /**
     * Returns the outbound docs-per-cycle value for any type.
     */
    public static int getRoutingFlag(int type) {
        if (defaults == null) {
            defaults = new DocumentSettings();
        }

        return defaults.getOutboundDocsPerCycle();
    }

    /**
     * Returns the outbound thread count for any type.
     */
    public static int getRoutingRetry(int type) {
        if (defaults == null) {
            defaults = new DocumentSettings();
        }

        return defaults.getOutboundThreads();
    }

    // Fields of tables 16896 and 17152 are kept per document type; others go to the main records.
    public boolean setIntValue(int field, int type, int value) {
        // Type 0 means no per-type row, so the field is written to the main records.
        if (type == 0) {
            return this.setInt(field, value);
        } else {
            int table;
            // Masking with 0xFF00 keeps the field's high byte. For example, 16898 & 0xFF00 = 16896
            // goes to documentRecords, 17155 & 0xFF00 = 17152 goes to routingRecords, and 11530 &
            // 0xFF00 = 11520 falls through to setInt.
            if ((table = field & '\uff00') == 16896 || table == 17152) {
                if (table == 16896) {
                    Row record = (Row)this.documentRecords.get(new Integer(type));
                    // A missing type gets a new row with the key and type set, and it is stored so
                    // later writes for the same type reuse it.
                    if (record == null) {
                        record = this.getDocumentGroup().newRow();
                        record.setString(16896, this.recordKey);
                        record.setInt(16897, type);
                        this.documentRecords.put(new Integer(type), record);
                    }

                    record.setInt(field, value);
                    return true;
                } else if (table == 17152) {
                    Row record = (Row)this.routingRecords.get(new Integer(type));
                    // Same create-on-first-write rule for routing rows, with the type in field
                    // 17153.
                    if (record == null) {
                        record = this.getRoutingGroup().newRow();
                        record.setString(17152, this.recordKey);
                        record.setInt(17153, type);
                        this.routingRecords.put(new Integer(type), record);
                    }

                    record.setInt(field, value);
                    return true;
                } else {
                    return false;
                }
            } else {
                // Fields of other tables ignore the type and go to the main records.
                return this.setInt(field, value);
            }
        }
    }

    public String getString2(int field, int type) {
        // Mirrors setIntValue's routing, but reads and never creates a row.
        if (type == 0) {
            return this.getString3(field);
        } else {
            int table;
            if ((table = field & '\uff00') != 16896 && table != 17152) {
                return this.getString3(field);
            } else {
                Row record;
                if (table == 16896) {
                    record = (Row)this.documentRecords.get(new Integer(type));
                    if (record == null) {
                        // A type with no row returns "" rather than null. For example,
                        // getString2(16898, 4) before type 4 is written returns "".
                        return "";
                    } else {
                        return record.getString(field);
                    }
                } else if (table == 17152) {
                    record = (Row)this.routingRecords.get(new Integer(type));
                    if (record == null) {
                        return "";
                    } else {
                        return record.getString(field);
                    }
                } else {
                    return "";
                }
            }
        }
    }

    /**
     * Uses Toolbox.getDbConnection rather than this store's connection, and builds the query only
     * on the first call.
     */
    public DbQuery getDocumentGroup() {
        if (this.documentGroup == null) {
            this.documentGroup = new DbQuery(Toolbox.getDbConnection(), 16896);
        }

        return this.documentGroup;
    }

    public DbQuery getRoutingGroup() {
        if (this.routingGroup == null) {
            this.routingGroup = new DbQuery(Toolbox.getDbConnection(), 17152);
        }

        return this.routingGroup;
    }

    /**
     * Stamps the current recordKey onto every document-type row, so rows created under an earlier
     * key are re-keyed. For modified rows it calls canRead(2). The result is the value from the
     * last modified row in the map's enumeration order, or false when no row is modified.
     */
    public boolean checkDocumentRecords() {
        boolean result = false;

        Enumeration records = this.documentRecords.elements();
        while(records.hasMoreElements()) {
            Row record = (Row)records.nextElement();
            record.setString(16896, this.recordKey);
            if (record.isAnyModified()) {
                result = record.canRead(2);
            }
        }

        return result;
    }

    /**
     * Same pass as checkDocumentRecords over the routing rows, using key column 17152.
     */
    public boolean checkRoutingRecords() {
        boolean result = false;

        Enumeration records = this.routingRecords.elements();
        while(records.hasMoreElements()) {
            Row record = (Row)records.nextElement();
            record.setString(17152, this.recordKey);
            if (record.isAnyModified()) {
                result = record.canRead(2);
            }
        }

        return result;
    }

    /**
     * Returns the live xmlRecords vector, not a copy.
     */
    public Vector getRecords2() {
        return this.xmlRecords;
    }

    /**
     * Adds the store's own row objects to document in vector order; the rows are not copied.
     */
    public void addRecordsTo(DocumentObject document) {
        Vector records = this.getRecords2();

        for(int index = 0; index < records.size(); ++index) {
            document.addRecord((Row)records.elementAt(index));
        }

    }

    // Matches records by field 13569: drops missing ones, updates matching ones, appends new ones.
    public void syncRecords(Vector incoming) {
        // current is xmlRecords itself, so appending to it below changes the store.
        Vector current = this.getRecords2();
        Object existingRecord = null;
        Object incomingRecord = null;

        // First pass: each current row that has no incoming row with an equal field 13569 is
        // marked frozen. The row stays in the vector, and saveRecords deletes it later. Matching
        // uses exact, case-sensitive String.equals.
        for(int index = 0; index < current.size(); ++index) {
            Row record = (Row)current.elementAt(index);
            boolean found = false;

            for(int other = 0; other < incoming.size(); ++other) {
                Row candidate = (Row)incoming.elementAt(other);
                if (record.getString(13569).equals(candidate.getString(13569))) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                record.markFrozen();
                this.deleted = true;
            }
        }

        // Second pass: values from the first incoming match are copied into each matching current
        // row, and updated is set even when the values are already equal. For example, current {A,
        // B} and incoming {B, C} freeze A, copy into B and append C, so getSyncStatus returns 101.
        for(int index = 0; index < current.size(); ++index) {
            Row record = (Row)current.elementAt(index);

            for(int other = 0; other < incoming.size(); ++other) {
                Row candidate = (Row)incoming.elementAt(other);
                if (record.getString(13569).equals(candidate.getString(13569))) {
                    record.copyFrom(candidate);
                    this.updated = true;
                    break;
                }
            }
        }

        // Third pass: incoming rows with no match are appended as the same objects, not copies.
        // current.size() is read on every loop, so a repeated new id in incoming is appended only
        // once, because later duplicates match the row just added.
        for(int index = 0; index < incoming.size(); ++index) {
            Row record = (Row)incoming.elementAt(index);
            boolean found = false;

            for(int other = 0; other < current.size(); ++other) {
                Row candidate = (Row)current.elementAt(other);
                if (record.getString(13569).equals(candidate.getString(13569))) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                this.added = true;
                // This appends to the store's own xmlRecords vector, since getRecords2 returns it
                // directly.
                current.addElement(record);
            }
        }

    }

    /**
     * Deletes frozen rows and upserts modified rows with upsertFirstColumns(record, 2); unmodified
     * rows are left alone. Deleted rows remain in xmlRecords afterwards.
     */
    public void saveRecords() {
        DbQuery query = new DbQuery(Toolbox.getDbConnection(), 13568);
        Vector records = this.getRecords2();

        for(int index = 0; index < records.size(); ++index) {
            Row record = (Row)records.elementAt(index);
            if (record.isFrozen()) {
                query.deleteByRow(record);
            } else if (record.isAnyModified()) {
                query.upsertFirstColumns(record, 2);
            }
        }

    }

    /**
     * Appends the row as given; its key column and modified state are not changed here.
     */
    public void addRecord(Row record) {
        this.xmlRecords.addElement(record);
    }

    /**
     * Stops at the first modified row; an empty vector returns false.
     */
    public boolean hasAnyRecord() {
        boolean found = false;
        Object current = null;

        for(int index = 0; index < this.xmlRecords.size(); ++index) {
            if (((Row)this.xmlRecords.elementAt(index)).isAnyModified()) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Stops at the first modified document-type row; an empty map returns false.
     */
    public boolean hasDocumentRecord() {
        boolean found = false;
        Object current = null;

        Enumeration records = this.documentRecords.elements();
        while(records.hasMoreElements()) {
            if (((Row)records.nextElement()).isAnyModified()) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Stops at the first modified routing row; an empty map returns false.
     */
    public boolean hasRoutingRecord() {
        boolean found = false;
        Object current = null;

        Enumeration records = this.routingRecords.elements();
        while(records.hasMoreElements()) {
            if (((Row)records.nextElement()).isAnyModified()) {
                found = true;
                break;
            }
        }

        return found;
    }

    // 100: only additions, 102: only deletions, 0: no change, 101: anything else.
    public int getSyncStatus() {
        // Only added set returns 100.
        if (this.added && !this.updated && !this.deleted) {
            return 100;
        } else if (this.added || this.updated || !this.deleted) {
            return this.added || this.updated || this.deleted ? 101 : 0;
        } else {
            return 102;
        }
    }

    /**
     * Lets callers record a change that none of the rows track.
     */
    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return this.modified;
    }

    /**
     * Checks xmlRecords, then the document map, then the routing map, then the modified flag, then
     * the base class, and stops at the first true. All three collections must be non-null.
     */
    public boolean hasChanges() {
        return this.hasAnyRecord() ? true : (this.hasDocumentRecord() ? true : (this.hasRoutingRecord() ? true : (this.isModified() ? true : super.hasChanges())));
    }

    /**
     * Copies the general row's id (11520) into the key column of the other five section rows
     * before the base save, so changing 11520 re-keys every section. xmlRecords and the per-type
     * rows are not touched here.
     */
    public boolean saveDocument() {
        String partnerId = this.generalRecord.getString(11520);
        this.directoryRecord.setString(11008, partnerId);
        this.contactRecord.setString(11264, partnerId);
        this.indirectHttpRecord.setString(17408, partnerId);
        this.indirectHttpsRecord.setString(17664, partnerId);
        this.jmsRecord.setString(18688, partnerId);
        return super.saveDocument();
    }

    public boolean commitDocument() {
        // When table 19456 still refers to the partner, this returns false without calling the
        // base method; deletePartner treats the result as whether the partner was removed.
        return this.isUnused() ? super.commitDocument() : false;
    }

    // True when no row of table 19456 refers to this partner.
    private boolean isUnused() {
        return (Row) DbQuery.loadRowByColumn(19456, 19457, this.generalRecord.getString(11520)) == null;
    }

    /**
     * Returns false and copies nothing when any section row is null. The target must already have
     * xmlRecords and both maps, as the no-key constructor provides.
     */
    public boolean copyTo(PartnerStore target) {
        boolean result = true;
        if (this.generalRecord != null && this.contactRecord != null && this.directoryRecord != null && this.indirectHttpsRecord != null && this.indirectHttpsRecord != null && this.jmsRecord != null) {
            // Each section row is copied and then registered on the target, so the target's
            // setters reach the copies and not this store's rows.
            target.generalRecord = this.generalRecord.copy();
            target.contactRecord = this.contactRecord.copy();
            target.directoryRecord = this.directoryRecord.copy();
            target.indirectHttpRecord = this.indirectHttpRecord.copy();
            target.indirectHttpsRecord = this.indirectHttpsRecord.copy();
            target.jmsRecord = this.jmsRecord.copy();
            target.setRecord(target.generalRecord, SECTION_GENERAL);
            target.setRecord(target.directoryRecord, SECTION_DIRECTORY);
            target.setRecord(target.contactRecord, SECTION_CONTACT);
            target.setRecord(target.indirectHttpRecord, SECTION_INDIRECT_HTTP);
            target.setRecord(target.indirectHttpsRecord, SECTION_INDIRECT_HTTPS);
            target.setRecord(target.jmsRecord, SECTION_JMS);
            // The xmlRecords copies take the target's recordKey and are marked all modified, so
            // saveRecords and hasChanges treat them as rows to write.
            int size = this.xmlRecords.size();

            for(int index = 0; index < size; ++index) {
                Row copy = ((Row)this.xmlRecords.elementAt(index)).copy();
                copy.setString(13568, target.recordKey);
                copy.markAllModified();
                target.xmlRecords.addElement(copy);
            }

            // Copies are stored under the original row's type. A type the target already holds is
            // replaced, so a target from the no-key constructor has its default row for that type
            // overwritten.
            Enumeration records = this.documentRecords.elements();

            while(records.hasMoreElements()) {
                Row original = (Row)records.nextElement();
                Row copy = original.copy();
                copy.setString(16896, target.recordKey);
                copy.markAllModified();
                target.documentRecords.put(new Integer(original.getInt(16897)), copy);
            }

            records = this.routingRecords.elements();

            while(records.hasMoreElements()) {
                Row original = (Row)records.nextElement();
                Row copy = original.copy();
                copy.setString(17152, target.recordKey);
                copy.markAllModified();
                target.routingRecords.put(new Integer(original.getInt(17153)), copy);
            }

            return result;
        } else {
            result = false;
            return result;
        }
    }

    /**
     * Takes the security document from Toolbox.getSecurityDocument, remembers its key, and loads
     * the table 7168 rows whose 7168 column equals that key into the shared securityGroup.
     */
    public static void initSecurityGroup() {
        DocumentSecurity security = Toolbox.getSecurityDocument();
        securityGroupKey = security.getDocumentKey();
        securityGroup = new DbQuery(security.connection, 7168);
        WhereClause where = new WhereClause();
        where.addRawCondition(securityGroup.getColumn(7168), WhereClause.EQUALS, security.getDocumentKey());
        securityGroup.setWhere(where);
        securityGroup.execute();
    }

    public static boolean hasReadAccess(DocumentSecurity security, String partnerId) {
        return checkAccess(security, partnerId, 8961);
    }

    public static boolean hasWriteAccess(DocumentSecurity security, String partnerId) {
        return checkAccess(security, partnerId, 8965);
    }

    public static boolean hasDeleteAccess(DocumentSecurity security, String partnerId) {
        return checkAccess(security, partnerId, 8966);
    }

    public static boolean hasAccess(DocumentSecurity security, String partnerId) {
        // Grants exactly what hasReadAccess grants.
        return hasReadAccess(security, partnerId);
    }

    public static boolean hasListAccess(DocumentSecurity security, String partnerId) {
        return checkAccess(security, partnerId, 8962);
    }

    /**
     * Checks in this order. A null security, a missing fifth record or an unset permission bit
     * each give false. A null partnerId then gives true, since the permission alone is enough.
     * Otherwise the partner must be covered by a group row with 7170 set.
     */
    private static boolean checkAccess(DocumentSecurity security, String partnerId, int permission) {
        Row rights;
        if (security == null) {
            return false;
        } else if ((rights = security.getFifthRecord()) == null) {
            return false;
        } else if (!rights.isSet(permission)) {
            return false;
        } else if (partnerId == null) {
            return true;
        } else {
            // The group rows are kept in a static for the security document they were loaded for,
            // and loaded again (by initSecurityGroup) for another one.
            if (securityGroup == null || !security.getDocumentKey().equals(securityGroupKey)) {
                initSecurityGroup();
            }

            // An all-partners entry with 7170 set grants access to every partner, so the partner's
            // own entry is read only when that entry is missing or unset. For example, an unset
            // all-partners entry plus a set entry for partnerId gives true.
            Row entry = securityGroup.findRow(7169, (new TradingSettings()).getAllPartnersId());
            if (entry != null && entry.isSet(7170)) {
                return true;
            } else {
                entry = securityGroup.findRow(7169, partnerId);
                return entry != null && entry.isSet(7170) ? true : false;
            }
        }
    }

    public static boolean hasAdminAccess(DocumentSecurity security, String partnerId) {
        return checkAccess(security, partnerId, 8964);
    }

    public static boolean hasManageAccess(DocumentSecurity security, String partnerId) {
        // Checks the same permission value, 8964, as hasAdminAccess.
        return checkAccess(security, partnerId, 8964);
    }

    /**
     * Returns a blank store built by the no-key constructor.
     */
    public static PartnerStore newPartnerStore(DBConnect connect) {
        return new PartnerStore(connect);
    }

    /**
     * Returns an ExchangeProfile built from the same connection and id, not a PartnerStore.
     */
    public static ExchangeProfile openPartnerStore(DBConnect connect, String partnerId) {
        return new ExchangeProfile(connect, partnerId);
    }

    /**
     * Loads the source and copies it into a blank store, then sets field 11284 to "0". The copy
     * keeps the source's id in field 11520 until the caller changes it, and saveDocument spreads
     * that id to the other section rows. The result of copyTo is not checked.
     */
    public static PartnerStore createPartnerStore(DBConnect connect, String partnerId) {
        PartnerStore source = new PartnerStore(connect, partnerId);
        PartnerStore copy = new PartnerStore(connect);
        source.copyTo(copy);
        copy.setStringValue(11284, "0");
        return copy;
    }

    /**
     * Turns change notices off, then commits a freshly loaded store. Only when that succeeds does
     * it remove the partner's certificate, its group rows for the security document's field 8192
     * value, and its rows in tables 13568, 16896 and 17152. Notices are turned back on in both
     * branches, and notifyChange runs once, only after a successful delete.
     */
    public static boolean deletePartner(DBConnect connect, String partnerId) {
        DocumentBase.setNotifyEnabled(false);
        boolean deleted = (new PartnerStore(connect, partnerId)).commitDocument();
        if (deleted) {
            CertificateValidator.deleteByName(partnerId);
            DbQuery query = new DbQuery(Toolbox.getDbConnection(), 7168);
            WhereClause where = new WhereClause();
            where.addRawCondition(query.getColumn(7168), WhereClause.EQUALS, Toolbox.getSecurityDocument().getString3(8192));
            where.addLogical(WhereClause.AND);
            where.addCondition(query.getColumn(7169), WhereClause.EQUALS, partnerId);
            query.setWhere(where);
            query.deleteWhereFilter();
            query.close();
            clearPartnerRecords(partnerId);
            clearDocumentRecords(partnerId);
            clearRoutingRecords(partnerId);
            DocumentBase.setNotifyEnabled(true);
            ControllerHelper.notifyChange();
        } else {
            DocumentBase.setNotifyEnabled(true);
        }

        return deleted;
    }

    /**
     * Deletes every table 13568 row whose key column equals partnerId, with no check that any
     * exist.
     */
    private static void clearPartnerRecords(String partnerId) {
        DbQuery query = new DbQuery(Toolbox.getDbConnection(), 13568);
        WhereClause where = new WhereClause();
        where.addCondition(query.getColumn(13568), WhereClause.EQUALS, partnerId);
        query.setWhere(where);
        query.deleteWhereFilter();
        query.close();
    }

    /**
     * Deletes every table 16896 row for partnerId.
     */
    private static void clearDocumentRecords(String partnerId) {
        DbQuery query = new DbQuery(Toolbox.getDbConnection(), 16896);
        WhereClause where = new WhereClause();
        where.addCondition(query.getColumn(16896), WhereClause.EQUALS, partnerId);
        query.setWhere(where);
        query.deleteWhereFilter();
        query.close();
    }

    /**
     * Deletes every table 17152 row for partnerId.
     */
    private static void clearRoutingRecords(String partnerId) {
        DbQuery query = new DbQuery(Toolbox.getDbConnection(), 17152);
        WhereClause where = new WhereClause();
        where.addCondition(query.getColumn(17152), WhereClause.EQUALS, partnerId);
        query.setWhere(where);
        query.deleteWhereFilter();
        query.close();
    }

    /**
     * Builds a profile from the store, taking the partner id from the contact row's key, 11264.
     * Each transport's details are copied only when its enabled flag is true; otherwise those
     * profile fields keep whatever PartnerProfile starts with.
     */
    public static PartnerProfile toProfile(PartnerStore store) {
        PartnerProfile profile = new PartnerProfile();
        profile.sPartnerId = store.getString3(11264);
        profile.sCompanyName = store.getString3(11265);
        profile.sAddress1 = store.getString3(11266);
        profile.sAddress2 = store.getString3(11267);
        profile.sCity = store.getString3(11268);
        profile.sState = store.getString3(11269);
        profile.sZIP = store.getString3(11270);
        profile.sCountry = store.getString3(11276);
        profile.sContactName = store.getString3(11271);
        profile.sContactTitle = store.getString3(11272);
        profile.sContactDept = store.getString3(11273);
        profile.sContactPhone = store.getString3(11274);
        profile.sContactFAX = store.getString3(11275);
        profile.sContactEMailAddress = store.getString3(11278);
        if (store.getBoolean(11545)) {
            profile.bHTTPEnabled = store.getBoolean(11545);
            String httpDirectory = store.getString3(11533);
            int colon = httpDirectory.indexOf(58);
            if (colon != -1) {
                httpDirectory = httpDirectory.substring(colon + 1);
            }

            // The URI is "/exchange/" followed by the id URL-encoded with the one-argument
            // URLEncoder.encode. For example, id "P 01" gives "/exchange/P+01".
            profile.sHTTPURI = "/exchange/" + URLEncoder.encode(profile.sPartnerId);
        }

        if (store.getBoolean(11546)) {
            profile.bHTTPSEnabled = store.getBoolean(11546);
            profile.bHTTPSAuthenticate = store.getBoolean(11568);
            profile.nSSLPort = store.getInt(11547);
            profile.sSSLURI = "/exchange/" + URLEncoder.encode(profile.sPartnerId);
        }

        if (store.getBoolean(11605)) {
            profile.bIndirectHTTPEnabled = store.getBoolean(11605);
            profile.sIndirectHTTPURL = store.getString3(17412);
            profile.sIndirectHTTPUserName = store.getString3(17413);
            profile.sIndirectHTTPPassword = store.getString3(17414);
        }

        if (store.getBoolean(11606)) {
            profile.bIndirectHTTPSEnabled = store.getBoolean(11606);
            profile.sIndirectHTTPSURL = store.getString3(17668);
            profile.sIndirectHTTPSUserName = store.getString3(17669);
            profile.sIndirectHTTPSPassword = store.getString3(17670);
        }

        if (store.getBoolean(11544)) {
            profile.bFTPEnabled = store.getBoolean(11544);
            profile.nFTPControlPort = store.getInt(11530);
            profile.nFTPDataPort = store.getInt(11531);
            profile.sFTPHost = store.getString3(11527);
            profile.sFTPUserName = store.getString3(11528);
            profile.sFTPPassword = store.getString3(11529);
            profile.sFTPDirectory = store.getString3(11012);
            profile.sTempFTPDirectory = store.getString3(11013);
            profile.bFTPPASV = store.getBoolean(11600);
            profile.nFTPTransMode = store.getInt(11601);
            profile.bFTPSSLEnabled = store.getBoolean(11608);
        }

        if (store.getBoolean(11543)) {
            profile.bEMailEnabled = true;
            profile.sEMailAddress = store.getString3(11522);
            profile.bGatewayDefective = store.getBoolean(11537);
        }

        if (store.getBoolean(11599)) {
            profile.bPOPEnabled = true;
        }

        if (store.getBoolean(11577)) {
            profile.bSMTPLocalServerEnabled = true;
        }

        if (store.getBoolean(11579)) {
            profile.bMQEnabled = store.getBoolean(11579);
            profile.sMQHost = store.getString3(11580);
            profile.nMQPort = store.getInt(11602);
            profile.sMQQueueManager = store.getString3(11581);
            profile.sMQQueue = store.getString3(11582);
            profile.sMQChannel = store.getString3(11583);
            profile.sMQUser = store.getString3(11584);
            profile.sMQPassword = store.getString3(11585);
        }

        if (store.getBoolean(11607)) {
            profile.bJMSEnabled = store.getBoolean(11607);
            profile.sJMSJNDIURL = store.getString3(18689);
            profile.sJMSJNDIFactory = store.getString3(18690);
            profile.sJMSJNDIUserName = store.getString3(18691);
            profile.sJMSJNDIPassword = store.getString3(18692);
            profile.sJMSQueueConnectionFactory = store.getString3(18693);
            profile.sJMSQueue = store.getString3(18694);
            profile.sJMSUserName = store.getString3(18695);
            profile.sJMSPassword = store.getString3(18696);
        }

        if (store.getBoolean(11603)) {
            profile.bFileSystemEnabled = store.getBoolean(11603);
            profile.sFileSystemDirectory = store.getString3(11604);
        }

        // Host and ports come from the first row of table 6144. SMTP and HTTP both read host field
        // 6166, and HTTPS sets the host only.
        DbQuery settingsQuery = new DbQuery(Toolbox.getDbConnection(), 6144);
        settingsQuery.execute();
        Row settings = settingsQuery.firstRow();
        if (store.getBoolean(11577)) {
            profile.sSMTPHost = settings.getString(6166);
            profile.nSMTPPort = settings.getInt(6180);
            profile.nSMTPSSLPort = settings.getInt(6181);
        }

        if (store.getBoolean(11545)) {
            profile.sHTTPHost = settings.getString(6166);
            // The HTTP port is read as a long and narrowed with an int cast.
            profile.nHTTPPort = (int)settings.getLong(6167);
        }

        if (store.getBoolean(11546)) {
            profile.sHTTPHost = settings.getString(6166);
        }

        return profile;
    }
}
