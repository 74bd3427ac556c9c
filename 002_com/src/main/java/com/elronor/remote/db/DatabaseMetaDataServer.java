/*
 * Lets remote callers ask JDBC DatabaseMetaData questions by passing a long id instead of the
 * object itself. Each method resolves the id through getSqlObject, inherited from BaseServer, and
 * casts the result to DatabaseMetaData. It then calls the driver method of the same name while
 * holding the monitor returned by Toolbox.getSingleObject(). Boolean, int and String answers go
 * straight back to the caller. Every method that gets a ResultSet from the driver registers it
 * with the result set server from RmiDbServers and returns that server's long id. The one instance
 * binds itself under BOUND_NAME when instance() first creates it.
 */
package com.elronor.remote.db;

import com.elronor.cybervan.helper.Toolbox;

import java.rmi.RemoteException;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A remotely accessable wrapper for the JDBC driver methods of the same name.
 */
public class DatabaseMetaDataServer extends BaseServer implements IDatabaseMetaData
{
	/**
	 * A fixed serialVersionUID makes Java serialization compare this value when checking class
	 * compatibility, instead of one computed from the class shape, so recompiling without
	 * shape-relevant changes keeps the stream identity.
	 */
	static final long		serialVersionUID	= 8765638003558150191L;
	/**
	 * Holds the single server object: null until the first successful instance() call, then the
	 * object the private constructor created and bound. Nothing in this class resets it.
	 */
	private static DatabaseMetaDataServer	thisServer;
	public static final String				BOUND_NAME		= "rmi://:" + Toolbox.getRMIPort() +
																"/remote.db.DatabaseMetaData";
	
	/**
	 * Returns the shared server, creating and binding it on the first call. If construction or
	 * binding throws RemoteException, the assignment never happens and thisServer stays null, so
	 * the next call tries again from scratch.
	 */
	public static DatabaseMetaDataServer instance()
		throws RemoteException
	{
		// Creation happens only while no instance is held. Because the constructor binds the name
		// as a side effect, this branch is also the only place where the name gets registered.
		if (thisServer == null)
			thisServer = new DatabaseMetaDataServer();
		// Later calls get the same object, so every caller in this process shares one binding and
		// one id space lookup through getSqlObject.
		return thisServer;
	}
	
	/**
	 * Private so that instances come only through instance(), which keeps one object bound under
	 * BOUND_NAME rather than several competing for the same name.
	 */
	private DatabaseMetaDataServer()
		throws RemoteException
	{
		// The BaseServer constructor runs first, so the object whose inherited state is already
		// built is the one that bindServer publishes.
		super();
		// Binding at the end of construction makes the object reachable by name as soon as it
		// exists. A bind failure escapes the constructor as RemoteException, and instance() passes
		// it on.
		bindServer(BOUND_NAME);
	}
	
	/**
	 * metaDataID is the handle a caller received for a DatabaseMetaData held on this side. If the
	 * id resolves to another kind of object, the cast throws ClassCastException. If it resolves to
	 * null, the driver call throws NullPointerException.
	 */
	public boolean allProceduresAreCallable(long metaDataID)
		throws SQLException, RemoteException
	{
		// The lookup runs before the lock is taken, so only the driver call itself is serialized
		// in this method.
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		// Every method in this class synchronizes on this shared monitor, and so does any other
		// code that locks the same object. Driver calls are therefore never concurrent with each
		// other. A slow call, such as one waiting on database I/O, holds every other waiting
		// caller back until it returns.
		synchronized (Toolbox.getSingleObject())
		{
			// The boolean is returned by value. An SQLException from the driver leaves the method
			// unchanged and reaches the remote caller through the declared throws clause.
			return db.allProceduresAreCallable();
		}
	}
	
	/**
	 * The stray space in the parameter list is only formatting. The lookup, lock and delegation
	 * follow the same order as allProceduresAreCallable.
	 */
	public boolean allTablesAreSelectable(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.allTablesAreSelectable();
		}
	}
	
	/**
	 * Nothing is cached in this class, so each call repeats the id lookup, takes the lock and asks
	 * the driver again.
	 */
	public boolean dataDefinitionCausesTransactionCommit(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.dataDefinitionCausesTransactionCommit();
		}
	}
	
	public boolean dataDefinitionIgnoredInTransactions(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.dataDefinitionIgnoredInTransactions();
		}
	}
	
	public boolean doesMaxRowSizeIncludeBlobs(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.doesMaxRowSizeIncludeBlobs();
		}
	}
	
	/**
	 * scope and nullable pass to the driver unchanged. scope is meant to be one of
	 * DatabaseMetaData.bestRowTemporary (0), bestRowTransaction (1) or bestRowSession (2). No
	 * range check happens here, so an out-of-range value is left for the driver to handle.
	 */
	public long getBestRowIdentifier(long metaDataID, String catalog, String schema,
		String table, int scope, boolean nullable )
			throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			// The driver builds the ResultSet while the lock is held, so no other metadata call in
			// this class can run during the query.
			ResultSet rset = db.getBestRowIdentifier(catalog, schema, table,
				scope, nullable);
				// The ResultSet is neither closed nor kept here. addSqlObject takes it, and the
				// returned long is the caller's only way to reach it afterwards. For example, if
				// the result set server hands back 42, the caller uses 42 to read these rows.
				// Registration also happens inside the lock, so the ResultSet gets its id before
				// any other locked call can proceed.
				return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * Takes no filter arguments. The whole catalog list comes back as a registered ResultSet id,
	 * not as rows.
	 */
	public long getCatalogs(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			ResultSet rset = db.getCatalogs();
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * The String is passed through untouched. Whatever the driver returns, including null or an
	 * empty string, reaches the caller as-is, with no substitution here.
	 */
	public String getCatalogSeparator(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getCatalogSeparator();
		}
	}
	
	public String getCatalogTerm(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getCatalogTerm();
		}
	}
	
	/**
	 * Following JDBC, columnNamePattern is a LIKE pattern in which "%" matches any run of
	 * characters and "_" matches exactly one. catalog, schema and table are exact names. A null
	 * catalog or schema means that level is not used to narrow the search.
	 */
	public long getColumnPrivileges(long metaDataID, String catalog, String schema,
			String table, String columnNamePattern )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			ResultSet rset = db.getColumnPrivileges(catalog, schema, table,
				columnNamePattern);
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * Here getSqlObject runs inside the synchronized block, unlike most methods in this class. The
	 * driver call is serialized either way; the only difference is that the id lookup is
	 * serialized too.
	 */
	public long getColumns(long metaDataID, String catalog, String schemaPattern,
		String tableNamePattern, String columnNamePattern )
		throws SQLException, RemoteException
	{
		synchronized (Toolbox.getSingleObject())
		{
			DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
			ResultSet rset = db.getColumns(catalog, schemaPattern,
				tableNamePattern, columnNamePattern);
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * The parent arguments name the table whose key is referenced, and the foreign arguments name
	 * the referencing table. Swapping the two triples asks about the opposite relationship, so the
	 * argument order must match the interface the client calls.
	 */
	public long getCrossReference(long metaDataID, String parentCatalog,
		String parentSchema, String parentTable, String foreignCatalog,
		 String foreignSchema, String foreignTable )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			// All six strings go to the driver in the order received. No null check happens here,
			// so how null is treated is up to the driver.
			ResultSet rset = db.getCrossReference(parentCatalog, parentSchema,
				parentTable, foreignCatalog, foreignSchema, foreignTable);
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * The product name comes from the driver on each call and is returned as a String by value.
	 */
	public String getDatabaseProductName(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getDatabaseProductName();
		}
	}
	
	/**
	 * Like getDatabaseProductName, this asks the driver again on every call, so a reconnection
	 * behind the same id would show the new server's version.
	 */
	public String getDatabaseProductVersion(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getDatabaseProductVersion();
		}
	}
	
	/**
	 * The int is one of the java.sql.Connection isolation constants. For example, 2 means
	 * TRANSACTION_READ_COMMITTED and 8 means TRANSACTION_SERIALIZABLE, and the caller must compare
	 * against those same constants.
	 */
	public int getDefaultTransactionIsolation(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getDefaultTransactionIsolation();
		}
	}
	
	/**
	 * Only RemoteException is declared because DatabaseMetaData.getDriverMajorVersion throws no
	 * checked SQLException. Adding SQLException here would have to match the interface
	 * declaration.
	 */
	public int getDriverMajorVersion(long metaDataID )
		throws RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getDriverMajorVersion();
		}
	}
	
	/**
	 * Paired with getDriverMajorVersion, a result such as 4 and 2 reads as driver version 4.2.
	 * getDriverVersion returns the free-form string instead.
	 */
	public int getDriverMinorVersion(long metaDataID )
		throws RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getDriverMinorVersion();
		}
	}
	
	/**
	 * The lookup sits inside the lock in this method, so resolving the id and calling the driver
	 * happen as one serialized step.
	 */
	public String getDriverName(long metaDataID )
		throws SQLException, RemoteException
	{
		synchronized (Toolbox.getSingleObject())
		{
			DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
			return db.getDriverName();
		}
	}
	
	/**
	 * Same ordering as getDriverName. The version string is driver-defined text, not parsed or
	 * checked here.
	 */
	public String getDriverVersion(long metaDataID )
		throws SQLException, RemoteException
	{
		synchronized (Toolbox.getSingleObject())
		{
			DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
			return db.getDriverVersion();
		}
	}
	
	/**
	 * Returns an id for rows describing foreign keys in other tables that refer to this table's
	 * primary key. getImportedKeys looks the other way.
	 */
	public long getExportedKeys(long metaDataID, String catalog, String schema,
		String table )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			// table is an exact name here, not a pattern, so "%" or "_" are passed as ordinary
			// characters for the driver to interpret.
			ResultSet rset = db.getExportedKeys(catalog, schema, table);
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * The String lists characters allowed in unquoted identifiers beyond letters, digits and
	 * underscore. It may be empty when there are none.
	 */
	public String getExtraNameCharacters(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getExtraNameCharacters();
		}
	}
	
	/**
	 * Under JDBC, a single space comes back when the database does not support quoting
	 * identifiers. Callers should not wrap names in that space.
	 */
	public String getIdentifierQuoteString(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getIdentifierQuoteString();
		}
	}
	
	/**
	 * The inverse of getExportedKeys: rows for the primary keys that this table's foreign keys
	 * point to, registered and returned as an id.
	 */
	public long getImportedKeys(long metaDataID, String catalog, String schema,
		String table )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			ResultSet rset = db.getImportedKeys(catalog, schema, table);
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * unique=true limits the rows to unique indexes. approximate=true lets the driver answer from
	 * cached or estimated statistics instead of exact ones. Both flags go to the driver unchanged.
	 */
	public long getIndexInfo(long metaDataID, String catalog, String schema,
		String table, boolean unique, boolean approximate )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			ResultSet rset = db.getIndexInfo(catalog, schema, table,
				unique, approximate);
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * Under JDBC, a result of 0 for any getMax method means there is no limit or the limit is
	 * unknown. Callers must not treat 0 as a cap of zero.
	 */
	public int getMaxBinaryLiteralLength(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxBinaryLiteralLength();
		}
	}
	
	/**
	 * Same zero rule as getMaxBinaryLiteralLength. Otherwise the value is a character count for
	 * catalog names.
	 */
	public int getMaxCatalogNameLength(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxCatalogNameLength();
		}
	}
	
	public int getMaxCharLiteralLength(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxCharLiteralLength();
		}
	}
	
	/**
	 * A positive result such as 30 means names longer than 30 characters may be rejected by the
	 * database. The check is left to the caller.
	 */
	public int getMaxColumnNameLength( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxColumnNameLength();
		}
	}
	
	public int getMaxColumnsInGroupBy(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxColumnsInGroupBy();
		}
	}
	
	/**
	 * Counts columns in a single index. The driver answer is returned with no clamping or
	 * adjustment.
	 */
	public int getMaxColumnsInIndex( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxColumnsInIndex();
		}
	}
	
	public int getMaxColumnsInOrderBy(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxColumnsInOrderBy();
		}
	}
	
	public int getMaxColumnsInSelect(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxColumnsInSelect();
		}
	}
	
	public int getMaxColumnsInTable(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxColumnsInTable();
		}
	}
	
	/**
	 * Reports the driver's view of the maximum concurrent connections, with 0 meaning unlimited or
	 * unknown. It does not reflect how many ids this server holds.
	 */
	public int getMaxConnections( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxConnections();
		}
	}
	
	public int getMaxCursorNameLength( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxCursorNameLength();
		}
	}
	
	public int getMaxIndexLength(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxIndexLength();
		}
	}

	public int getMaxProcedureNameLength(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxProcedureNameLength();
		}
	}
	
	/**
	 * Whether this byte limit counts BLOB columns is reported separately by
	 * doesMaxRowSizeIncludeBlobs, so the two should be read together.
	 */
	public int getMaxRowSize(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxRowSize();
		}
	}
	
	public int getMaxSchemaNameLength(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxSchemaNameLength();
		}
	}
	
	/**
	 * The statement length limit is a character count, with 0 meaning none is known. Nothing here
	 * measures or checks statements against it.
	 */
	public int getMaxStatementLength( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxStatementLength();
		}
	}
	
	public int getMaxStatements( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxStatements();
		}
	}
	
	/**
	 * The table name limit goes back unchanged; the zero rule from the other getMax methods
	 * applies.
	 */
	public int getMaxTableNameLength(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxTableNameLength();
		}
	}
	
	public int getMaxTablesInSelect(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxTablesInSelect();
		}
	}
	
	/**
	 * The last of the getMax pass-throughs. Each one does a fresh lookup and a locked driver call
	 * with no caching.
	 */
	public int getMaxUserNameLength(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getMaxUserNameLength();
		}
	}
	
	/**
	 * The String is a comma-separated list of function names, such as "ABS,CEILING", returned as
	 * one string. Splitting it is up to the caller.
	 */
	public String getNumericFunctions(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getNumericFunctions();
		}
	}
	
	/**
	 * The lookup sits inside the lock, as in getColumns. catalog, schema and table are exact names
	 * rather than patterns.
	 */
	public long getPrimaryKeys(long metaDataID, String catalog, String schema,
		String table)
		throws SQLException, RemoteException
	{
		synchronized (Toolbox.getSingleObject())
		{
			DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
			ResultSet rset = db.getPrimaryKeys(catalog, schema, table);
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * Three of the four filter arguments are LIKE patterns; only catalog is an exact name. The
	 * resulting ResultSet reaches the caller only through the registered id.
	 */
	public long getProcedureColumns(long metaDataID, String catalog,
		String schemaPattern, String procedureNamePattern, String columnNamePattern)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			ResultSet rset = db.getProcedureColumns(catalog, schemaPattern,
				procedureNamePattern, columnNamePattern);
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * The same filter rules as getProcedureColumns apply, without the column pattern. The rows
	 * list procedures, and the id returned refers to them.
	 */
	public long getProcedures(long metaDataID, String catalog,
		String schemaPattern, String procedureNamePattern)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			ResultSet rset = db.getProcedures(catalog, schemaPattern,
				procedureNamePattern);
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * The term is the database's word for a procedure, returned as a plain String by value.
	 */
	public String getProcedureTerm(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getProcedureTerm();
		}
	}
	
	/**
	 * This version takes no filter arguments, so every schema the driver reports is in the
	 * registered ResultSet.
	 */
	public long getSchemas(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			ResultSet rset = db.getSchemas();
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	public String getSchemaTerm(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getSchemaTerm();
		}
	}
	
	/**
	 * The escape string lets a pattern argument match "%" or "_" literally. For example, with the
	 * escape "\" the pattern "MY\_TABLE" matches only an underscore in that position, while
	 * "MY_TABLE" also matches "MYXTABLE".
	 */
	public String getSearchStringEscape(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getSearchStringEscape();
		}
	}
	
	/**
	 * A comma-separated list of the database's own keywords that are not SQL:2003 keywords,
	 * returned as one String.
	 */
	public String getSQLKeywords( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getSQLKeywords();
		}
	}
	
	/**
	 * Like getNumericFunctions, a comma-separated list of names for the caller to split.
	 */
	public String getStringFunctions(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getStringFunctions();
		}
	}
	
	public String getSystemFunctions(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getSystemFunctions();
		}
	}
	
	/**
	 * schemaPattern and tableNamePattern accept the LIKE wildcards, and catalog must match
	 * exactly. The ResultSet comes back as an id.
	 */
	public long getTablePrivileges(long metaDataID, String catalog,
		String schemaPattern, String tableNamePattern)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			ResultSet rset = db.getTablePrivileges(catalog, schemaPattern,
				tableNamePattern);
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * Under JDBC, types set to null means every table type. An array such as {"TABLE", "VIEW"}
	 * limits the rows to those kinds. The array travels to this side by value, so later changes on
	 * the caller's side have no effect.
	 */
	public long getTables(long metaDataID, String catalog,
		String schemaPattern, String tableNamePattern, String[] types)
		throws SQLException, RemoteException
	{
		synchronized (Toolbox.getSingleObject())
		{
			DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
			ResultSet rset = db.getTables(catalog, schemaPattern,
				tableNamePattern, types);
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * The lookup sits inside the lock here too. The type names in this ResultSet are the values
	 * accepted in getTables' types array.
	 */
	public long getTableTypes(long metaDataID)
		throws SQLException, RemoteException
	{
		synchronized (Toolbox.getSingleObject())
		{
			DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
			ResultSet rset = db.getTableTypes();
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * Another comma-separated list of function names, here the date and time functions.
	 */
	public String getTimeDateFunctions(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getTimeDateFunctions();
		}
	}
	
	/**
	 * One row per SQL type the database supports, registered with the result set server like every
	 * other ResultSet result in this class.
	 */
	public long getTypeInfo(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			ResultSet rset = db.getTypeInfo();
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * Under JDBC this may return null when the driver cannot build the URL, and that null reaches
	 * the caller unchanged.
	 */
	public String getURL(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getURL();
		}
	}
	
	/**
	 * The user name is the one the driver reports for the connection behind this DatabaseMetaData,
	 * not the identity of the remote caller.
	 */
	public String getUserName(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.getUserName();
		}
	}
	
	/**
	 * Rows for columns that change automatically when a row is updated. table is an exact name,
	 * and the rows come back as an id.
	 */
	public long getVersionColumns(long metaDataID, String catalog, String schema,
		String table)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			ResultSet rset = db.getVersionColumns(catalog, schema, table);
			return RmiDbServers.getResultSetServer().addSqlObject(rset);
		}
	}
	
	/**
	 * Tells whether the catalog name comes before the table in a qualified name. Read it together
	 * with getCatalogSeparator to build such names.
	 */
	public boolean isCatalogAtStart(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.isCatalogAtStart();
		}
	}
	
	/**
	 * Reflects the database's read-only state as the driver sees it. This class does not block any
	 * writes based on it.
	 */
	public boolean isReadOnly( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.isReadOnly();
		}
	}
	
	/**
	 * A true result means concatenating NULL with a non-NULL value yields NULL in this database.
	 */
	public boolean nullPlusNonNullIsNull(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.nullPlusNonNullIsNull();
		}
	}
	
	/**
	 * The four nullsAreSorted methods answer related questions about where NULLs sort. Callers
	 * typically check more than one, since a driver can report a position (start or end) or a
	 * relative order (high or low).
	 */
	public boolean nullsAreSortedAtEnd( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.nullsAreSortedAtEnd();
		}
	}
	
	public boolean nullsAreSortedAtStart(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.nullsAreSortedAtStart();
		}
	}
	
	/**
	 * High and low describe NULL relative to other values, so the actual position flips with
	 * ascending versus descending order. AtStart and AtEnd do not flip.
	 */
	public boolean nullsAreSortedHigh(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.nullsAreSortedHigh();
		}
	}
	
	public boolean nullsAreSortedLow(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.nullsAreSortedLow();
		}
	}
	
	/**
	 * The six stores methods report how unquoted and quoted identifiers are stored: lower, upper
	 * or mixed case. Using the wrong case in a later pattern argument can make getTables or
	 * getColumns return no rows.
	 */
	public boolean storesLowerCaseIdentifiers( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.storesLowerCaseIdentifiers();
		}
	}
	
	public boolean storesLowerCaseQuotedIdentifiers(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.storesLowerCaseQuotedIdentifiers();
		}
	}
	
	public boolean storesMixedCaseIdentifiers(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.storesMixedCaseIdentifiers();
		}
	}
	
	public boolean storesMixedCaseQuotedIdentifiers(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.storesMixedCaseQuotedIdentifiers();
		}
	}
	
	/**
	 * Paired with storesUpperCaseQuotedIdentifiers. Together they tell a caller whether names
	 * passed to the pattern methods must be upper-cased first.
	 */
	public boolean storesUpperCaseIdentifiers(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.storesUpperCaseIdentifiers();
		}
	}
	
	public boolean storesUpperCaseQuotedIdentifiers(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.storesUpperCaseQuotedIdentifiers();
		}
	}
	
	/**
	 * The supports methods from here on are boolean pass-throughs. Each one repeats the lookup,
	 * the cast and the locked driver call, and returns the driver's answer unmodified.
	 */
	public boolean supportsAlterTableWithAddColumn(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsAlterTableWithAddColumn();
		}
	}
	
	public boolean supportsAlterTableWithDropColumn(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsAlterTableWithDropColumn();
		}
	}
	
	/**
	 * The three ANSI92 levels are reported separately, so a caller wanting full support checks
	 * supportsANSI92FullSQL rather than inferring it from the entry level.
	 */
	public boolean supportsANSI92EntryLevelSQL(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsANSI92EntryLevelSQL();
		}
	}
	
	public boolean supportsANSI92FullSQL(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsANSI92FullSQL();
		}
	}
	
	public boolean supportsANSI92IntermediateSQL(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsANSI92IntermediateSQL();
		}
	}
	
	public boolean supportsCatalogsInDataManipulation(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsCatalogsInDataManipulation();
		}
	}
	
	public boolean supportsCatalogsInIndexDefinitions(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsCatalogsInIndexDefinitions();
		}
	}
	
	public boolean supportsCatalogsInPrivilegeDefinitions(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsCatalogsInPrivilegeDefinitions();
		}
	}
	
	public boolean supportsCatalogsInProcedureCalls(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsCatalogsInProcedureCalls();
		}
	}
	
	public boolean supportsCatalogsInTableDefinitions(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsCatalogsInTableDefinitions();
		}
	}
	
	public boolean supportsColumnAliasing(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsColumnAliasing();
		}
	}
	
	/**
	 * This overload asks whether CONVERT is supported at all. The one below asks about a specific
	 * pair of types. Java picks between them by the number of parameters.
	 */
	public boolean supportsConvert( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsConvert();
		}
	}
	
	/**
	 * fromType and toType are java.sql.Types constants. For example, 4 (INTEGER) to 12 (VARCHAR)
	 * asks whether an integer column can be converted to a string. The values are not validated
	 * here.
	 */
	public boolean supportsConvert(long metaDataID, int fromType, int toType )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsConvert(fromType, toType);
		}
	}
	
	/**
	 * The three SQL grammar levels (minimum, core and extended) each have their own method, and
	 * the driver answers each one independently.
	 */
	public boolean supportsCoreSQLGrammar(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsCoreSQLGrammar();
		}
	}
	
	public boolean supportsCorrelatedSubqueries( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsCorrelatedSubqueries();
		}
	}
	
	/**
	 * This method and supportsDataManipulationTransactionsOnly describe how DDL and DML may be
	 * mixed within transactions. Read them together with the two dataDefinition methods near the
	 * top.
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsDataDefinitionAndDataManipulationTransactions();
		}
	}
	
	public boolean supportsDataManipulationTransactionsOnly( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsDataManipulationTransactionsOnly();
		}
	}
	
	public boolean supportsDifferentTableCorrelationNames(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsDifferentTableCorrelationNames();
		}
	}
	
	public boolean supportsExpressionsInOrderBy(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsExpressionsInOrderBy();
		}
	}
	
	public boolean supportsExtendedSQLGrammar(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsExtendedSQLGrammar();
		}
	}
	
	/**
	 * Full outer joins are reported separately from limited ones, so a true from
	 * supportsLimitedOuterJoins does not imply this one.
	 */
	public boolean supportsFullOuterJoins(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsFullOuterJoins();
		}
	}
	
	public boolean supportsGroupBy(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsGroupBy();
		}
	}
	
	public boolean supportsGroupByBeyondSelect( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsGroupByBeyondSelect();
		}
	}
	
	public boolean supportsGroupByUnrelated(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsGroupByUnrelated();
		}
	}
	
	public boolean supportsIntegrityEnhancementFacility(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsIntegrityEnhancementFacility();
		}
	}
	
	public boolean supportsLikeEscapeClause(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsLikeEscapeClause();
		}
	}
	
	public boolean supportsLimitedOuterJoins(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsLimitedOuterJoins();
		}
	}
	
	public boolean supportsMinimumSQLGrammar(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsMinimumSQLGrammar();
		}
	}
	
	public boolean supportsMixedCaseIdentifiers(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsMixedCaseIdentifiers();
		}
	}
	
	public boolean supportsMixedCaseQuotedIdentifiers( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsMixedCaseQuotedIdentifiers();
		}
	}
	
	/**
	 * True when one statement execution can produce more than one ResultSet. That matters for
	 * whatever in the wider program executes statements.
	 */
	public boolean supportsMultipleResultSets( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsMultipleResultSets();
		}
	}
	
	public boolean supportsMultipleTransactions(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsMultipleTransactions();
		}
	}
	
	public boolean supportsNonNullableColumns(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsNonNullableColumns();
		}
	}
	
	/**
	 * The four OpenCursors and OpenStatements methods tell whether cursors or statements stay
	 * usable after a commit or rollback. Any registered ResultSet ids a caller still holds depend
	 * on these answers.
	 */
	public boolean supportsOpenCursorsAcrossCommit(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsOpenCursorsAcrossCommit();
		}
	}
	
	public boolean supportsOpenCursorsAcrossRollback( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsOpenCursorsAcrossRollback();
		}
	}
	
	public boolean supportsOpenStatementsAcrossCommit(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsOpenStatementsAcrossCommit();
		}
	}
	
	public boolean supportsOpenStatementsAcrossRollback(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsOpenStatementsAcrossRollback();
		}
	}
	
	public boolean supportsOrderByUnrelated(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsOrderByUnrelated();
		}
	}
	
	public boolean supportsOuterJoins(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsOuterJoins();
		}
	}
	
	/**
	 * Positioned delete and positioned update are reported by separate methods and may differ.
	 */
	public boolean supportsPositionedDelete(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsPositionedDelete();
		}
	}
	
	public boolean supportsPositionedUpdate(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsPositionedUpdate();
		}
	}
	
	/**
	 * The five SchemasIn methods mirror the five CatalogsIn methods above, one for each kind of
	 * statement.
	 */
	public boolean supportsSchemasInDataManipulation(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsSchemasInDataManipulation();
		}
	}
	
	public boolean supportsSchemasInIndexDefinitions(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsSchemasInIndexDefinitions();
		}
	}
	
	public boolean supportsSchemasInPrivilegeDefinitions(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsSchemasInPrivilegeDefinitions();
		}
	}
	
	public boolean supportsSchemasInProcedureCalls(long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsSchemasInProcedureCalls();
		}
	}
	
	public boolean supportsSchemasInTableDefinitions(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsSchemasInTableDefinitions();
		}
	}
	
	/**
	 * SELECT FOR UPDATE support is a driver answer only. Nothing in this class issues such a
	 * statement.
	 */
	public boolean supportsSelectForUpdate(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsSelectForUpdate();
		}
	}
	
	public boolean supportsStoredProcedures(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsStoredProcedures();
		}
	}
	
	/**
	 * The four subquery methods each cover one context: comparisons, EXISTS, IN and quantified
	 * expressions.
	 */
	public boolean supportsSubqueriesInComparisons(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsSubqueriesInComparisons();
		}
	}
	
	public boolean supportsSubqueriesInExists(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsSubqueriesInExists();
		}
	}
	
	public boolean supportsSubqueriesInIns(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsSubqueriesInIns();
		}
	}
	
	public boolean supportsSubqueriesInQuantifieds( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsSubqueriesInQuantifieds();
		}
	}
	
	public boolean supportsTableCorrelationNames(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsTableCorrelationNames();
		}
	}
	
	/**
	 * level should be a java.sql.Connection isolation constant, such as 8 for
	 * TRANSACTION_SERIALIZABLE. It goes to the driver unchecked, together with the looked-up
	 * metadata.
	 */
	public boolean supportsTransactionIsolationLevel(long metaDataID, int level )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsTransactionIsolationLevel(level);
		}
	}
	
	/**
	 * A false result here makes the isolation answers from supportsTransactionIsolationLevel and
	 * getDefaultTransactionIsolation moot for the caller.
	 */
	public boolean supportsTransactions(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsTransactions();
		}
	}
	
	/**
	 * UNION and UNION ALL are reported separately; a driver may support one without the other.
	 */
	public boolean supportsUnion(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsUnion();
		}
	}
	
	public boolean supportsUnionAll(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.supportsUnionAll();
		}
	}
	
	/**
	 * Tells whether each table is stored in its own local file. usesLocalFiles, below, is the
	 * broader question.
	 */
	public boolean usesLocalFilePerTable(long metaDataID)
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.usesLocalFilePerTable();
		}
	}
	
	/**
	 * The last delegating method. Like every method in this class, it resolves metaDataID, takes
	 * the shared monitor and returns the driver's answer by value.
	 */
	public boolean usesLocalFiles( long metaDataID )
		throws SQLException, RemoteException
	{
		DatabaseMetaData	db = (DatabaseMetaData) getSqlObject(metaDataID);
		synchronized (Toolbox.getSingleObject())
		{
			return db.usesLocalFiles();
		}
	}
}
