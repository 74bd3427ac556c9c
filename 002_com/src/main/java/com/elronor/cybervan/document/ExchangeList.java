/*
 * Loads every row of one query into the records held by DocumentBase, or builds a single default
 * row when the query returns none. It also keeps the name passed by the caller and a simple lock
 * flag that loadRecord reports back.
 */
package com.elronor.cybervan.document;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.meta.FileMeta;
import com.elronor.cybervan.meta.MetaStore;

public class ExchangeList extends DocumentBase {

    public static final String DEFAULT_NAME = ORMLib.getText("cyc_id_1_425");

    private String name2 = null;

    public ExchangeList(DBConnect conn, String n, String tn, String rn) {
	super(conn, ORMLib.getText("cyc_id_1_426"), 1);
	documentType = 8;
	name2 = n;
	// Each row is stored at its position in the result, so records keep query order starting at
	// index 0.
	DbQuery qry = new DbQuery(connection,
	    14848);
	qry.execute();
	if (qry.getRowCount() > 0) {
	    Row record = qry.first();
	    int i = 0;
	    while (record != null) {
		setRecord(record, i++);
		record = qry.next();
	    }
	}
	else {
	    // No exchange list row exists yet, so build a default one.
	    Row record =
		qry.newRow();
	    // The default row gets a localized text in the first column and empty strings in the other
	    // two, then takes slot 0 as the only record.
	    record.setString(14848, 
			     ORMLib.
			     getText("cyc_id_1_427"));
	    record.setString(14849, "");
	    record.setString(14850, "");
	    setRecord(record, 0);
	}
    }

    public String getName() {return name2;}

    /** Tests for the presence of an Exchange List entry. **/
    public boolean hasFirstElement() {
        if ( records.elementAt (0) != null ) {
            return true;
        }
        else {
            return false;
        }
    }

    private boolean dirty = false;

    /**
     * The flag set here is exactly what loadRecord returns; its force argument has no effect on
     * the answer.
     */
    public void lockDocument() {dirty = true;}
    public void unlockDocument() {dirty = false;}

    public boolean loadRecord(boolean force) {
        return dirty;
    }

    public MetaStore getDefinition() {
        return FileMeta.getInstance();
    }
}
