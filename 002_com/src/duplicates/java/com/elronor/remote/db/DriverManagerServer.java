package com.elronor.remote.db;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.DbConfig;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.Encryption;

import java.awt.Window;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JFrame;

public class DriverManagerServer extends BaseServer implements IDriverManager
{
	private Hashtable databaseInfo;
	// Rmi stuff.
	public static final String BOUND_NAME = "rmi://:" + Toolbox.getRMIPort() + "/remote.db.DriverManager";
	private static final String S_RMISERVER = "RMIServer";
	private static final String S_DRIVER = "Driver";
	private static final String S_URL = "Url";
	private static final String S_USER = "User";
	private static final String S_PASSWORD = "Password";
	private static final String S_DEBUG = "Debug";

	// Implement a singleton.
	private static DriverManagerServer thisServer = null;

	public static synchronized DriverManagerServer instance() throws RemoteException
	{
		if (thisServer == null)
		{
        	    	hConnections = new Hashtable();
			thisServer = new DriverManagerServer();
		}
		return thisServer;
	}

	private static
	Hashtable hConnections;

	private DriverManagerServer() throws RemoteException
	{
		databaseInfo = new Hashtable();
		if (loadDrivers())
		{
			Toolbox.loadSecurityManager();
			super.bindServer(BOUND_NAME);
		}
  	}

	/**
	* Returns an opaque long that is the RMI DbServer index of a connection
	* on the dbserver.
	* @param	dbType	the index of the configured database.
	* @param	securityKey	the key a client must pass to be served.
	* @return	the index of the connection on the connection server.
	* @exception	SQLException if there is any problem getting a connection.
	* @exception	RemoteException if there is an RMI exception getting a connection.
	*/
	public synchronized long getConnection(int dbType, int securityKey) throws RemoteException, SQLException
	{
		if (securityKey != 61384279)
			throw new RemoteException(ORMLib.getText("cyc_id_1_549"));
		
		long id;
		String url = (String)this.databaseInfo.get(S_URL + dbType);
		String user = (String)this.databaseInfo.get(S_USER + dbType);
		String password = (String)this.databaseInfo.get(S_PASSWORD + dbType);
			
		user = com.elronor.util.Encryption.decrypt(com.elronor.cybervan.db.DBConnect.USER_PWD_ENCRYPTION_KEY, user);
		password = com.elronor.util.Encryption.decrypt(com.elronor.cybervan.db.DBConnect.USER_PWD_ENCRYPTION_KEY, password);		

		String key = url + user + password;

		Long connStuff = (Long)hConnections.get(key);
		if (connStuff != null)
		{
			if (DebugFlags.isDebugEnabled(8))
				System.out.println("Remote client: getConnection from Cache");
			return connStuff.longValue();
		}
		else
			if (DebugFlags.isDebugEnabled(8))
				System.out.println("Remote client: getConnection - create new connection.");

		Connection connection = null;
		synchronized(Toolbox.getSingleObject())
		{
			connection = DriverManager.getConnection(url, user, password);
		}
		// Authenticate the connection on Sybase databases.
		if (Toolbox.getDbConnection().isSybase())
		{
			synchronized(Toolbox.getSingleObject())
			{
				Statement stmt = null;
				try
				{
					stmt = connection.createStatement();
					stmt.executeUpdate("SET TEMPORARY OPTION CONNECTION_AUTHENTICATION='Company=Example " +
						"Vendor;Application=Example Application;Signature=" +
						"SIGNATURE_PLACEHOLDER'");
				}
				catch (SQLException e)
				{
					try
					{
						if (stmt != null)
							stmt.close();
						connection.close();
					}
					catch (SQLException ignored)
					{
					}
					throw e;
				}
				stmt.close();
			}
		}
		id = RmiDbServers.getConnectionServer().addSqlObject(connection);
		hConnections.put(key, new Long(id));
		return id;
	}

	private boolean loadDrivers()
	{
		Properties props = null;
		try
		{
			props = DbConfig.getProperties();
		}
		catch (IOException e)
		{
			this.displayFatalErrorMsg(e.toString(), null);
			return false;
		}

		// Init the admin and logging db's, falling back to the alternate section names.
		if (! loadDriver(props, 1519624, "db.Admin"))
			loadDriver(props, 1519624, "Cyclone.db.Interchange");

		if (!loadDriver(props, 2835825, "db.Logging"))
			loadDriver(props, 2835825, "Cyclone.db.Logging");
		return true;
	}

	private void displayFatalErrorMsg(String msg, SQLException sqlX)
	{
		int i = 0;
		Window parent = new JFrame();
		StringBuffer sb = new StringBuffer();
		while (sqlX != null)
		{
			if (i++ > 0)
				sb.append("\n");
			sb.append(sqlX.toString());
			sqlX = sqlX.getNextException();
		}
		MessageDialogs.showMessage(parent,msg + "\n" + sb.toString(), ORMLib.getText("cyc_id_1_550"), 0);
		parent.dispose();
		System.exit(1);
	}

	private boolean loadDriver(Properties props, int index, String section)
	{
		StringBuffer sb = new StringBuffer(section);
		String type = props.getProperty(sb.toString());
		sb.append("." + type + ".");

		// Get required data out of file.
		String sRMIServer = props.getProperty(sb.toString() + S_RMISERVER);
		String sDriver = props.getProperty(sb.toString() + S_DRIVER);
		String sOdbcUrl = props.getProperty(sb.toString() + S_URL);
		String sUser = props.getProperty(sb.toString() + S_USER);
		String sPassword = props.getProperty(sb.toString() + S_PASSWORD);
		
		// Dump full config files information if debugging in effect.
		if ("1".equals(props.getProperty(S_DEBUG)))
		{
			System.out.println(sb.toString() + ": " + S_RMISERVER + "=" + sRMIServer);
			System.out.println(sb.toString() + ": " + S_DRIVER + "=" + sDriver);
			System.out.println(sb.toString() + ": " + S_URL + "=" + sOdbcUrl);
			System.out.println(sb.toString() + ": " + S_USER + "=" + sUser);
			System.out.println(sb.toString() + ": " + S_PASSWORD + "=" + (sPassword == null ? null : "********"));
		}

		if (sOdbcUrl != null)
			this.databaseInfo.put(S_URL + index, sOdbcUrl);
		// Store the user/password fields only if present.
		if (sUser != null)
			this.databaseInfo.put(S_USER + index, sUser);
		if (sPassword != null)
			this.databaseInfo.put(S_PASSWORD + index, sPassword);

		// If there is no driver for the connection do nothing.
		if ((sDriver == null) || (sDriver.length() == 0))
			return true;

		// If the driver was already loaded do nothing.
		if (this.databaseInfo.get(sDriver) != null)
			return true;

		try
		{
			Class driverClass = Class.forName(sDriver);
			if (type.toLowerCase().indexOf("compaq") == -1)
				DriverManager.registerDriver((Driver)driverClass.newInstance());
			this.databaseInfo.put(sDriver, sDriver);
		}
		catch (Exception e)
		{
			System.out.println(e.toString());
			return false;
		}
		return true;
	}
}
