/*
 * Builds the metadata for the server properties view and keeps one shared copy, created on the
 * first getInstance call. Construction reads each column's size from a database query into the
 * inherited int map. It then registers two display and stored list pairs, each under two qualifier
 * keys. getInstance is synchronized, so concurrent first calls still create only one instance. The
 * constructor is public, so calling new directly builds a separate, fully loaded store.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.helper.SafeStringVector;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.db.DbQuery;

import java.util.ResourceBundle;

/**
 * This class is the MetaData container for the server properties view, 
 * implemented as a singleton.
 * 
 */
public class ServerMeta extends MetaStore {
	
	private static ServerMeta instance = null;
	public ServerMeta(){
		populateDefaults();
	};
	
	public synchronized static ServerMeta getInstance() {
		if (instance == null)
			instance = new ServerMeta();
		return instance;
	}
	private void populateDefaults(){
		ResourceBundle messages = Toolbox.getResourceBundle();
		// Goes through MetaStore.loadValues, which stores each column's size under that column's
		// name.
		loadValues(new DbQuery(Toolbox.getDbConnection(), 13824));
		
		SafeStringVector list1 = new SafeStringVector();
        SafeStringVector list2 = new SafeStringVector();
        // Display labels and stored codes share an index, so the first label maps to "0" and the
        // second to "1".
        list1.addElement(messages.getString("META_SERVER_BINARY"));
		list2.addElement("0");
		list1.addElement(messages.getString("META_SERVER_ASCII"));
		list2.addElement("1");
		
		// The same two list objects are registered under both keys, so a change made through one
		// key's list shows under the other.
		setValueLists(13834, list1, list2);
		setValueLists(13843, list1, list2);
		
		 // Fresh vectors are needed here because the earlier ones are now held by the store, and
		 // adding to them would change the lists for the first two keys.
		 list1 = new SafeStringVector();
	     list2 = new SafeStringVector();
		list1.addElement(messages.getString("META_SERVER_PORT"));
		list2.addElement("0");
		list1.addElement(messages.getString("META_SERVER_PASSIVE"));
		list2.addElement("1");
		
		setValueLists(13833, list1, list2);
		setValueLists(13842, list1, list2);
	}

}
