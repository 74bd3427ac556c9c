/*
 * Declares a remote (RMI) interface whose methods, apart from clientFinalize, carry the names and
 * parameter lists of java.sql.DatabaseMetaData methods, each with a long key added first.
 * Capability flags come back as boolean, limits as int and descriptive text as String. Each method
 * whose JDBC counterpart returns a ResultSet returns a long here instead, the same primitive type
 * the key uses.
 */
package com.elronor.remote.db;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;

/**
 * Extending Remote means each method must declare RemoteException to be callable over RMI. Every
 * method here also declares SQLException, except the two driver-version getters.
 */
public interface IDatabaseMetaData extends Remote{
	
   /**
    * Same shape, void with only the key, as clientFinalize in IPreparedStatement, IResultSet and
    * IResultSetMetaData. It is the only void method in this interface.
    */
   public void clientFinalize(long key) throws SQLException, RemoteException;
   
   /**
    * Takes nothing but the key and returns a primitive boolean, so unlike the String getters the
    * answer can never be null. Most of the interface follows this key-only boolean form.
    */
   public boolean allProceduresAreCallable(long key) throws SQLException, RemoteException;
   public boolean allTablesAreSelectable(long key) throws SQLException, RemoteException;
   public boolean dataDefinitionCausesTransactionCommit(long key) throws SQLException, RemoteException;
   public boolean dataDefinitionIgnoredInTransactions(long key) throws SQLException, RemoteException;
   public boolean doesMaxRowSizeIncludeBlobs(long key) throws SQLException, RemoteException;
   /**
    * Returns a long where DatabaseMetaData.getBestRowIdentifier returns a ResultSet, like every
    * other long-returning method here. The three strings can be swapped and still compile, but
    * scope and nullable differ in type, so the compiler catches a misplaced one of those.
    */
   public long getBestRowIdentifier(long key, String catalog, String schema, String table, int scope, boolean nullable) throws SQLException, RemoteException;
   public long getCatalogs(long key) throws SQLException, RemoteException;
   /**
    * String getters such as this return a reference, and the String type admits null, so callers
    * should check the result before use.
    */
   public String getCatalogSeparator(long key) throws SQLException, RemoteException;
   public String getCatalogTerm(long key) throws SQLException, RemoteException;
   /**
    * Only the column argument is a pattern here; schema and table are exact names. getColumns,
    * next, takes patterns for schema, table and column alike, and in both catalog is not a
    * pattern.
    */
   public long getColumnPrivileges(long key, String catalog, String schema, String table, String columnNamePattern) throws SQLException, RemoteException;
   public long getColumns(long key, String catalog, String schemaPattern, String tableNamePattern,String columnNamePattern) throws SQLException, RemoteException;
   /**
    * Takes six Strings in two triples: the primary catalog, schema and table, then the foreign
    * ones. All six share one type, so passing the triples in the wrong order still compiles and
    * nothing in the signature catches it.
    */
   public long getCrossReference(long key, String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException, RemoteException;
   public String getDatabaseProductName(long key) throws SQLException, RemoteException;
   public String getDatabaseProductVersion(long key) throws SQLException, RemoteException;
   /**
    * Returns an int, the same type as the level argument of supportsTransactionIsolationLevel.
    */
   public int getDefaultTransactionIsolation(long key) throws SQLException, RemoteException;
   /**
    * Declares only RemoteException, as getDriverMinorVersion does, matching
    * java.sql.DatabaseMetaData, where these two declare no SQLException. Callers need not catch
    * SQLException for either.
    */
   public int getDriverMajorVersion(long key) throws RemoteException;
   public int getDriverMinorVersion(long key) throws RemoteException;
   public String getDriverName(long key) throws SQLException, RemoteException;
   public String getDriverVersion(long key) throws SQLException, RemoteException;
   /**
    * getExportedKeys and getImportedKeys share the same four exact-name parameters and the same
    * return type, so only the method name tells the two lookups apart.
    */
   public long getExportedKeys(long key, String catalog, String schema, String table) throws SQLException, RemoteException;
   public String getExtraNameCharacters(long key) throws SQLException, RemoteException;
   public String getIdentifierQuoteString(long key) throws SQLException, RemoteException;
   public long getImportedKeys(long key, String catalog, String schema, String table) throws SQLException, RemoteException;
   /**
    * unique and approximate are adjacent booleans after the table name. Swapping them compiles, so
    * the argument order must be kept as declared.
    */
   public long getIndexInfo(long key, String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException, RemoteException;
   /**
    * This method and the getMax methods after it, through getMaxUserNameLength, take only the key
    * and return a primitive int limit. As with the boolean queries, none can return null.
    */
   public int getMaxBinaryLiteralLength(long key) throws SQLException, RemoteException;
   public int getMaxCatalogNameLength(long key) throws SQLException, RemoteException;
   public int getMaxCharLiteralLength(long key) throws SQLException, RemoteException;
   public int getMaxColumnNameLength(long key) throws SQLException, RemoteException;
   public int getMaxColumnsInGroupBy(long key) throws SQLException, RemoteException;
   public int getMaxColumnsInIndex(long key) throws SQLException, RemoteException;
   public int getMaxColumnsInOrderBy(long key) throws SQLException, RemoteException;
   public int getMaxColumnsInSelect(long key) throws SQLException, RemoteException;
   public int getMaxColumnsInTable(long key) throws SQLException, RemoteException;
   public int getMaxConnections(long key) throws SQLException, RemoteException;
   public int getMaxCursorNameLength(long key) throws SQLException, RemoteException;
   public int getMaxIndexLength(long key) throws SQLException, RemoteException;
   public int getMaxProcedureNameLength(long key) throws SQLException, RemoteException;
   public int getMaxRowSize(long key) throws SQLException, RemoteException;
   public int getMaxSchemaNameLength(long key) throws SQLException, RemoteException;
   public int getMaxStatementLength(long key) throws SQLException, RemoteException;
   public int getMaxStatements(long key) throws SQLException, RemoteException;
   public int getMaxTableNameLength(long key) throws SQLException, RemoteException;
   public int getMaxTablesInSelect(long key) throws SQLException, RemoteException;
   public int getMaxUserNameLength(long key) throws SQLException, RemoteException;
   /**
    * getNumericFunctions, getStringFunctions, getSystemFunctions and getTimeDateFunctions each
    * return one String rather than a collection, so the caller must split out any list.
    */
   public String getNumericFunctions(long key) throws SQLException, RemoteException;
   /**
    * Takes an exact catalog, schema and table, as do getExportedKeys, getImportedKeys and
    * getVersionColumns; none of these four takes a pattern.
    */
   public long getPrimaryKeys(long key, String catalog, String schema, String table) throws SQLException, RemoteException;
   /**
    * getProcedureColumns and getProcedures take schema and procedure-name patterns, and the former
    * also a column pattern. Across the interface, catalog is never a pattern.
    */
   public long getProcedureColumns(long key, String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException, RemoteException;
   public long getProcedures(long key, String catalog, String schemaPattern, String procedureNamePattern) throws SQLException, RemoteException;
   public String getProcedureTerm(long key) throws SQLException, RemoteException;
   public long getSchemas(long key) throws SQLException, RemoteException;
   public String getSchemaTerm(long key) throws SQLException, RemoteException;
   /**
    * In java.sql.DatabaseMetaData this is the string used to escape wildcard characters inside the
    * parameters named as patterns, such as those of getColumns, getProcedures and getTables.
    */
   public String getSearchStringEscape(long key) throws SQLException, RemoteException;
   public String getSQLKeywords(long key) throws SQLException, RemoteException;
   public String getStringFunctions(long key) throws SQLException, RemoteException;
   public String getSystemFunctions(long key) throws SQLException, RemoteException;
   public long getTablePrivileges(long key, String catalog, String schemaPattern, String tableNamePattern) throws SQLException, RemoteException;
   /**
    * The only method with an array parameter, types. getTableTypes, next, is the key-only query
    * for the kinds of table, and it too returns a long.
    */
   public long getTables(long key, String catalog, String schemaPattern, String tableNamePattern, String [] types) throws SQLException, RemoteException;
   public long getTableTypes(long key) throws SQLException, RemoteException;
   public String getTimeDateFunctions(long key) throws SQLException, RemoteException;
   public long getTypeInfo(long key) throws SQLException, RemoteException;
   public String getURL(long key) throws SQLException, RemoteException;
   public String getUserName(long key) throws SQLException, RemoteException;
   public long getVersionColumns(long key, String catalog, String schema, String table) throws SQLException, RemoteException;
   public boolean isCatalogAtStart(long key) throws SQLException, RemoteException;
   public boolean isReadOnly(long key) throws SQLException, RemoteException;
   public boolean nullPlusNonNullIsNull(long key) throws SQLException, RemoteException;
   public boolean nullsAreSortedAtEnd(long key) throws SQLException, RemoteException;
   public boolean nullsAreSortedAtStart(long key) throws SQLException, RemoteException;
   public boolean nullsAreSortedHigh(long key) throws SQLException, RemoteException;
   public boolean nullsAreSortedLow(long key) throws SQLException, RemoteException;
   /**
    * Six flags in three case pairs (lower, mixed, upper), each pair split into unquoted and quoted
    * identifiers. supportsMixedCaseIdentifiers and supportsMixedCaseQuotedIdentifiers further down
    * form a similar pair under the supports prefix.
    */
   public boolean storesLowerCaseIdentifiers(long key) throws SQLException, RemoteException;
   public boolean storesLowerCaseQuotedIdentifiers(long key) throws SQLException, RemoteException;
   public boolean storesMixedCaseIdentifiers(long key) throws SQLException, RemoteException;
   public boolean storesMixedCaseQuotedIdentifiers(long key) throws SQLException, RemoteException;
   public boolean storesUpperCaseIdentifiers(long key) throws SQLException, RemoteException;
   public boolean storesUpperCaseQuotedIdentifiers(long key) throws SQLException, RemoteException;
   /**
    * The supports methods from here on take only the key, except the second supportsConvert
    * overload and supportsTransactionIsolationLevel, which add int arguments.
    */
   public boolean supportsAlterTableWithAddColumn(long key) throws SQLException, RemoteException;
   public boolean supportsAlterTableWithDropColumn(long key) throws SQLException, RemoteException;
   public boolean supportsANSI92EntryLevelSQL(long key) throws SQLException, RemoteException;
   public boolean supportsANSI92FullSQL(long key) throws SQLException, RemoteException;
   public boolean supportsANSI92IntermediateSQL(long key) throws SQLException, RemoteException;
   public boolean supportsCatalogsInDataManipulation(long key) throws SQLException, RemoteException;
   public boolean supportsCatalogsInIndexDefinitions(long key) throws SQLException, RemoteException;
   public boolean supportsCatalogsInPrivilegeDefinitions(long key) throws SQLException, RemoteException;
   public boolean supportsCatalogsInProcedureCalls(long key) throws SQLException, RemoteException;
   public boolean supportsCatalogsInTableDefinitions(long key) throws SQLException, RemoteException;
   public boolean supportsColumnAliasing(long key) throws SQLException, RemoteException;
   public boolean supportsConvert(long key) throws SQLException, RemoteException;
   /**
    * Overload that adds fromType and toType ints. RMI tells the two by parameter list, so the
    * key-only form above is a separate remote method.
    */
   public boolean supportsConvert(long key, int fromType, int toType) throws SQLException, RemoteException;
   public boolean supportsCoreSQLGrammar(long key) throws SQLException, RemoteException;
   public boolean supportsCorrelatedSubqueries(long key) throws SQLException, RemoteException;
   public boolean supportsDataDefinitionAndDataManipulationTransactions(long key) throws SQLException, RemoteException;
   public boolean supportsDataManipulationTransactionsOnly(long key) throws SQLException, RemoteException;
   public boolean supportsDifferentTableCorrelationNames(long key) throws SQLException, RemoteException;
   public boolean supportsExpressionsInOrderBy(long key) throws SQLException, RemoteException;
   public boolean supportsExtendedSQLGrammar(long key) throws SQLException, RemoteException;
   public boolean supportsFullOuterJoins(long key) throws SQLException, RemoteException;
   public boolean supportsGroupBy(long key) throws SQLException, RemoteException;
   public boolean supportsGroupByBeyondSelect(long key) throws SQLException, RemoteException;
   public boolean supportsGroupByUnrelated(long key) throws SQLException, RemoteException;
   public boolean supportsIntegrityEnhancementFacility(long key) throws SQLException, RemoteException;
   public boolean supportsLikeEscapeClause(long key) throws SQLException, RemoteException;
   public boolean supportsLimitedOuterJoins(long key) throws SQLException, RemoteException;
   public boolean supportsMinimumSQLGrammar(long key) throws SQLException, RemoteException;
   public boolean supportsMixedCaseIdentifiers(long key) throws SQLException, RemoteException;
   public boolean supportsMixedCaseQuotedIdentifiers(long key) throws SQLException, RemoteException;
   public boolean supportsMultipleResultSets(long key) throws SQLException, RemoteException;
   public boolean supportsMultipleTransactions(long key) throws SQLException, RemoteException;
   public boolean supportsNonNullableColumns(long key) throws SQLException, RemoteException;
   public boolean supportsOpenCursorsAcrossCommit(long key) throws SQLException, RemoteException;
   public boolean supportsOpenCursorsAcrossRollback(long key) throws SQLException, RemoteException;
   public boolean supportsOpenStatementsAcrossCommit(long key) throws SQLException, RemoteException;
   public boolean supportsOpenStatementsAcrossRollback(long key) throws SQLException, RemoteException;
   public boolean supportsOrderByUnrelated(long key) throws SQLException, RemoteException;
   public boolean supportsOuterJoins(long key) throws SQLException, RemoteException;
   public boolean supportsPositionedDelete(long key) throws SQLException, RemoteException;
   public boolean supportsPositionedUpdate(long key) throws SQLException, RemoteException;
   public boolean supportsSchemasInDataManipulation(long key) throws SQLException, RemoteException;
   public boolean supportsSchemasInIndexDefinitions(long key) throws SQLException, RemoteException;
   public boolean supportsSchemasInPrivilegeDefinitions(long key) throws SQLException, RemoteException;
   public boolean supportsSchemasInProcedureCalls(long key) throws SQLException, RemoteException;
   public boolean supportsSchemasInTableDefinitions(long key) throws SQLException, RemoteException;
   public boolean supportsSelectForUpdate(long key) throws SQLException, RemoteException;
   public boolean supportsStoredProcedures(long key) throws SQLException, RemoteException;
   public boolean supportsSubqueriesInComparisons(long key) throws SQLException, RemoteException;
   public boolean supportsSubqueriesInExists(long key) throws SQLException, RemoteException;
   public boolean supportsSubqueriesInIns(long key) throws SQLException, RemoteException;
   public boolean supportsSubqueriesInQuantifieds(long key) throws SQLException, RemoteException;
   public boolean supportsTableCorrelationNames(long key) throws SQLException, RemoteException;
   /**
    * Takes an int level; with supportsConvert(key, fromType, toType) it is one of only two
    * supports queries that need more than the key.
    */
   public boolean supportsTransactionIsolationLevel(long key, int level) throws SQLException, RemoteException;
   public boolean supportsTransactions(long key) throws SQLException, RemoteException;
   public boolean supportsUnion(long key) throws SQLException, RemoteException;
   public boolean supportsUnionAll(long key) throws SQLException, RemoteException;
   /**
    * The last two methods drop the supports prefix but keep the key-only boolean form.
    */
   public boolean usesLocalFilePerTable(long key) throws SQLException, RemoteException;
   public boolean usesLocalFiles(long key) throws SQLException, RemoteException;

}
