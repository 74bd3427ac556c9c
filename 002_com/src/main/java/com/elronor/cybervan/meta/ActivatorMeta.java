/*
 * Builds the metadata for the activator view: column sizes from a database query, validators for
 * three fields, a two-entry unit list and a list of enabled names. Unlike the other stores,
 * getInstance builds and loads a new instance on every call. Each caller therefore gets a freshly
 * queried store, and a reference obtained earlier is not updated. Both methods are static
 * synchronized on the class, so two callers cannot rebuild it at the same time.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.SafeStringVector;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.ui.ActivatorDialog;
import com.elronor.cybervan.ui.ProfileBase;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class is the MetaData container for the Activator view.
 * 
 */
public class ActivatorMeta extends MetaStore {
	private static ActivatorMeta instance = null;
	public ActivatorMeta(){};
	
	//populateDefaults() is called just before this is returned.
	public synchronized static ActivatorMeta getInstance() {		
		populateDefaults();
		return instance;
	}
	
	private synchronized static void populateDefaults(){
		ResourceBundle messages = Toolbox.getResourceBundle();
		// The instance field is replaced before loading, so the value returned is always the one
		// built in this call.
		instance = new ActivatorMeta();
		instance.loadValues(new DbQuery(Toolbox.getDbConnection(), 14336));
		
		instance.setValidator(14337, new UrlEncodedNameValidator(ActivatorDialog.serverLabelKey));
        // Whole numbers from 1 through 65536 inclusive pass. Input longer than five characters,
        // the length of "65536", is rejected before parsing.
        instance.setValidator(14338, new IntRangeValidator(ActivatorDialog.portLabelKey, 1, 65536));
        // Accepts 0 through 999, so anything over three characters fails on length alone.
        instance.setValidator(14343, new IntRangeValidator(ActivatorDialog.pollRateLabelKey, 0, 999));
        
        SafeStringVector list1 = new SafeStringVector();
        SafeStringVector list2 = new SafeStringVector();
        
        // Stored code "1" displays as the hours label and "2" as the days label, through the index
        // pairing in MetaStore.
        list1.addElement(messages.getString("META_ACTIVATOR_HOURS"));
		list2.addElement("1");
		
		list1.addElement(messages.getString("META_ACTIVATOR_DAYS"));
		list2.addElement("2");
		
		instance.setValueLists(14342, list1, list2);

		// Create list for company list
		list1 = new SafeStringVector();
        list2 = new SafeStringVector();
		Vector values1 = new Vector();
		Hashtable temp = new Hashtable();
	    // The loop treats values1 as a list of name strings and looks each one up in temp, so this
	    // call is expected to fill both.
	    DbQueries.loadNamesAndValues(values1, temp);
		String[] choiceStr = null;
		String objName;
		String objLabel;
		for(int i = 0; i < values1.size(); i++) {
			objName = (String)values1.elementAt(i);
			objLabel = new String();
			choiceStr = new String[] {objLabel};
			// Only names with an enabled entry are added. The display text comes from
			// ProfileBase.toString and the stored value is the raw name, which keeps both lists
			// aligned by index.
			if(DbQueries.hasEnabledEntry(objName)) {
				list1.addElement(new ProfileBase((String)temp.get(objName),objName).toString());
				list2.addElement(objName);
			}
		}
		// If no name qualifies, the two empty lists are still registered, because they are
		// non-null.
		instance.setValueLists(14339, list1, list2);
	}
}
