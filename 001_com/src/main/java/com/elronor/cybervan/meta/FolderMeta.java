/*
 * Builds one shared metadata object for the user-editing fields. The first call to getInstance
 * runs initialize, which loads field metadata from five DbTable records. It then attaches a
 * StringLengthValidator to column 8195 and DateValidators to columns 8199, 8200 and 8201. Last, it
 * registers a two-entry display/value list for column 8194.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.StringList;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.UserDialog;

/**
 * This class summarizes the metadata for creating/editing
 * a user.
 */
public class FolderMeta extends MetaSettings
{
    //
    //  Instance
    //
    private static FolderMeta instance;

    //
    //  Private constructor -- this is a singleton
    //
    private FolderMeta() {}

    /**
     * Get this class' singleton instance
     */
    public static synchronized FolderMeta getInstance()
    {
        //
        //  Create if necessary....
        //
        if (instance == null)
            initialize();
        // Both methods are synchronized static methods, so they share the class lock, and
        // initialize always assigns instance before this returns.
        return instance;
    }
    
    /**
     * This method maps out the metadata for this class.
     */
    private static synchronized void initialize()
    {        
        //
        //  Instantiate metadata
        //
        instance = new FolderMeta();
        
        //
        //  Load metadata
        //
        instance.loadFromRecord(new DbTable(Toolbox.getDbConnection(),
                8192));
        instance.loadFromRecord(new DbTable(Toolbox.getDbConnection(),
                8960));
        instance.loadFromRecord(new DbTable(Toolbox.getDbConnection(),
                8448));
        instance.loadFromRecord(new DbTable(Toolbox.getDbConnection(),
                8704));
        // All five loads run before any validator is set, so the username validator's upper bound
        // read through getIntByColumn(8195) is taken from the same instance after loading.
        instance.loadFromRecord(new DbTable(Toolbox.getDbConnection(),
                7680));
        
        //
        //  **** Set validators
        //
        
        //
        //  Username
        //
        instance.setValidatorByColumn(8195,
            new StringLengthValidator(UserDialog.userNameLabel, 1, 
        		instance.getIntByColumn(8195)));
        //
        //  Created
        //
        instance.setValidatorByColumn(8199,
                new DateValidator(UserDialog.createdLabel));
        
        //
        //  Active and inactive as of
        //
        instance.setValidatorByColumn(8200,
            new DateValidator(UserDialog.activeAsOfLabel));
        // The one-argument DateValidator passes allowEmpty false, and isValid then accepts a blank
        // or delimiter-only entry, so none of these three dates is required.
        instance.setValidatorByColumn(
            8201,
            new DateValidator(UserDialog.inactiveAsOfLabel));

        // These two lists are parallel: entry i of displays is the text shown for entry i of
        // values.
        StringList displays = new StringList();
        StringList values = new StringList();
        
        // Value "0" pairs with the inactive-as-of label and "1" with the active-as-of label.
        displays.addElement(
                UserDialog.inactiveAsOfLabel);
        values.addElement("0");
        displays.addElement(
                UserDialog.activeAsOfLabel);
        values.addElement("1");
        instance.setListsByColumn(
                8194, displays, values);
    }
}
