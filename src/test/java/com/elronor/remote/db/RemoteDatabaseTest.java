package com.elronor.remote.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elronor.crossworks.util.ByteUtil;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.DbConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.Test;

/**
 * JDBC over RMI: StartDatabaseServer, in a process of its own, serves the databases of
 * DB.properties, and a DBConnect whose section names an RMIServer reads its tables there, stream
 * columns included.
 */
public class RemoteDatabaseTest
{
	@Test
	public void tablesAreReadThroughTheRmiServer() throws Exception
	{
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
			"-Djava.security.manager=allow", "-Djava.security.policy=" + System.getProperty("java.security.policy"),
			"-cp", System.getProperty("java.class.path"), StartDatabaseServer.class.getName())
			.redirectErrorStream(true).start();
		Properties props = DbConfig.loadProperties();
		String rmiServer = "db.Admin." + props.getProperty("db.Admin") + ".RMIServer";
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
			for (String line = ""; !line.startsWith("Finished"); line = out.readLine())
				assertTrue("server ended", line != null);
			props.setProperty(rmiServer, "127.0.0.1");

			DBConnect db = new DBConnect(DBConnect.DB_INTERCHANGE, true);
			assertTrue(db.isRemote());
			DbTable users = new DbTable(db, 8192);
			users.selectAll();
			assertEquals("Administrator", users.findRow(8192, "68562").getValue(8195));
			ResultSet rs = db.getConnection().createStatement().executeQuery("SELECT C8195 FROM USER_GENERAL WHERE C8192 = '68562'");
			assertTrue(rs.next());
			assertEquals("Administrator", new String(ByteUtil.readAll(rs.getAsciiStream(1))));

			// a connection that was closed is not handed out again
			long closed = DriverManagerClient.reconnect(1519624);
			db.getConnection().close();
			long next = DriverManagerClient.reconnect(1519624);
			assertNotEquals(closed, next);
			assertFalse(new ConnectionClient(next, 1519624).isClosed());

			// the server answers only callers that know its key
			IDriverManager manager = (IDriverManager) Naming.lookup(DriverManagerClient.getRmiServerName(1519624) + "remote.db.DriverManager");
			try {
				manager.getConnection(1519624, 1);
				fail();
			} catch (RemoteException expected) {
			}
		} finally {
			props.remove(rmiServer);
			server.destroy();
		}
	}
}
