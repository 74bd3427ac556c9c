package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.Toolbox;

/**
 * Test helper: opens the admin and logging databases of db/start-db.sh once for all tests and hands
 * them to Toolbox as the server's start does (new DBConnect(1|2, true), Toolbox.initProperties).
 */
public class TestDatabase
{
	private static DBConnect admin, logging;

	public static DBConnect open() throws Exception
	{
		if (admin == null) {
			admin = new DBConnect(DBConnect.DB_INTERCHANGE, true);
			logging = new DBConnect(DBConnect.DB_LOGGING, true);
		}
		// again on every call: a tool run by a test (CertLoader) points Toolbox at a connection it closes
		Toolbox.initProperties(admin, logging, false);
		Toolbox.setDbConnection(admin);
		return admin;
	}
}
