/*
 * Validates two groups of four JMS-related fields of a DocumentStorage, where a group becomes
 * required as a whole once any of its fields holds a value. populateFields installs or removes
 * StringLengthValidator entries in the meta registry for each group, and validateFields then
 * checks every id in jmsFieldIds against the validators present. validate and loadFields both run
 * the two in that order, so populateFields must come first.
 */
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
    
    /**
     * The first four ids form the first group and the last four the second, matching the fields
     * the two checks below read.
     */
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
     * @param conn <code>DBConnect</code> DB dbConnection object.
     * @param table <code>DocumentStorage</code> table wrapper for JNDI and
     * JMS settings.
     * @see <code>DBConnect</code>, <code>DocumentStorage</code>
     */
    public JmsSettings(DBConnect conn, DocumentStorage table) {
        super(conn, table, new ExtraSettings());
    }
    
    public Vector validate() {
        return loadFields();
    }
    
    public Vector loadFields() {
        populateFields();
        
        return validateFields(jmsFieldIds);
    }
    
    private boolean isJndiIncomplete() {
        
        // Returns true as soon as any of the four fields is not blank, so a single filled field
        // makes the whole group required.
        if( !isBlank( document.getString(19203) ) || !isBlank( document.getString(19204) ) || !isBlank( document.getString(19207) ) || !isBlank( document.getString(19208) ) ) {
            return true;
        } else{
            return false;
        }
    }

    private boolean isQueueIncomplete() {
        
        if( !isBlank( document.getString(19211) ) || !isBlank( document.getString(19212) ) || !isBlank( document.getString(19215) ) || !isBlank( document.getString(19216) ) ) {
            return true;
        } else{
            return false;
        }
    }    
    
    protected void populateFields() {
        // Each validator requires at least one character and at most the length meta gives for
        // that id. For example, with only 19203 filled, all four validators are set and blank
        // 19204, 19207 and 19208 are reported.
        if( isJndiIncomplete() ) {
            meta.setValidator(19203, new StringLengthValidator(resourceBundle.getString("DLG_JMS_JNDI_URL"), 1, meta.getIntValue(19203) ));
            meta.setValidator(19204, new StringLengthValidator(resourceBundle.getString("DLG_JMS_JNDI_FACTORY"), 1, meta.getIntValue(19204) ));
            meta.setValidator(19207, new StringLengthValidator(resourceBundle.getString("DLG_JMS_JMS_QUEUE_FACTORY"), 1, meta.getIntValue(19207) ));
            meta.setValidator(19208, new StringLengthValidator(resourceBundle.getString("DLG_JMS_JMS_QUEUE"), 1, meta.getIntValue(19208) ));
        } else{
            // With the whole group blank the validators are removed, so an unused group passes
            // validation.
            meta.removeValidator(19203);
            meta.removeValidator(19204);
            meta.removeValidator(19207);
            meta.removeValidator(19208);
        }
        
        if( isQueueIncomplete() ) {
            // The second group reuses the label keys of the first, so its messages read the same.
            meta.setValidator(19211, new StringLengthValidator(resourceBundle.getString("DLG_JMS_JNDI_URL"), 1, meta.getIntValue(19211) ));
            meta.setValidator(19212, new StringLengthValidator(resourceBundle.getString("DLG_JMS_JNDI_FACTORY"), 1, meta.getIntValue(19212) ));
            meta.setValidator(19215, new StringLengthValidator(resourceBundle.getString("DLG_JMS_JMS_QUEUE_FACTORY"), 1, meta.getIntValue(19215) ));
            meta.setValidator(19216, new StringLengthValidator(resourceBundle.getString("DLG_JMS_JMS_QUEUE"), 1, meta.getIntValue(19216) ));
        } else{
            meta.removeValidator(19211);
            meta.removeValidator(19212);
            meta.removeValidator(19215);
            meta.removeValidator(19216);
        }
    }
}
