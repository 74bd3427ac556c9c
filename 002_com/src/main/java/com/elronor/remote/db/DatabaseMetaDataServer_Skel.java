/*
 * Receives remote calls for a DatabaseMetaDataServer object through the Java RMI skeleton protocol
 * and turns each one into a local method call. dispatch first settles which of the 136 operations
 * is wanted. When the caller sends a negative operation number, the method hash is mapped to an
 * index. Otherwise the caller's interface hash is checked against this class's own. Each switch
 * case then reads its arguments from the call's input stream in declaration order, releases that
 * stream, calls the server, and writes the return value to a normal-result stream. The operations
 * table, the hash chain and the switch share one index per method, so all three must be kept in
 * step.
 */
package com.elronor.remote.db;

import java.io.DataInput;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * Server skeleton for the DatabaseMetaDataServer remote object. It
 * unmarshals incoming calls, dispatches them to the server and marshals
 * the results back to the caller.
 */

public final class DatabaseMetaDataServer_Skel
        implements Skeleton {
    /**
     * Each position here is the operation index used on the wire: entry n, the hash branch that
     * sets opnum to n, and switch case n must all name the same method. Entries are sorted by
     * method name, with uppercase letters before lowercase, so supportsANSI92 precedes
     * supportsAlter. Inserting a method in the middle shifts every later index and breaks callers
     * that send a number directly. dispatch never reads these strings; they only leave the class
     * through getOperations.
     */
    private static final Operation[] operations = {
            new Operation("boolean allProceduresAreCallable(long)"),
            new Operation("boolean allTablesAreSelectable(long)"),
            new Operation("void clientFinalize(long)"),
            new Operation("boolean dataDefinitionCausesTransactionCommit(long)"), 
            new Operation("boolean dataDefinitionIgnoredInTransactions(long)"),
            new Operation("boolean doesMaxRowSizeIncludeBlobs(long)"),
            new Operation("long getBestRowIdentifier(long, java.lang.String,"
                    + " java.lang.String, java.lang.String, int, boolean)"),
            new Operation("java.lang.String getCatalogSeparator(long)"),
            new Operation("java.lang.String getCatalogTerm(long)"),
            new Operation("long getCatalogs(long)"),
            new Operation("long getColumnPrivileges(long, java.lang.String,"
                    + " java.lang.String, java.lang.String, java.lang.String)"),
            new Operation("long getColumns(long, java.lang.String, "
                    + "java.lang.String, java.lang.String, java.lang.String)"),
            new Operation("long getCrossReference(long, java.lang.String, "
                    + "java.lang.String, java.lang.String, java.lang.String,"
                    + " java.lang.String, java.lang.String)"),
            new Operation("java.lang.String getDatabaseProductName(long)"),
            new Operation("java.lang.String getDatabaseProductVersion(long)"),
            new Operation("int getDefaultTransactionIsolation(long)"),
            new Operation("int getDriverMajorVersion(long)"),
            new Operation("int getDriverMinorVersion(long)"),
            new Operation("java.lang.String getDriverName(long)"),
            new Operation("java.lang.String getDriverVersion(long)"),
            new Operation("long getExportedKeys(long, java.lang.String, "
                    + "java.lang.String, java.lang.String)"),
            new Operation("java.lang.String getExtraNameCharacters(long)"),
            new Operation("java.lang.String getIdentifierQuoteString(long)"),
            new Operation("long getImportedKeys(long, java.lang.String, "
                    + "java.lang.String, java.lang.String)"),
            new Operation("long getIndexInfo(long, java.lang.String, "
                    + "java.lang.String, java.lang.String, boolean, boolean)"),
            new Operation("int getMaxBinaryLiteralLength(long)"),
            new Operation("int getMaxCatalogNameLength(long)"),
            new Operation("int getMaxCharLiteralLength(long)"),
            new Operation("int getMaxColumnNameLength(long)"),
            new Operation("int getMaxColumnsInGroupBy(long)"),
            new Operation("int getMaxColumnsInIndex(long)"),
            new Operation("int getMaxColumnsInOrderBy(long)"),
            new Operation("int getMaxColumnsInSelect(long)"),
            new Operation("int getMaxColumnsInTable(long)"),
            new Operation("int getMaxConnections(long)"),
            new Operation("int getMaxCursorNameLength(long)"),
            new Operation("int getMaxIndexLength(long)"),
            new Operation("int getMaxProcedureNameLength(long)"),
            new Operation("int getMaxRowSize(long)"),
            new Operation("int getMaxSchemaNameLength(long)"),
            new Operation("int getMaxStatementLength(long)"),
            new Operation("int getMaxStatements(long)"),
            new Operation("int getMaxTableNameLength(long)"),
            new Operation("int getMaxTablesInSelect(long)"),
            new Operation("int getMaxUserNameLength(long)"),
            new Operation("java.lang.String getNumericFunctions(long)"),
            new Operation("long getPrimaryKeys(long, java.lang.String,"
                    + " java.lang.String, java.lang.String)"),
            new Operation("long getProcedureColumns(long, java.lang.String, "
                    + "java.lang.String, java.lang.String, java.lang.String)"),
            new Operation("java.lang.String getProcedureTerm(long)"),
            new Operation("long getProcedures(long, java.lang.String, "
                    + "java.lang.String, java.lang.String)"),
            new Operation("java.lang.String getSQLKeywords(long)"),
            new Operation("java.lang.String getSchemaTerm(long)"),
            new Operation("long getSchemas(long)"),
            new Operation("java.lang.String getSearchStringEscape(long)"),
            new Operation("java.lang.String getStringFunctions(long)"),
            new Operation("java.lang.String getSystemFunctions(long)"),
            new Operation("long getTablePrivileges(long, java.lang.String,"
                    + " java.lang.String, java.lang.String)"),
            new Operation("long getTableTypes(long)"),
            new Operation("long getTables(long, java.lang.String, "
                    + "java.lang.String, java.lang.String, java.lang.String[])"),
            new Operation("java.lang.String getTimeDateFunctions(long)"),
            new Operation("long getTypeInfo(long)"),
            new Operation("java.lang.String getURL(long)"),
            new Operation("java.lang.String getUserName(long)"),
            new Operation("long getVersionColumns(long, java.lang.String, "
                    + "java.lang.String, java.lang.String)"),
            new Operation("boolean isCatalogAtStart(long)"),
            new Operation("boolean isReadOnly(long)"),
            new Operation("boolean nullPlusNonNullIsNull(long)"),
            new Operation("boolean nullsAreSortedAtEnd(long)"),
            new Operation("boolean nullsAreSortedAtStart(long)"),
            new Operation("boolean nullsAreSortedHigh(long)"),
            new Operation("boolean nullsAreSortedLow(long)"),
            new Operation("boolean storesLowerCaseIdentifiers(long)"),
            new Operation("boolean storesLowerCaseQuotedIdentifiers(long)"),
            new Operation("boolean storesMixedCaseIdentifiers(long)"),
            new Operation("boolean storesMixedCaseQuotedIdentifiers(long)"),
            new Operation("boolean storesUpperCaseIdentifiers(long)"),
            new Operation("boolean storesUpperCaseQuotedIdentifiers(long)"),
            new Operation("boolean supportsANSI92EntryLevelSQL(long)"),
            new Operation("boolean supportsANSI92FullSQL(long)"),
            new Operation("boolean supportsANSI92IntermediateSQL(long)"),
            new Operation("boolean supportsAlterTableWithAddColumn(long)"),
            new Operation("boolean supportsAlterTableWithDropColumn(long)"),
            new Operation("boolean supportsCatalogsInDataManipulation(long)"),
            new Operation("boolean supportsCatalogsInIndexDefinitions(long)"),
            new Operation("boolean supportsCatalogsInPrivilegeDefinitions"
                    + "(long)"),
            new Operation("boolean supportsCatalogsInProcedureCalls(long)"),
            new Operation("boolean supportsCatalogsInTableDefinitions(long)"),
            new Operation("boolean supportsColumnAliasing(long)"),
            new Operation("boolean supportsConvert(long)"),
            new Operation("boolean supportsConvert(long, int, int)"),
            new Operation("boolean supportsCoreSQLGrammar(long)"),
            new Operation("boolean supportsCorrelatedSubqueries(long)"),
            new Operation("boolean supportsDataDefinitionAndDataManipulation"
                    + "Transactions(long)"),
            new Operation("boolean supportsDataManipulationTransactionsOnly"
                    + "(long)"),
            new Operation("boolean supportsDifferentTableCorrelationNames"
                    + "(long)"),
            new Operation("boolean supportsExpressionsInOrderBy(long)"),
            new Operation("boolean supportsExtendedSQLGrammar(long)"),
            new Operation("boolean supportsFullOuterJoins(long)"),
            new Operation("boolean supportsGroupBy(long)"),
            new Operation("boolean supportsGroupByBeyondSelect(long)"),
            new Operation("boolean supportsGroupByUnrelated(long)"),
            new Operation("boolean supportsIntegrityEnhancementFacility"
                    + "(long)"),
            new Operation("boolean supportsLikeEscapeClause(long)"),
            new Operation("boolean supportsLimitedOuterJoins(long)"),
            new Operation("boolean supportsMinimumSQLGrammar(long)"),
            new Operation("boolean supportsMixedCaseIdentifiers(long)"),
            new Operation("boolean supportsMixedCaseQuotedIdentifiers(long)"),
            new Operation("boolean supportsMultipleResultSets(long)"),
            new Operation("boolean supportsMultipleTransactions(long)"),
            new Operation("boolean supportsNonNullableColumns(long)"),
            new Operation("boolean supportsOpenCursorsAcrossCommit(long)"),
            new Operation("boolean supportsOpenCursorsAcrossRollback(long)"),
            new Operation("boolean supportsOpenStatementsAcrossCommit(long)"),
            new Operation("boolean supportsOpenStatementsAcrossRollback"
                    + "(long)"),
            new Operation("boolean supportsOrderByUnrelated(long)"),
            new Operation("boolean supportsOuterJoins(long)"),
            new Operation("boolean supportsPositionedDelete(long)"),
            new Operation("boolean supportsPositionedUpdate(long)"),
            new Operation("boolean supportsSchemasInDataManipulation(long)"),
            new Operation("boolean supportsSchemasInIndexDefinitions(long)"),
            new Operation("boolean supportsSchemasInPrivilegeDefinitions"
                    + "(long)"),
            new Operation("boolean supportsSchemasInProcedureCalls(long)"),
            new Operation("boolean supportsSchemasInTableDefinitions(long)"),
            new Operation("boolean supportsSelectForUpdate(long)"),
            new Operation("boolean supportsStoredProcedures(long)"),
            new Operation("boolean supportsSubqueriesInComparisons(long)"),
            new Operation("boolean supportsSubqueriesInExists(long)"),
            new Operation("boolean supportsSubqueriesInIns(long)"),
            new Operation("boolean supportsSubqueriesInQuantifieds(long)"),
            new Operation("boolean supportsTableCorrelationNames(long)"),
            new Operation("boolean supportsTransactionIsolationLevel(long, "
                    + "int)"),
            new Operation("boolean supportsTransactions(long)"),
            new Operation("boolean supportsUnion(long)"),
            new Operation("boolean supportsUnionAll(long)"),
            new Operation("boolean usesLocalFilePerTable(long)"),
            new Operation("boolean usesLocalFiles(long)")
    };
    
    /**
     * Compared only when the caller sends a non-negative operation number. A caller built against
     * a different method set carries a different value and is refused before any argument is read
     * or the server is touched.
     */
    private static final long interfaceHash = -1358110801978237787L;
    

    /**
     * Serves one incoming call. Method resolution happens before the cast to
     * DatabaseMetaDataServer. Unmarshalling happens before the server call, and marshalling after
     * it. IOExceptions while reading arguments become UnmarshalException, and IOExceptions while
     * writing the result become MarshalException. Exceptions thrown by the server method itself
     * are not caught here and leave dispatch unchanged; in that case no result stream is
     * requested.
     */
    @Override
    public void dispatch(Remote obj,
            RemoteCall call,
            int opnum,
            long hash) throws Exception {
        // A negative opnum means the caller names the method by hash alone, and this chain
        // converts that hash into the index the switch uses. For example, a call arriving with
        // opnum -1 and the hash tested just before opnum = 9 continues exactly as if it had sent 9
        // and ends in getCatalogs. Each comparison is a plain long equality, so at most 136 tests
        // run before a match or the final rejection.
        if (opnum < 0) {
            if (hash == -6519560399058127390L) {
                // Index 0, allProceduresAreCallable(long), the first table entry.
                opnum = 0;
            } else if (hash == -6334150026337229800L) {
                // Index 1, allTablesAreSelectable(long).
                opnum = 1;
            } else if (hash == 2165200878228121014L) {
                // Index 2, clientFinalize(long), the only operation with no return value.
                opnum = 2;
            } else if (hash == 8400491222845493791L) {
                // Index 3, dataDefinitionCausesTransactionCommit(long).
                opnum = 3;
            } else if (hash == -7777137465519083628L) {
                // Index 4, dataDefinitionIgnoredInTransactions(long).
                opnum = 4;
            } else if (hash == 7666249688822899605L) {
                // Index 5, doesMaxRowSizeIncludeBlobs(long).
                opnum = 5;
            } else if (hash == 3044324446863108111L) {
                // Index 6, getBestRowIdentifier, the first operation with string arguments.
                opnum = 6;
            } else if (hash == -540207115048035640L) {
                // Index 7, getCatalogSeparator(long).
                opnum = 7;
            } else if (hash == 8128358455701176799L) {
                // Index 8, getCatalogTerm(long).
                opnum = 8;
            } else if (hash == 7868714056082796027L) {
                // Index 9, getCatalogs(long).
                opnum = 9;
            } else if (hash == 6053948901672404871L) {
                // Index 10, getColumnPrivileges with four string arguments.
                opnum = 10;
            } else if (hash == -5931365864679254507L) {
                // Index 11, getColumns with four string arguments.
                opnum = 11;
            } else if (hash == -1168219303466399038L) {
                // Index 12, getCrossReference, which has the most arguments of any operation:
                // seven.
                opnum = 12;
            } else if (hash == 1922086694078032947L) {
                // Index 13, getDatabaseProductName(long).
                opnum = 13;
            } else if (hash == -731012865519395777L) {
                // Index 14, getDatabaseProductVersion(long).
                opnum = 14;
            } else if (hash == 8333501013276407145L) {
                // Index 15, getDefaultTransactionIsolation(long).
                opnum = 15;
            } else if (hash == 4409540903538512441L) {
                // Index 16, getDriverMajorVersion(long).
                opnum = 16;
            } else if (hash == 5448487662840218774L) {
                // Index 17, getDriverMinorVersion(long).
                opnum = 17;
            } else if (hash == 2722086383773613198L) {
                // Index 18, getDriverName(long).
                opnum = 18;
            } else if (hash == -8839875833789140194L) {
                // Index 19, getDriverVersion(long).
                opnum = 19;
            } else if (hash == -2804818257570150641L) {
                // Index 20, getExportedKeys with three strings.
                opnum = 20;
            } else if (hash == 7935058340051692216L) {
                // Index 21, getExtraNameCharacters(long).
                opnum = 21;
            } else if (hash == 545780984894581582L) {
                // Index 22, getIdentifierQuoteString(long).
                opnum = 22;
            } else if (hash == -1831174643003314386L) {
                // Index 23, getImportedKeys with three strings.
                opnum = 23;
            } else if (hash == -2348638599872505569L) {
                // Index 24, getIndexInfo with three strings and two booleans.
                opnum = 24;
            } else if (hash == -6328929850747773571L) {
                // Index 25, getMaxBinaryLiteralLength(long), the first of twenty int-returning
                // getMax operations.
                opnum = 25;
            } else if (hash == -1561543059647345937L) {
                // Index 26, getMaxCatalogNameLength(long).
                opnum = 26;
            } else if (hash == 4613397914915554921L) {
                // Index 27, getMaxCharLiteralLength(long).
                opnum = 27;
            } else if (hash == 4852180477246664885L) {
                // Index 28, getMaxColumnNameLength(long).
                opnum = 28;
            } else if (hash == -8265181955015750846L) {
                // Index 29, getMaxColumnsInGroupBy(long).
                opnum = 29;
            } else if (hash == 5365984779892967907L) {
                // Index 30, getMaxColumnsInIndex(long).
                opnum = 30;
            } else if (hash == 822036361438296060L) {
                // Index 31, getMaxColumnsInOrderBy(long).
                opnum = 31;
            } else if (hash == -8583450298966303231L) {
                // Index 32, getMaxColumnsInSelect(long).
                opnum = 32;
            } else if (hash == 4037883099047999199L) {
                // Index 33, getMaxColumnsInTable(long).
                opnum = 33;
            } else if (hash == -2221483174609359044L) {
                // Index 34, getMaxConnections(long).
                opnum = 34;
            } else if (hash == -6375999914597654632L) {
                // Index 35, getMaxCursorNameLength(long).
                opnum = 35;
            } else if (hash == -2124648721951550435L) {
                // Index 36, getMaxIndexLength(long).
                opnum = 36;
            } else if (hash == 1806848447517955252L) {
                // Index 37, getMaxProcedureNameLength(long).
                opnum = 37;
            } else if (hash == 1932446333414240056L) {
                // Index 38, getMaxRowSize(long).
                opnum = 38;
            } else if (hash == 4279383395330801823L) {
                // Index 39, getMaxSchemaNameLength(long).
                opnum = 39;
            } else if (hash == -8203643410475374024L) {
                // Index 40, getMaxStatementLength(long).
                opnum = 40;
            } else if (hash == -8273438178296034937L) {
                // Index 41, getMaxStatements(long).
                opnum = 41;
            } else if (hash == 2869494443437795505L) {
                // Index 42, getMaxTableNameLength(long).
                opnum = 42;
            } else if (hash == -4733296130568639846L) {
                // Index 43, getMaxTablesInSelect(long).
                opnum = 43;
            } else if (hash == -6984797589443500231L) {
                // Index 44, getMaxUserNameLength(long), the last getMax entry.
                opnum = 44;
            } else if (hash == -4917932994603253312L) {
                // Index 45, getNumericFunctions(long).
                opnum = 45;
            } else if (hash == -4233187480016263260L) {
                // Index 46, getPrimaryKeys with three strings.
                opnum = 46;
            } else if (hash == -5948981429782463065L) {
                // Index 47, getProcedureColumns with four strings.
                opnum = 47;
            } else if (hash == -4586593340291188371L) {
                // Index 48, getProcedureTerm(long).
                opnum = 48;
            } else if (hash == 3602950874471755120L) {
                // Index 49, getProcedures with three strings.
                opnum = 49;
            } else if (hash == 7366092192116615499L) {
                // Index 50, getSQLKeywords(long).
                opnum = 50;
            } else if (hash == -7074423684385235162L) {
                // Index 51, getSchemaTerm(long).
                opnum = 51;
            } else if (hash == -8053139759787454422L) {
                // Index 52, getSchemas(long).
                opnum = 52;
            } else if (hash == 3001695924451164509L) {
                // Index 53, getSearchStringEscape(long).
                opnum = 53;
            } else if (hash == 6318783096002025476L) {
                // Index 54, getStringFunctions(long).
                opnum = 54;
            } else if (hash == 2096051575929972641L) {
                // Index 55, getSystemFunctions(long).
                opnum = 55;
            } else if (hash == 7386756273837414779L) {
                // Index 56, getTablePrivileges with three strings.
                opnum = 56;
            } else if (hash == 8487286419402945128L) {
                // Index 57, getTableTypes(long).
                opnum = 57;
            } else if (hash == -1548963386273869127L) {
                // Index 58, getTables, the only operation taking an array.
                opnum = 58;
            } else if (hash == -2946163470013866533L) {
                // Index 59, getTimeDateFunctions(long).
                opnum = 59;
            } else if (hash == 8641840421541966407L) {
                // Index 60, getTypeInfo(long).
                opnum = 60;
            } else if (hash == 2231209582524907262L) {
                // Index 61, getURL(long).
                opnum = 61;
            } else if (hash == -6994549290221579299L) {
                // Index 62, getUserName(long).
                opnum = 62;
            } else if (hash == 4973652525277963565L) {
                // Index 63, getVersionColumns with three strings.
                opnum = 63;
            } else if (hash == -6427579720708347428L) {
                // Index 64, isCatalogAtStart(long).
                opnum = 64;
            } else if (hash == -935214624248840060L) {
                // Index 65, isReadOnly(long).
                opnum = 65;
            } else if (hash == 5608034908716187880L) {
                // Index 66, nullPlusNonNullIsNull(long).
                opnum = 66;
            } else if (hash == 5000075652377074283L) {
                // Index 67, nullsAreSortedAtEnd(long).
                opnum = 67;
            } else if (hash == -2879299865438009998L) {
                // Index 68, nullsAreSortedAtStart(long).
                opnum = 68;
            } else if (hash == 6044434336638873685L) {
                // Index 69, nullsAreSortedHigh(long).
                opnum = 69;
            } else if (hash == 5918573915649443109L) {
                // Index 70, nullsAreSortedLow(long).
                opnum = 70;
            } else if (hash == -5699963596876220991L) {
                // Index 71, storesLowerCaseIdentifiers(long).
                opnum = 71;
            } else if (hash == -7152077789555044958L) {
                // Index 72, storesLowerCaseQuotedIdentifiers(long).
                opnum = 72;
            } else if (hash == -8651680002097996590L) {
                // Index 73, storesMixedCaseIdentifiers(long).
                opnum = 73;
            } else if (hash == 5688506525459877629L) {
                // Index 74, storesMixedCaseQuotedIdentifiers(long).
                opnum = 74;
            } else if (hash == 3264769761985339196L) {
                // Index 75, storesUpperCaseIdentifiers(long).
                opnum = 75;
            } else if (hash == 2786015267623755513L) {
                // Index 76, storesUpperCaseQuotedIdentifiers(long).
                opnum = 76;
            } else if (hash == 5385516245678962594L) {
                // Index 77, supportsANSI92EntryLevelSQL(long), the first supports entry.
                opnum = 77;
            } else if (hash == 3176306520247313910L) {
                // Index 78, supportsANSI92FullSQL(long).
                opnum = 78;
            } else if (hash == 3129317601930075248L) {
                // Index 79, supportsANSI92IntermediateSQL(long).
                opnum = 79;
            } else if (hash == 6001829982165846896L) {
                // Index 80, supportsAlterTableWithAddColumn(long).
                opnum = 80;
            } else if (hash == -8076233771446489803L) {
                // Index 81, supportsAlterTableWithDropColumn(long).
                opnum = 81;
            } else if (hash == 9111696433797270978L) {
                // Index 82, supportsCatalogsInDataManipulation(long).
                opnum = 82;
            } else if (hash == -5191192142819453977L) {
                // Index 83, supportsCatalogsInIndexDefinitions(long).
                opnum = 83;
            } else if (hash == -2383580077484230823L) {
                // Index 84, supportsCatalogsInPrivilegeDefinitions(long).
                opnum = 84;
            } else if (hash == 5369482756724521087L) {
                // Index 85, supportsCatalogsInProcedureCalls(long).
                opnum = 85;
            } else if (hash == 3356074424374894670L) {
                // Index 86, supportsCatalogsInTableDefinitions(long).
                opnum = 86;
            } else if (hash == 5530180867980461498L) {
                // Index 87, supportsColumnAliasing(long).
                opnum = 87;
            } else if (hash == 2898274701162133189L) {
                // Index 88, the one-argument supportsConvert(long); this overload has its own
                // hash, separate from index 89.
                opnum = 88;
            } else if (hash == 4737747247421999871L) {
                // Index 89, the three-argument supportsConvert(long, int, int); the hash is what
                // tells the two overloads apart.
                opnum = 89;
            } else if (hash == 6906090030906147689L) {
                // Index 90, supportsCoreSQLGrammar(long).
                opnum = 90;
            } else if (hash == -8432582054419713895L) {
                // Index 91, supportsCorrelatedSubqueries(long).
                opnum = 91;
            } else if (hash == -4588856305054320256L) {
                // Index 92, supportsDataDefinitionAndDataManipulationTransactions(long).
                opnum = 92;
            } else if (hash == 7769518204173732117L) {
                // Index 93, supportsDataManipulationTransactionsOnly(long).
                opnum = 93;
            } else if (hash == 6825299832597227734L) {
                // Index 94, supportsDifferentTableCorrelationNames(long).
                opnum = 94;
            } else if (hash == 3121951247861438837L) {
                // Index 95, supportsExpressionsInOrderBy(long).
                opnum = 95;
            } else if (hash == 5993682581588908547L) {
                // Index 96, supportsExtendedSQLGrammar(long).
                opnum = 96;
            } else if (hash == -445278170402393303L) {
                // Index 97, supportsFullOuterJoins(long).
                opnum = 97;
            } else if (hash == -8467974388461354368L) {
                // Index 98, supportsGroupBy(long).
                opnum = 98;
            } else if (hash == 6836382226136584962L) {
                // Index 99, supportsGroupByBeyondSelect(long).
                opnum = 99;
            } else if (hash == -4534871794046697457L) {
                // Index 100, supportsGroupByUnrelated(long).
                opnum = 100;
            } else if (hash == 8086152411631279675L) {
                // Index 101, supportsIntegrityEnhancementFacility(long).
                opnum = 101;
            } else if (hash == -7160833373176116563L) {
                // Index 102, supportsLikeEscapeClause(long).
                opnum = 102;
            } else if (hash == 1955165886932418283L) {
                // Index 103, supportsLimitedOuterJoins(long).
                opnum = 103;
            } else if (hash == -5258327288637259833L) {
                // Index 104, supportsMinimumSQLGrammar(long).
                opnum = 104;
            } else if (hash == 5214054279367460847L) {
                // Index 105, supportsMixedCaseIdentifiers(long).
                opnum = 105;
            } else if (hash == -8824666849794298694L) {
                // Index 106, supportsMixedCaseQuotedIdentifiers(long).
                opnum = 106;
            } else if (hash == 281204671767682366L) {
                // Index 107, supportsMultipleResultSets(long).
                opnum = 107;
            } else if (hash == 135949467680949743L) {
                // Index 108, supportsMultipleTransactions(long).
                opnum = 108;
            } else if (hash == -3349392358890857633L) {
                // Index 109, supportsNonNullableColumns(long).
                opnum = 109;
            } else if (hash == -6320539754451710863L) {
                // Index 110, supportsOpenCursorsAcrossCommit(long).
                opnum = 110;
            } else if (hash == -8489871938593165069L) {
                // Index 111, supportsOpenCursorsAcrossRollback(long).
                opnum = 111;
            } else if (hash == -6692948485341777244L) {
                // Index 112, supportsOpenStatementsAcrossCommit(long).
                opnum = 112;
            } else if (hash == -7101414019109486987L) {
                // Index 113, supportsOpenStatementsAcrossRollback(long).
                opnum = 113;
            } else if (hash == 8508142007160113917L) {
                // Index 114, supportsOrderByUnrelated(long).
                opnum = 114;
            } else if (hash == 6502286415706529341L) {
                // Index 115, supportsOuterJoins(long).
                opnum = 115;
            } else if (hash == 5746237839000237034L) {
                // Index 116, supportsPositionedDelete(long).
                opnum = 116;
            } else if (hash == 6453618047929836334L) {
                // Index 117, supportsPositionedUpdate(long).
                opnum = 117;
            } else if (hash == -8563338811656192363L) {
                // Index 118, supportsSchemasInDataManipulation(long).
                opnum = 118;
            } else if (hash == 7587354550148125502L) {
                // Index 119, supportsSchemasInIndexDefinitions(long).
                opnum = 119;
            } else if (hash == 4598431378743774094L) {
                // Index 120, supportsSchemasInPrivilegeDefinitions(long).
                opnum = 120;
            } else if (hash == 6887518941365610438L) {
                // Index 121, supportsSchemasInProcedureCalls(long).
                opnum = 121;
            } else if (hash == 2749252485771673498L) {
                // Index 122, supportsSchemasInTableDefinitions(long).
                opnum = 122;
            } else if (hash == 2453892181122812194L) {
                // Index 123, supportsSelectForUpdate(long).
                opnum = 123;
            } else if (hash == -407113954227785625L) {
                // Index 124, supportsStoredProcedures(long).
                opnum = 124;
            } else if (hash == 6341939194213095490L) {
                // Index 125, supportsSubqueriesInComparisons(long).
                opnum = 125;
            } else if (hash == -8532318203716007245L) {
                // Index 126, supportsSubqueriesInExists(long).
                opnum = 126;
            } else if (hash == -7908632691916631710L) {
                // Index 127, supportsSubqueriesInIns(long).
                opnum = 127;
            } else if (hash == -2703211917227254495L) {
                // Index 128, supportsSubqueriesInQuantifieds(long).
                opnum = 128;
            } else if (hash == -1339816694144198710L) {
                // Index 129, supportsTableCorrelationNames(long).
                opnum = 129;
            } else if (hash == 8600612932477434636L) {
                // Index 130, supportsTransactionIsolationLevel(long, int).
                opnum = 130;
            } else if (hash == -5800907286975677549L) {
                // Index 131, supportsTransactions(long).
                opnum = 131;
            } else if (hash == -6594311618664482728L) {
                // Index 132, supportsUnion(long).
                opnum = 132;
            } else if (hash == 5782203358640730916L) {
                // Index 133, supportsUnionAll(long).
                opnum = 133;
            } else if (hash == 6775774232939736784L) {
                // Index 134, usesLocalFilePerTable(long).
                opnum = 134;
            } else if (hash == -3201261283951156703L) {
                // Index 135, usesLocalFiles(long), the last table entry.
                opnum = 135;
            } else {
                // A hash matching none of the 136 branches is rejected here, before any argument
                // is read and before obj is cast, so the server sees nothing of the call.
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            // A non-negative opnum is trusted as a table index only after the interface hash
            // matches. The index itself is not range-checked here; a value above 135 passes this
            // test and is refused by the switch default instead.
            if (hash != interfaceHash) {
                // Raised before the input stream is opened, so no arguments are consumed for a
                // caller with a different method set.
                throw new SkeletonMismatchException("interface hash mismatch");
            }
        }
        
        // The cast comes after method resolution. A target object of another type fails here with
        // ClassCastException, before any argument is read.
        DatabaseMetaDataServer server = (DatabaseMetaDataServer) obj;
        // Each case follows the same three steps: read the arguments, call the server, write the
        // result. The input stream is always released before the server method runs, even when
        // reading fails.
        switch (opnum) {
            // Reads one eight-byte long, calls the server, and replies with a single boolean byte
            // on a normal-result stream. This case is reached from hash index 0 or a direct opnum
            // 0 with a matching interface hash.
            case 0: { // allProceduresAreCallable(long)
                // ** Unmarshalling **
                long ar0;
                // Any IOException while reading, including a stream that ends before all eight
                // bytes of the long arrive, is turned into an UnmarshalException with the original
                // as its cause.
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    // The long is the first parameter of every operation in this class, so each
                    // case starts its reading with readLong.
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Runs whether or not reading succeeded, so the transport gets the input side
                    // back before the server method, which may take time or throw, is called.
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.allProceduresAreCallable(ar0);
                // ** Marshalling **
                try {
                    // Passing true asks for a stream marked as a normal return. Server exceptions
                    // never reach this point, because they leave dispatch from the method call
                    // above.
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // One byte carries the boolean; the caller must read it back with readBoolean.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    // Raised after the server method has already run, so any effect of that call
                    // stands even though the caller receives an error instead of the value.
                    throw new MarshalException("error marshalling return", e);
                }
                // Without this break, control would fall into the next case and try to read a
                // second argument set from a stream that has already been released.
                break;
            }
            // Same layout as case 0: one long in, one boolean byte out, here for
            // allTablesAreSelectable.
            case 1: { // allTablesAreSelectable(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.allTablesAreSelectable(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // One byte for the boolean result.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // The only operation without a return value. It reads the single long, calls
            // clientFinalize, and still opens a normal-result stream, but writes nothing to it.
            case 2: { // clientFinalize(long)
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released before clientFinalize runs, as in every other case, so a slow or
                    // failing finalize does not hold the input side.
                    call.releaseInputStream();
                }
                // If clientFinalize throws, the exception leaves dispatch here and the empty
                // result stream below is never requested.
                server.clientFinalize(ar0);
                try {
                    // The stream is requested only to mark the call as a normal return; with a
                    // void result there is nothing to write.
                    call.getResultStream(true);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 3: { // dataDefinitionCausesTransactionCommit(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.dataDefinitionCausesTransactionCommit(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 4: { // dataDefinitionIgnoredInTransactions(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.dataDefinitionIgnoredInTransactions(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 5: { // doesMaxRowSizeIncludeBlobs(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.doesMaxRowSizeIncludeBlobs(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // The first multi-argument case. The arguments must be read in exactly the order the
            // caller wrote them: a long, three objects cast to String, an int, then a boolean. The
            // reply is an eight-byte long. Reading them in any other order would misinterpret the
            // bytes rather than fail cleanly.
            case 6: { // getBestRowIdentifier(long, java.lang.String, 
                      // java.lang.String, java.lang.String, int, boolean)
                // ** Unmarshalling **
                long ar0;
                String ar1;
                String ar2;
                String ar3;
                int ar4;
                boolean ar5;
                // Declared as ObjectInput because the strings need readObject; the primitive reads
                // come from the same stream.
                ObjectInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    // A null written by the caller comes back as null and passes the cast, so the
                    // server method can receive null for any string argument.
                    ar1 = (String) in.readObject();
                    ar2 = (String) in.readObject();
                    ar3 = (String) in.readObject();
                    // The int follows the third string directly; on the wire it is four bytes.
                    ar4 = in.readInt();
                    // The boolean is the last value read, one byte, so a stream that ends early
                    // fails here with an IOException.
                    ar5 = in.readBoolean();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } catch (ClassNotFoundException e) {
                    // readObject can also throw ClassNotFoundException; it is mapped to the same
                    // UnmarshalException as I/O failures, so callers see one exception type for
                    // any argument problem.
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Reached after both catch blocks and after success alike, so the stream is
                    // released even when a cast or read fails.
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret =
                        server.getBestRowIdentifier(ar0, ar1, ar2, ar3, ar4, ar5);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // The long result is sent as-is in eight bytes; the skeleton does not
                    // interpret it.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in. The String result is written with writeObject, so a null return reaches
            // the caller as null.
            case 7: { // getCatalogSeparator(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getCatalogSeparator(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // writeObject rather than writeUTF, so null is carried and the caller must use
                    // readObject.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out through writeObject, with null allowed.
            case 8: { // getCatalogTerm(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getCatalogTerm(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String result written as an object; null passes through.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in; the result is a long written in eight bytes, not an object, so nothing
            // is serialized beyond the primitive.
            case 9: { // getCatalogs(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret = server.getCatalogs(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and then four strings in parameter order, then replies with an
            // eight-byte long. Each string is read with readObject, so a null argument arrives as
            // null.
            case 10: { // getColumnPrivileges(long, java.lang.String, 
                       // java.lang.String, java.lang.String, java.lang.String)
                // ** Unmarshalling **
                long ar0;
                String ar1;
                String ar2;
                String ar3;
                String ar4;
                // ObjectInput is needed for the four readObject calls that follow the long.
                ObjectInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    // The first of four string reads; a null written by the caller passes the cast
                    // unchanged.
                    ar1 = (String) in.readObject();
                    ar2 = (String) in.readObject();
                    ar3 = (String) in.readObject();
                    // The fourth string completes the arguments; any extra data left on the stream
                    // is not read.
                    ar4 = (String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } catch (ClassNotFoundException e) {
                    // ClassNotFoundException from readObject is folded into the same
                    // UnmarshalException as I/O errors.
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released on every path before getColumnPrivileges runs.
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret =
                        server.getColumnPrivileges(ar0, ar1, ar2, ar3, ar4);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Same shape as case 10: a long, then four strings in order, with an eight-byte long
            // reply.
            case 11: { // getColumns(long, java.lang.String, 
                       // java.lang.String, java.lang.String, java.lang.String)
                // ** Unmarshalling **
                long ar0;
                String ar1;
                String ar2;
                String ar3;
                String ar4;
                ObjectInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    // Strings come back through readObject; nulls are kept.
                    ar1 = (String) in.readObject();
                    ar2 = (String) in.readObject();
                    ar3 = (String) in.readObject();
                    ar4 = (String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } catch (ClassNotFoundException e) {
                    // ClassNotFoundException is wrapped the same way as I/O failures.
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released before getColumns runs.
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret = server.getColumns(ar0, ar1, ar2, ar3, ar4);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // The largest argument list: one long, then six strings read in parameter order.
            // Swapping any two reads would silently hand the server the wrong strings, because all
            // six have the same type and no cast would fail. The reply is an eight-byte long.
            case 12: { 
                // getCrossReference(long, java.lang.String, java.lang.String, 
                // java.lang.String, java.lang.String, java.lang.String, 
                // java.lang.String)
                // ** Unmarshalling **
                long ar0;
                String ar1;
                String ar2;
                String ar3;
                String ar4;
                String ar5;
                String ar6;
                ObjectInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    // The first of six string reads; each may be null.
                    ar1 = (String) in.readObject();
                    ar2 = (String) in.readObject();
                    ar3 = (String) in.readObject();
                    ar4 = (String) in.readObject();
                    ar5 = (String) in.readObject();
                    // The sixth and last string; a stream that ends before this point raises an
                    // IOException, which the catch below wraps.
                    ar6 = (String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } catch (ClassNotFoundException e) {
                    // ClassNotFoundException is wrapped like the I/O case.
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released on every path before getCrossReference is called.
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret =
                        server.getCrossReference(ar0, ar1, ar2, ar3, ar4, ar5, 
                                ar6);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object, with null allowed.
            case 13: { // getDatabaseProductName(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getDatabaseProductName(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object.
            case 14: { // getDatabaseProductVersion(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getDatabaseProductVersion(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject; null is carried.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in; the int result goes out in four bytes.
            case 15: { // getDefaultTransactionIsolation(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getDefaultTransactionIsolation(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // writeInt sends four bytes, most significant byte first, as DataOutput
                    // specifies.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 16: { // getDriverMajorVersion(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getDriverMajorVersion(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 17: { // getDriverMinorVersion(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getDriverMinorVersion(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object, with null passed through.
            case 18: { // getDriverName(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getDriverName(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object.
            case 19: { // getDriverVersion(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getDriverVersion(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and three strings in order, and replies with an eight-byte long. The
            // same three-string pattern recurs in getImportedKeys, getPrimaryKeys, getProcedures,
            // getTablePrivileges and getVersionColumns.
            case 20: { // getExportedKeys(long, java.lang.String, 
                       // java.lang.String, java.lang.String)
                // ** Unmarshalling **
                long ar0;
                String ar1;
                String ar2;
                String ar3;
                ObjectInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    // Each string is read as an object; null stays null.
                    ar1 = (String) in.readObject();
                    ar2 = (String) in.readObject();
                    ar3 = (String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } catch (ClassNotFoundException e) {
                    // ClassNotFoundException is wrapped like I/O failures.
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released before getExportedKeys runs.
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret = server.getExportedKeys(ar0, ar1, ar2, ar3);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object.
            case 21: { // getExtraNameCharacters(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getExtraNameCharacters(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject; null is carried.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object.
            case 22: { // getIdentifierQuoteString(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getIdentifierQuoteString(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long and three strings in, an eight-byte long out, with the same layout as case
            // 20.
            case 23: { // getImportedKeys(long, java.lang.String, 
                       // java.lang.String, java.lang.String)
                // ** Unmarshalling **
                long ar0;
                String ar1;
                String ar2;
                String ar3;
                ObjectInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    // String arguments come through readObject, so nulls are preserved.
                    ar1 = (String) in.readObject();
                    ar2 = (String) in.readObject();
                    ar3 = (String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } catch (ClassNotFoundException e) {
                    // ClassNotFoundException is wrapped like I/O failures.
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released before getImportedKeys runs.
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret = server.getImportedKeys(ar0, ar1, ar2, ar3);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long, three strings, then two booleans, in that order. The two booleans are
            // adjacent one-byte values, so swapping their reads would exchange their meanings
            // without any error. The reply is an eight-byte long.
            case 24: { // getIndexInfo(long, java.lang.String, 
                       // java.lang.String, java.lang.String, boolean, boolean)
                // ** Unmarshalling **
                long ar0;
                String ar1;
                String ar2;
                String ar3;
                boolean ar4;
                boolean ar5;
                ObjectInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    // The first of three strings; null is accepted.
                    ar1 = (String) in.readObject();
                    ar2 = (String) in.readObject();
                    ar3 = (String) in.readObject();
                    // The fourth argument, one byte.
                    ar4 = in.readBoolean();
                    // The fifth argument, one byte, read last.
                    ar5 = in.readBoolean();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } catch (ClassNotFoundException e) {
                    // ClassNotFoundException is wrapped like I/O failures.
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released before getIndexInfo runs.
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret = server.getIndexInfo(ar0, ar1, ar2, ar3, ar4, ar5);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out. This case opens the run of getMax operations that
            // share this layout, which continues through case 44.
            case 25: { // getMaxBinaryLiteralLength(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxBinaryLiteralLength(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 26: { // getMaxCatalogNameLength(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxCatalogNameLength(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 27: { // getMaxCharLiteralLength(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxCharLiteralLength(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 28: { // getMaxColumnNameLength(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxColumnNameLength(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 29: { // getMaxColumnsInGroupBy(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxColumnsInGroupBy(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 30: { // getMaxColumnsInIndex(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxColumnsInIndex(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 31: { // getMaxColumnsInOrderBy(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxColumnsInOrderBy(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 32: { // getMaxColumnsInSelect(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxColumnsInSelect(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 33: { // getMaxColumnsInTable(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxColumnsInTable(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 34: { // getMaxConnections(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxConnections(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 35: { // getMaxCursorNameLength(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxCursorNameLength(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 36: { // getMaxIndexLength(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxIndexLength(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 37: { // getMaxProcedureNameLength(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxProcedureNameLength(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 38: { // getMaxRowSize(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxRowSize(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 39: { // getMaxSchemaNameLength(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxSchemaNameLength(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 40: { // getMaxStatementLength(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxStatementLength(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 41: { // getMaxStatements(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxStatements(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 42: { // getMaxTableNameLength(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxTableNameLength(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out.
            case 43: { // getMaxTablesInSelect(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxTablesInSelect(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, four-byte int out. This is the last case of the getMax run.
            case 44: { // getMaxUserNameLength(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                int ret = server.getMaxUserNameLength(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Four-byte int result.
                    out.writeInt(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object.
            case 45: { // getNumericFunctions(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getNumericFunctions(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject; null is carried.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long and three strings in, read in parameter order; an eight-byte long out.
            case 46: { // getPrimaryKeys(long, java.lang.String, 
                       // java.lang.String, java.lang.String)
                // ** Unmarshalling **
                long ar0;
                String ar1;
                String ar2;
                String ar3;
                ObjectInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    // Strings are read as objects, so nulls survive.
                    ar1 = (String) in.readObject();
                    ar2 = (String) in.readObject();
                    ar3 = (String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } catch (ClassNotFoundException e) {
                    // ClassNotFoundException is wrapped like I/O failures.
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released before getPrimaryKeys runs.
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret = server.getPrimaryKeys(ar0, ar1, ar2, ar3);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long and four strings in, read in parameter order; an eight-byte long out.
            case 47: { // getProcedureColumns(long, java.lang.String, 
                       // java.lang.String, java.lang.String, java.lang.String)
                // ** Unmarshalling **
                long ar0;
                String ar1;
                String ar2;
                String ar3;
                String ar4;
                ObjectInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    // The first of four string reads; null is accepted.
                    ar1 = (String) in.readObject();
                    ar2 = (String) in.readObject();
                    ar3 = (String) in.readObject();
                    ar4 = (String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } catch (ClassNotFoundException e) {
                    // ClassNotFoundException is wrapped like I/O failures.
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released before getProcedureColumns runs.
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret =
                        server.getProcedureColumns(ar0, ar1, ar2, ar3, ar4);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object.
            case 48: { // getProcedureTerm(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getProcedureTerm(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long and three strings in; an eight-byte long out.
            case 49: { // getProcedures(long, java.lang.String, 
                       // java.lang.String, java.lang.String)
                // ** Unmarshalling **
                long ar0;
                String ar1;
                String ar2;
                String ar3;
                ObjectInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    // String arguments arrive through readObject; nulls pass the cast.
                    ar1 = (String) in.readObject();
                    ar2 = (String) in.readObject();
                    ar3 = (String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } catch (ClassNotFoundException e) {
                    // ClassNotFoundException is wrapped like I/O failures.
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released before getProcedures runs.
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret = server.getProcedures(ar0, ar1, ar2, ar3);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object.
            case 50: { // getSQLKeywords(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getSQLKeywords(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject; null is carried.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object.
            case 51: { // getSchemaTerm(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getSchemaTerm(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, eight-byte long out.
            case 52: { // getSchemas(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret = server.getSchemas(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object.
            case 53: { // getSearchStringEscape(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getSearchStringEscape(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object.
            case 54: { // getStringFunctions(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getStringFunctions(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object.
            case 55: { // getSystemFunctions(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getSystemFunctions(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long and three strings in; an eight-byte long out.
            case 56: { // getTablePrivileges(long, java.lang.String, 
                       // java.lang.String, java.lang.String)
                // ** Unmarshalling **
                long ar0;
                String ar1;
                String ar2;
                String ar3;
                ObjectInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    // Strings are read as objects; nulls are kept.
                    ar1 = (String) in.readObject();
                    ar2 = (String) in.readObject();
                    ar3 = (String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } catch (ClassNotFoundException e) {
                    // ClassNotFoundException is wrapped like I/O failures.
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released before getTablePrivileges runs.
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret = server.getTablePrivileges(ar0, ar1, ar2, ar3);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, eight-byte long out.
            case 57: { // getTableTypes(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret = server.getTableTypes(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long, three strings, and then a whole String array as one object; the reply
            // is an eight-byte long. The array arrives in a single readObject call, so a null
            // array and an empty array both reach the server as the caller sent them.
            case 58: { // getTables(long, java.lang.String, 
                       // java.lang.String, java.lang.String, java.lang.String[])
                // ** Unmarshalling **
                long ar0;
                String ar1;
                String ar2;
                String ar3;
                String[] ar4;
                ObjectInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    ar1 = (String) in.readObject();
                    ar2 = (String) in.readObject();
                    ar3 = (String) in.readObject();
                    // The cast checks the array's runtime type. An array of another element type
                    // fails with ClassCastException, which the catch blocks here do not wrap; the
                    // finally block still releases the stream.
                    ar4 = (String[]) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } catch (ClassNotFoundException e) {
                    // ClassNotFoundException from the string or array reads is wrapped like I/O
                    // failures.
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released before getTables runs.
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret = server.getTables(ar0, ar1, ar2, ar3, ar4);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object.
            case 59: { // getTimeDateFunctions(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getTimeDateFunctions(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, eight-byte long out.
            case 60: { // getTypeInfo(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret = server.getTypeInfo(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object.
            case 61: { // getURL(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getURL(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject; null is carried.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, String out as an object.
            case 62: { // getUserName(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                String ret = server.getUserName(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // String reply through writeObject.
                    out.writeObject(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // A long and three strings in; an eight-byte long out. This is the last of the
            // string-argument cases.
            case 63: { // getVersionColumns(long, java.lang.String, 
                       // java.lang.String, java.lang.String)
                // ** Unmarshalling **
                long ar0;
                String ar1;
                String ar2;
                String ar3;
                ObjectInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    // Strings are read as objects; nulls are kept.
                    ar1 = (String) in.readObject();
                    ar2 = (String) in.readObject();
                    ar3 = (String) in.readObject();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } catch (ClassNotFoundException e) {
                    // ClassNotFoundException is wrapped like I/O failures.
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released before getVersionColumns runs.
                    call.releaseInputStream();
                }
                // ** Method call **
                long ret = server.getVersionColumns(ar0, ar1, ar2, ar3);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Eight-byte long result.
                    out.writeLong(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out. Every case from here to the end except 89 and 130
            // has this layout.
            case 64: { // isCatalogAtStart(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.isCatalogAtStart(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 65: { // isReadOnly(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.isReadOnly(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 66: { // nullPlusNonNullIsNull(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.nullPlusNonNullIsNull(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 67: { // nullsAreSortedAtEnd(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.nullsAreSortedAtEnd(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 68: { // nullsAreSortedAtStart(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.nullsAreSortedAtStart(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 69: { // nullsAreSortedHigh(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.nullsAreSortedHigh(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 70: { // nullsAreSortedLow(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.nullsAreSortedLow(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 71: { // storesLowerCaseIdentifiers(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.storesLowerCaseIdentifiers(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 72: { // storesLowerCaseQuotedIdentifiers(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.storesLowerCaseQuotedIdentifiers(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 73: { // storesMixedCaseIdentifiers(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.storesMixedCaseIdentifiers(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 74: { // storesMixedCaseQuotedIdentifiers(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.storesMixedCaseQuotedIdentifiers(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 75: { // storesUpperCaseIdentifiers(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.storesUpperCaseIdentifiers(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 76: { // storesUpperCaseQuotedIdentifiers(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.storesUpperCaseQuotedIdentifiers(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 77: { // supportsANSI92EntryLevelSQL(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsANSI92EntryLevelSQL(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 78: { // supportsANSI92FullSQL(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsANSI92FullSQL(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 79: { // supportsANSI92IntermediateSQL(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsANSI92IntermediateSQL(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 80: { // supportsAlterTableWithAddColumn(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsAlterTableWithAddColumn(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 81: { // supportsAlterTableWithDropColumn(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsAlterTableWithDropColumn(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 82: { // supportsCatalogsInDataManipulation(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsCatalogsInDataManipulation(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 83: { // supportsCatalogsInIndexDefinitions(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsCatalogsInIndexDefinitions(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 84: { // supportsCatalogsInPrivilegeDefinitions(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsCatalogsInPrivilegeDefinitions(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 85: { // supportsCatalogsInProcedureCalls(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsCatalogsInProcedureCalls(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 86: { // supportsCatalogsInTableDefinitions(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsCatalogsInTableDefinitions(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 87: { // supportsColumnAliasing(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsColumnAliasing(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // The one-argument overload: a single long in, one boolean byte out. It shares its
            // name with case 89, so the index or hash alone decides which overload runs. A caller
            // that sends the wrong one would leave two ints unread or find them missing.
            case 88: { // supportsConvert(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsConvert(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // The three-argument overload. It reads a long and then two ints, 8 + 4 + 4 = 16 bytes
            // of arguments in all, and replies with one boolean byte.
            case 89: { // supportsConvert(long, int, int)
                // ** Unmarshalling **
                long ar0;
                int ar1;
                int ar2;
                // Typed as DataInput because only primitive reads follow; with no readObject there
                // is no ClassNotFoundException to catch.
                DataInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    // The two ints are read in parameter order; swapping them would pass the
                    // values in reverse without any error.
                    ar1 = in.readInt();
                    ar2 = in.readInt();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released before the server call, as in the other cases.
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsConvert(ar0, ar1, ar2);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 90: { // supportsCoreSQLGrammar(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsCoreSQLGrammar(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 91: { // supportsCorrelatedSubqueries(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsCorrelatedSubqueries(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 92: { // supportsDataDefinitionAndDataManipulationTransactions(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsDataDefinitionAndDataManipulationTransactions(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 93: { // supportsDataManipulationTransactionsOnly(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsDataManipulationTransactionsOnly(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 94: { // supportsDifferentTableCorrelationNames(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsDifferentTableCorrelationNames(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 95: { // supportsExpressionsInOrderBy(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsExpressionsInOrderBy(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 96: { // supportsExtendedSQLGrammar(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsExtendedSQLGrammar(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 97: { // supportsFullOuterJoins(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsFullOuterJoins(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 98: { // supportsGroupBy(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsGroupBy(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 99: { // supportsGroupByBeyondSelect(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsGroupByBeyondSelect(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 100: { // supportsGroupByUnrelated(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsGroupByUnrelated(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 101: { // supportsIntegrityEnhancementFacility(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsIntegrityEnhancementFacility(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 102: { // supportsLikeEscapeClause(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsLikeEscapeClause(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 103: { // supportsLimitedOuterJoins(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsLimitedOuterJoins(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 104: { // supportsMinimumSQLGrammar(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsMinimumSQLGrammar(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 105: { // supportsMixedCaseIdentifiers(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsMixedCaseIdentifiers(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 106: { // supportsMixedCaseQuotedIdentifiers(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsMixedCaseQuotedIdentifiers(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 107: { // supportsMultipleResultSets(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsMultipleResultSets(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 108: { // supportsMultipleTransactions(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsMultipleTransactions(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 109: { // supportsNonNullableColumns(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsNonNullableColumns(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 110: { // supportsOpenCursorsAcrossCommit(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsOpenCursorsAcrossCommit(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 111: { // supportsOpenCursorsAcrossRollback(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsOpenCursorsAcrossRollback(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 112: { // supportsOpenStatementsAcrossCommit(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsOpenStatementsAcrossCommit(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 113: { // supportsOpenStatementsAcrossRollback(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsOpenStatementsAcrossRollback(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 114: { // supportsOrderByUnrelated(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsOrderByUnrelated(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 115: { // supportsOuterJoins(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsOuterJoins(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 116: { // supportsPositionedDelete(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsPositionedDelete(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 117: { // supportsPositionedUpdate(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsPositionedUpdate(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 118: { // supportsSchemasInDataManipulation(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsSchemasInDataManipulation(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 119: { // supportsSchemasInIndexDefinitions(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsSchemasInIndexDefinitions(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 120: { // supportsSchemasInPrivilegeDefinitions(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsSchemasInPrivilegeDefinitions(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 121: { // supportsSchemasInProcedureCalls(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsSchemasInProcedureCalls(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 122: { // supportsSchemasInTableDefinitions(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsSchemasInTableDefinitions(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 123: { // supportsSelectForUpdate(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsSelectForUpdate(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 124: { // supportsStoredProcedures(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsStoredProcedures(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 125: { // supportsSubqueriesInComparisons(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsSubqueriesInComparisons(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 126: { // supportsSubqueriesInExists(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsSubqueriesInExists(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 127: { // supportsSubqueriesInIns(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsSubqueriesInIns(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 128: { // supportsSubqueriesInQuantifieds(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsSubqueriesInQuantifieds(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 129: { // supportsTableCorrelationNames(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsTableCorrelationNames(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reads a long and then an int, twelve bytes in all, and replies with one boolean
            // byte.
            case 130: { // supportsTransactionIsolationLevel(long, int)
                // ** Unmarshalling **
                long ar0;
                int ar1;
                // DataInput is enough here because there are only primitive reads, so no
                // ClassNotFoundException handler is needed.
                DataInput in;
                try {
                    in = call.getInputStream();
                    ar0 = in.readLong();
                    // A stream that ends before the four int bytes raises an IOException, which is
                    // wrapped just below.
                    ar1 = in.readInt();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    // Released before the server call.
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsTransactionIsolationLevel(ar0, ar1);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 131: { // supportsTransactions(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsTransactions(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 132: { // supportsUnion(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsUnion(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 133: { // supportsUnionAll(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.supportsUnionAll(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // One long in, one boolean byte out.
            case 134: { // usesLocalFilePerTable(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.usesLocalFilePerTable(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // The last table entry, index 135: one long in, one boolean byte out. A new operation
            // appended after it would need index 136 in the table, a new hash branch and a new
            // case here.
            case 135: { // usesLocalFiles(long)
                // ** Unmarshalling **
                long ar0;
                try {
                    java.io.ObjectInput in = call.getInputStream();
                    ar0 = in.readLong();
                } catch (java.io.IOException e) {
                    throw new UnmarshalException("error unmarshalling "
                            + "arguments", e);
                } finally {
                    call.releaseInputStream();
                }
                // ** Method call **
                boolean ret = server.usesLocalFiles(ar0);
                // ** Marshalling **
                try {
                    java.io.ObjectOutput out = call.getResultStream(true);
                    // Boolean reply, one byte.
                    out.writeBoolean(ret);
                } catch (java.io.IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }
            // Reached only from the interface-hash path, since the hash chain assigns nothing
            // outside 0 to 135. For example, opnum 136 or larger with a matching interface hash
            // ends here. No argument has been read at this point.
            default:
                // Raised before the input stream is opened, so the call's arguments stay unread.
                throw new UnmarshalException("invalid method number");
        }
    }

    /**
     * Lists the operations in index order, so entry n describes switch case n.
     */
    @Override
    public Operation[] getOperations() {
        // The array is cloned so callers cannot reorder or replace entries in the shared static
        // table. The clone is shallow, so the Operation objects themselves are shared.
        return operations.clone();
    }
}
