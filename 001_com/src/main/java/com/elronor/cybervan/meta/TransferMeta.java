package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.StringList;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.ServerConfigDialog;

import java.util.ResourceBundle;

/**
 * TransferMeta
 * <P>
 * This class defines the attributes of the Transfer Setting record.
 *
 */
public class TransferMeta extends MetaSettings
{
    //
    //  List values
    //
    public static final String VALUE_0    = "0";
    public static final String VALUE_1    = "1";
    public static final String VALUE_2    = "2";
    public static final String VALUE_3    = "3";
    public static final String VALUE_4    = "4";
    public static final String VALUE_5    = "5";
    public static final String VALUE_6    = "6";

    //
    //  Private constructor
    //
    private TransferMeta() {}

    /**
     * Instantiate the meta-settings and return a new instance.
     */
    public static synchronized TransferMeta create() {
        
        //
        //  Instantiate the meta-settings and load the data
        //
        TransferMeta trans = new TransferMeta();
        // Unlike the singletons in this package, every call builds and loads a new instance, so
        // callers do not share list or validator changes.
        trans.loadFromRecord(new DbTable(Toolbox.getDbConnection(),
                15104));
        
        //
        //  Get resources to help with data-entry conversion
        //
        ResourceBundle bundle = Toolbox.getResourceBundle();
        
        StringList displays = new StringList();
        StringList values = new StringList();
        displays.addElement(bundle.getString("LIST_ITEM_NONE"));
        values.addElement("0");
        // Codes do not follow display order: JMS stores "6" and post processing "5". Codes
        // "1" and "2" are not offered. Keep each display paired with its value.
        displays.addElement(ServerConfigDialog.ibmMqLabel);
        values.addElement("3");
        displays.addElement(ServerConfigDialog.ftpIntegrationLabel);
        values.addElement("4");
        displays.addElement(ServerConfigDialog.jmsLabel);
        values.addElement("6");
        displays.addElement(ServerConfigDialog.postProcessingLabel);
        values.addElement("5");
        trans.setListsByColumn(15107,
                displays, values);
        
        //
        //  Return finished object
        //
        return trans;
    }
}
