package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.meta.ExtraSettings;
import com.elronor.cybervan.meta.StringLengthValidator;

import java.util.Vector;

/**
 * A class extending the <code>DocumentValidator</code> class. It is used to validate
 * JMS settings.
 * @see <code>DocumentValidator</code>
 */

public class JmsSettings extends DocumentValidator {
    
    private int[] jmsFieldIds = {
        19203,
        19204,
        19207,
        19208,
        19211,
        19212,
        19215,
        19216};
    
    /**
     * Constructor of the <code>JmsSettings</code> class.
     * @param table <code>DocumentStorage</code> table wrapper for JNDI and
     * JMS settings.
     * @see <code>DocumentStorage</code>
     */
    public JmsSettings(DocumentStorage table) {
        super(table, new ExtraSettings());
    }
    
    /**
     * Constructor of the <code>JmsSettings</code> class.
     * @param conn <code>DBConnect</code> DB connect object.
     * @param table <code>DocumentStorage</code> table wrapper for JNDI and
     * JMS settings.
     * @see <code>DBConnect</code>, <code>DocumentStorage</code>
     */
    public JmsSettings(DBConnect conn, DocumentStorage table) {
        super(conn, table, new ExtraSettings());
    }
    
    public Vector getFields() {
        return loadFields();
    }
    
    public Vector loadFields() {
        populateFields();
        
        return collectFields(jmsFieldIds);
    }
    
    private boolean isJndiIncomplete() {
        
        if( !isColumnSet( table.getFieldId(19203) ) || !isColumnSet( table.getFieldId(19204) ) || !isColumnSet( table.getFieldId(19207) ) || !isColumnSet( table.getFieldId(19208) ) ) {
            return true;
        } else{
            return false;
        }
    }

    private boolean isQueueIncomplete() {
        
        if( !isColumnSet( table.getFieldId(19211) ) || !isColumnSet( table.getFieldId(19212) ) || !isColumnSet( table.getFieldId(19215) ) || !isColumnSet( table.getFieldId(19216) ) ) {
            return true;
        } else{
            return false;
        }
    }    
    
    protected void populateFields() {
        if( isJndiIncomplete() ) {
            metaData.setValidatorByColumn(19203, new StringLengthValidator(resources.getString("DLG_JMS_JNDI_URL"), 1, metaData.getIntByColumn(19203) ));
            metaData.setValidatorByColumn(19204, new StringLengthValidator(resources.getString("DLG_JMS_JNDI_FACTORY"), 1, metaData.getIntByColumn(19204) ));
            metaData.setValidatorByColumn(19207, new StringLengthValidator(resources.getString("DLG_JMS_JMS_QUEUE_FACTORY"), 1, metaData.getIntByColumn(19207) ));
            metaData.setValidatorByColumn(19208, new StringLengthValidator(resources.getString("DLG_JMS_JMS_QUEUE"), 1, metaData.getIntByColumn(19208) ));
        } else{
            metaData.removeValidatorByColumn(19203);
            metaData.removeValidatorByColumn(19204);
            metaData.removeValidatorByColumn(19207);
            metaData.removeValidatorByColumn(19208);
        }
        
        if( isQueueIncomplete() ) {
            metaData.setValidatorByColumn(19211, new StringLengthValidator(resources.getString("DLG_JMS_JNDI_URL"), 1, metaData.getIntByColumn(19211) ));
            metaData.setValidatorByColumn(19212, new StringLengthValidator(resources.getString("DLG_JMS_JNDI_FACTORY"), 1, metaData.getIntByColumn(19212) ));
            metaData.setValidatorByColumn(19215, new StringLengthValidator(resources.getString("DLG_JMS_JMS_QUEUE_FACTORY"), 1, metaData.getIntByColumn(19215) ));
            metaData.setValidatorByColumn(19216, new StringLengthValidator(resources.getString("DLG_JMS_JMS_QUEUE"), 1, metaData.getIntByColumn(19216) ));
        } else{
            metaData.removeValidatorByColumn(19211);
            metaData.removeValidatorByColumn(19212);
            metaData.removeValidatorByColumn(19215);
            metaData.removeValidatorByColumn(19216);
        }
    }
}
