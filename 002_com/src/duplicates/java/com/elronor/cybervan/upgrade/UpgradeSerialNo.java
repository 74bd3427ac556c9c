package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.Toolbox;

/**
 * Converts the stored serial number to a new one, re-encrypting the keys
 * for the new serial number.
 *
 */
public class UpgradeSerialNo {
	//------------------------------------------------------------------------
	// Members
	//------------------------------------------------------------------------
	String newSerialNo;
	String oldSerialNo;
	DBConnect dbConnect;

	//------------------------------------------------------------------------
	/**
	 * Constructor.
	 * @param theNewSerialNo The new serial number to be applied.
	 */
	public UpgradeSerialNo(String theNewSerialNo) {
		newSerialNo = theNewSerialNo;
	}

	//------------------------------------------------------------------------
	/**
	 * Performs the conversion to the new serial number.
	 */
	public void upgrade() throws Exception, ArchiveException {
		int ok = 1;

		try {
			//--- Confirm the serial number
			if (newSerialNo == null || newSerialNo.length() == 0)
				throw new ArchiveException("No new serial number specified.");

			//--- Initialize security information.
			dbConnect = Toolbox.getDbConnection();
			// Reuses the shared connection if one exists. Otherwise it opens its own.
			if (dbConnect == null)
				dbConnect = new DBConnect(1, true);
			Toolbox.initSecurity();

			//--- Re-encrypt for the new serial number
			oldSerialNo = getOldSerialNumber();
			KeyReencryptor keyReencryptor = new KeyReencryptor(dbConnect, oldSerialNo, newSerialNo);
			keyReencryptor.reencryptAll();
			setNewSerialNumber();
		}
		finally {
			// This runs even when an exception is thrown, so completed work is still committed.
			// The connection is closed only when there is no admin frame. Otherwise the shared
			// connection stays open.
			if (Toolbox.getAdminFrame() == null) {
				if (dbConnect != null) {
					dbConnect.DBCommit();
					dbConnect.Disconnect();
				}
			}
			else if (dbConnect != null) {
				dbConnect.DBCommit();
			}
		}
	}

	//------------------------------------------------------------------------
	/**
	 * Retrieves the old serial number.
	 */
	private String getOldSerialNumber() {
		DbQuery serialNoQuery = new DbQuery(dbConnect, 6144);
		serialNoQuery.execute();
		// Reads the serial number from the first row of the result.
		return serialNoQuery.getRow().getString(6145);
	}

	//------------------------------------------------------------------------
	/**
	 * Sets the new serial number in the database.
	 */
	private void setNewSerialNumber() throws ArchiveException {
		//--- Set the serial number in the database.
		DbQuery serialNoQuery = new DbQuery(dbConnect, 6144);
		serialNoQuery.execute();
		Row queryRow = serialNoQuery.createRow();
		Row valuesRow = serialNoQuery.createRow();
		// The update matches the row by the old number. A false result raises ArchiveException.
		queryRow.setString(6145, oldSerialNo);
		valuesRow.setString(6145, newSerialNo);
		if (!serialNoQuery.updateRows(queryRow, valuesRow))
			throw new ArchiveException("Record update failed: 6144");
	}

	//------------------------------------------------------------------------
	/**
	 * Standalone executable.
	 */
	public static void main(String[] args) {
		try {
			// A missing argument throws ArrayIndexOutOfBoundsException, which is caught and
			// printed below.
			System.out.println("Convert to the new serial number: " + args[0]);
			UpgradeSerialNo upgradeSerialNo = new UpgradeSerialNo(args[0]);
			upgradeSerialNo.upgrade();
			System.out.println("New serial number installed.");
		}
		catch(Exception e) {
			System.out.println("Unable to convert to the new serial number: " + e);
			e.printStackTrace();
		}
	}
}
