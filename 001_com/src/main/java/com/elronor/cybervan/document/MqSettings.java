/*
 * Validates two groups of MQSeries settings from a CompanyRecord, each switched on by its own host
 * field. populateFields sets or removes validators in the meta registry, and validateFields then
 * runs them over mqFieldIds; validate and loadFields both populate before validating.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.meta.ServiceMetaRegistry;
import com.elronor.cybervan.meta.StringLengthValidator;

import java.util.Vector;

/**
 * A class extending the <code>DocumentValidator</code> class. It is used to validate
 * MQSeries part settings.
 * @see <code>DocumentValidator</code>
 */

public class MqSettings extends DocumentValidator {
    /**
     * Two groups of five ids, host, port, queue manager, queue and channel by their labels,
     * matching the two blocks in populateFields.
     */
    private int[] mqFieldIds = {
        14083,
        14095,
        14084,
        14085,
        14086,
        14089,
        14096,
        14090,
        14091,
        14092 };;
    
    /**
     * Constructor of the <code>MqSettings</code> class.
     * @param table  <code>CompanyRecord</code> table wrapper for the MQSeries
     * related settings.
     * @see <code>CompanyRecord</code>
     */
    public MqSettings(CompanyRecord table) {
        super(table, new ServiceMetaRegistry());
    }
    
    /**
     * Constructor of the <code>MqSettings</code> class.
     * @param conn <code>DBConnect</code> DB dbConnection object.
     * @param table <code>CompanyRecord</code> table wrapper
     * for settings related to MQSeries.
     * @see <code>DBConnect</code>, <code>CompanyRecord</code>
     */
    public MqSettings(DBConnect conn, CompanyRecord table) {
        super(conn, table, new ServiceMetaRegistry());
    }
    
    public Vector validate() {
        return loadFields();
    }
    
    public Vector loadFields() {
        populateFields();
        
        return validateFields(mqFieldIds);
    }
    

    /**
     * Called to populate the validator collection.
     */
    protected void populateFields() {
        // Only the host decides the group: with a host set, host, queue manager, queue and channel
        // need at least one character up to the length meta gives, and the port gets a range
        // validator with bounds 1 and 65536.
        if( !isBlank( document.getString(14083) ) ) {
            meta.setValidator( 14083, new StringLengthValidator(resourceBundle.getString("DLG_MQ_HOST"), 1, meta.getIntValue(14083)));

            meta.setValidator(14095, new com.elronor.cybervan.meta.OptionalRangeValidator(resourceBundle.getString("DLG_MQ_PORT"),1,65536));
            meta.setValidator(14084, new StringLengthValidator(resourceBundle.getString("DLG_MQ_Q_MANAGER"), 1, meta.getIntValue(14084)));
            meta.setValidator(14085, new StringLengthValidator(resourceBundle.getString("DLG_MQ_QUEUE"), 1, meta.getIntValue(14085)));

			meta.setValidator(14086, new StringLengthValidator(resourceBundle.getString("DLG_MQ_CHANNEL"), 1, meta.getIntValue(14086)));

		} else{
            meta.removeValidator(14083);
            meta.removeValidator(14095);
            meta.removeValidator(14084);
            meta.removeValidator(14085);
            meta.removeValidator(14086);
        }
        
        // The second group repeats the same rules keyed on its own host field, with the same
        // labels as the first.
        if( !isBlank( document.getString(14089) ) ) {
            meta.setValidator(14089, new StringLengthValidator(resourceBundle.getString("DLG_MQ_HOST"), 1, meta.getIntValue(14089)));
            meta.setValidator(14096, new com.elronor.cybervan.meta.OptionalRangeValidator(resourceBundle.getString("DLG_MQ_PORT"),1,65536));
            meta.setValidator(14090, new StringLengthValidator(resourceBundle.getString("DLG_MQ_Q_MANAGER"), 1, meta.getIntValue(14090)));
            meta.setValidator(14091, new StringLengthValidator(resourceBundle.getString("DLG_MQ_QUEUE"), 1, meta.getIntValue(14091)));
            meta.setValidator(14092, new StringLengthValidator(resourceBundle.getString("DLG_MQ_CHANNEL"), 1, meta.getIntValue(14092)));
        } else{
            meta.removeValidator(14089);
            meta.removeValidator(14096);
            meta.removeValidator(14090);
            meta.removeValidator(14091);
            meta.removeValidator(14092);
        }
    }
}
