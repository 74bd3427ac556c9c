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
     * @param conn <code>DBConnect</code> DB connect object.
     * @param table <code>CompanyRecord</code> table wrapper
     * for settings related to MQSeries.
     * @see <code>DBConnect</code>, <code>CompanyRecord</code>
     */
    public MqSettings(DBConnect conn, CompanyRecord table) {
        super(conn, table, new ServiceMetaRegistry());
    }
    
    public Vector getFields() {
        return loadFields();
    }
    
    public Vector loadFields() {
        populateFields();
        
        return collectFields(mqFieldIds);
    }
    

    /**
     * Called to populate the validator collection.
     */
    protected void populateFields() {
        if( !isColumnSet( table.getFieldId(14083) ) ) {
            metaData.setValidatorByColumn( 14083, new StringLengthValidator(resources.getString("DLG_MQ_HOST"), 1, metaData.getIntByColumn(14083)));

            metaData.setValidatorByColumn(14095, new com.elronor.cybervan.meta.OptionalRangeValidator(resources.getString("DLG_MQ_PORT"),1,65536));
            metaData.setValidatorByColumn(14084, new StringLengthValidator(resources.getString("DLG_MQ_Q_MANAGER"), 1, metaData.getIntByColumn(14084)));
            metaData.setValidatorByColumn(14085, new StringLengthValidator(resources.getString("DLG_MQ_QUEUE"), 1, metaData.getIntByColumn(14085)));

			metaData.setValidatorByColumn(14086, new StringLengthValidator(resources.getString("DLG_MQ_CHANNEL"), 1, metaData.getIntByColumn(14086)));

		} else{
            metaData.removeValidatorByColumn(14083);
            metaData.removeValidatorByColumn(14095);
            metaData.removeValidatorByColumn(14084);
            metaData.removeValidatorByColumn(14085);
            metaData.removeValidatorByColumn(14086);
        }
        
        if( !isColumnSet( table.getFieldId(14089) ) ) {
            metaData.setValidatorByColumn(14089, new StringLengthValidator(resources.getString("DLG_MQ_HOST"), 1, metaData.getIntByColumn(14089)));
            metaData.setValidatorByColumn(14096, new com.elronor.cybervan.meta.OptionalRangeValidator(resources.getString("DLG_MQ_PORT"),1,65536));
            metaData.setValidatorByColumn(14090, new StringLengthValidator(resources.getString("DLG_MQ_Q_MANAGER"), 1, metaData.getIntByColumn(14090)));
            metaData.setValidatorByColumn(14091, new StringLengthValidator(resources.getString("DLG_MQ_QUEUE"), 1, metaData.getIntByColumn(14091)));
            metaData.setValidatorByColumn(14092, new StringLengthValidator(resources.getString("DLG_MQ_CHANNEL"), 1, metaData.getIntByColumn(14092)));
        } else{
            metaData.removeValidatorByColumn(14089);
            metaData.removeValidatorByColumn(14096);
            metaData.removeValidatorByColumn(14090);
            metaData.removeValidatorByColumn(14091);
            metaData.removeValidatorByColumn(14092);
        }
    }
}
