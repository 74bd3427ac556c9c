package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.GeneralSecurityException;

/**
 * This class sets max document number after recovering the DB.
 */
public class RecoverDB implements DataListener {

    static DBConnect	dbc;

	public static void main(String args[]) {
    	int  exitStatus;
        String   pSep = System.getProperty("file.separator");

        try {
	        String logFileStr = args[0] + pSep + "logs" + pSep + "recoverdb.log";
			System.out.println(logFileStr);
		    PrintStream outStream = new PrintStream(new FileOutputStream(logFileStr));
		    System.setOut(outStream);
		    System.setErr(outStream);
        } catch (Exception e) {
	        System.out.println(e.toString());
	        e.printStackTrace();
        }

    	exitStatus = doRecover(args);
    	if (exitStatus == 0) {
			dbc.Disconnect();
			DBConnect.disconnectAll();
    	}
		System.exit(exitStatus);
	}

    public static int doRecover(String[] args) {

        try {
	        if (!Toolbox.initSecurity())
	        	throw new GeneralSecurityException("Security initialization failed");

	        DBConnect.setPath(args[0]);
			DBConnect.setEventLog(false);
	        DBConnect.setNoGui(true);
	        DBConnect.setFromDBStamp();
			dbc = new DBConnect(1);
        } catch (Exception e) {
	        e.printStackTrace();
	        return 1;
        }

        DbTable dbGlobal = new DbTable(dbc, 6144);
        dbGlobal.selectAll();
        DbRecord dbr = dbGlobal.firstRow();

        if (dbr == null) {
			System.err.println(ORMLib.getText("cyc_id_3_212"));
			return 1;
		}

        DbRecord wherePart = dbGlobal.newRow();
        DbRecord newPart   = dbGlobal.newRow();

        // Match the existing global record by its key column
        wherePart.setValue(0, dbr.getValue(0));

        String partitionAsString = dbr.getValue(6158);

        if ((partitionAsString == "") ||
        	partitionAsString.equalsIgnoreCase("value not set")) {
			System.err.println(ORMLib.getText("cyc_id_3_212"));
			return 1;
	    }

		// Store the partition value as the new max document number
		newPart.setValue(6145, partitionAsString);
		if (!dbGlobal.updateRows(wherePart, newPart)) {
			System.err.println(ORMLib.getText("cyc_id_3_213"));
			return 1;
		}

		return 0;
    }
}
