/*
 * Builds activator metadata: column sizes from the table, a URL-name validator and a numeric-range
 * validator on two columns, and two display/stored list pairs, one for interval units and one for
 * enabled profile names.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.StringList;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.ActivatorDialog;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class provides the metadata used by the Activator settings.
 */
public class ActivatorSettings extends MetaSettings
{
	/**
	 * Rebuilds and returns the activator metadata 
	 * @return A freshly loaded static instance of the activator metadata 
	 */
	public static synchronized ActivatorSettings getInstance ()
	{
		// Every call rebuilds and replaces the shared instance, so an object returned earlier does
		// not see later database changes.
		initialize ();
		return instance;
	}

	private static ActivatorSettings instance = null;
	private static synchronized void initialize ()
	{
		ResourceBundle rb = Toolbox.getResourceBundle ();
		instance = new ActivatorSettings (); 
		
		DbTable dbRecord = new DbTable (Toolbox.getDbConnection (),
										14336);									
			
		instance.loadFromRecord (dbRecord);

		instance.setValidatorByColumn (14337, 
							   new UrlNameValidator (ActivatorDialog.serverLabelKey));
		// The poll-rate column is checked against the bounds 0 and 999.
		instance.setValidatorByColumn (14343,
							   new NumericRangeValidator (ActivatorDialog.pollRateLabelKey, 0, 999));

		// set interval code-list values
		StringList valueList = new StringList ();
		StringList itemList = new StringList ();
		// Display and stored lists are matched by position: the localized hours text is stored as
		// "1", the days text as "2".
		valueList.addElement (rb.getString ("META_ACTIVATOR_HOURS"));
		itemList.addElement ("1");
		valueList.addElement (rb.getString ("META_ACTIVATOR_DAYS"));
		itemList.addElement ("2");
		instance.setListsByColumn (14342, valueList, itemList);

		valueList = new StringList ();
		itemList = new StringList ();
		Vector vProfileNames = new Vector ();
		Hashtable displayNames = new Hashtable ();
		// vProfileNames receives the profile names and displayNames maps each name to the text
		// used for display.
		DbHelper.loadNamesInto (vProfileNames, displayNames);
		String profileName = null;
		String displayName = new String ();
		String[] disableFields = null;
		for (int i=0; i<vProfileNames.size (); i++) {
			profileName = (String) (vProfileNames.elementAt (i));
			disableFields = new String [1];
			disableFields [0] = displayName;
			// Disabled profiles are skipped, and each added profile grows both lists together,
			// which keeps their positions aligned.
			if (DbHelper.isEnabled (profileName)) {
				valueList.addElement (
					Toolbox.getProfileNameForDisplay ((String) (displayNames.get (profileName)),
													  profileName));
				itemList.addElement (profileName);
			}
		}
		instance.setListsByColumn (14339, valueList, itemList);
	}

}
