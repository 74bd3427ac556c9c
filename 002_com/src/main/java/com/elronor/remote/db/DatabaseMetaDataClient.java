/*
 * Implements the JDBC DatabaseMetaData interface on the client side by forwarding almost every
 * query to an IDatabaseMetaData server interface, which it obtains from the ConnectionClient given
 * at construction. Every forwarded call passes the inherited tokenID first, so the server can tell
 * which metadata object the request is for. Scalar answers come back directly. Calls that produce
 * rows come back as a long token, which is wrapped in a new ResultSetClient sharing this object's
 * ConnectionClient. A RemoteException is printed to standard output and turned into a default
 * result (false, 0 or null), and finalize asks the server to release the token when the object is
 * collected.
 */
package com.elronor.remote.db;

import com.elronor.cybervan.helper.Toolbox;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Neither tokenID nor connectionClient is declared here; both are fields inherited from BaseClient
 * and are read by every forwarding method. Methods fall into four shapes: scalar forwards that
 * return a default on RemoteException, result-set forwards that wrap a server token or return
 * null, methods that print a message and return a fixed value, and later-JDBC members that throw
 * SQLFeatureNotSupportedException without contacting the server.
 */
public class DatabaseMetaDataClient extends BaseClient implements DatabaseMetaData {

	/**
	 * Set once in the constructor and never reassigned, so this object talks to the same server
	 * interface from construction until finalize.
	 */
	private IDatabaseMetaData	serverInterface;

	/**
	 * tokenID names this metadata object on the server, and connectionClient is both the source of
	 * serverInterface and the connection passed to every ResultSetClient created below. Java
	 * requires the super call first; serverInterface is assigned only after it.
	 */
	public DatabaseMetaDataClient(long tokenID, ConnectionClient connectionClient) {
		super(tokenID, connectionClient);
		// Looked up once here rather than on each call, so each method below only does the single
		// remote call it forwards.
		serverInterface = connectionClient.getDatabaseMetaDataServer();
	}

	/**
	 * Called by the garbage collector when this object becomes unreachable, and tells the server
	 * by tokenID to release what it holds for this client. A RemoteException is only printed. Any
	 * other Throwable thrown by clientFinalize leaves finalize, and the JVM ignores exceptions
	 * thrown by finalizers.
	 */
	protected void finalize() throws Throwable {
		try {
			serverInterface.clientFinalize(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}
	}
	
	/**
	 * Pattern shared by all boolean queries below: start from false, ask the server with tokenID,
	 * and return its answer unchanged. If the remote call throws RemoteException, the message is
	 * printed and false is returned, so a false result may mean either the server answered false
	 * or the call failed.
	 */
	public boolean allProceduresAreCallable() throws SQLException {

		// Default kept when the remote call throws; it is the value the caller sees after a
		// failure.
		boolean value = false;
		
		try {
			value = serverInterface.allProceduresAreCallable(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same shape as allProceduresAreCallable; a remote failure reads as "some tables are not
	 * selectable".
	 */
	public boolean allTablesAreSelectable() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.allTablesAreSelectable(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * After a remote failure this returns false, which a caller would read as "DDL does not commit
	 * the open transaction".
	 */
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.dataDefinitionCausesTransactionCommit(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Asked separately from dataDefinitionCausesTransactionCommit, so a caller checking both makes
	 * two remote round trips, and each may fail on its own.
	 */
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.dataDefinitionIgnoredInTransactions(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Only tokenID is sent. The answer qualifies getMaxRowSize, which is a separate remote call.
	 */
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.doesMaxRowSizeIncludeBlobs(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Pattern shared by the result-set queries: the server runs the query for tokenID and returns
	 * a long token naming the rows it holds, and that token plus this object's connectionClient
	 * become a new ResultSetClient. For example, a server reply of 17 produces new
	 * ResultSetClient(17, connectionClient). scope and nullable are passed through unchanged.
	 */
	public ResultSet getBestRowIdentifier(String catalog,
										  String schema,
										  String table,
										  int scope,
										  boolean nullable) throws SQLException {

		// Placeholder only. The return sits inside the try, so this initial 0 is never wrapped;
		// either the server's token replaces it or the method returns null.
		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getBestRowIdentifier(tokenID, catalog, schema, table, 
				scope, nullable);
            // Each call builds a new ResultSetClient, so two calls give two separate client
            // objects, each bound to the token the server returned that time.
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		// Reached only when the remote call threw RemoteException; callers must check for null
		// before iterating.
		return null;  
	
	}
	
	/**
	 * No filter arguments, so only tokenID travels to the server; on failure the caller gets null,
	 * not an empty result set.
	 */
	public ResultSet getCatalogs() throws SQLException {

		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getCatalogs(tokenID);
            // Same wrapping as getBestRowIdentifier: the token comes from the server and the
            // connection comes from this object.
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  
	
	}
	
	/**
	 * Pattern shared by the String queries: start from null and replace it with the server's
	 * reply. A RemoteException leaves null, so callers that concatenate this separator into a
	 * qualified name must handle null.
	 */
	public String getCatalogSeparator() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getCatalogSeparator(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Null after a remote failure, the same as getCatalogSeparator.
	 */
	public String getCatalogTerm() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getCatalogTerm(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * catalog, schema and table are exact names, while columnNamePattern is the only pattern
	 * argument; all four are forwarded unchanged after tokenID.
	 */
	public ResultSet getColumnPrivileges(String catalog,
										 String schema,
										 String table,
										 String columnNamePattern) throws SQLException {

		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getColumnPrivileges(tokenID, catalog, schema, table, columnNamePattern);
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  
			
	}
	
	/**
	 * Unlike every other result-set method in this class, getColumns runs its remote call while
	 * holding a shared lock; see the synchronized block below.
	 */
	public ResultSet getColumns(String catalog,
								String schemaPattern,
								String tableNamePattern,
								String columnNamePattern) throws SQLException {

		// Holds the monitor of the object returned by Toolbox.getSingleObject() for both the
		// remote call and the ResultSetClient construction. getColumns calls from different
		// threads, and any other code that locks the same object, therefore run one at a time, and
		// a slow server reply here blocks all of them until it returns.
		synchronized(Toolbox.getSingleObject()) {
			long rsTokenID = 0;
		
			try {
				rsTokenID = serverInterface.getColumns(tokenID, catalog, schemaPattern, tableNamePattern, columnNamePattern);
				// Returning from inside the synchronized block releases the monitor as the method
				// exits.
				return new ResultSetClient(rsTokenID, connectionClient); 
			} catch (RemoteException re) {
				System.out.println(re.toString());  
			}

			// Still inside the synchronized block; the monitor is released on this null return as
			// well.
			return null;  
		}
			
	}
	
	/**
	 * The three parent-table names come first and the three foreign-table names follow, all after
	 * tokenID. Swapping the two groups would ask the server about the reverse key relationship.
	 */
	public ResultSet getCrossReference(String parentCatalog,
									   String parentSchema,
									   String parentTable,
									   String foreignCatalog,
									   String foreignSchema,
									   String foreignTable) throws SQLException {
									   
		long rsTokenID = 0;
		
		try {
			// Argument order to the server matches the JDBC signature exactly: parent catalog,
			// schema and table, then foreign catalog, schema and table.
			rsTokenID = serverInterface.getCrossReference(tokenID, parentCatalog, parentSchema,
				parentTable, foreignCatalog, foreignSchema, foreignTable);
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  
									   														 
	}
	
	/**
	 * Returns whatever name string the server reports for its database, or null if the call fails.
	 */
	public String getDatabaseProductName() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getDatabaseProductName(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * The version comes back as a free-form string. The numeric getDatabaseMajorVersion and
	 * getDatabaseMinorVersion at the end of the class throw instead of forwarding.
	 */
	public String getDatabaseProductVersion() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getDatabaseProductVersion(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Pattern shared by the int queries: start from 0 and replace it with the server's reply. Here
	 * 0 equals Connection.TRANSACTION_NONE, so after a remote failure the caller is told the
	 * database has no transactions.
	 */
	public int getDefaultTransactionIsolation() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getDefaultTransactionIsolation(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Declared without throws SQLException, matching DatabaseMetaData. The reported version is
	 * whatever the server sends, and a remote failure reads as major version 0.
	 */
	public int getDriverMajorVersion() {

		int value = 0;
		
		try {
			value = serverInterface.getDriverMajorVersion(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Paired with getDriverMajorVersion. The two are separate round trips, so a failure between
	 * them can give a real major version with minor version 0.
	 */
	public int getDriverMinorVersion() {

		int value = 0;
		
		try {
			value = serverInterface.getDriverMinorVersion(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Null on remote failure, like the other String queries.
	 */
	public String getDriverName() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getDriverName(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * String form of the driver version, fetched separately from the two int methods above.
	 */
	public String getDriverVersion() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getDriverVersion(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Takes exact names, not patterns, for catalog, schema and table; the server's token is
	 * wrapped as in getBestRowIdentifier.
	 */
	public ResultSet getExportedKeys(String catalog,
									 String schema,
									 String table) throws SQLException {

		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getExportedKeys(tokenID, catalog, schema, table);
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  
										
	}
	
	/**
	 * Null on failure; otherwise the characters the server lists as usable in unquoted names
	 * beyond letters, digits and underscore.
	 */
	public String getExtraNameCharacters() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getExtraNameCharacters(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * A null here after a remote failure gives callers nothing to quote identifiers with, so code
	 * building SQL from it must handle null.
	 */
	public String getIdentifierQuoteString() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getIdentifierQuoteString(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Takes the same three arguments as getExportedKeys but calls a different server method.
	 */
	public ResultSet getImportedKeys(String catalog,
									 String schema,
									 String table) throws SQLException {

		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getImportedKeys(tokenID, catalog, schema, table);
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  
										
	}
	
	/**
	 * unique and approximate are forwarded as given; for example, unique=true asks the server to
	 * report only unique indexes.
	 */
	public ResultSet getIndexInfo(String catalog,
								  String schema,
								  String table,
								  boolean unique,
								  boolean approximate) throws SQLException {

		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getIndexInfo(tokenID, catalog, schema, table, unique, approximate);
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  
										
	}
	
	/**
	 * The getMax... methods below all use the int pattern. In JDBC, 0 from these limits means no
	 * limit or unknown, so a remote failure is indistinguishable from "unlimited".
	 */
	public int getMaxBinaryLiteralLength() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxBinaryLiteralLength(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Returns 0 on failure, which under JDBC reads as no known limit on catalog name length.
	 */
	public int getMaxCatalogNameLength() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxCatalogNameLength(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same int shape; the limit applies to character literals in SQL text.
	 */
	public int getMaxCharLiteralLength() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxCharLiteralLength(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * A caller truncating column names to this limit would do nothing after a failure, because 0
	 * means no limit.
	 */
	public int getMaxColumnNameLength() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxColumnNameLength(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Forwarded with only tokenID; 0 on failure.
	 */
	public int getMaxColumnsInGroupBy() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxColumnsInGroupBy(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same as getMaxColumnsInGroupBy, but for index definitions.
	 */
	public int getMaxColumnsInIndex() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxColumnsInIndex(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same int shape for ORDER BY column counts.
	 */
	public int getMaxColumnsInOrderBy() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxColumnsInOrderBy(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same int shape for select-list width.
	 */
	public int getMaxColumnsInSelect() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxColumnsInSelect(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same int shape for table width.
	 */
	public int getMaxColumnsInTable() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxColumnsInTable(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * A 0 here, whether real or from a failed call, means no known connection limit.
	 */
	public int getMaxConnections() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxConnections(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same int shape; 0 on failure.
	 */
	public int getMaxCursorNameLength() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxCursorNameLength(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * The limit is in bytes under JDBC; 0 means no limit or unknown.
	 */
	public int getMaxIndexLength() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxIndexLength(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same int shape for procedure names.
	 */
	public int getMaxProcedureNameLength() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxProcedureNameLength(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Whether BLOB columns count toward this limit is answered separately by
	 * doesMaxRowSizeIncludeBlobs.
	 */
	public int getMaxRowSize() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxRowSize(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same int shape for schema names.
	 */
	public int getMaxSchemaNameLength() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxSchemaNameLength(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * A caller checking SQL length against this gets 0, no limit, if the remote call fails.
	 */
	public int getMaxStatementLength() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxStatementLength(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Limit on concurrently open statements; 0 on failure.
	 */
	public int getMaxStatements() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxStatements(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same int shape for table names.
	 */
	public int getMaxTableNameLength() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxTableNameLength(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same int shape for the number of tables in a FROM clause.
	 */
	public int getMaxTablesInSelect() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxTablesInSelect(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same int shape for user names.
	 */
	public int getMaxUserNameLength() throws SQLException {

		int value = 0;
		
		try {
			value = serverInterface.getMaxUserNameLength(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Comma-separated list from the server, or null on failure rather than an empty string.
	 */
	public String getNumericFunctions() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getNumericFunctions(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Exact catalog, schema and table names go to the server; the reply token is wrapped as in
	 * getBestRowIdentifier.
	 */
	public ResultSet getPrimaryKeys(String catalog,
									String schema,
									String table) throws SQLException {

		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getPrimaryKeys(tokenID, catalog, schema, table);
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  
										
	}
	
	/**
	 * Four filters, three of them patterns, all forwarded unchanged after tokenID.
	 */
	public ResultSet getProcedureColumns(String catalog,
										 String schemaPattern,
										 String procedureNamePattern,
										 String columnNamePattern) throws SQLException {

		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getProcedureColumns(tokenID, catalog, schemaPattern, procedureNamePattern,
				columnNamePattern);
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  
												
	}
	
	/**
	 * catalog is an exact name; schemaPattern and procedureNamePattern are patterns.
	 */
	public ResultSet getProcedures(String catalog,
								   String schemaPattern,
								   String procedureNamePattern) throws SQLException {

		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getProcedures(tokenID, catalog, schemaPattern, procedureNamePattern);
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  

	}
	
	/**
	 * Null on failure; otherwise the server's preferred word for "procedure".
	 */
	public String getProcedureTerm() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getProcedureTerm(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Only this no-argument form reaches the server. The two-argument overload near the end of the
	 * class throws SQLFeatureNotSupportedException.
	 */
	public ResultSet getSchemas() throws SQLException {
	
		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getSchemas(tokenID);
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  
		
	}
	
	/**
	 * Null on failure, like getCatalogTerm and getProcedureTerm.
	 */
	public String getSchemaTerm() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getSchemaTerm(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * The escape string is what callers prefix to a literal _ or % in the pattern arguments of
	 * getTables, getColumns and similar methods. After a remote failure this returns null, leaving
	 * no escape string.
	 */
	public String getSearchStringEscape() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getSearchStringEscape(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Null on failure; otherwise the server's comma-separated list of non-standard keywords.
	 */
	public String getSQLKeywords() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getSQLKeywords(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same String shape as getNumericFunctions.
	 */
	public String getStringFunctions() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getStringFunctions(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same String shape as getNumericFunctions.
	 */
	public String getSystemFunctions() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getSystemFunctions(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * catalog is exact; the schema and table arguments are patterns, forwarded as given.
	 */
	public ResultSet getTablePrivileges(String catalog,
							String schemaPattern,
							String tableNamePattern) throws SQLException {
							
		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getTablePrivileges(tokenID, catalog, schemaPattern, tableNamePattern);
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  
												
	}
	
	/**
	 * The types array is forwarded as given, including null, which under JDBC means all table
	 * types.
	 */
	public ResultSet getTables(String catalog,
						   String schemaPattern,
						   String tableNamePattern,
						   String types[]) throws SQLException {
						   
		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getTables(tokenID, catalog, schemaPattern, tableNamePattern, types);
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  
												
	}
	
	/**
	 * No filter arguments; the reply token is wrapped like the other result-set queries, or null
	 * on failure.
	 */
	public ResultSet getTableTypes() throws SQLException {

		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getTableTypes(tokenID);
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  
	
	}
	
	/**
	 * Same String shape as getNumericFunctions.
	 */
	public String getTimeDateFunctions() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getTimeDateFunctions(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Only tokenID is sent; the result set describes the SQL types the server supports.
	 */
	public ResultSet getTypeInfo() throws SQLException {

		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getTypeInfo(tokenID);
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  
	
	}
	
	/**
	 * Null on failure; otherwise the URL the server reports for this database.
	 */
	public String getURL() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getURL(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Null on failure; otherwise the user name as reported by the server.
	 */
	public String getUserName() throws SQLException {

		String value = null;

		try {
			value = serverInterface.getUserName(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Exact names for all three filters; null is returned on failure.
	 */
	public ResultSet getVersionColumns(String catalog,
									   String schema,
									   String table) throws SQLException {

		long rsTokenID = 0;
		
		try {
			rsTokenID = serverInterface.getVersionColumns(tokenID, catalog, schema, table);
            return new ResultSetClient(rsTokenID, connectionClient); 
		} catch (RemoteException re) {
			System.out.println(re.toString());  
		}

		return null;  
										
	}
	
	/**
	 * Boolean pattern; a failure reads as "catalog comes at the end of a qualified name".
	 */
	public boolean isCatalogAtStart() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.isCatalogAtStart(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * A false from a failed call would let a caller attempt writes to a read-only database.
	 */
	public boolean isReadOnly() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.isReadOnly(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Boolean pattern; false on failure.
	 */
	public boolean nullPlusNonNullIsNull() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.nullPlusNonNullIsNull(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * The four null-sort queries are independent round trips. After a remote failure each returns
	 * false, so no sort position is reported at all.
	 */
	public boolean nullsAreSortedAtEnd() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.nullsAreSortedAtEnd(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * See nullsAreSortedAtEnd; only one of these four normally answers true.
	 */
	public boolean nullsAreSortedAtStart() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.nullsAreSortedAtStart(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean nullsAreSortedHigh() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.nullsAreSortedHigh(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean nullsAreSortedLow() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.nullsAreSortedLow(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * The three stores...Identifiers queries for unquoted names are separate calls; after failures
	 * all of them return false, leaving a caller with no case rule to apply.
	 */
	public boolean storesLowerCaseIdentifiers() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.storesLowerCaseIdentifiers(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Quoted-identifier counterpart of storesLowerCaseIdentifiers; same default.
	 */
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.storesLowerCaseQuotedIdentifiers(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape for mixed-case unquoted names.
	 */
	public boolean storesMixedCaseIdentifiers() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.storesMixedCaseIdentifiers(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape for mixed-case quoted names.
	 */
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.storesMixedCaseQuotedIdentifiers(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean storesUpperCaseIdentifiers() throws SQLException {

		boolean value = false;

		
		try {
			value = serverInterface.storesUpperCaseIdentifiers(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.storesUpperCaseQuotedIdentifiers(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * A failed call reads as "ALTER TABLE ADD COLUMN not supported".
	 */
	public boolean supportsAlterTableWithAddColumn() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsAlterTableWithAddColumn(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape for dropping columns.
	 */
	public boolean supportsAlterTableWithDropColumn() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsAlterTableWithDropColumn(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * The three ANSI-92 levels are separate calls. A failure here makes the database look below
	 * entry level even if the Full query later answers true.
	 */
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsANSI92EntryLevelSQL(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsANSI92FullSQL() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsANSI92FullSQL(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsANSI92IntermediateSQL() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsANSI92IntermediateSQL(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * The five supportsCatalogsIn... queries each make their own round trip and each default to
	 * false.
	 */
	public boolean supportsCatalogsInDataManipulation() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsCatalogsInDataManipulation(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsCatalogsInIndexDefinitions(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsCatalogsInPrivilegeDefinitions(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsCatalogsInProcedureCalls(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsCatalogsInTableDefinitions(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsColumnAliasing() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsColumnAliasing(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * No-argument form asks whether CONVERT is supported at all; the overload below asks about one
	 * type pair.
	 */
	public boolean supportsConvert() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsConvert(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Sends the two java.sql.Types codes after tokenID, fromType first. For example,
	 * (Types.INTEGER, Types.VARCHAR) asks whether INTEGER values convert to VARCHAR, which is not
	 * the same question as the reverse order.
	 */
	public boolean supportsConvert(int fromType,
								   int toType) throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsConvert(tokenID, fromType, toType);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsCoreSQLGrammar() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsCoreSQLGrammar(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsCorrelatedSubqueries() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsCorrelatedSubqueries(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * With supportsDataManipulationTransactionsOnly, this describes how DDL and DML mix in
	 * transactions; both default to false.
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsDataDefinitionAndDataManipulationTransactions(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsDataManipulationTransactionsOnly(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsDifferentTableCorrelationNames(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsExpressionsInOrderBy() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsExpressionsInOrderBy(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsExtendedSQLGrammar() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsExtendedSQLGrammar(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Separate from supportsOuterJoins and supportsLimitedOuterJoins, so the three can disagree if
	 * some calls fail and others succeed.
	 */
	public boolean supportsFullOuterJoins() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsFullOuterJoins(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsGroupBy() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsGroupBy(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsGroupByBeyondSelect() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsGroupByBeyondSelect(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsGroupByUnrelated() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsGroupByUnrelated(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsIntegrityEnhancementFacility(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Related to getSearchStringEscape; false on failure.
	 */
	public boolean supportsLikeEscapeClause() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsLikeEscapeClause(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsLimitedOuterJoins() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsLimitedOuterJoins(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsMinimumSQLGrammar() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsMinimumSQLGrammar(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Asks about support for mixed case, while storesMixedCaseIdentifiers asks about storage; they
	 * are separate remote calls.
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsMixedCaseIdentifiers(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsMixedCaseQuotedIdentifiers(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsMultipleResultSets() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsMultipleResultSets(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsMultipleTransactions() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsMultipleTransactions(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsNonNullableColumns() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsNonNullableColumns(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * The four open-across-commit/rollback queries each default to false, which reads as "closed
	 * on commit or rollback".
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsOpenCursorsAcrossCommit(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsOpenCursorsAcrossRollback(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsOpenStatementsAcrossCommit(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsOpenStatementsAcrossRollback(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsOrderByUnrelated() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsOrderByUnrelated(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsOuterJoins() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsOuterJoins(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsPositionedDelete() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsPositionedDelete(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsPositionedUpdate() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsPositionedUpdate(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * The five supportsSchemasIn... queries mirror the catalog ones above, one round trip each.
	 */
	public boolean supportsSchemasInDataManipulation() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsSchemasInDataManipulation(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsSchemasInIndexDefinitions(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsSchemasInPrivilegeDefinitions(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsSchemasInProcedureCalls() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsSchemasInProcedureCalls(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsSchemasInTableDefinitions() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsSchemasInTableDefinitions(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsSelectForUpdate() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsSelectForUpdate(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsStoredProcedures() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsStoredProcedures(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * The four supportsSubqueriesIn... queries are independent calls with the same false default.
	 */
	public boolean supportsSubqueriesInComparisons() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsSubqueriesInComparisons(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsSubqueriesInExists() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsSubqueriesInExists(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsSubqueriesInIns() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsSubqueriesInIns(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsSubqueriesInQuantifieds(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsTableCorrelationNames() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsTableCorrelationNames(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * level is a Connection.TRANSACTION_... constant and goes to the server unchanged after
	 * tokenID; false on failure.
	 */
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsTransactionIsolationLevel(tokenID, level);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * A failure reads as "no transactions", which agrees with the 0 that
	 * getDefaultTransactionIsolation returns on failure.
	 */
	public boolean supportsTransactions() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsTransactions(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsUnion() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsUnion(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean supportsUnionAll() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.supportsUnionAll(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean usesLocalFilePerTable() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.usesLocalFilePerTable(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	/**
	 * Same boolean shape; false on failure.
	 */
	public boolean usesLocalFiles() throws SQLException {

		boolean value = false;
		
		try {
			value = serverInterface.usesLocalFiles(tokenID);
		} catch (RemoteException re) {
			System.out.println(re.toString());
		}

		return value;
	
	}
	
	public boolean supportsResultSetType(int type) throws SQLException {
	
		String stackFeedback = "DatabaseMetaDataClient.supportsResultSetType()";
		System.out.println("* " + stackFeedback + " not implemented *");
		
		return false;
	
	}
	
	public boolean supportsResultSetConcurrency(int type,
												int concurrency) throws SQLException {

		String stackFeedback = "DatabaseMetaDataClient.supportsResultSetConcurrency()";		
		System.out.println("* " + stackFeedback + " not implemented *");
		
		return false;
												
	}
	
	public boolean ownUpdatesAreVisible(int type) throws SQLException {

		String stackFeedback = "DatabaseMetaDataClient.ownUpdatesAreVisible()";				
		System.out.println("* " + stackFeedback + " not implemented *");
		
		return false;
	
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException {

		String stackFeedback = "DatabaseMetaDataClient.ownDeletesAreVisible()";						
		System.out.println("* " + stackFeedback + " not implemented *");
		
		return false;
	
	}
	
	public boolean ownInsertsAreVisible(int type) throws SQLException {

		String stackFeedback = "DatabaseMetaDataClient.ownInsertsAreVisible()";						
		System.out.println("* " + stackFeedback + " not implemented *");
		
		return false;
		
	}
	
	public boolean othersUpdatesAreVisible(int type) throws SQLException {		
		
		String stackFeedback = "DatabaseMetaDataClient.othersUpdatesAreVisible()";						
		System.out.println("* " + stackFeedback + " not implemented *");
		
		return false;
	
	}
	
	public boolean othersDeletesAreVisible(int type) throws SQLException {
	
		String stackFeedback = "DatabaseMetaDataClient.othersDeletesAreVisible()";						
		System.out.println("* " + stackFeedback + " not implemented *");
		
		return false;
		
	}
	
	public boolean othersInsertsAreVisible(int type) throws SQLException {
	
		String stackFeedback = "DatabaseMetaDataClient.othersInsertsAreVisible()";						
		System.out.println("* " + stackFeedback + " not implemented *");
		
		return false;
		
	}

	public boolean updatesAreDetected(int type) throws SQLException {

		String stackFeedback = "DatabaseMetaDataClient.updatesAreDetected()";						
		System.out.println("* " + stackFeedback + " not implemented *");
		
		return false;
		
	}
	
	public boolean deletesAreDetected(int type) throws SQLException {
	
		String stackFeedback = "DatabaseMetaDataClient.deletesAreDetected()";						
		System.out.println("* " + stackFeedback + " not implemented *");
		
		return false;
		
	}
	
	public boolean insertsAreDetected(int type) throws SQLException {
	
		String stackFeedback = "DatabaseMetaDataClient.insertsAreDetected()";						
		System.out.println("* " + stackFeedback + " not implemented *");
		
		return false;
		
	}

	public boolean supportsBatchUpdates() throws SQLException {

		String stackFeedback = "DatabaseMetaDataClient.supportsBatchUpdates()";						
		System.out.println("* " + stackFeedback + " not implemented *");
		
		return false;
		
	}
	
	public ResultSet getUDTs(String catalog,
							 String schemaPattern,
							 String typeNamePattern,
							 int types[]) throws SQLException {
							 
		String stackFeedback = "DatabaseMetaDataClient.getUDTs()";						
		System.out.println("* " + stackFeedback + " not implemented *");
		
		return null;
							 
	}
	
	public Connection getConnection() throws SQLException {
	
		String stackFeedback = "DatabaseMetaDataClient.getConnection()";						
		System.out.println("* " + stackFeedback + " not implemented *");
		
		return null;
		
	}

    // Members of later JDBC versions, which the remote servers do not carry.
    public <T> T unwrap(Class<T> p1) throws java.sql.SQLException {
        // Answered locally. Class.cast returns this object when it is an instance of p1; otherwise
        // it throws ClassCastException, not SQLException.
        return p1.cast(this);
    }
    public boolean isWrapperFor(Class<?> p1) throws java.sql.SQLException {
        // True exactly when this object is an instance of p1, for example DatabaseMetaData.class
        // or BaseClient.class. Nothing is sent to the server.
        return p1.isInstance(this);
    }
    public boolean supportsSavepoints() throws java.sql.SQLException {
        // Throws before any remote call, so callers see SQLFeatureNotSupportedException instead of
        // a default false.
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.supportsSavepoints");
    }
    public boolean supportsNamedParameters() throws java.sql.SQLException {
        // Same: throws locally with the method name as the message.
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.supportsNamedParameters");
    }
    public boolean supportsMultipleOpenResults() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.supportsMultipleOpenResults");
    }
    public boolean supportsGetGeneratedKeys() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.supportsGetGeneratedKeys");
    }
    public java.sql.ResultSet getSuperTypes(String p1, String p2, String p3) throws java.sql.SQLException {
        // Result-set members in this group throw rather than returning null, unlike the failure
        // path of the forwarded result-set queries above.
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getSuperTypes");
    }
    public java.sql.ResultSet getSuperTables(String p1, String p2, String p3) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getSuperTables");
    }
    public java.sql.ResultSet getAttributes(String p1, String p2, String p3, String p4) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getAttributes");
    }
    public boolean supportsResultSetHoldability(int p1) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.supportsResultSetHoldability");
    }
    public int getResultSetHoldability() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getResultSetHoldability");
    }
    public int getDatabaseMajorVersion() throws java.sql.SQLException {
        // Only the string form, getDatabaseProductVersion, reaches the server; both numeric
        // version members throw.
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getDatabaseMajorVersion");
    }
    public int getDatabaseMinorVersion() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getDatabaseMinorVersion");
    }
    public int getJDBCMajorVersion() throws java.sql.SQLException {
        // The JDBC level is not reported; both getJDBCMajorVersion and getJDBCMinorVersion throw.
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getJDBCMajorVersion");
    }
    public int getJDBCMinorVersion() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getJDBCMinorVersion");
    }
    public int getSQLStateType() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getSQLStateType");
    }
    public boolean locatorsUpdateCopy() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.locatorsUpdateCopy");
    }
    public boolean supportsStatementPooling() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.supportsStatementPooling");
    }
    public java.sql.RowIdLifetime getRowIdLifetime() throws java.sql.SQLException {
        // Throws locally; no RowIdLifetime value is produced.
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getRowIdLifetime");
    }
    public java.sql.ResultSet getSchemas(String p1, String p2) throws java.sql.SQLException {
        // Two-argument overload of getSchemas. Only the no-argument form forwards to the server,
        // so a filtered schema request ends in this exception.
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getSchemas");
    }
    public boolean supportsStoredFunctionsUsingCallSyntax() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.supportsStoredFunctionsUsingCallSyntax");
    }
    public boolean autoCommitFailureClosesAllResultSets() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.autoCommitFailureClosesAllResultSets");
    }
    public java.sql.ResultSet getClientInfoProperties() throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getClientInfoProperties");
    }
    public java.sql.ResultSet getFunctions(String p1, String p2, String p3) throws java.sql.SQLException {
        // Function metadata is not forwarded; this and getFunctionColumns both throw.
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getFunctions");
    }
    public java.sql.ResultSet getFunctionColumns(String p1, String p2, String p3, String p4) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getFunctionColumns");
    }
    public java.sql.ResultSet getPseudoColumns(String p1, String p2, String p3, String p4) throws java.sql.SQLException {
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.getPseudoColumns");
    }
    public boolean generatedKeyAlwaysReturned() throws java.sql.SQLException {
        // Last of the members that throw; each one uses its own method name as the exception
        // message.
        throw new java.sql.SQLFeatureNotSupportedException("DatabaseMetaDataClient.generatedKeyAlwaysReturned");
    }
}
