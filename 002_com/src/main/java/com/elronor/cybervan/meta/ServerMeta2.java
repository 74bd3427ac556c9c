/*
 * Holds server settings metadata. The constructor loads six database queries, attaches validators
 * and choice lists to field codes, and then builds the status option list for field 11284.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.SafeStringVector;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.ServerDialog;

import java.util.ResourceBundle;

public class ServerMeta2 extends MetaStore implements Persistable {  
    public static final String VALUE_ON = "1";
    public static final String VALUE_OFF = "2";
    /**
     * These are not final. buildStatusOptions reads them each time it runs, so changing them
     * alters lists built afterwards.
     */
    public static String noneValue = "0"; 
    public static String firstOptionValue = "1";
    public static String secondOptionValue = "2";
    public static String customValue = "3"; 
  public static final String qualifier;

  static  {
    qualifier = Toolbox.getResourceBundle().getString("META_SERVER_QUALIFIER");
  }  
    
  public ServerMeta2() {  
    initServerSettings();
    buildStatusOptions(null);
  }

  public ServerMeta2(String serverId) {  
    initServerSettings();
    buildStatusOptions(serverId);
  }

  /**
   * There is one shared instance, but the status options are rebuilt on every call. The most
   * recent caller's server id therefore decides list 11284 for everyone holding the instance.
   */
  public static synchronized ServerMeta2 getInstance() {
    if(instance == null) {      
      instance = new ServerMeta2();
    }
    instance.buildStatusOptions(null);
    return instance;  
  }

  public static synchronized ServerMeta2 getInstance(String serverId) {
    if(instance == null) {      
      instance = new ServerMeta2();
    }
    instance.buildStatusOptions(serverId);
    return instance;  
  }

/**
 * The queries must load before the validators are set, because each StringLengthValidator takes
 * its upper bound from getIntValue on an already loaded field.
 */
private void initServerSettings() {

	ResourceBundle messages = Toolbox.getResourceBundle();

	loadValues(new DbQuery(Toolbox.getDbConnection(), 11520));

	loadValues(new DbQuery(Toolbox.getDbConnection(), 11264));

	loadValues(new DbQuery(Toolbox.getDbConnection(), 11008));
  
	loadValues(new DbQuery(Toolbox.getDbConnection(), 17408));
  
	loadValues(new DbQuery(Toolbox.getDbConnection(), 17664));

	loadValues(new DbQuery(Toolbox.getDbConnection(), 18688));

	setValidator("SA_ID", new IdValidator(qualifier));
	
	SafeStringVector labels = new SafeStringVector();
	SafeStringVector values = new SafeStringVector();
  
	labels.addElement( messages.getString( "META_SERVER_INACTIVE" ) );
	values.addElement( "0" );
  
	labels.addElement( messages.getString( "META_SERVER_ACTIVE" ) );
	values.addElement( "1" );
	
	setValueLists( 11521, labels, values );
	// The status field must be non-blank. Its choice list offers "0" for inactive and "1" for
	// active.
	setValidator( 11521, new RequiredValidator( ServerDialog.statusPrefKey ) );
  
	setValidator( 11014, new StringLengthValidator( ServerDialog.rejectedDirKey, 1, getIntValue( 11014 ) ) );
	setValidator( 11010, new FilenameValidator( ServerDialog.ediInDirKey ) );
	setValidator( 11009, new FilenameValidator( ServerDialog.ediOutDirKey ) );
	setValidator( 11022, new FilenameValidator( ServerDialog.xmlInDirKey ) );
	setValidator( 11023, new FilenameValidator( ServerDialog.xmlOutDirKey ) );
	setValidator( 11024, new FilenameValidator( ServerDialog.binaryInDirKey ) );
	setValidator( 11025, new FilenameValidator( ServerDialog.binaryOutDirKey ) );
	setValidator( 11011, new FilenameValidator( ServerDialog.otherDirKey ) );
	setValidator( 11016, new FilenameValidator( messages.getString( "META_SERVER_BACKUP_DIR" ) ) );
	setValidator( 11017, new FilenameValidator( ServerDialog.archivedDirKey ) );
  
	setValidator( 11533, new FilenameValidator( ServerDialog.httpPollDirKey ) );
	setValidator( 11534, new FilenameValidator( ServerDialog.httpsPollDirKey ) );
  
	setValidator( 11578, new StringLengthValidator( ServerDialog.smtpPollDirKey, 1, getIntValue( 11578 ) ) );
  
	setValidator( 11015, new StringLengthValidator( messages.getString( "META_SERVER_REPROCESS_PATH" ), 1, getIntValue( 11015 ) ) );
  
	setValidator( 11265, new StringLengthValidator( ServerDialog.serverNameKey, 1, getIntValue( 11265 ) ) );
	setValidator( 11266, new StringLengthValidator( ServerDialog.serverAddressKey, 1, getIntValue( 11266 ) ) );
	// A minimum of 0 makes a field optional. A minimum of 1 makes it required. Fields 11266 and
	// 11267 share the same address label.
	setValidator( 11267, new StringLengthValidator( ServerDialog.serverAddressKey, 0, getIntValue( 11267 ) ) );
	setValidator( 11268, new StringLengthValidator( ServerDialog.serverCityKey, 1, getIntValue( 11268 ) ) );
	setValidator( 11269, new StringLengthValidator( ServerDialog.serverStateKey, 0, getIntValue( 11269 ) ) );
	setValidator( 11270, new StringLengthValidator( ServerDialog.serverZipKey, 0, getIntValue( 11270 ) ) );
	setValidator( 11271, new StringLengthValidator( ServerDialog.serverContactKey, 1, getIntValue( 11271 ) ) );
	setValidator( 11272, new StringLengthValidator( ServerDialog.serverTitleKey, 0, getIntValue( 11272 ) ) );
	setValidator( 11273, new StringLengthValidator( ServerDialog.serverDeptKey, 0, getIntValue( 11273 ) ) );
	// The country field is capped at a fixed 2 characters instead of a loaded length.
	setValidator( 11276, new StringLengthValidator( ServerDialog.serverCountryKey, 0, 2 ) );
	setValidator( 11274, new StringLengthValidator( ServerDialog.serverPhoneKey, 0, getIntValue( 11274 ) ) );
	setValidator( 11275, new StringLengthValidator( ServerDialog.serverFaxKey, 0, getIntValue( 11275 ) ) );
  
	// Fields 11548 and 11609 get identical three-entry lists. Field 11549 below omits the
	// no-backup entry, so its values are limited to "1" and "2".
	labels = new SafeStringVector();
	values = new SafeStringVector();
  
	labels.addElement( messages.getString( "META_SERVER_NO_BACKUP" ) );
	values.addElement( "0" );
  
	labels.addElement( messages.getString( "META_SERVER_BACKUP_DELETE" ) );
	values.addElement( "1" );
  
	labels.addElement( messages.getString( "META_SERVER_BACKUP_ARCHIVE" ) );
	values.addElement( "2" );
  
	setValueLists( 11548, labels, values );
  
	labels = new SafeStringVector();
	values = new SafeStringVector();
  
	labels.addElement(messages.getString( "META_SERVER_NO_BACKUP" ) );
	values.addElement( "0" );
  
	labels.addElement( messages.getString( "META_SERVER_BACKUP_DELETE" ) );
	values.addElement( "1" );
  
	labels.addElement( messages.getString( "META_SERVER_BACKUP_ARCHIVE" ) );
	values.addElement( "2" );
  
	setValueLists( 11609, labels, values );
  
	labels = new SafeStringVector();
	values = new SafeStringVector();
  
	labels.addElement( messages.getString( "META_SERVER_BACKUP_DELETE" ) );
	values.addElement( "1" );
  
	labels.addElement( messages.getString( "META_SERVER_BACKUP_ARCHIVE" ) );
	values.addElement( "2" );
  
	setValueLists( 11549, labels, values );
  
	labels = new SafeStringVector();
	values = new SafeStringVector();
	labels.addElement( messages.getString( "META_SERVER_BINARY" ) );
	values.addElement( "0" );
	labels.addElement( messages.getString( "META_SERVER_ASCII" ) );
	values.addElement( "1" );
  
	// Field 11601 pairs binary with "0" and ASCII with "1". Field 11600 pairs port with "0" and
	// passive with "1".
	setValueLists( 11601, labels, values );
  
	labels = new SafeStringVector();
	values = new SafeStringVector();
	labels.addElement( messages.getString( "META_SERVER_PORT" ) );
	values.addElement( "0" );
	labels.addElement( messages.getString( "META_SERVER_PASSIVE" ) );
	values.addElement( "1" );
  
	setValueLists( 11600, labels, values );
}

/**
 * The none ("0") and standard ("3") entries are always added. Entries "1" and "2" depend on the
 * two checks below. Both checks return false for any id, so the list holds only the two fixed
 * entries.
 */
private void buildStatusOptions(String serverId) {  
	ResourceBundle messages = Toolbox.getResourceBundle();
	SafeStringVector ssv = new SafeStringVector();
	SafeStringVector ssv2 = new SafeStringVector();
  
	ssv.addElement(messages.getString("LIST_ITEM_NONE"));
	ssv2.addElement(noneValue);
  
	ssv.addElement(ServerDialog.standardKey);
	ssv2.addElement(customValue);
  
	if (isDebugEnabled(serverId)) {
		ssv.addElement(ServerDialog.geisKey);
		ssv2.addElement(firstOptionValue);
	}
	if (isRemoteEnabled(serverId)) {
		ssv.addElement(ServerDialog.sterlingKey);
		ssv2.addElement(secondOptionValue);
	}
	setValueLists(11284, ssv, ssv2);
}

  private static boolean isDebugEnabled(String serverId) {
		return false;
  }
  
  private static boolean isRemoteEnabled(String serverId) {
		return false;
  }
  static private ServerMeta2 instance; 

}
