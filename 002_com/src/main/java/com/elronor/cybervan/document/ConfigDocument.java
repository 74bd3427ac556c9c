/*
 * Loads the single configuration row into a document: the constructor runs a query on the
 * connection and takes its first row, or a new unsaved row when the query returns nothing. It
 * stores that row in cache slot 0 for the inherited typed getters and setters.
 */
package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.meta.ActivatorMeta;
import com.elronor.cybervan.meta.MetaStore;

//=====================================================================
//
//
// Description:   
//
//     Document holding a single configuration record; a new record
//     is created when none exists yet.
//
//
//=====================================================================
public class ConfigDocument extends DocumentBase {

    public ConfigDocument(DBConnect cx) {
        
        super(cx, ORMLib.getText("cyc_id_1_390")); 
        
        // Type 11 is the same value logAuditChanges assigns to a ConfigDocument, and with a
        // primary key it also keys the lock rows of lockDocument.
        documentType = 11; 

        DbQuery q = new DbQuery(connection, 14336); 
        q.execute();
        Row rec = q.first();
        if (rec == null) {
            rec = q.newRow();
        }
        setRecord(rec, 0);         
    }

    //-----------------------------------------------------------------
    public MetaStore getMetaTable() {
        return ActivatorMeta.getInstance();        
    }
}
