package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.StringList;
import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;

/**
 * This class provides the metadata used by the server settings.
 */
public class ServerSettings extends MetaSettings
{
	private static ServerSettings instance = null;
	
	public ServerSettings () {
		super ();
		// Loading happens in the constructor, so each direct construction reads the database;
		// getInstance builds one instance and reuses it.
		initialize ();
	}
	
	/**
	 * Gets the instance of the server metadata 
	 * @return A static singleton instance of the server metadata 
	 */
	public static synchronized ServerSettings getInstance () {
		if (instance == null) {
			instance = new ServerSettings ();
		}
		return instance;
	}

	
	private void initialize () {
		ResourceBundle rb = Toolbox.getResourceBundle ();
		
		DbTable dbRecord = new DbTable (Toolbox.getDbConnection (),
										13824);									
			
		loadFromRecord (dbRecord);
		
		StringList vValue = new StringList ();
		StringList vItem = new StringList ();
		
		// value - display based on localization
		// item - actual value for storage field
		// enable server mode options
		vValue.addElement (rb.getString ("META_SERVER_BINARY"));
		// Binary is stored as "0" and ASCII as "1".
		vItem.addElement ("0");

		vValue.addElement (rb.getString ("META_SERVER_ASCII"));
		vItem.addElement ("1");

		// Both columns share the same two list objects, so a change to one column's lists also
		// changes the other's.
		setListsByColumn (13834, vValue, vItem);
		setListsByColumn (13843, vValue, vItem);

		// New lists, so the port and passive pair does not overwrite the lists already shared by
		// 13834 and 13843.
		vValue = new StringList ();
		vItem = new StringList ();
		vValue.addElement (rb.getString ("META_SERVER_PORT"));
		vItem.addElement ("0");

		vValue.addElement (rb.getString ("META_SERVER_PASSIVE"));
		vItem.addElement ("1");

		setListsByColumn (13833, vValue, vItem);
		setListsByColumn (13842, vValue, vItem);

		return;
	}

}
