/*
 * Holds one named mailbox's configuration as six bound records: general, paths, protocol,
 * transport, retry and audit. The base class receives them with setRecord at slots 0 to 5.
 * Alongside these it keeps a list of document rows and two maps of per-type settings rows, inbound
 * and outbound, keyed by type number. The loading constructor reads every part by the mailbox
 * name, and the no-argument constructor builds fresh rows filled from a shared static
 * DocumentSettings. setIndexedValue and getIndexedValue send a column code to a map row or to the
 * bound records by the code's high byte. saveDocument, commitDocument and the static permission
 * and registerDocument helpers then act on that state.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.api.TransportType;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;
import com.elronor.cybervan.ui.ServerConfigDialog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DocumentServer extends DocumentBase implements TransportType {

  /**
   * Joined to the mailbox name to form the keys of the counter rows in registerDocument, so
   * mailbox BOX1 gets IN_FILE_COUNT_BOX1 and OUT_FILE_COUNT_BOX1.
   */
  public static final String inFileCountPrefix = "IN_FILE_COUNT_";
  public static final String outFileCountPrefix = "OUT_FILE_COUNT_";

  /**
   * Every constructor binds these to base slots 0 to 5 in the order declared here. The *_TABLE
   * constants below name the same slot numbers, but the code passes literals. saveDocument copies
   * the general record's name into the other five.
   */
  private DbRecord generalSettings;
  private DbRecord pathSettings;
  private DbRecord protocolSettings;
  private DbRecord transportSettings;
  private DbRecord retrySettings;
  private DbRecord auditSettings;
  /**
   * Rows of table 13568 for this mailbox. syncDocuments and hasDefaultDocument tell them apart by
   * column 13569.
   */
  private Vector documents;
  /**
   * Both maps go from an Integer type number to that type's settings row: table 16896 for inbound
   * and 17152 for outbound. They must be non-null before setIndexedValue, the commit and has*Data
   * methods, or copyTo run. Only reloadRecordMaps and clearRecordMaps create them.
   */
  private Hashtable inboundRecords;
  private Hashtable outboundRecords;
  /**
   * Created lazily by their getters on Toolbox.getDbConnection(), not on the connection passed to
   * the constructor.
   */
  private DbTable documentSettingsTable;
  private DbTable alternateSettingsTable;
  /**
   * Changed only through setDirty. hasChanges reports true while it is set.
   */
  private boolean dirty;
  /**
   * All three start false and are set true only by syncDocuments. Nothing in this class clears
   * them again, so getChangeCode adds up every sync over the object's life.
   */
  private boolean hasAdded;
  private boolean hasRemoved;
  private boolean hasUpdated;
  private static final int GENERAL_TABLE = 0;
  private static final int PATHS_TABLE = 1;
  private static final int PROTOCOL_TABLE = 2;
  private static final int TRANSPORT_TABLE = 3;
  private static final int RETRY_TABLE = 4;
  private static final int RETENTION_TABLE = 5;
  /**
   * Shared by all instances and filled lazily, by the constructors and by each static default
   * getter, so the getters work before any instance exists.
   */
  private static DocumentSettings config;
  /**
   * Loaded once by initSecurityTable on the first permission check that names a partner. Later
   * checks reuse the cached rows until initSecurityTable is called again.
   */
  private static DbTable securityTable;
  /**
   * Public aliases for the DocumentFlag values. Nothing else in this class reads them.
   */
  public static final int fieldCodeC = DocumentFlag.FLAG_1.getValue();
  public static final int fieldCodeD = DocumentFlag.FLAG_2.getValue();
  public static final int fieldCodeE = DocumentFlag.FLAG_4.getValue();
  public static final int fieldCodeF = DocumentFlag.FLAG_8.getValue();
  public static final int fieldCodeG = DocumentFlag.FLAG_16.getValue();
  public static final int fieldCodeH = DocumentFlag.FLAG_32.getValue();
  public static final int fieldCodeI = DocumentFlag.FLAG_64.getValue();
  public static final int fieldCodeJ = DocumentFlag.FLAG_128.getValue();
  public static final int fieldCodeK = DocumentFlag.FLAG_256.getValue();
  public static final int fieldCodeL = DocumentFlag.FLAG_512.getValue();
  public static final int fieldCodeM = DocumentFlag.FLAG_1024.getValue();
  public static final int fieldCodeN = DocumentFlag.FLAG_2048.getValue();
  public static final int fieldCodeO = DocumentFlag.FLAG_4096.getValue();
  public static final int fieldCodeP = DocumentFlag.FLAG_8192.getValue();
  public static final int fieldCodeQ = DocumentFlag.FLAG_16384.getValue();
  public static final int fieldCodeR = DocumentFlag.FLAG_32768.getValue();
  public static final int fieldCodeS = DocumentFlag.FLAG_65536.getValue();
  public static final int fieldCodeT = DocumentFlag.FLAG_131072.getValue();

  /**
   * Sets only the name and the type. It binds no records and leaves inboundRecords and
   * outboundRecords null, so the map-based methods need reloadRecordMaps or clearRecordMaps first.
   */
  public DocumentServer(DBConnect dbconnect, String serverName, boolean flag)
  {
    super(dbconnect, "DocumentServer");
    documents = new Vector();
    dirty = false;
    hasAdded = false;
    hasRemoved = false;
    hasUpdated = false;
    if(config == null)
      config = new DocumentSettings();
    recordKey = serverName;
    documentType = 1;
  }

  /**
   * For each bound table this loads the first row whose key column equals serverName. If none
   * exists, it creates a new row, binds it, stamps the name and writes defaults. The defaults go
   * through the inherited setters, which is why each new row is bound before the defaults are
   * applied.
   */
  public DocumentServer(DBConnect dbconnect, String serverName)
  {
    super(dbconnect, "DocumentServer");
    documents = new Vector();
    dirty = false;
    hasAdded = false;
    hasRemoved = false;
    hasUpdated = false;
    if(config == null)
      config = new DocumentSettings();
    recordKey = serverName;
    documentType = 1;
    //  find the main record for the name if exists
    generalSettings = DbTable.loadRowByColumn( 11520, 11520, serverName);
    if(generalSettings == null) {
      generalSettings = new DbTable(connection, 11520).newRow();
      super.setRecord(generalSettings, 0);
      generalSettings.setValue(
             11520, serverName);
      // Defaults are written only into a newly created general row, never over a loaded one.
      applyConfigDefaults();
    }
    else {
      super.setRecord(generalSettings, 0);
    }

    //  find the paths record for the name if exists
    pathSettings = DbTable.loadRowByColumn( 11008, 11008, serverName);
    if(pathSettings == null) {
      pathSettings = new DbTable(connection, 11008).newRow();
      super.setRecord(pathSettings, 1);
      pathSettings.setValue( 11008, serverName);
      // Runs only for a new paths row. It builds folders from recordKey, which was set above, so
      // an empty name leaves the paths unset.
      initPaths();
    }
    else {
      super.setRecord(pathSettings, 1);
    }

    // find the protocol record for the name if exists
    protocolSettings = DbTable.loadRowByColumn( 11264, 11264, serverName);
    if(protocolSettings == null) {
      protocolSettings = new DbTable(connection, 11264).newRow();
      super.setRecord(protocolSettings, 2);
      protocolSettings.setValue( 11264, serverName);
      applyProtocolDefaults();
    }
    else {
      super.setRecord(protocolSettings, 2);
    }

    //  loaded all of the unique docs for this mail box
    DbRecord dbrecord = DbTable.loadRowByColumn( 13568, 13568, serverName);

    // Walks the table's cursor with nextRow until it returns null. All rows for this name become
    // the document list.
    for ( ; dbrecord != null; dbrecord = dbrecord.getTable().nextRow() )
      documents.addElement(dbrecord);

    // Needs recordKey, set above, because the type rows are looked up by that name.
    reloadRecordMaps();

    // A new transport, retry or audit row gets only its key column. No defaults are applied to it.
    transportSettings =
        DbTable.loadRowByColumn( 17408, 17408, serverName);
    if(transportSettings == null) {
      transportSettings = (new DbTable( connection ,
           17408)).newRow();
      super.setRecord(transportSettings, 3);
      transportSettings.setValue( 17408, serverName);
    }
    else {
      super.setRecord(transportSettings, 3);
    }

    retrySettings = DbTable.loadRowByColumn( 17664, 17664, serverName);
    if(retrySettings == null) {
      retrySettings = (new DbTable( connection ,
           17664)).newRow();
      super.setRecord(retrySettings, 4);
      retrySettings.setValue( 17664, serverName);
    }
    else {
      super.setRecord(retrySettings, 4);
    }

    auditSettings = DbTable.loadRowByColumn( 18688, 18688, serverName);
    if(auditSettings == null) {
      auditSettings = (new DbTable( connection ,
           18688)).newRow();
      super.setRecord(auditSettings, 5);
      auditSettings.setValue( 18688, serverName);
    }
    else {
      super.setRecord(auditSettings, 5);
    }
  }

  // Adds the default document record when the license allows it and none exists yet
  private void addDefaultDocument()
  {
    // Runs only when at least one of the two license features is on. The hasDefaultDocument check
    // keeps a second default row from being added.
    if(License.getInstance().isCidxEnabled() || License.getInstance().isRosettaNetEnabled())
    {
      if(hasDefaultDocument())
        return;
      // Keyed by the general record's name column. The no-argument constructor calls this before
      // that column is ever set.
      DbRecord dbrecord = new DbTable(connection, 13568).newRow();
      dbrecord.setValue( 13568, generalSettings.getValue( 11520));
      dbrecord.setValue( 13569, ServerConfigDialog.xmlMcdLabel);
      dbrecord.setValue( 13570, ServerConfigDialog.xmlUnusedLabel);
      dbrecord.setValue( 13571, ServerConfigDialog.xmlUnusedAltLabel);
      addDocument(dbrecord);
    }
  }

  /**
   * A linear scan that stops at the first row whose column 13569 equals the default label. An
   * empty list gives false.
   */
  private boolean hasDefaultDocument()
  {
    for(int j = 0; j < documents.size(); j++)
    {
      String s = ((DbRecord)documents.elementAt(j)).getValue( 13569);
      if(ServerConfigDialog.xmlMcdLabel.equals(s))
        return true;
    }
    return false;
  }

  /**
   * Builds an unsaved mailbox: a fresh row for each of the six tables, filled with defaults from
   * config.
   */
  public DocumentServer(DBConnect dbconnect)
  {
    super(dbconnect, "DocumentServer");
    documents = new Vector();
    dirty = false;
    hasAdded = false;
    hasRemoved = false;
    hasUpdated = false;
    if(config == null)
      config = new DocumentSettings();
    generalSettings = (new DbTable( connection ,
             11520)).newRow();
    super.setRecord(generalSettings, 0);
    pathSettings = (new DbTable( connection ,
             11008)).newRow();
    super.setRecord(pathSettings, 1);
    protocolSettings = (new DbTable( connection ,
             11264)).newRow();
    super.setRecord(protocolSettings, 2);
    transportSettings = (new DbTable( connection ,
         17408)).newRow();
    super.setRecord(transportSettings, 3);
    retrySettings = (new DbTable( connection ,
         17664)).newRow();
    super.setRecord(retrySettings, 4);
    auditSettings = (new DbTable( connection ,
         18688)).newRow();
    super.setRecord(auditSettings, 5);

    // recordKey is still null here, so initPaths returns at the guard in setDocumentPaths and no
    // folder paths are written until a name is set.
    applyConfigDefaults();
    initPaths();
    applyProtocolDefaults();
    addDefaultDocument();
    // The maps must exist before the two init calls below, because setIndexedValue puts rows into
    // them and a null map would throw NullPointerException. recordKey is still null here, so
    // these rows get their name only when commitInbound or commitOutbound restamps them.
    clearRecordMaps();
    initAltDefaults();
    initDocumentSettings();
  }

  /**
   * Copies the shared config values into the bound general record. Only the loading constructor,
   * for a new row, and the no-argument constructor call it.
   */
  private void applyConfigDefaults()
  {
    setBoolean( 11521, config.isTradingStatus() );
    setBoolean( 11532, config.isSplitOutboundX12() );
    setInt( 11548, config.getInboundBackupMode());
    setInt( 11549, config.getOutboundBackupMode());

    setValue( 11609, "0" );


    setBoolean( 11537, config.isNonStandardGateway() );
    setInt( 11530, config.getFtpControlPort() );
    setInt( 11531, config.getFtpDataPort() );
    setBoolean( 11600, config.isFtpPassive() );
    // Stored as the negation of the binary setting, so true in 11601 means binary mode is off.
    setBoolean( 11601, !config.isFtpBinary() );
    setBoolean( 11608, config.isFtpUseSsl() );
    setBoolean( 11586, config.isMqIntegrationEnabled() );

    setInt( 11536, config.getOutboundUniqueIndex() );
    setInt( 11535, config.getInboundUniqueIndex() );
    setInt( 11602, config.getMqPort() );
    setBoolean( 11568, config.isHttpsAuthenticate() );
    setBoolean( 11610, config.isInboundBundledSmtpSynch());
    setBoolean( 11611, config.isInboundBundledHttpSynch());
    setBoolean( 11612, config.isInboundBundledHttpSynch());

    // These ten flags always start as false, whatever config holds.
    setBoolean( 11544, false);
    setBoolean( 11603, false);
    setBoolean( 11605, false);
    setBoolean( 11606, false);
    setBoolean( 11545, false);
    setBoolean( 11546, false);
    setBoolean( 11599, false);
    setBoolean( 11577, false);
    setBoolean( 11607, false);
    setBoolean( 11579, false);

  }

  /**
   * Restamps only the document rows. Type rows are restamped at commit, and the bound records are
   * restamped from the general record in saveDocument.
   */
  public void setDocumentName(String serverName)
  {
    // recordKey also feeds setDocumentPaths and the key of any map row that setIndexedValue
    // creates from now on.
    recordKey = serverName;
    DbRecord dbrecord = null;
    for(int j = 0; j < documents.size(); j++)
    {
      dbrecord = (DbRecord)documents.elementAt(j);
      dbrecord.setValue( 13568, recordKey);
    }

  }

  //  Set the generic folder paths for all document types for this mailbox
  public void initPaths()
  {
    setDocumentPaths();
  }

  /**
   * Returns early on a null or empty name, so a mailbox that has no name yet gets no folder paths.
   */
  public void setDocumentPaths()
  {
    if(recordKey == null || recordKey.length() == 0)
      return;
    setFolderPaths(recordKey);
  }

  /**
   * Every folder sits under <root><sep>data<sep><name><sep>. For example, root /srv, separator /
   * and name BOX1 give basePath /srv/data/BOX1/, and column 11010 becomes /srv/data/BOX1/ediin.
   */
  public void setFolderPaths(String s)
  {
    String serverName = s;
    serverName = FilenameValidator.trimTrailingSpaces(serverName);
    String serverFileSeparator = Toolbox.getServerFileSeparator();
    String basePath = Toolbox.getRootPath() + serverFileSeparator + "data" + serverFileSeparator + serverName + serverFileSeparator;
    setValue( 11010, basePath + "ediin");
    setValue( 11009, basePath + "ediout");
    setValue( 11578, basePath + "smtp");
    setValue( 11533, basePath + "http");
    setValue( 11534, basePath + "https");
    setValue( 11011, basePath + "other");
    setValue( 11016, basePath + "backup");
    setValue( 11017, basePath + "archive");
    setValue( 11014, basePath + "rejected");
    setValue( 11015, basePath + "reprocess");
    setValue( 11022, basePath + "xmlin");
    setValue( 11023, basePath + "xmlout");
    setValue( 11024, basePath + "binaryin");
    setValue( 11025, basePath + "binaryout");

  }

  /**
   *  Sets up the default protocol settings for a new document server.
   */
  private void applyProtocolDefaults()
  {
    setInt( 11282, config.getExportRequired());
    setLong( 11281, config.getDateExported());
    setBoolean( 11283, config.isRouteSecondaryIds());
    setInt( 11284, config.getIntegrationType());
    setInt( 11286, config.getParentProfileType());
  }

  /**
   * Writes inbound defaults for type numbers 1 to 10. The group of 16898 is 16898 & 0xff00 =
   * 16896, so each call lands in the inbound map row for that type and creates the row on its
   * first write. The call order does not matter, because rows are keyed by type.
   */
  public void initDocumentSettings()
  {
    setTypeDefaults( 1 );
    setTypeDefaults( 7 );
    setTypeDefaults( 2 );
    setTypeDefaults( 3 );
    setTypeDefaults( 4 );
    setTypeDefaults( 5 );
    setTypeDefaults( 6 );
    setTypeDefaults( 8 );
    setTypeDefaults( 10 );
    setTypeDefaults( 9 );
  }

  private void setTypeDefaults(int i)
  {
    setIndexedValue( 16898, i, getDefaultDocsPerCycle(i));
    setIndexedValue( 16899, i, getDefaultPollRate(i));
    setIndexedValue( 16900, i, getDefaultThreads(i));
  }

  /**
   * Types 3, 5, 7 and 9 use the bundled poll rate, and every other type uses the plain inbound
   * rate. So getDefaultPollRate(7) returns the bundled rate and getDefaultPollRate(2) the plain
   * one.
   */
  public static int getDefaultPollRate(int i)
  {
    if(config == null)
      config = new DocumentSettings();
    switch(i)
    {
      case 9:
      case 7:
      case 3:
      case 5:
        return config.getInboundBundledPollRate();

      default:
        return config.getInboundPollRate();
    }
  }

  /**
   * Same split as getDefaultPollRate: types 3, 5, 7 and 9 take the bundled docs-per-cycle value.
   */
  public static int getDefaultDocsPerCycle(int i)
  {
    if(config == null)
      config = new DocumentSettings();
    switch(i)
    {
      case 9:
      case 7:
      case 3:
      case 5:
        return config.getInboundBundledDocsPerCycle();

      default:
        return config.getInboundDocsPerCycle();
    }
  }

  /**
   * Every type number gives the same thread count.
   */
  public static int getDefaultThreads(int i)
  {
    if(config == null)
      config = new DocumentSettings();
    return config.getInboundThreads();
  }

  /**
   * Only types 1, 8 and 2 get outbound rows. The group of 17154 is 17152, so these writes go to
   * outboundRecords.
   */
  public void initAltDefaults()
  {
    setAltDefaults( 1 );
    setAltDefaults( 8 );
    setAltDefaults( 2 );
  }

  private void setAltDefaults(int i)
  {
    setIndexedValue( 17154, i, config.getOutboundDocsPerCycle());
    setIndexedValue( 17155, i, config.getOutboundPollRate());
    setIndexedValue( 17156, i, config.getOutboundThreads());
  }

  /**
   * These three getters return the same outbound value for any type number.
   */
  public static int getAltPollRate(int i)
  {
    if(config == null)
      config = new DocumentSettings();
    return config.getOutboundPollRate();
  }

  public static int getAltDocsPerCycle(int i)
  {
    if(config == null)
      config = new DocumentSettings();
    return config.getOutboundDocsPerCycle();
  }

  public static int getAltThreads(int i)
  {
    if(config == null)
      config = new DocumentSettings();
    return config.getOutboundThreads();
  }

  /**
   * Routes a write by the high byte of the column code. For example, setIndexedValue(16899, 7, 30)
   * computes 16899 & 0xff00 = 16896, finds or creates the inbound row for type 7 and sets 16899 to
   * 30 there. A type of 0, or a code such as 11530 (group 11520), goes to setInt on the bound
   * records instead.
   */
  public boolean setIndexedValue(int i, int j, int k)
  {
    if(j == 0)
      return setInt(i, k);
    int group = i & 0xff00;
    if ( group != 16896 &&
         group != 17152 ) {
      return setInt(i, k);
    }
    if ( group == 16896 ) {
      DbRecord dbrecord = (DbRecord)inboundRecords.get(new Integer(j));
      if(dbrecord == null) {
        // A new row is keyed by the current recordKey and the type number, and is kept only in the
        // map. commitInbound restamps its name later.
        dbrecord = getDocumentSettingsTable().newRow();
        dbrecord.setValue( 16896, recordKey);
        dbrecord.setValue( 16897, j);
        inboundRecords.put(new Integer(j), dbrecord);
      }
      dbrecord.setValue(i, k);
      return true;
    }

    if ( group == 17152 ) {
      DbRecord outboundRecord = (DbRecord)outboundRecords.get(new Integer(j));
      if(outboundRecord == null) {
        outboundRecord = getAlternateSettingsTable().newRow();
        outboundRecord.setValue( 17152, recordKey);
        outboundRecord.setValue( 17153, j);
        outboundRecords.put(new Integer(j), outboundRecord);
      }
      outboundRecord.setValue(i, k);
      return true;
    }
    return false;
  }

  /**
   * Mirrors setIndexedValue for reads. A missing type row gives "" rather than a fallback to the
   * bound records, so after the no-argument constructor getIndexedValue(17155, 3) returns "",
   * because only types 1, 8 and 2 have outbound rows.
   */
  public String getIndexedValue(int i, int j)
  {
    if(j == 0)
      return getValue(i);
    int group = i & 0xff00;
    if ( group != 16896 &&
         group != 17152 ) {
      return getValue(i);
    }
    if ( group == 16896 ) {
      DbRecord dbrecord = (DbRecord)inboundRecords.get(new Integer(j));
      if(dbrecord == null) {
        return "";
      }
      else {
        return dbrecord.getValue(i);
      }
    }

    if ( group == 17152 ) {
      DbRecord outboundRecord = (DbRecord)outboundRecords.get(new Integer(j));
      if(outboundRecord == null) {
        return "";
      }
      else {
        return outboundRecord.getValue(i);
      }
    }

    return "";
  }

  /**
   * Keys each row by its type column 16897. If two rows share a type, Hashtable.put keeps the one
   * read last.
   */
  public static Hashtable loadInboundRecords( String boxName)
  {
    Hashtable hashtable = new Hashtable();
    for( DbRecord d = DbTable.loadRowByColumn(
                          16896,
                          16896,
                          boxName);
         d != null;
         d = d.getTable().nextRow() ) {
      hashtable.put( new Integer( d.getInt( 16897)), d);
    }
    return hashtable;
  }

  public static Hashtable loadOutboundRecords( String boxName)
  {
    Hashtable hashtable = new Hashtable();
    for( DbRecord d = DbTable.loadRowByColumn(
                          17152,
                          17152,
                          boxName);
         d != null;
         d = d.getTable().nextRow() ) {
      hashtable.put( new Integer( d.getInt( 17153)), d);
    }
    return hashtable;
  }

  /**
   * Replaces both maps with rows read from the database for recordKey. Any unsaved rows held in
   * the old maps are dropped.
   */
  public void reloadRecordMaps() {
    inboundRecords = loadInboundRecords(recordKey);
    outboundRecords = loadOutboundRecords(recordKey);
  }

  /**
   * Starts both maps empty without reading the database. Used when the mailbox has no stored rows
   * yet.
   */
  public void clearRecordMaps() {
    inboundRecords = new Hashtable();
    outboundRecords = new Hashtable();
  }

  /**
   * Both getters return the live maps, so changes a caller makes show up in this object.
   */
  public Hashtable getInboundRecords() {
    return inboundRecords;
  }

  public Hashtable getOutboundRecords() {
    return outboundRecords;
  }

  public DbTable getDocumentSettingsTable()
  {
    if(documentSettingsTable == null)
      documentSettingsTable = new DbTable(Toolbox.getDbConnection(), 16896);
    return documentSettingsTable;
  }

  public DbTable getAlternateSettingsTable()
  {
    if(alternateSettingsTable == null)
      alternateSettingsTable = new DbTable(Toolbox.getDbConnection(), 17152);
    return alternateSettingsTable;
  }

  /**
   * Stamps every row with recordKey, modified or not, before checking it. The result is
   * isColumnValid(2) for the last modified row visited. Hashtable enumeration order is not fixed,
   * so which row that is can vary. An empty map, or one with no modified rows, gives false.
   */
  public boolean commitInbound()
  {
    boolean flag = false;
    for(Enumeration enumeration = inboundRecords.elements();enumeration.hasMoreElements();)
    {
      DbRecord dbrecord = (DbRecord)enumeration.nextElement();
      dbrecord.setValue( 16896, recordKey);
      if(!dbrecord.hasModified())
        continue;
      flag = dbrecord.isColumnValid(2);
    }

    return flag;
  }

  /**
   * Same steps as commitInbound, applied to the outbound rows and their key column 17152.
   */
  public boolean commitOutbound()
  {
    boolean flag = false;
    for(Enumeration enumeration = outboundRecords.elements();enumeration.hasMoreElements();)
    {
      DbRecord dbrecord = (DbRecord)enumeration.nextElement();
      dbrecord.setValue( 17152, recordKey);
      if(!dbrecord.hasModified())
        continue;
      flag = dbrecord.isColumnValid(2);
    }

    return flag;
  }

  /**
   * Returns the live vector, not a copy. syncDocuments appends to it through this getter.
   */
  public Vector getDocuments()
  {
    return documents;
  }

  /**
   * Hands over the same row objects, so later edits through either holder are seen by both.
   */
  public void copyRecordsTo(DocumentObject documentobject)
  {
    Vector vector = getDocuments();
    for(int j = 0; j < vector.size(); j++)
      documentobject.addRecord((DbRecord)vector.elementAt(j));

  }

  // Merges the given document records into this server's list: records missing from
  // the given list are marked removed, matching ones are updated and new ones added
  public void syncDocuments(Vector newDocuments)
  {
    // Works in three passes matched on column 13569. First, unmatched current rows are marked
    // removed but left in the list, for saveDocuments to delete. Second, matched rows copy the
    // incoming values. Third, incoming rows with no match are appended. For current {A,B} and
    // incoming {B,C}: A is marked removed, B is updated, C is added, and getChangeCode returns
    // 101.
    Vector currentDocuments = getDocuments();
    DbRecord dbrecord = null;
    DbRecord newRecord = null;
    for(int j = 0; j < currentDocuments.size(); j++)
    {
      dbrecord = (DbRecord)currentDocuments.elementAt(j);
      boolean found = false;
      for(int i2 = 0; i2 < newDocuments.size(); i2++)
      {
        newRecord = (DbRecord)newDocuments.elementAt(i2);
        if(!dbrecord.getValue( 13569).equals(newRecord.getValue( 13569)))
          continue;
        found = true;
        break;
      }

      if(!found)
      {
        dbrecord.markRemoved();
        hasRemoved = true;
      }
    }

    for(int k = 0; k < currentDocuments.size(); k++)
    {
      dbrecord = (DbRecord)currentDocuments.elementAt(k);
      for(int l1 = 0; l1 < newDocuments.size(); l1++)
      {
        newRecord = (DbRecord)newDocuments.elementAt(l1);
        if(!dbrecord.getValue( 13569).equals(newRecord.getValue( 13569)))
          continue;
        // Only the first match is copied. hasUpdated is set for any match, even when the values
        // are already equal.
        dbrecord.copyFrom(newRecord);
        hasUpdated = true;
        break;
      }

    }

    // This pass runs after the copy pass, so the rows appended here are not copied onto
    // themselves. They are the caller's own objects.
    for(int l = 0; l < newDocuments.size(); l++)
    {
      newRecord = (DbRecord)newDocuments.elementAt(l);
      boolean found = false;
      for(int i3 = 0; i3 < currentDocuments.size(); i3++)
      {
        dbrecord = (DbRecord)currentDocuments.elementAt(i3);
        if(!newRecord.getValue( 13569).equals(dbrecord.getValue( 13569)))
          continue;
        found = true;
        break;
      }

      if(!found)
      {
        hasAdded = true;
        currentDocuments.addElement(newRecord);
      }
    }

  }

  /**
   * Removed rows are deleted, and modified ones are upserted with 2 passed to upsertFirstColumns.
   * Untouched rows are skipped. Deleted rows stay in the vector afterwards.
   */
  public void saveDocuments()
  {
    DbTable dbtable = (new DbTable(Toolbox.getDbConnection(), 13568));
    Vector vector = getDocuments();
    for(int j = 0; j < vector.size(); j++)
    {
      DbRecord dbrecord = (DbRecord)vector.elementAt(j);
      if(dbrecord.isRemoved())
        dbtable.deleteByRow(dbrecord);
      else
      if(dbrecord.hasModified())
        dbtable.upsertFirstColumns(dbrecord, 2);
    }

  }

  /**
   * No duplicate check, and hasAdded is not set. Only syncDocuments tracks additions.
   */
  public void addDocument(DbRecord dbrecord)
  {
    documents.addElement(dbrecord);
  }

  private void clearDocuments()
  {
    documents.removeAllElements();
  }

  /**
   * True only when at least one document row reports hasModified. An empty list or an untouched
   * list gives false.
   */
  public boolean hasDocuments()
  {
    boolean flag = false;
    DbRecord dbrecord = null;
    for(int j = 0; j < documents.size(); j++)
    {
      dbrecord = (DbRecord)documents.elementAt(j);
      if(!dbrecord.hasModified())
        continue;
      flag = true;
      break;
    }

    return flag;
  }

  /**
   * Like hasDocuments, but over the inbound map. It needs the map to exist.
   */
  public boolean hasInboundData()
  {
    boolean flag = false;
    DbRecord dbrecord = null;
    for(Enumeration enumeration = inboundRecords.elements();enumeration.hasMoreElements();)
    {
      DbRecord inboundRecord = (DbRecord)enumeration.nextElement();
      if(!inboundRecord.hasModified())
        continue;
      flag = true;
      break;
    }

    return flag;
  }

  public boolean hasOutboundData()
  {
    boolean flag = false;
    DbRecord dbrecord = null;
    for(Enumeration enumeration = outboundRecords.elements();enumeration.hasMoreElements();)
    {
      DbRecord outboundRecord = (DbRecord)enumeration.nextElement();
      if(!outboundRecord.hasModified())
        continue;
      flag = true;
      break;
    }

    return flag;
  }

  /**
   * Only additions give 100, only removals give 102, and no change gives 0. Any update, or any mix
   * such as added plus removed, gives 101.
   */
  public int getChangeCode()
  {
    int i = 101;
    if(hasAdded && !hasUpdated && !hasRemoved)
      i = 100;
    else
    if(!hasAdded && !hasUpdated && hasRemoved)
      i = 102;
    else
    if(!hasAdded && !hasUpdated && !hasRemoved)
      i = 0;
    else
      i = 101;
    return i;
  }

  public void setDirty(boolean flag)
  {
    dirty = flag;
  }

  public boolean getDirty()
  {
    return dirty;
  }

  /**
   * Checked cheapest-first in this order. The base's own check runs only when none of the local
   * sources reports a change.
   */
  public boolean hasChanges()
  {
    if(hasDocuments())
      return true;
    if(hasInboundData())
      return true;
    if(hasOutboundData())
      return true;
    if(getDirty())
      return true;
    return super.hasChanges();
  }

  /**
   * Copies the general record's name into the other five bound records so that a rename reaches
   * them before the base saves. Documents and map rows are not saved here.
   */
  public boolean saveDocument()
  {
    String s = generalSettings.getValue( 11520);
    pathSettings.setValue( 11008, s);
    protocolSettings.setValue( 11264, s);
    transportSettings.setValue( 17408, s);
    retrySettings.setValue( 17664, s);
    auditSettings.setValue( 18688, s);

    return super.saveDocument();
  }

  /**
   * Refused with false whenever isUnlocked finds a lock row for this name.
   */
  public boolean commitDocument()
  {
    if(isUnlocked())
      return super.commitDocument();
    else
      return false;
  }

  /**
   * Looks up table 19456 by column 19457 with the mailbox name. Any row found means locked.
   */
  private boolean isUnlocked()
  {
    DbRecord dbrecord = DbTable.loadRowByColumn(
                           19456,
                           19457,
                           generalSettings.getValue( 11520));
    if(dbrecord != null)
      return false;
    else
      return true;
  }

  /**
   * Copies the bound records, documents and map rows into the target and binds the copies at the
   * same slots. Copied rows are restamped with the target's recordKey, which is null for a target
   * from the no-argument constructor, and their modified flags are cleared, so hasDocuments and
   * has*Data report false for them. The target's documents are cleared first, but its maps are
   * not. Entries for a copied type are replaced, and other entries stay.
   */
  public boolean copyTo(DocumentServer documentserver)
  {
    boolean flag = true;
    if(generalSettings == null || protocolSettings == null || pathSettings == null ||
       retrySettings == null || retrySettings == null || auditSettings == null)
      flag = false;
    else
    {
      documentserver.generalSettings = generalSettings.copy();
      documentserver.protocolSettings = protocolSettings.copy();
      documentserver.pathSettings = pathSettings.copy();
      documentserver.transportSettings = transportSettings.copy();
      documentserver.retrySettings = retrySettings.copy();
      documentserver.auditSettings = auditSettings.copy();
      documentserver.setRecord(documentserver.generalSettings, 0);
      documentserver.setRecord(documentserver.pathSettings, 1);
      documentserver.setRecord(documentserver.protocolSettings, 2);
      documentserver.setRecord(documentserver.transportSettings, 3);
      documentserver.setRecord(documentserver.retrySettings, 4);
      documentserver.setRecord(documentserver.auditSettings, 5);
      documentserver.clearDocuments();
      int i = documents.size();
      for(int j = 0; j < i; j++)
      {
        DbRecord documentrecord = ((DbRecord)documents.elementAt(j)).copy();
        documentrecord.setValue( 13568, documentserver.recordKey);
        documentrecord.clearModified();
        documentserver.documents.addElement(documentrecord);
      }

      for(Enumeration enumeration = inboundRecords.elements();enumeration.hasMoreElements();)
      {
        DbRecord dbrecord = (DbRecord)enumeration.nextElement();
        DbRecord inboundCopy = dbrecord.copy();
        inboundCopy.setValue( 16896, documentserver.recordKey);
        inboundCopy.clearModified();
        documentserver.inboundRecords.put(new Integer(dbrecord.getInt( 16897)), inboundCopy);
      }

      for(Enumeration enumeration = outboundRecords.elements(); enumeration.hasMoreElements();)
      {
        DbRecord outboundRecord = (DbRecord)enumeration.nextElement();
        DbRecord outboundCopy = outboundRecord.copy();
        outboundCopy.setValue( 17152, documentserver.recordKey);
        outboundCopy.clearModified();
        documentserver.outboundRecords.put(new Integer(outboundRecord.getInt( 17153)), outboundCopy);
      }

    }
    return flag;
  }

  /**
   * Loads every row of table 7168 for the current security document's key into the shared cache.
   */
  public static void initSecurityTable() {
    DocumentSecurity securitydocument = Toolbox.getSecurityDocument();
    securityTable = new DbTable( securitydocument.connection, 7168);
    WhereClauseBuilder wherefilter = new WhereClauseBuilder(securityTable);
    wherefilter.whereEquals( 7168, securitydocument.getDocumentKey());
    securityTable.setFilter(wherefilter);
    securityTable.selectAll();
  }

  /**
   * Each permission maps to a column of the security document's fifth record. canBrowse and
   * canView reuse canRead.
   */
  public static boolean canRead(DocumentSecurity securitydocument, String s) {
    return hasPermission(securitydocument, s, 8961);
  }

  public static boolean canWrite(DocumentSecurity securitydocument, String s) {
    return hasPermission(securitydocument, s, 8965);
  }

  public static boolean canDelete(DocumentSecurity securitydocument, String s) {
    return hasPermission(securitydocument, s, 8966);
  }

  public static boolean canBrowse(DocumentSecurity securitydocument, String s) {
    return canRead(securitydocument, s);
  }

  public static boolean canCreate(DocumentSecurity securitydocument, String s) {
    return hasPermission(securitydocument, s, 8962);
  }

  /**
   * A null document, a missing fifth record or a false flag gives false. A null partner id then
   * means the flag alone grants access. Otherwise a row for the all-partners id, or else for
   * partner s, must have 7170 true. For example, with the flag set and no all-partners row, access
   * depends on s's own row.
   */
  private static boolean hasPermission(DocumentSecurity securitydocument, String s, int i)
  {
    if(securitydocument == null)
      return false;
    DbRecord dbrecord = securitydocument.getFifthRecord();
    if(dbrecord == null)
      return false;
    if(!dbrecord.isTrue(i))
      return false;
    if(s == null)
      return true;
    if(securityTable == null)
      initSecurityTable();
    DbRecord securityRecord = securityTable.findRow( 7169
                               , (new TradingSettings()).getAllPartnersId());
    if(securityRecord != null && securityRecord.isTrue( 7170))
      return true;
    securityRecord = securityTable.findRow( 7169, s);
    if(securityRecord != null && securityRecord.isTrue( 7170))
      return true;
    else
      return false;
  }

  public static boolean canView(DocumentSecurity securitydocument, String s)
  {
    return canRead(securitydocument, s);
  }

  public static boolean canAdmin(DocumentSecurity securitydocument, String s)
  {
    return hasPermission(securitydocument, s, 8964);
  }

  /**
   * Same as the no-argument constructor: a blank, unsaved mailbox.
   */
  public static DocumentServer create(DBConnect connection) {
    return new DocumentServer( connection );
  }

  public static DocumentProfile openLegacyServer( DBConnect connection
                                                , String boxName) {
    return new DocumentProfile(connection, boxName);
  }

  /**
   * Loads mailbox s, copies it into a blank server and resets 11284, the column
   * applyProtocolDefaults fills from getIntegrationType, to 0. The copy has no name of its own
   * until the caller gives it one.
   */
  public static DocumentServer createCopy( DBConnect connection
                                         , String s) {
    DocumentServer copy = new DocumentServer(connection, s);
    DocumentServer newCopy = new DocumentServer(connection);
    copy.copyTo(newCopy);
    newCopy.setValue(11284, "0");

    return newCopy;
  }

  //  Resets the file counters of the given mailbox and removes its certificates,
  //  permissions, documents and type settings, if the mailbox can be committed
  public static boolean registerDocument(DBConnect connection, String s)
  {
    // Change notifications are off while the rows are rewritten, and turned back on in both
    // branches. One notifyChange follows a successful run.
    setNotifyEnabled(false);
    DocumentServer documentserver = new DocumentServer(connection, s);
    boolean flag = documentserver.commitDocument();
    if(flag)
    {
      // One row object is reused: it is keyed and saved for the inbound counter, then re-keyed and
      // saved again for the outbound counter.
      DbRecord dbrecord = (new DbTable(Toolbox.getDbConnection(), 16128)).newRow();
      dbrecord.setValue( 16128, inFileCountPrefix+s);
      dbrecord.setValue( 16129,
                   documentserver.getValue( 11535));
      dbrecord.isSaveable();
      dbrecord.setValue( 16128, outFileCountPrefix+s);
      dbrecord.setValue( 16129,
                   documentserver.getValue( 11536));
      dbrecord.isSaveable();

      DocumentCertificate.deleteServerCertificates(s);
      DbTable dbtable = (new DbTable(Toolbox.getDbConnection(), 7168));
      WhereClauseBuilder wherefilter = new WhereClauseBuilder(dbtable);
      // Deletes only the permission rows for the current security document and this partner name.
      wherefilter.whereEquals( 7168, Toolbox.getSecurityDocument().getValue( 8192));
      wherefilter.and();
      wherefilter.whereEquals( 7169, s);
      dbtable.setFilter(wherefilter);
      dbtable.deleteWhereFilter();
      dbtable.commit();
      insertDocumentRecord(s);
      insertInboundRecord(s);
      insertOutboundRecord(s);
      setNotifyEnabled(true);
      ControllerHelper.notifyChange();
    }
    else
      setNotifyEnabled(true);
    return flag;
  }

  /**
   * Despite its name, it deletes every document row keyed by s and commits.
   */
  private static void insertDocumentRecord(String s)
  {
    DbTable dbtable = (new DbTable(Toolbox.getDbConnection(), 13568));
    WhereClauseBuilder wherefilter = new WhereClauseBuilder(dbtable);
    wherefilter.whereEquals( 13568, s);
    dbtable.setFilter(wherefilter);
    dbtable.deleteWhereFilter();
    dbtable.commit();
  }

  /**
   * Deletes every inbound settings row keyed by s and commits.
   */
  private static void insertInboundRecord(String s)
  {
    DbTable dbtable = (new DbTable(Toolbox.getDbConnection(), 16896));
    WhereClauseBuilder wherefilter = new WhereClauseBuilder(dbtable);
    wherefilter.whereEquals( 16896, s);
    dbtable.setFilter(wherefilter);
    dbtable.deleteWhereFilter();
    dbtable.commit();
  }

  /**
   * Deletes every outbound settings row keyed by s and commits.
   */
  private static void insertOutboundRecord(String s)
  {
    DbTable dbtable = (new DbTable(Toolbox.getDbConnection(), 17152));
    WhereClauseBuilder wherefilter = new WhereClauseBuilder(dbtable);
    wherefilter.whereEquals( 17152, s);
    dbtable.setFilter(wherefilter);
    dbtable.deleteWhereFilter();
    dbtable.commit();
  }




}
