package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.StringPrefixUtil;
import com.elronor.cybervan.meta.ServerMeta;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//=============================================================================
// Class Declaration
//=============================================================================
/**
 * This class performs various types of validation on ServerSettings
 * instances.
 */
public class ServerSettingsValidator extends DocumentValidator 
{
  //---------------------------------------------------------------------------
  // Member Data
  //---------------------------------------------------------------------------
  /**
   * This is the set of field ids on the identity panel that require
   * input.
   */
  private int[] identityFieldIds =
  {
    11265, 11266,
    11267, 11268,
    11270, 11269,
    11276, 11271,
    11272, 11273,
    11274, 11275,
    11278
  };
  
  /**
   * This is the set of field ids on the alerts panel that always
   * require a value.
   */
  private int[] alertEmailFieldIds =
  {
    11521, 11278,
    11280, 
    11523,
    11548,
    11549,
    11609
  };
  
  /**
   * This is the set of field ids on the path panel that require
   * input.
   */
  private int[] pathFieldIds =
  {
    11010,
    11009,
    11022,
    11023,
    11024,
    11025,
    11014,
    11015,
    11011,
    11016,
    11017,
    11533,
    11534,
    11578
  };
  
  /**
   * The set of field ids for FTP settings that require some value
   */
  private int[] ftpTransportFieldIds = 
  {
    11527, 11528,
    11529, 11013,
    11012, 11530,
    11601, 11600,
    11608
  };  
  
  /**
   * The set of field ids for MQSeries that require some value
   */
  private int[] mqTransportFieldIds =
  {
    11580, 11602,
    11581, 11582,
    11583, 11584,
    11585
  };
  
  /**
   * The set of field ids for JMS that require some value
   */
  private int[] jmsTransportFieldIds =
  {
    18689, 18690, 
    18691, 18692,
    18693, 18694,
    18695, 18696
  };
  
 /**
  * The set of field ids for HTTP that require some value
  */
 private int[] httpTransportFieldIds = 
 {
    17409, 17410,
    17411, 17412,
    17413, 17414
 };
 
 /**
  * The set of field ids for HTTPS that require some value
  */
 private int[] httpsTransportFieldIds = 
 {
    17665, 17666,
    17667, 17668,
    17669, 17670
 };
 
 /**
  * The set of field ids for bundled HTTPS that require some value
  */
 private int[] bundledHttpsFieldIds =
 {
   11547, 11568
 };
 
 /**
  * The set of field ids for bundled SMTP that require some value
  */
 private int[] bundledSmtpFieldIds =
 {
   11522
 };
 
 /**
  * The set of field ids for POP3 that require some value
  */
 private int[] popFieldIds =
 {
   11522, 11524, 
   11525, 11526, 
	 11537, 11576 
 };
 
 /**
  * The set of fiels ids for Filesys that require some value
  */
 private int[] filesysFieldIds =
 {
   11604
 };
 
  //---------------------------------------------------------------------------
  // Public Constructors
  //---------------------------------------------------------------------------
  /**
   * This creates an initialized instance.
   * @param config this is the server being validated
   */
  public ServerSettingsValidator (DocumentServer config)
  {
    // Column sizes and validators come from this ServerMeta instance. The prepare methods below
    // replace validators on it, so each validator instance needs its own meta.
    super(config, new ServerMeta());
  }
  
  /**
   * This creates an initialized instance.
   * @param dbConnection the database connection to use when a query is required
   * @param config this is the server being validated
   */
  public ServerSettingsValidator (DBConnect connect,
                                  DocumentServer config)
  {
    // The connection is passed on to the nested FTP, MQSeries and JMS validators built in
    // validateComponent.
    super(connect, config, new ServerMeta());
  }
  
  //---------------------------------------------------------------------------
  // Public Methods
  //---------------------------------------------------------------------------
  /**
   * This performs validation on the server's configuration and then
   * forwards on to the various subsystems. If the identity is bad,
   * this stops after that check and returns the errors. Else, it
   * carries on through to the subsystems.
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  public Vector validate ()
  {
    Vector errors = new Vector (50);
    errors.addAll(validateIdentity());
    // Any identity error ends validation here. The caller then sees only identity messages, even
    // if other panels are also wrong.
    if (errors.size() > 0)
      return errors;
    
    // None of the remaining checks stops early. Every message from every panel is collected, in
    // this order.
    errors.addAll(validateAddress());
    errors.addAll(validateEmailSettings());
    errors.addAll(validateTransportSelection());
    errors.addAll(validateTransports());
    errors.addAll(validateXmlColumns());
    errors.addAll(validatePaths());
    errors.addAll(validateThreads());
    return errors;
  } // End method
  
  /**
   * This verifies that the internal id is correct and that it isn't
   * a duplicate.
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  public Vector validateIdentity ()
  {
    Vector result = new Vector(5);
    
    // This field is always required.
    com.elronor.cybervan.meta.FieldValidator v =
      meta.getValidator(11265);
    // Only the format of 11265 is checked here. Its presence is also checked by validateRequired
    // in validateAddress, as part of identityFieldIds.
    if (!v.isValid(document.getValue(11265)))
    {
      result.add(new CodedMessage(v.getErrorMessage(), 
            11265));
    } // End if
    
    // The ID must be unique, so do a database verification against the
    // existing IDs.
    String prefix = StringPrefixUtil.getPrefix(
        document.getValue(11264));
    String suffix = StringPrefixUtil.getRemainder(
        document.getValue(11264));
    // The id checked below is the prefix followed by the remainder, both taken from the value of
    // 11264.
    String id = (new StringBuffer()).append(prefix).append(suffix).toString();
    v = meta.getValidator("SA_ID");
    // The format check and the duplicate check below are independent. Both can add a message
    // against 11264.
    if (!v.isValid(id))
    {
      result.add(new CodedMessage(v.getErrorMessage(), 
            11264));
    } // End if
    boolean valid = DbHelper.exists(id);
    valid = !valid;
    // A duplicate is reported only when DbHelper.exists returns false for the id and SettingsStore
    // already holds it as a key.
    if (valid && SettingsStore.hasKey(id))
    {
      // The id is supplied as the first argument to the message pattern.
      String errMsg = MessageFormat.format(
      		resourceBundle.getString("DLG_SERVER_QUALID_DUPLICATE_ID_MSG"), id);
      result.add(new CodedMessage(errMsg,
            11264));
    } // End if
    
    return result;
  } // End method
  
  /**
   * This checks for required application and database information
   * associated with the attributes of the document itself. This does
   * not include any transports, processors, validations, and so on.
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  public Vector validateAddress ()
  {
    // These fields are required by all documents
    Vector result = validateFields(identityFieldIds);
    
    // These are cross-field rules on top of the required list. If 11269 is set, 11270 is needed.
    // If 11270 is set without 11269, the message goes on 11269. Only when both are empty is 11276
    // checked. For example, 11269 empty and 11270 set gives one message, on 11269, and 11276 is
    // not looked at.
    if (!isBlank(document.getValue(11269)))
    {
      if (isBlank(document.getValue(11270)))
      {
        result.add(new CodedMessage(resourceBundle.getString("DLG_SERVER_NO_ZIP_MSG"),
            11270));
      } // End if
    } // End if                   
    else if (!isBlank(document.getValue(11270)))
    {
      result.add(new CodedMessage(resourceBundle.getString("DLG_SERVER_NO_STATE_MSG"),
          11269));
    } // End if
    else if (isBlank(document.getValue(11276)))
    {
      result.add(new CodedMessage(
          resourceBundle.getString("DLG_SERVER_NO_COUNTRY_MSG"),
          11276));
    } // End if
      
    return result;
  } // End method
  
  /**
   * This checks for required email information.
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  public Vector validateEmailSettings ()
  {
    Vector result = new Vector(5);
    
    // SMTP Server and Pref Alerts, while not required, do have some
    // special requirements.
    if (!isBlank(document.getValue(11278)))
    {
      // Values are trimmed before comparing, so values that differ only in surrounding spaces
      // count as equal. The message is attached to 11523, not to the alert field.
      if (collator.equals(
          document.getValue(11523).trim(),
          document.getValue(11278).trim()))
      {
        result.add(
          new CodedMessage(
          resourceBundle.getString("DLG_SERVER_DUP_ALERT_SERVER_MSG"),
          11523));
      } // End if
      // The length limit is the column size reported by meta. A minimum of 1 rejects an empty
      // value. This runs only when 11278 has a value, and always before validateRequired at the
      // end of this method.
      com.elronor.cybervan.meta.FieldValidator v =
        new com.elronor.cybervan.meta.StringLengthValidator(
          resourceBundle.getString("DLG_SERVER_PREF_ALERT_EMAIL"), 
          1,
          meta.getIntValue(11278));
      meta.setValidator(11278, v);
    } // End if
    if (!isBlank(document.getValue(11280)))
    {
      com.elronor.cybervan.meta.FieldValidator v =
        new com.elronor.cybervan.meta.StringLengthValidator(
          resourceBundle.getString("DLG_SERVER_PREF_NOTIFY_EMAIL"), 
          1,
          meta.getIntValue(11280));
      meta.setValidator(11280, v);
      // This mirrors the alert check above, and its message also goes on 11523. When both fields
      // equal 11523, both messages are added.
      if (collator.equals(
          document.getValue(11523).trim(),
          document.getValue(11280).trim()))
      {
        result.add(
          new CodedMessage(
          resourceBundle.getString("DLG_SERVER_DUP_NOTIFY_SERVER_MSG"),
          11523));
      } // End if
    } // End if
    
    // When 11523 is empty, no validator is installed here, and validateRequired uses whatever
    // validator meta already holds for it.
    if (!isBlank(document.getValue(11523)))
    {
      com.elronor.cybervan.meta.FieldValidator v =
      new com.elronor.cybervan.meta.StringLengthValidator(
        resourceBundle.getString("DLG_SERVER_PREF_SMTP_SERVER"), 
        1,
        meta.getIntValue(11523));
      meta.setValidator(11523, v);
    } // End if
    
    // Now verify the required fields
    result.addAll(validateFields(alertEmailFieldIds));

    return result;
  } // End method
  
  /**
   * This checks that each document of the server has its XML doctype,
   * sender column and receiver column set.
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  public Vector validateXmlColumns ()
  {
    Vector result = new Vector(5);
    Vector tables = ((DocumentServer)document).getDocuments();
    if (result != null)
    {
      Enumeration e = tables.elements();
      while (e.hasMoreElements())
      {
        // Every element of getDocuments() must be a DbRecord, or the cast throws
        // ClassCastException.
        DbRecord record = (DbRecord)e.nextElement();
        DbTable table = record.getTable();
        
        // Each limit comes from the record's own table, so different documents can have different
        // maximum lengths. The minimum of 1 makes an empty value fail.
        com.elronor.cybervan.meta.FieldValidator v = 
            new com.elronor.cybervan.meta.StringLengthValidator(
            resourceBundle.getString("DLG_SERVER_XML_DOCTYPE"),
            1, table.getColumnSize(13569));
        if (!v.isValid(record.getValue(13569)))
          result.add(new CodedMessage(v.getErrorMessage(),
          13569));
        
        v = new com.elronor.cybervan.meta.StringLengthValidator(
            resourceBundle.getString("DLG_SERVER_XML_SENDER_COL"),
            1, table.getColumnSize(13570));
        if (!v.isValid(record.getValue(13570)))
          result.add(new CodedMessage(v.getErrorMessage(),
          13570));
        
        v = new com.elronor.cybervan.meta.StringLengthValidator(
            resourceBundle.getString("DLG_SERVER_XML_RECEIVER_COL"),
            1, table.getColumnSize(13571));
        if (!v.isValid(record.getValue(13571)))
          result.add(new CodedMessage(v.getErrorMessage(),
          13571));
      } // End while
    } // End if
    return result;
  } // End method
  
  /**
   * This checks that the server has valid paths for each of the
   * listed capabilities.
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  public Vector validatePaths ()
  {
    Vector result = new Vector(10);
    
    // Make sure none of the paths are in the database
    String owner = document.getValue(11520);
    // Empty paths skip the database call. When an empty path is in pathFieldIds, validateRequired
    // below reports it.
    if (!isBlank(document.getValue(11014)))
    {
      // A false result from DbHelper.saveRecord is reported as a rejected path. Every path is
      // checked against the same 11008 and owner.
      if (!DbHelper.saveRecord(11008, owner,
                               new int[] {11014},
                               new String[]{document.getValue(11014)}))
        result.add(new CodedMessage(resourceBundle.getString("DLG_SERVER_REJECTED_PATH_MSG"),
                                    11014));
    } // End if
    if (!isBlank(document.getValue(11015)))
    {
      if (!DbHelper.saveRecord(11008, owner,
                               new int[] {11015},
                          new String[]{document.getValue(11015)}))
        result.add(new CodedMessage(
          resourceBundle.getString("DLG_SERVER_REPROCESS_PATH_MSG"),
          11015));
    } // End if
    if (!isBlank(document.getValue(11011)))
    {
      if (!DbHelper.saveRecord(11008, owner,
                               new int[] {11011},
                               new String[]{document.getValue(11011)}))
        result.add(new CodedMessage(
          resourceBundle.getString("DLG_SERVER_OTHER_PATH_MSG"),
          11011));
    } // End if
    if (!isBlank(document.getValue(11016)))
    {
      if (!DbHelper.saveRecord(11008, owner,
                               new int[] {11016},
                               new String[]{document.getValue(11016)}))
        result.add(new CodedMessage(
          resourceBundle.getString("DLG_SERVER_BACKUP_PATH_MSG"),
          11016));
    } // End if
    if (!isBlank(document.getValue(11017)))
    {
      if (!DbHelper.saveRecord(11008, owner,
                               new int[] {11017},
                               new String[]{document.getValue(11017)}))
        result.add(new CodedMessage(
          resourceBundle.getString("DLG_SERVER_ARCHIVE_PATH_MSG"),
          11017));
    } // End if
    
    // This runs after the database checks, so a single path can get both a database message and a
    // required-field message.
    result.addAll(validateFields(pathFieldIds));
    return result;
  } // End method
  
  /**
   * This checks all of the subsystems.
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  public Vector validateSubsystems ()
  {
    Vector result = new Vector();
    // Only a DocumentProfile is checked. Any other config returns an empty vector.
    if (document instanceof DocumentProfile)
    {
      DocumentProfile profile = (DocumentProfile)document;
      // parseInt throws NumberFormatException if DEFAULT_ACTIVE_VALUE is not an integer string.
      // When the retention does not match, no subsystem is checked.
      if (profile.getRetention() == 
        Integer.parseInt(ServerMeta.DEFAULT_ACTIVE_VALUE))
      {
        result.addAll(validateComponent(profile.getEdiProfile()));
        result.addAll(validateComponent(profile.getXmlProfile()));
        result.addAll(validateComponent(profile.getBinaryProfile()));
      } // End if
    } // End if
    
    return result;
  } // End method
  
  /**
   * This verifies that the transports attached to a subsystem are
   * valid.
   * @param system the system to check
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  protected Vector validateComponent (SystemIntegrationDocument system)
  {
    Vector result = new Vector();
    // A null subsystem adds no messages.
    if (system != null)
    {
      // Each document is an FTP, MQSeries or JMS configuration, and
      // each is checked by the validator that matches its type.
      Enumeration e = system.getChildren().elements();
      while (e.hasMoreElements())
      {
        DocumentBase current = (DocumentBase)e.nextElement();
        // A document of any other type adds nothing.
        if (current instanceof FtpConfigDocument)
        {
          FtpConfigDocument targetFtp = (FtpConfigDocument) current;
          result.addAll((new FtpDialogDefaults(dbConnection, targetFtp)).validate());
        } // End if
        else if (current instanceof MqSeriesConfiguration)
        {
          MqSeriesConfiguration targetMq = (MqSeriesConfiguration) current;

				  result.addAll(new MqDocument(dbConnection, targetMq).validate());
        } // End if
        else if (current instanceof JmsConfigDocument)
        {
          JmsConfigDocument targetJms = (JmsConfigDocument) current;

          result.addAll(new JmsDocument(dbConnection, targetJms).validate());
        }
      } // End while
    } // End if
    return result;
  } // End method
  
  /**
   * This validates the in and out threads.
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  public Vector validateThreads ()
  {
    Vector errors = new Vector(20);
    
    errors.addAll(validateInThreads());
    errors.addAll(validateOutThreads());
    return errors;
  } // End method
  
  /**
   * This validates the threads that are defined for inbound threads.
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  public Vector validateInThreads ()
  {
    Vector result = new Vector(20);
    
    Hashtable list = ((DocumentServer)document).getInboundRecords();
    // Slots 1 through 10 must all be present. A missing slot is reported against 16897 with its
    // number; for example, a missing slot 4 formats the message with 4.
    for (int i=1; i <= 10; ++i)
    {
      // Hashtable lookup uses equals, so the keys must be Integer; a Long or String key of the
      // same value is not found.
      DbRecord current = (DbRecord)list.get(new Integer(i));
      if (current != null)
        result.addAll(validateInThread(current));
      else
        result.add(new CodedMessage(MessageFormat.format(
            resourceBundle.getString("DLG_SERVER_MISSING_IN_THREAD_MSG"),
            new Integer[] {new Integer(i)}), 
            16897));
    } // End for
    return result;
  } // End method
  
  /**
   * This validates an inbound thread
   * @param change the inbound thread to validate
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  protected Vector validateInThread (DbRecord change)
  {
    Vector result = new Vector(5);
    String resKey = "DLG_SERVER_TUNING_POLL_RATE";
    com.elronor.cybervan.meta.FieldValidator v = 
        new com.elronor.cybervan.meta.RequiredValidator(
        resourceBundle.getString(resKey));
    String value = change.getValue(16899);
    // Each field is checked in two stages. The range check runs only when MaxRecordsValidator
    // accepts the value, so each field gets at most one message.
    if (!v.isValid(value))
      result.add(new CodedMessage(v.getErrorMessage(),
        16899));
    else
    {
      // The poll rate must fall in the range 1 to 32782.
      v = new com.elronor.cybervan.meta.NumericRangeValidator(
        resourceBundle.getString(resKey), 1, 
        32782);
      if (!v.isValid(value))
        result.add(new CodedMessage(v.getErrorMessage(),
                                    16899));
    } // End if
    
    resKey = "DLG_SERVER_TUNING_DOCS_PER_CYCLE";
    v = new com.elronor.cybervan.meta.RequiredValidator(
        resourceBundle.getString(resKey));
    value = change.getValue(16898);
    if (!v.isValid(value))
      result.add(new CodedMessage(v.getErrorMessage(),
        16898));
    else
    {
      // Documents per cycle starts at 0, unlike the other two fields, which start at 1.
      v = new com.elronor.cybervan.meta.NumericRangeValidator(
        resourceBundle.getString(resKey), 0,
        999);
      if (!v.isValid(value))
        result.add(new CodedMessage(v.getErrorMessage(),
                                    16898));
    } // End if
    
    resKey = "DLG_SERVER_TUNING_IN_THREADS";
    v = new com.elronor.cybervan.meta.RequiredValidator(
        resourceBundle.getString(resKey));
    value = change.getValue(16900);
    if (!v.isValid(value))
      result.add(new CodedMessage(v.getErrorMessage(),
        16900));
    else
    {
      // Inbound thread count must fall in the range 1 to 99.
      v = new com.elronor.cybervan.meta.NumericRangeValidator(
        resourceBundle.getString(resKey), 1,
        99);
      if (!v.isValid(value))
        result.add(new CodedMessage(v.getErrorMessage(),
                                    16900));
    } // End if
    
    return result;
  } // End method
  
  /**
   * This validates the threads that are defined for outbound threads.
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  public Vector validateOutThreads ()
  {
    Vector result = new Vector(20);
    
    Hashtable list = ((DocumentServer)document).getOutboundRecords();
    // Only outbound keys 1, 2 and 8 are required. Records under any other key are not validated.
    int[] ids = new int[] {1, 2, 8};
    for (int i=0; i < ids.length; ++i)
    {
      // All we do here is verify that the root is populated with all
      // of the required threads. The validate thread method will
      // verify that the thread data is actually valid.
      DbRecord current = (DbRecord)list.get(new Integer(ids[i]));
      // A missing outbound slot is reported against 16897, the same field the inbound check uses,
      // with the slot number in the message.
      if (current != null)
        result.addAll(validateOutThread(current));
      else
        result.add(new CodedMessage(MessageFormat.format(
            resourceBundle.getString("DLG_SERVER_MISSING_OUT_THREAD_MSG"),
            new Integer[] {new Integer(ids[i])}), 
            16897));
    } // End for
    return result;
  } // End method
  
  /**
   * This validates an outbound thread.
   * @param change the thread to validate
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  protected Vector validateOutThread (DbRecord change)
  {
    Vector result = new Vector(5);
    String resKey = "DLG_SERVER_TUNING_POLL_RATE";
    com.elronor.cybervan.meta.FieldValidator v = 
        new com.elronor.cybervan.meta.RequiredValidator(
        resourceBundle.getString(resKey));
    String value = change.getValue(17155);
    // This uses the same two-stage rule and ranges as validateInThread: poll rate 1 to 32782,
    // documents 0 to 999, threads 1 to 99.
    if (!v.isValid(value))
      result.add(new CodedMessage(v.getErrorMessage(),
        17155));
    else
    {
      v = new com.elronor.cybervan.meta.NumericRangeValidator(
        resourceBundle.getString(resKey), 1, 
        32782);
      if (!v.isValid(value))
        result.add(new CodedMessage(v.getErrorMessage(),
                                    17155));
    } // End if
    
    resKey = "DLG_SERVER_TUNING_DOCS_PER_CYCLE";
    v = new com.elronor.cybervan.meta.RequiredValidator(
        resourceBundle.getString(resKey));
    value = change.getValue(17154);
    if (!v.isValid(value))
      result.add(new CodedMessage(v.getErrorMessage(),
        17154));
    else
    {
      v = new com.elronor.cybervan.meta.NumericRangeValidator(
        resourceBundle.getString(resKey), 0,
        999);
      if (!v.isValid(value))
        result.add(new CodedMessage(v.getErrorMessage(),
                                    17154));
    } // End if
    
    resKey = "DLG_SERVER_TUNING_OUT_THREADS";
    v = new com.elronor.cybervan.meta.RequiredValidator(
        resourceBundle.getString(resKey));
    value = change.getValue(17156);
    if (!v.isValid(value))
      result.add(new CodedMessage(v.getErrorMessage(),
        17156));
    else
    {
      v = new com.elronor.cybervan.meta.NumericRangeValidator(
        resourceBundle.getString(resKey), 1,
        99);
      if (!v.isValid(value))
        result.add(new CodedMessage(v.getErrorMessage(),
                                    17156));
    } // End if
    
    return result;
  } // End method
  
  /**
   * This ensures that at least one transport is set.
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  public Vector validateTransportSelection ()
  {
    Vector result = new Vector(1);
    
    // This counts ten transport flags. Which transports are on does not matter, only whether any
    // is on.
    int count = 0;
    
    // Direct (FTP, MQSeries, JMS)
    if (document.getBoolean(11544))
      ++count;
    if (document.getBoolean(11579))
      ++count;
    if (document.getBoolean(11607))
      ++count;
    
    // HTTP(S)
    if (document.getBoolean(11605))
      ++count;
    if(document.getBoolean(11606))
      ++count; 
    
    // Reserved and bundled HTTPS
    if (document.getBoolean(11545))
      ++count;
    if (document.getBoolean(11546))
      ++count;
      
    // Special transports (bundled SMTP, POP3)
    if (document.getBoolean(11577))
      ++count;
    if (document.getBoolean(11599))
      ++count;
      
    // Binary 
    if (document.getBoolean(11603))
      ++count; 
    
    // No transport is reported only when 11521 is also true. With every flag off and 11521 false,
    // no message results. The message has no field id.
    if (count == 0)
    {
      if (document.getBoolean(11521))
        result.add(new CodedMessage(resourceBundle.getString(
            "DLG_SERVER_NEED_TRANSPORT_MSG")));
    } // End if
    
    return result;
  } // End method
  
  /**
   * This verifies that each transport that is enabled has a valid
   * configuration.
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was valid.
   */
  public Vector validateTransports ()
  {
    // Every transport is checked whether or not the others passed. A disabled transport adds
    // nothing.
    Vector result = new Vector(20);
    result.addAll(validateFtpTransport());
    result.addAll(validateMqTransport());
    result.addAll(validateJmsTransport());
    result.addAll(validateHttpTransport());
    result.addAll(validateHttpsTransport());
    result.addAll(validateReservedTransport());
    result.addAll(validateBundledHttpsTransport());
    result.addAll(validatePopTransport());
    result.addAll(validateBundledSmtpTransport());
    result.addAll(validateFilesysTransport());
    return result;
  } // End method
  
  /**
   * This checks fields on the FTP transport when it is turned on:
   * the required fields are set and the server and user pair is
   * unique.
   * @return a vecor of string messages that describe any tests
   *   that failed. If the collection is emtpy, then the document 
   *   was valid.
   */
  public Vector validateFtpTransport ()
  {
    Vector result = new Vector(1);
    // With the flag off, this returns the empty vector, and neither validators nor the database
    // are touched.
    if (document.getBoolean(11544))
    {
      // Prepare our validators
      prepareFtpTransport();
      
      // The vector from validateRequired replaces the empty one, so it must accept the add below.
      // The validators must be installed first, which is why prepareFtpTransport runs before this
      // line.
      result = validateFields(ftpTransportFieldIds);
      String ownerGuid = document.getValue(11520);
      // The flag value "1" and the server and user are passed together. A false result is reported
      // as a duplicate server and user pair, on 11527.
      boolean valid = DbHelper.saveRecord(11520, ownerGuid,
      new int[] {11544, 11527, 11528},
      new String[] {"1", document.getValue(11527),
      document.getValue(11528)});
      if (!valid)
        result.add(new CodedMessage(resourceBundle.getString(
            "DLG_FTP_TRANS_UNIQUE_ERR"), 11527));
    } // End if
    
    return result;
  } // End method
  
  /**
   * This checks the values on the MQSeries transport panel when it is
   * turned on: the required fields are set and the host, queue
   * manager and queue are unique.
   * @return a vector of string messages that describe any tests 
   *   that failed. If the collections is empty, then the 
   *   document was valid.
   */
  public Vector validateMqTransport ()
  {
    Vector result = new Vector(1);
    if (document.getBoolean(11579))
    {
      // Prepare our validators
      prepareMqTransport();
      
      result = validateFields(mqTransportFieldIds);
      String ownerGuid = document.getValue(11520);
      // Host, queue manager and queue are checked together as one key. A false result is reported
      // on 11580.
      boolean valid = DbHelper.saveRecord(11520, ownerGuid,
          new int[] {11579, 11580,
                     11581, 11582},
          new String[] {"1", document.getValue(11580),
                        document.getValue(11581),
                        document.getValue(11582)});
      if (!valid)
        result.add(new CodedMessage(resourceBundle.getString(
          "DLG_MQ_TRANS_UNIQUE_ERR"), 11580));
    } // End if
    return result;
  } // End method
  
  /**
   * This checks the values on the JMS transport panel when it is
   * turned on: the required fields are set and the queue factory and
   * queue are unique.
   * @return a vector of string messages that describe any tests that
   *   failed. If the collection is empty, then the document was
   *   valid.
   */
  public Vector validateJmsTransport ()
  {
    Vector result = new Vector(1);
    if (document.getBoolean(11607))
    {
      // Prepare our validators
      prepareJmsTransport();
      
      result = validateFields(jmsTransportFieldIds);
      String ownerGuid = document.getValue(11520);
      // The queue factory and queue are the key checked under 18688. A false result is reported on
      // 18693.
      boolean valid = DbHelper.updateChildren(11520,
        18688, ownerGuid,
        new int[] {11607},
        new String[] {"1"},
        new int[] {18693, 18694},
        new String[] {document.getValue(18693),
                      document.getValue(18694)});
      if (!valid)
        result.add(new CodedMessage(resourceBundle.getString(
          "DLG_JMS_TRANS_UNIQUE_ERR"), 18693));
    } // End if
    return result;
  } // End method
  
  /**
   * This checks the values on the HTTP transport panel.
   * Checks that the URL field is filled in with a valid Url value
   * @return a vector of string messages describing failed tests. If
   *   no failures occur an emtpy vector is returned.
   */
  public Vector validateHttpTransport ()
  {
    Vector result = new Vector(1);
    if (document.getBoolean(11605))
    {
      prepareHttpTransport();
      result = validateFields(httpTransportFieldIds);
      String ownerGuid = document.getValue(11520);
      // The two URL fields are checked in separate calls, so each can fail on its own. Both calls
      // run even when required fields are missing.
      boolean valid = DbHelper.updateChildren(11520,
          17408, ownerGuid,
          new int[] {11605},
          new String[] {"1"},
          new int[] {17409}, 
          new String[] {document.getValue(17409)});
      if(!valid)
        result.add(new CodedMessage(resourceBundle.getString(
        "DLG_HTTP_TRANS_UNIQUE_ERR1"), 17409));
      valid = DbHelper.updateChildren(11520,
              17408, ownerGuid,
              new int[] {11605},
              new String[] {"1"},
              new int[] {17412}, 
              new String[] {document.getValue(17412)});
      if(!valid)
        result.add(new CodedMessage(resourceBundle.getString(
        "DLG_HTTP_TRANS_UNIQUE_ERR2"), 17412));
    } // End if
    return result;
  } // End method
  
  /**
   * This checks the values on the HTTPS transport panel.
   * Checks that the URL field is filled in with a valid Url value
   * @return a vector of string messages describing failed tests. If
   *   no failures occur an emtpy vector is returned.
   */
  public Vector validateHttpsTransport ()
  {
    Vector result = new Vector(1);
    if (document.getBoolean(11606))
    {
      prepareHttpsTransport();
      result = validateFields(httpsTransportFieldIds);
      String ownerGuid = document.getValue(11520);
      boolean valid = DbHelper.updateChildren(11520,
              17664, ownerGuid,
              new int[] {11606},
              new String[] {"1"},
              new int[] {17665}, 
              new String[] {document.getValue(17665)});
      if(!valid)
        result.add(new CodedMessage(resourceBundle.getString(
        "DLG_HTTPS_TRANS_UNIQUE_ERR1"), 17665));
      // Like HTTP, each URL field gets its own uniqueness call and its own message.
      valid = DbHelper.updateChildren(11520,
              17664, ownerGuid,
              new int[] {11606},
              new String[] {"1"},
              new int[] {17668}, 
              new String[] {document.getValue(17668)});
      if(!valid)
        result.add(new CodedMessage(resourceBundle.getString(
        "DLG_HTTPS_TRANS_UNIQUE_ERR2"), 17668));
    } // End if
    return result;
  } // End method
  
  /**
   * This checks to see if the reserved transport has been activated.
   * It has no checks of its own.
   * @return a vector of string messages describing failed tests. If
   *   no failures occur an emtpy vector is returned.
   */
  public Vector validateReservedTransport ()
  {
    Vector result = new Vector(1);
    if (document.getBoolean(11545))
      prepareReservedTransport();
    return result;
  } // End method
  
  /**
   * This verifies that the port field for the Bundled HTTPS
   * transport is filled out and that it is a valid value.
   * @return a vector of string messages describing failed tests. If
   *   no failures occur, an empty vector is returned.
   */
  public Vector validateBundledHttpsTransport ()
  {
    Vector result = new Vector(1);
    if (document.getBoolean(11546))
    {
      prepareBundledHttpsTransport();
      result = validateFields(bundledHttpsFieldIds);
      // Unlike the other transports, missing required fields skip the database check, so only
      // required-field messages are returned.
      if(result.size() != 0)
        return result;
      String ownerGuid = document.getValue(11520);
      boolean valid = DbHelper.saveRecord(11520, ownerGuid,
        new int[] {11546, 
                  11547},
        new String[] {"1", document.getValue(
          11547)});
      if (!valid)
        result.add(new CodedMessage(resourceBundle.getString(
          "DLG_BUNDLED_HTTPS_TRANSPORT_UNIQUE_ERR"), 
      		11547));
    } // End if
    return result;
  } // End method
  
  /**
   * This verifies that the email address used to receive email over
   * SMTP is filled out and is unique.
   * @return a vector of string messages describing failed tests.
   *   If no failures occur, then an emtpy vector is returned.
   */
  public Vector validateBundledSmtpTransport ()
  {
    Vector result = new Vector(1);
    if (document.getBoolean(11577))
    {
      prepareBundledSmtpTransport();
      result = validateFields(bundledSmtpFieldIds);
      String ownerGuid = document.getValue(11520);
      // POP3 also keys on 11522. Each method installs its own validator for 11522 just before its
      // required check, so the order in validateTransports does not change which label is used.
      boolean valid = 
        DbHelper.saveRecord(11520, ownerGuid,
         new int[] {11577, 11522},
         new String[] {"1", document.getValue(11522)});
      if (!valid)
        result.add(new CodedMessage(resourceBundle.getString(
          "DLG_BUNDLED_SMTP_TRANSPORT_UNIQUE_ERR"), 11522));
    } // End if
    return result;
  } // End method
  
  /**
   * This checks the POP3 transport options to see if they are valid
   * and if the transport is turned on, then it validates the specific
   * items on the panel.
   * @return a vector of string messages describing failed tests. If
   *   no failures occur, an emtpy vector is returned.
   */
  public Vector validatePopTransport ()
  {
    Vector result = new Vector(1);
    if (document.getBoolean(11599))
    {
      preparePopTransport();
      result = validateFields(popFieldIds);
      String ownerGuid = document.getValue(11520);
      // The email address is the only value checked with the POP3 flag. Server, user and password
      // are checked only by validateRequired.
      boolean valid = DbHelper.saveRecord(11520, ownerGuid,
        new int[] {11599, 11522},
        new String[] {"1", document.getValue(11522)});
      if (!valid)
        result.add(new CodedMessage(resourceBundle.getString(
            "DLG_POP_TRANS_UNIQUE_ERR"), 11522));
    } // End if
    return result;
  } // End method
  
  /**
   * This checks the values on the Filesys transport and verifies that
   * the directory field is filled out appropriately.
   * @return a vecor of string containing validation failure messages.
   *   If no validation tests failed then an empty vector is returned.
   */
  public Vector validateFilesysTransport ()
  {
    Vector result = new Vector(1);
    if (document.getBoolean(11603))
    {
      // Prepare our validators
      prepareFilesysTransport();
      
      result = validateFields(filesysFieldIds);
      String ownerGuid = document.getValue(11520);
      boolean valid = 
        DbHelper.saveRecord(11520, ownerGuid,
          new int[] {11603, 
                    11604},
          new String[] {"1", document.getValue(
          11604)});
      if (!valid)
        result.add(new CodedMessage(resourceBundle.getString(
            "DLG_FILESYS_TRANSPORT_UNIQUE_ERR"), 11604));
    } // End if
    return result;
  } // End method
  
  /**
   * This sets up the FTP specific validators.
   */
  protected void prepareFtpTransport ()
  {
    com.elronor.cybervan.meta.FieldValidator v = 
        new com.elronor.cybervan.meta.StringLengthValidator(
        resourceBundle.getString("DLG_FTP_TRANS_SERVER"), 1, meta.getIntValue(
        11527));
    meta.setValidator(11527, v);
    v = new com.elronor.cybervan.meta.StringLengthValidator(
        resourceBundle.getString("DLG_FTP_TRANS_USERNAME"), 1, 
        meta.getIntValue(11528));
    meta.setValidator(11528, v);
    v = new com.elronor.cybervan.meta.StringLengthValidator(
        resourceBundle.getString("DLG_FTP_TRANS_PWD"), 1, meta.getIntValue(
        11529));
    meta.setValidator(11529, v);
    v = new com.elronor.cybervan.meta.StringLengthValidator(
        resourceBundle.getString("DLG_FTP_TRANS_INBOX"), 1, meta.getIntValue(
        11013));
    meta.setValidator(11013, v);
    v = new com.elronor.cybervan.meta.StringLengthValidator(
        resourceBundle.getString("DLG_FTP_TRANS_PICKUP"), 1, 
        meta.getIntValue(11012));
    meta.setValidator(11012, v);
    v = new com.elronor.cybervan.meta.NumericRangeValidator(
        resourceBundle.getString("DLG_FTP_TRANS_CTRL_PORT"), 1, 65536);
    // The control port is checked as a number range, not as a string length.
    meta.setValidator(11530, v);
  } // End method
  
  /**
   * This sets up the MQSeries specific validators.
   */
  protected void prepareMqTransport ()
  {
    com.elronor.cybervan.meta.FieldValidator v = 
        new com.elronor.cybervan.meta.StringLengthValidator(
        resourceBundle.getString("DLG_MQ_TRANS_HOST"), 1, 
        meta.getIntValue(11580));
    meta.setValidator(11580, v);
    v = new com.elronor.cybervan.meta.NumericRangeValidator(
        resourceBundle.getString("DLG_MQ_TRANS_PORT"), 1, 65536);
    // The port is checked as a number range. The other MQSeries fields are checked by length
    // against meta's column sizes.
    meta.setValidator(11602, v);
    v = new com.elronor.cybervan.meta.StringLengthValidator(
        resourceBundle.getString("DLG_MQ_TRANS_Q_MGR"), 1, 
        meta.getIntValue(11581));
    meta.setValidator(11581, v);
    v = new com.elronor.cybervan.meta.StringLengthValidator(
        resourceBundle.getString("DLG_MQ_TRANS_QUEUE"), 1, 
        meta.getIntValue(11582));
    meta.setValidator(11582, v);
    v = new com.elronor.cybervan.meta.StringLengthValidator(
        resourceBundle.getString("DLG_MQ_TRANS_CHANNEL"), 1, 
        meta.getIntValue(11583));
    meta.setValidator(11583, v);
  } // End method
  
  /**
   * This sets up the JMS specific validators.
   */
  protected void prepareJmsTransport ()
  {
    com.elronor.cybervan.meta.FieldValidator v = 
      new com.elronor.cybervan.meta.StringLengthValidator(
      resourceBundle.getString("DLG_JMS_TRANS_JNDI_URL"), 1, 
      meta.getIntValue(18689));
    meta.setValidator(18689, v);
    v = new com.elronor.cybervan.meta.StringLengthValidator(
      resourceBundle.getString("DLG_JMS_TRANS_JNDI_FACTORY"), 1, 
      meta.getIntValue(18690));
    meta.setValidator(18690, v);
    v = new com.elronor.cybervan.meta.StringLengthValidator(
      resourceBundle.getString("DLG_JMS_TRANS_JMS_QUEUE_FACTORY"), 1, 
      meta.getIntValue(18693));
    meta.setValidator(18693, v);
    v = new com.elronor.cybervan.meta.StringLengthValidator(
      resourceBundle.getString("DLG_JMS_TRANS_JMS_QUEUE"), 1, 
      meta.getIntValue(18694));
    meta.setValidator(18694, v);
  } // End method
  
  /**
   * This sets up the HTTP specific validators.
   */
  protected void prepareHttpTransport ()
  {
    // Both URL fields use the same message key, so the field id tells the messages apart.
    com.elronor.cybervan.meta.FieldValidator v = 
      new com.elronor.cybervan.meta.UrlNameValidator(
      resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL"));
    meta.setValidator(17409, v);
    v = new com.elronor.cybervan.meta.UrlNameValidator(
      resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL"));
    meta.setValidator(17412, v);
  } // End method
  
  /**
   * This sets up the HTTPS specific validators.
   */
  protected void prepareHttpsTransport ()
  {
    com.elronor.cybervan.meta.FieldValidator v = 
      new com.elronor.cybervan.meta.UrlNameValidator(
        resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL"));
    meta.setValidator(17665, v);
    v = new com.elronor.cybervan.meta.UrlNameValidator(
        resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL"));
    meta.setValidator(17668, v);
  } // End method
  
   /**
   * This sets up the Reserved transport specific validators.
   */
  protected void prepareReservedTransport ()
  {
    // no validation required
  } // End method
  
  /**
   * This sets up the Bundled HTTPS specific validators.
   */
  protected void prepareBundledHttpsTransport ()
  {
	  com.elronor.cybervan.meta.FieldValidator v = 
	    new com.elronor.cybervan.meta.NumericRangeValidator(
	    resourceBundle.getString("DLG_BUNDLED_HTTP_TRANS_PORT"), 1, 65535);
	  // The port is checked by number range. Its presence is checked in
	  // validateBundledHttpsTransport, because it is in bundledHttpsFieldIds.
	  meta.setValidator(11547, v);
  } // End method
  
  /**
   * This sets up the Bundled SMTP specific validators.
   */
  protected void prepareBundledSmtpTransport ()
  {
    com.elronor.cybervan.meta.FieldValidator v = 
    	new com.elronor.cybervan.meta.StringLengthValidator(
    	resourceBundle.getString("DLG_BUNDLED_SMTP_TRANS)EMAIL_ADDR"), 1, 
      meta.getIntValue(11522));
    meta.setValidator(11522, v);
  } // End method
  
  /**
   * This sets up the POP3 specific validators.
   */
  protected void preparePopTransport ()
  {
    com.elronor.cybervan.meta.FieldValidator v = 
    	new com.elronor.cybervan.meta.StringLengthValidator(
      resourceBundle.getString("DLG_POP_TRANS_EMAIL_ADDR"), 1, 
      meta.getIntValue(11522));
    // This replaces any validator on 11522 set by prepareBundledSmtpTransport. Because each
    // transport method calls its own prepare step first, the right label is in place when that
    // method checks.
    meta.setValidator(11522, v);
    v = new com.elronor.cybervan.meta.StringLengthValidator(
      resourceBundle.getString("DLG_POP_TRANS_SERVER"), 1, 
      meta.getIntValue(11524));
    meta.setValidator(11524, v);
    v = new com.elronor.cybervan.meta.StringLengthValidator(
      resourceBundle.getString("DLG_POP_TRANS_USERNAME"), 1, 
      meta.getIntValue(11525));
    meta.setValidator(11525, v);
    v = new com.elronor.cybervan.meta.StringLengthValidator(
      resourceBundle.getString("DLG_POP_TRANS_PWD"), 1, 
      meta.getIntValue(11526));
    meta.setValidator(11526, v);
  } // End method

  /**
   * This sets up the Filesys specific validators.
   */
  protected void prepareFilesysTransport ()
  {
    com.elronor.cybervan.meta.FieldValidator v = 
      new com.elronor.cybervan.meta.StringLengthValidator(
      resourceBundle.getString("DLG_FILESYS_TRANS_DIRECTORY"), 1, 
      meta.getIntValue(11604));
    meta.setValidator(11604, v);
  } // End method

} // End class
