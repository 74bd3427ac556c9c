/*
 * Collects the metadata for the server configuration fields. The constructor first runs
 * registerFields, which loads six DbTable records. It then attaches a validator to the SA_ID field
 * and to many columns, and registers parallel display/value lists for the choice columns.
 * registerDefaults builds the display/value list for column 11284 from the resource bundle and the
 * two default-value statics. getInstance creates the cached instance on first use and runs
 * registerDefaults on every call, so that list follows the current bundle text and current static
 * values. The constructor is public, so instances besides the cached one can be built.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.StringList;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.ServerConfigDialog;

import java.util.ResourceBundle;

/**
 * The metadata for the Server settings
 *
 */
public class ServerMeta extends MetaSettings 
implements DataListener {
    
	//
    //  List values
    //
    public static final String VALUE_ONE    = "1";
    public static final String VALUE_TWO    = "2";

	/**
	 * These two are not final, so assigning new values changes what the next registerDefaults run,
	 * and so the next getInstance call, stores for column 11284.
	 */
	public static String DEFAULT_INACTIVE_VALUE = "0";
    public static String DEFAULT_ACTIVE_VALUE = "1";
    
    /**
     * Read from the bundle once, when the class initializes. It serves as the label for the SA_ID
     * QualifierIdValidator, whose FieldValidator constructor strips a trailing colon or
     * colon-asterisk.
     */
    public static final String SERVER_QUALIFIER = Toolbox.getResourceBundle().
        getString("META_SERVER_QUALIFIER");
    
    //
    //  Instance
    //
    private static ServerMeta instance;

    /**
     * Create attributes
     */
    public ServerMeta()  {
        //
        //  Initialize attributes
        //
        registerFields();
        // registerDefaults runs after registerFields here and runs again in every getInstance
        // call.
        registerDefaults();
    }

    /**
     * Get this class' singleton instance
     */
    public static synchronized ServerMeta getInstance() {
		// The null check sits inside a synchronized static method, so concurrent first calls
		// through getInstance create only one cached instance.
		if(instance == null){
            instance = new ServerMeta();
		}
        
        //
        //  If any defaults have changed (i.e. list) update that now.
        //
        instance.registerDefaults();
		
        // Reached only after registerDefaults has rebuilt the column 11284 lists on this call.
        return instance;
	}
    
    /**
     * This method registers all attributes.
     */
    private void registerFields() {
        
        //
        //  Get resources to help with data-entry conversion
        //
        ResourceBundle bundle = Toolbox.getResourceBundle();
        
        //
        //  Load the attributes
        //
        loadFromRecord(new DbTable(Toolbox.getDbConnection(), 11520));
        // Every load in this block runs before the validators below, several of which take their
        // upper bound from getIntByColumn on this object.
        loadFromRecord(new DbTable(Toolbox.getDbConnection(), 11264));
        loadFromRecord(new DbTable(Toolbox.getDbConnection(), 11008));
        loadFromRecord(new DbTable(Toolbox.getDbConnection(), 17408));
        loadFromRecord(new DbTable(Toolbox.getDbConnection(), 17664));
        loadFromRecord(new DbTable(Toolbox.getDbConnection(), 18688));
        
        //
        //  **** Set the validators
        //
        setValidator("SA_ID", new
                QualifierIdValidator(SERVER_QUALIFIER));

        //
        //  Status list
        //

        StringList displays = new StringList();
        // displays and values are parallel: entry i of one pairs with entry i of the other.
        StringList values = new StringList();
        
        //
        //  Inactive or active
        //  
        displays.addElement(bundle.getString("META_SERVER_INACTIVE"));
        // Value "0" is shown as the inactive text and "1" as the active text.
        values.addElement("0");
        displays.addElement(bundle.getString("META_SERVER_ACTIVE"));
        values.addElement("1");
        setListsByColumn(11521, displays, values);

        // Column 11521 gets both the status list above and a RequiredValidator, which rejects null
        // or an entry that trims to nothing.
        setValidatorByColumn(11521, new
            RequiredValidator(ServerConfigDialog.prefStatusLabel));

        //
        //  Paths
        //
        setValidatorByColumn(11014, new
                FilenameValidator(ServerConfigDialog.dirRejectedLabel));
        
        // Each path column gets its own FilenameValidator because each one keeps an errorKind from
        // its last isValid call. A shared instance would let one column's failure change the
        // message reported for another. Each accepts 1 to 255 trimmed characters made of letters,
        // digits or the bundle's allowed filename characters.
        setValidatorByColumn(11010, new
                FilenameValidator(ServerConfigDialog.dirEdiInLabel));
        
        setValidatorByColumn(11009, new
                FilenameValidator(ServerConfigDialog.dirEdiOutLabel));
        
        setValidatorByColumn(11022, new
                FilenameValidator(ServerConfigDialog.dirXmlInLabel));
        
        setValidatorByColumn(11023, new
                FilenameValidator(ServerConfigDialog.dirXmlOutLabel));
        
        setValidatorByColumn(11024, new
                FilenameValidator(ServerConfigDialog.dirBinaryInLabel));
        
        setValidatorByColumn(11025, new
                FilenameValidator(ServerConfigDialog.dirBinaryOutLabel));
        
        setValidatorByColumn(11011, new
                FilenameValidator(ServerConfigDialog.dirOtherLabel));
        
        // This label comes straight from the bundle instead of a dialog label.
        setValidatorByColumn(11016, new
                FilenameValidator(bundle.getString("META_SERVER_BACKUP_DIR")));
        
        setValidatorByColumn(11017, new
                FilenameValidator(ServerConfigDialog.dirArchivedLabel));
        
        //
        //  HTTP poll directory
        //

        
        setValidatorByColumn(11533, new
                FilenameValidator(ServerConfigDialog.httpPollDirLabel));
        

        
        
        //HTTPS Poll directory
        //
        
		setValidatorByColumn(11534, new
                FilenameValidator(ServerConfigDialog.httpsPollDirLabel));

        //SMTP poll directory
		setValidatorByColumn(11578,
				new StringLengthValidator(ServerConfigDialog.smtpPollDirLabel, 
						1, getIntByColumn(11578)));
		
        //
        //  Re-process path
        //
        
        setValidatorByColumn(11015,
                new StringLengthValidator(bundle.
                getString("META_SERVER_REPROCESS_PATH"), 1, 
                getIntByColumn(11015)));
                

        //
        //  Company information
        //
        setValidatorByColumn(11265, new
                StringLengthValidator(ServerConfigDialog.idNameLabel, 1, 
                getIntByColumn(11265)));
        setValidatorByColumn(11266, new
                StringLengthValidator(ServerConfigDialog.idAddressLabel, 1,
                getIntByColumn(11266)));
        // Columns 11266 and 11267 both use idAddressLabel, so their messages name the same field.
        // This one passes 0 where 11266 passes 1.
        setValidatorByColumn(11267, new
                StringLengthValidator(ServerConfigDialog.idAddressLabel, 0,
                getIntByColumn(11267)));
        setValidatorByColumn(11268, new
                StringLengthValidator(ServerConfigDialog.idCityLabel, 1,
                getIntByColumn(11268)));
        setValidatorByColumn(11269, new
                StringLengthValidator(ServerConfigDialog.idStateLabel, 0,
                getIntByColumn(11269)));
        setValidatorByColumn(11270, new
                StringLengthValidator(ServerConfigDialog.idZipLabel, 0,
                getIntByColumn(11270)));
        setValidatorByColumn(11271, new
                StringLengthValidator(ServerConfigDialog.idContactLabel, 1,
                getIntByColumn(11271)));
        setValidatorByColumn(11272, new
                StringLengthValidator(ServerConfigDialog.idTitleLabel, 0,
                getIntByColumn(11272)));
        setValidatorByColumn(11273, new
                StringLengthValidator(ServerConfigDialog.idDeptLabel, 0,
                getIntByColumn(11273)));
        // The country column's upper bound is the fixed value 2 instead of a value read through
        // getIntByColumn.
        setValidatorByColumn(11276, new
                StringLengthValidator(ServerConfigDialog.idCountryLabel, 0,
                2));
        setValidatorByColumn(11274, new
                StringLengthValidator(ServerConfigDialog.idPhoneLabel, 0,
                getIntByColumn(11274)));
        setValidatorByColumn(11275, new
                StringLengthValidator(ServerConfigDialog.idFaxLabel, 0,
                getIntByColumn(11275)));
        
        //
        //  These hold the various list selections
        //
        
        //
        //  Backup settings
        //
        displays = new StringList();
        // A fresh pair of lists is built for each column, which keeps each column's entries
        // separate.
        values = new StringList();
        displays.addElement(bundle.getString("META_SERVER_NO_BACKUP"));
        values.addElement("0");
        displays.addElement(bundle.getString("META_SERVER_BACKUP_DELETE"));
        values.addElement("1");
        displays.addElement(bundle.getString("META_SERVER_BACKUP_ARCHIVE"));
        values.addElement("2");
        setListsByColumn(11548,
            displays, values);
        
        // Column 11609 gets the same three choices, 0, 1 and 2, as column 11548.
        displays = new StringList();
        values = new StringList();
        displays.addElement(
                bundle.getString("META_SERVER_NO_BACKUP")); 
        values.addElement("0");
        displays.addElement(
                bundle.getString("META_SERVER_BACKUP_DELETE"));
        values.addElement("1");
        displays.addElement(
                bundle.getString("META_SERVER_BACKUP_ARCHIVE"));
        values.addElement("2");
        setListsByColumn(
        		11609, displays, values);
        
        // This list leaves out the "0" no-backup choice and offers only delete (1) and archive
        // (2).
        displays = new StringList();
        values = new StringList();
        displays.addElement(
                bundle.getString("META_SERVER_BACKUP_DELETE"));
        values.addElement("1");
        displays.addElement(
                bundle.getString("META_SERVER_BACKUP_ARCHIVE"));
        values.addElement("2");
        setListsByColumn(
                11549, displays, values);
        
        //
        //  Binary/ASCII setting
        //
        displays = new StringList();
        values = new StringList();
        // "0" pairs with binary and "1" with ASCII.
        displays.addElement(bundle.getString("META_SERVER_BINARY"));
        values.addElement("0");
        displays.addElement(bundle.getString("META_SERVER_ASCII"));
        values.addElement("1");
        setListsByColumn(
        		11601, displays, values);

		//
        //  Passive setting
        //
        displays = new StringList();
        values = new StringList();
        // "0" pairs with the port text and "1" with passive.
        displays.addElement(bundle.getString("META_SERVER_PORT"));
        values.addElement("0");
        displays.addElement(bundle.getString("META_SERVER_PASSIVE"));
        values.addElement("1");
        setListsByColumn(
        		11600, displays, values);

    }
    
    /**
     * This method registers all defaults.  This method will always reinitialize
     * the defaults in order to orient to any new language or localization
     * settings.
     */
    private void registerDefaults() {
        
        //
        //  Get resources to help with data-entry conversion
        //
        ResourceBundle bundle = Toolbox.getResourceBundle();
        
        //
        //  Set default values
        //
        
        //  None or Standard
        StringList displays = new StringList();
        // Built anew on every call, and the values come from the non-final statics at call time.
        // For example, with neither static reassigned, "0" pairs with the none text and "1" with
        // standardLabel.
        StringList values = new StringList();
        displays.addElement(bundle.getString("LIST_ITEM_NONE"));
        values.addElement(DEFAULT_INACTIVE_VALUE); 
        displays.addElement(ServerConfigDialog.standardLabel);
        values.addElement(DEFAULT_ACTIVE_VALUE); 
        // Registered again on every call, with display text freshly read from the bundle.
        setListsByColumn(11284, displays, values);
        
        
    }
}
