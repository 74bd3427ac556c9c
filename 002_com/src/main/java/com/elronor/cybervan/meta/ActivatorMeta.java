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
		// Builds and reloads a new instance from the database on every call. Instances returned
		// earlier are not updated.
		populateDefaults();
		return instance;
	}
	
	private synchronized static void populateDefaults(){
		ResourceBundle messages = Toolbox.getResourceBundle();
		instance = new ActivatorMeta();
		instance.loadValues(new DbQuery(Toolbox.getDbConnection(), 14336));
		
		// Validators and value lists are keyed by column-name keys, which are mapped through
		// Toolbox.getColumnName.
		instance.setValidator(14337, new UrlEncodedNameValidator(ActivatorDialog.serverLabelKey));
        instance.setValidator(14338, new IntRangeValidator(ActivatorDialog.portLabelKey, 1, 65536));
        instance.setValidator(14343, new IntRangeValidator(ActivatorDialog.pollRateLabelKey, 0, 999));
        
        // labels holds display text and values the parallel stored value: hours map to "1" and days
        // to "2".
        SafeStringVector labels = new SafeStringVector();
        SafeStringVector values = new SafeStringVector();
        
        labels.addElement(messages.getString("META_ACTIVATOR_HOURS"));
		values.addElement("1");
		
		labels.addElement(messages.getString("META_ACTIVATOR_DAYS"));
		values.addElement("2");
		
		instance.setValueLists(14342, labels, values);

		// Create list for company list
		labels = new SafeStringVector();
        values = new SafeStringVector();
		Vector names = new Vector();
		Hashtable temp = new Hashtable();
	    // Fills names with the names and temp with a value per name, which is used below as
	    // CompanyChoice's first argument.
	    DbQueries.loadNamesAndValues(names, temp);
		String[] choiceStr = null;
		String objName;
		String objLabel;
		for(int i = 0; i < names.size(); i++) {
			objName = (String)names.elementAt(i);
			objLabel = new String();
			choiceStr = new String[] {objLabel};
			// Only names with an enabled entry are listed. The display text is the CompanyChoice
			// text, and the stored value is the name.
			if(DbQueries.hasEnabledEntry(objName)) {
				labels.addElement(new ProfileBase((String)temp.get(objName),objName).toString());
				values.addElement(objName);
			}
		}
		instance.setValueLists(14339, labels, values);
	}
}
