package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;

/**
 * Document object which extends DocumentBase and wraps a single
 * database record.
 */
public class DocumentRecord extends DocumentBase
{

    // *******************************************
    // PUBLIC METHODS.
    // *******************************************

    /**
     * Create instance.
     */
    public DocumentRecord(DBConnect conn, DbRecord record)
    {
        super( conn, ORMLib.getText("cyc_id_1_406") );
        // The given record is placed at slot 0 as is; nothing is read from the database.
        setRecord(record, 0);
    }
}
