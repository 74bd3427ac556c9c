/*
 * Builds and caches one shared AttributeSettings object that holds option values loaded from the
 * database, together with the rules the options dialog uses to check and present them. getInstance
 * creates the object on its first call through initialize, which loads the values first and then
 * attaches validators and choice lists to numbered keys. Several validator bounds are read from
 * the loaded values, so the load has to come before them. Both methods synchronize on the class,
 * so concurrent first calls build only one instance.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.helper.SafeStringVector;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.OptionsDialog;

import java.util.ResourceBundle;

public class AttributeSettings extends MetaStore implements ControllerConstants {
    
    private static AttributeSettings instance = null;
    
    public static synchronized AttributeSettings getInstance() {
        if (instance == null) {
            initialize();
        }
        return instance;
    }

    private static synchronized void initialize () {
	ResourceBundle resourceBundle = Toolbox.getResourceBundle();
	instance = new AttributeSettings();  
        
	DbQuery dbQuery = new DbQuery (Toolbox.getDbConnection(), 6144); 
	instance.loadValues (dbQuery);

	// The upper length bound is the stored value of the same key, which is why loadValues must run
	// before this line; a minimum of 1 rejects an empty entry.
	instance.setValidator (6166, new StringLengthValidator (OptionsDialog.HTTP_ADDRESS_LABEL, 1, instance.getIntValue(6166)));
	// Ports are limited to 1 through 65535, the valid TCP port range.
	instance.setValidator (6167, new OptionalIntRangeValidator (OptionsDialog.HTTP_PORT_LABEL, 1, 65535));

	instance.setValidator (6194, new IntRangeValidator (OptionsDialog.SOAP_HTTPS_PORT_LABEL, 1, 65535));

	instance.setValidator (6180, new OptionalIntRangeValidator (OptionsDialog.SMTP_DIRECT_PORT_LABEL, 1, 65535));
	instance.setValidator (6181, new OptionalIntRangeValidator (OptionsDialog.SMTP_DIRECT_SSL_PORT_LABEL, 1, 65535));

	// A minimum length of 0 lets these three fields be left empty, unlike the field checked with
	// the HTTP address label.
	instance.setValidator (6176, new StringLengthValidator (OptionsDialog.DEFAULT_SMTP_SERVER_LABEL, 0, instance.getIntValue(6176)));
	instance.setValidator (6178, new StringLengthValidator (OptionsDialog.DEFAULT_SMTP_USERNAME_LABEL, 0, instance.getIntValue(6178)));
	instance.setValidator (6179, new StringLengthValidator (OptionsDialog.DEFAULT_SMTP_PASSWORD_LABEL, 0, instance.getIntValue(6179)));

        instance.setValidator (6172, new OptionalIntRangeValidator (OptionsDialog.API_HTTP_PORT_LABEL, 1, 65535));
        instance.setValidator (6196, new OptionalIntRangeValidator (OptionsDialog.API_HTTPS_PORT_LABEL, 1, 65535));
        
	// The two lists pair by index, so the text at position i is shown for the value at position i:
	// NO maps to "0" and YES to "1". The same two list objects are shared by all three keys below.
	SafeStringVector displayList = new SafeStringVector();
	SafeStringVector valueList = new SafeStringVector();
	displayList.addElement (resourceBundle.getString ("NO"));
	valueList.addElement    ("0");
	displayList.addElement (resourceBundle.getString ("YES"));
	valueList.addElement    ("1");

	instance.setValueLists (6162, displayList, valueList);
	instance.setValueLists (6168, displayList, valueList);
	instance.setValueLists (6177, displayList, valueList);

	// The pair is stored first and then read back, so the validator's bounds of 0 to
	// Integer.MAX_VALUE always match the stored pair.
	instance.setIntPair (6163, 0, Integer.MAX_VALUE);
	instance.setValidator (6163, new IntRangeValidator (OptionsDialog.MEM_LIMIT_LABEL, instance.getPairFirst(6163), instance.getPairSecond(6163)));

	instance.setValidator (6202, new IntRangeValidator (OptionsDialog.CERT_EXPIRATION_LABEL, 0, 180));
	instance.setValidator (6183, new IntRangeValidator (OptionsDialog.CONNECT_TIMEOUT_LABEL, 0, (86400))); // 1 day in seconds 

	// The entries are listed from most to least severe, so the stored values run 4, 2, 1, 0 in
	// display order rather than ascending.
	SafeStringVector logLevelDisplayList = new SafeStringVector ();
	SafeStringVector logLevelValueList = new SafeStringVector ();
	logLevelDisplayList.addElement (resourceBundle.getString ("DLG_OPTIONS_LOG_LEVEL_ALERT"));
	logLevelValueList.addElement (String.valueOf(4));
	logLevelDisplayList.addElement (resourceBundle.getString ("DLG_OPTIONS_LOG_LEVEL_NOTIFY"));
	logLevelValueList.addElement (String.valueOf(2));
	logLevelDisplayList.addElement (resourceBundle.getString ("DLG_OPTIONS_LOG_LEVEL_TRANSACTION"));
	logLevelValueList.addElement (String.valueOf(1));
	logLevelDisplayList.addElement (resourceBundle.getString ("DLG_OPTIONS_LOG_LEVEL_DEBUG"));
	logLevelValueList.addElement (String.valueOf(0));

	instance.setValueLists (6182, logLevelDisplayList, logLevelValueList);

    } 
}
