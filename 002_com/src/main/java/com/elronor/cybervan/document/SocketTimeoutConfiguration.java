package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.meta.AttributeSettings;
import com.elronor.cybervan.meta.MetaStore;

import java.net.Socket;

/**
 * Wrapper class for the socket timeout configuration record.
 */
public class SocketTimeoutConfiguration extends DocumentBase {

    /**********************************************************
     * Purpose: constructor
     * Creates itself its own DbQuery object and retrieves a
     * row from the database using SELECT.
     * The first row found becomes the document's record.
     **********************************************************/
    public SocketTimeoutConfiguration(DBConnect db) {
        // Unlike the other configuration classes, no slot count is passed to the base class.
        super(db, ORMLib.getText("cyc_id_1_417"));
        this.documentType = 5;
        DbQuery query = new DbQuery(this.connection, 6144);
        Row rd = null;
        
		// The select has no filter, so the first row of table 6144 becomes the record, whatever
		// its content.
		query.execute();
		rd = query.first();
        this.setRecord(rd, 0);

        // if the default value is blank, then we don't have one yet, so
        // we establish one
		if (this.getString3(6183).length() == 0) {
			int soTimeout = 30000;
			
			try {
				// A freshly opened socket reports an SO_TIMEOUT of 0 by default, so a successful
				// connect yields 0 rather than 30000.
				soTimeout = (new Socket("localhost", 9)).getSoTimeout();
			} catch (Exception e) {
				// keep the 30 second default
			}

			// The value is stored in whole seconds: 30000 ms gives "30", 0 gives "0", and 1500
			// gives "1" because of integer division.
			this.setStringValue(6183,
					String.valueOf(soTimeout/1000));
        }
    }
    
    /**********************************************************
     * Purpose: Return the meta descriptor of this document.
     **********************************************************/
    public MetaStore getMetaDescriptor() {
        return AttributeSettings.getInstance();
    }
}
