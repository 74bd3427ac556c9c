/*
 * Turns the tables of the Config DB connection into a SQL script for DB2, Oracle or MS SQL and, in
 * convert mode, also runs the statements against a second DBConnect. generateSchema drives each
 * run: it reads primary keys and indexes from JDBC metadata into static tables, opens the output
 * file, then calls writeCreateTables, writeIndexes and writeTableData in an order set by the drop,
 * create and insert flags. These methods share static state: outputType, the naming flags, the
 * name maps built by writeCreateTables and the PrintWriter. Because of that, the create pass has
 * to run before the index and data passes can map names. main runs one batch pass from the command
 * line; without arguments it opens a Swing window whose buttons start a ConversionThread.
 */
package com.elronor.cybervan;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.TableNames;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ToolbarFrame;

import java.awt.event.ActionEvent;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  Generates a schema file and optionally converts it directly onto
 *  a database.  The schema file includes a create table command for
 *  each table in the Config database.
 *  <p>
 *  Batch Usage: <br>
 *  <pre>
 *  OutputSchema <br>
 *  OutputSchema [-dci] [db2 | mssql | oracle | nsk] outputfilename <br>
 *  OutputSchema [-convert] outputfilename </pre>
 *  <p>
 *      d - drop tables <br>
 *      c - create tables <br>
 *      i - insert data <br>
 */
public class OutputSchema extends ToolbarFrame implements Persistable {

    /**
     * Set to the window in initComponents, so it holds the most recently built OutputSchema and is
     * what the button handlers pass to each ConversionThread.
     */
    public static OutputSchema instance = null;

    private static final String TITLE = new String("Output Schema");
    /**
     * Bundle from Toolbox, read in initComponents for the SERVER_GIF image of the tab.
     */
    private static final java.util.ResourceBundle resources =
        Toolbox.getResourceBundle();

    // Maximum length for shortened column and index names
    private static final int NAME_LIMIT = 18;
    /**
     * Limit used by shortenColumnName; a shortened name is one ALPHABET letter plus at most
     * NAME_LIMIT_SHORT - 1 other characters, so it never exceeds 18 characters, which the padding
     * arithmetic in writeCreateTables relies on.
     */
    private static final int NAME_LIMIT_SHORT = NAME_LIMIT;
    private DBConnect sourceConnection;
    private DBConnect targetConnection;
    /**
     * True until the first DB2 drop pass writes CREATE COLLECTION; generateSchema resets it on
     * every run and setFirstCollection lets other classes change it.
     */
    private static boolean firstCollection = true;
    javax.swing.JPanel panel = new javax.swing.JPanel();
    javax.swing.JRadioButton accessDsnButton = new javax.swing.JRadioButton();
    javax.swing.JRadioButton sybaseFileButton =
        new javax.swing.JRadioButton();
    javax.swing.JTextField configDbField = new javax.swing.JTextField();
    javax.swing.JLabel formatLabel = new javax.swing.JLabel();
    javax.swing.JLabel operationsLabel = new javax.swing.JLabel();
    javax.swing.JRadioButton db2Button = new javax.swing.JRadioButton();
    javax.swing.JRadioButton mssqlButton = new javax.swing.JRadioButton();
    javax.swing.JRadioButton nskButton = new javax.swing.JRadioButton();
    javax.swing.JRadioButton oracleButton = new javax.swing.JRadioButton();
    javax.swing.JRadioButton sybaseButton = new javax.swing.JRadioButton();
    javax.swing.JTextField outputFileField =
        new javax.swing.JTextField();
    javax.swing.JLabel sourceLabel = new javax.swing.JLabel();
    javax.swing.JLabel outputFileLabel = new javax.swing.JLabel();
    javax.swing.JButton outputToFileButton = new javax.swing.JButton();
    javax.swing.JButton closeButton = new javax.swing.JButton();
    javax.swing.JButton convertButton = new javax.swing.JButton();
    javax.swing.JCheckBox dropTablesBox = new javax.swing.JCheckBox();
    javax.swing.JCheckBox createTablesBox = new javax.swing.JCheckBox();
    javax.swing.JCheckBox insertDataBox = new javax.swing.JCheckBox();
    javax.swing.ButtonGroup formatGroup = new javax.swing.ButtonGroup();
    javax.swing.ButtonGroup sourceGroup = new javax.swing.ButtonGroup();
    public static final int DB2_FORMAT = 1;
    public static final int ORACLE_FORMAT = 2;
    public static final int MSSQL_FORMAT = 3;
    /**
     * NSK_FORMAT has the same value as MSSQL_FORMAT, so every outputType == MSSQL_FORMAT test also
     * matches NSK output and the two produce identical scripts.
     */
    public static final int NSK_FORMAT = 3;
    /**
     * Set by main for -convert; it matches none of the format branches in generateSchema, so the
     * naming flags keep their current values, and writeCreateTables takes its final else branch,
     * the one that also fills sqlBuffer.
     */
    public static final int CONVERT_FORMAT = 4;
    public static final String DB2_NAME = "db2";
    public static final String ORACLE_NAME = "oracle";
    public static final String MSSQL_NAME = "mssql";
    public static final String NSK_NAME = "nsk";
    public static final String SYBASE_NAME = "sybase";
    /**
     * Chosen format constant, read by every write method and by adjustColumnLength; it has to be
     * set before generateSchema runs.
     */
    public static int outputType;
    /**
     * Path handed to FileWriter in generateSchema; an existing file at that path is overwritten.
     */
    public static String outputFileName;
    /**
     * Naming flags that generateSchema sets per format: mappedTableNames swaps each table name for
     * its alternate from tableNameMap and skips tables without one, shortenNames cuts column and
     * index names to 18 characters, and upperCaseNames upper-cases names through toOutputCase and
     * toOutputColumnCase.
     */
    public static boolean mappedTableNames = false;
    public static boolean shortenNames = false;
    public static boolean upperCaseNames = false;
    /**
     * Keys are the source table name, two colons and the source column name, with the value "1";
     * only the presence of a key is tested.
     */
    public static java.util.Hashtable primaryKeys;
    /**
     * Source table name to a Hashtable of index name to the Vector of its column names, filled by
     * loadIndexes and walked by writeIndexes.
     */
    public static java.util.Hashtable indexes;
    public static java.io.PrintWriter output;
    /**
     * Shared statement text for convert mode; executeStatement clears it after each run.
     */
    public static StringBuffer sqlBuffer;
    /**
     * When true, generateSchema opens a second connection and each write method also runs its
     * statements there; the -convert argument and the window's Convert button set it.
     */
    public static boolean convertMode = false;
    /**
     * Output-cased table name to output-cased alternate name, rebuilt at the start of every
     * writeCreateTables call and looked up only while mappedTableNames is set.
     */
    public static java.util.Hashtable tableNameMap;
    /**
     * Output table name to the Vector of trimmed output column names in metadata order, stored by
     * writeCreateTables and read by writeTableData for inserts and by writeIndexes to map
     * shortened names back.
     */
    public static java.util.Hashtable columnNameMap;
    /**
     * Column list of the table writeCreateTables is currently building; writeTableData declares a
     * local of the same name that hides this field.
     */
    public static java.util.Vector columnNames;
    /**
     * Source of the one-letter prefixes for shortened names and of the two letters in constraint
     * names; its length of 26 is where every counter below wraps.
     */
    public static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Number of long column names shortened so far in the current table; writeCreateTables and
     * writeIndexes reset it per table and shortenColumnName wraps it after 26.
     */
    public static int nameCounter;
    /**
     * Same role as nameCounter for index names, reset per table in writeIndexes and wrapped after
     * 26 by shortenIndexName.
     */
    public static int indexNameCounter;
    /**
     * constraintCounter picks the second letter of a constraint name and constraintGroup the
     * first; writeCreateTables resets both per call, and together they give 676 distinct names
     * before repeating.
     */
    public static int constraintCounter;
    public static int constraintGroup;

    /**
     *  Runs in batch mode when arguments are given, otherwise opens
     *  the OutputSchema window.
     */
    public static void main(String args[]) {

        // databaseType starts empty so the -convert path, which never sets it, leaves the Oracle
        // commit check below false.
        String usage, databaseType = new String("");

        boolean dropTables, createTables, insertData;

        // Echoes every argument before parsing, numbered from 1.
        for (int index = 0; index < args.length; index++) {

            System.out.println("Arg #" + (index + 1) + " " + args[index]);

        }

        Toolbox.initSecurity();

        if (args.length > 0) {

            // Batch mode
            dropTables = true;
            createTables = true;
            insertData = true;

            usage =
                new String("Usage: OutputSchema [-convert] output_filename" +
                "\n\n-or-\n" +
                "       OutputSchema [-dci] [db2 | mssql | oracle] " +
                "output_filename");

            // Both command forms take two or three arguments; anything else prints usage and
            // returns without touching the database.
            if (args.length < 2 || args.length > 3) {

                System.out.println(usage);
                return;

            }

            // -convert is matched without regard to case and turns all three operations off, since
            // convert mode runs its own fixed sequence in generateSchema; the file name is args[1]
            // and a third argument is ignored.
            if (args[0].equalsIgnoreCase("-convert")) {

                convertMode = true;
                dropTables = false;
                createTables = false;
                insertData = false;
                mappedTableNames = false;
                shortenNames = false;
                outputType = CONVERT_FORMAT;
                outputFileName = args[1];

            } else {

                // With three arguments the first must be a dash followed by operation letters.
                // Example: "-dC db2 out.sql" lower-cases to "dc", giving drop and create but no
                // insert; a bare "-" or any other letter such as "-x" prints usage.
                if (args.length == 3) {

                    databaseType = args[1].toLowerCase();
                    outputFileName = args[2];

                    if (!args[0].startsWith("-") || args[0].length() < 2) {

                        System.out.println(usage);
                        return;

                    } else {

                        char[] argChars =
                            args[0].substring(1).toLowerCase().toCharArray();
                        dropTables = false;
                        createTables = false;
                        insertData = false;

                        for (int i = 0; i < argChars.length; i++) {

                            if (argChars[i] == 'd') {

                                dropTables = true;

                            } else if (argChars[i] == 'c') {

                                createTables = true;

                            } else if (argChars[i] == 'i') {

                                insertData = true;

                            } else {

                                System.out.println(usage);
                                return;

                            }

                        }

                    }

                } else {

                    // With two arguments all three operations stay on from their defaults.
                    databaseType = args[0].toLowerCase();
                    outputFileName = args[1];

                }

            }

            if (!convertMode) {

                // The type name was lower-cased when read, so "Oracle" and "ORACLE" both match;
                // "nsk" stores the same value as "mssql".
                if (databaseType.equals("db2")) {

                    outputType = DB2_FORMAT;

                } else if (databaseType.equals("oracle")) {

                    outputType = ORACLE_FORMAT;

                } else if (databaseType.equals("mssql")) {

                    outputType = MSSQL_FORMAT;

                } else if (databaseType.equals("nsk")) {

                    outputType = NSK_FORMAT;

                } else {

                    System.out.println(usage);
                    return;

                }

            }

            // generateSchema leaves output open, so the Oracle commit line can still be appended
            // here before the file is closed.
            generateSchema(dropTables, createTables, insertData);
            if (output != null && databaseType.equals("oracle")) {

                output.println("commit;");

            }

            // Exiting here keeps batch mode from going on to open the window. Without a Config DB
            // connection no output file was opened.
            if (output != null) {

                output.close();

            }
            System.exit(0);

        }

        new OutputSchema(TITLE, args);
        // Without arguments the window is built and shown; the main thread then sleeps in
        // ten-second steps forever, and the process ends through onClose calling System.exit.
        while (true)

            try {

                Thread.sleep(10000);

            } catch (InterruptedException e) {}

    }

    /**
     * Builds the window at 600 by 428 pixels, centres it on the screen, switches to the platform
     * look and feel and lays out the controls before showing it.
     */
    public OutputSchema(String title, String[] args) {

        super(title);
        setSize(600, 428);

        // Center window
        java.awt.Dimension screenSize =
            java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        java.awt.Dimension windowSize = getSize();
        setLocation(screenSize.width / 2 - windowSize.width / 2,
                    screenSize.height / 2 - windowSize.height / 2);

        // A failure to load the system look and feel is only printed; the default look stays and
        // the window still opens.
        try {

            // Try to use native look
            javax.swing.UIManager.setLookAndFeel(javax.swing
                .UIManager.getSystemLookAndFeelClassName());

        } catch (Exception e) {

            System.out.println(e.toString());

        }

        initComponents();
        setVisible(true);

    }

    /**
     * Runs one complete pass with the current static settings. It returns before opening the
     * output file when the Config DB connection, or in convert mode the conversion connection,
     * cannot be made. Metadata is loaded before any writing because writeCreateTables and
     * writeIndexes read primaryKeys and indexes. Every path that gets past the first connection
     * ends with DBConnect.disconnectAll, but output is left open for the caller to close.
     */
    public static void generateSchema(boolean dropTables,
                                      boolean createTables,
                                      boolean insertData) {

        // Reset per run so a DB2 drop pass in this run writes CREATE COLLECTION again.
        firstCollection = true;
        DBConnect.setFatalDisconnect(false);
        DBConnect.setEventLog(false);
        DBConnect conversionConnection = null;
        // The source is the data source named "Config DB"; connect returns null on any failure and
        // the run stops here with no file written.
        DBConnect configDBConnection = connect("Config DB");
        if (configDBConnection == null) {

            return;

        }

        if (convertMode) {

            // Open the target connection used for conversion
            try {

                // The conversion target is opened with the DBConnect(1, true) constructor; if it
                // throws, every connection is dropped and nothing is written.
                conversionConnection = new DBConnect(1, true);

            } catch (Exception e) {

                System.out.println(e.toString());
                DBConnect.disconnectAll();
                return;

            }

        }

        // Initialize the formatting flags for each output type
        if (outputType == DB2_FORMAT) {

            // DB2 is the only format that maps table names and shortens column and index names; an
            // outputType not listed in this chain, such as CONVERT_FORMAT, keeps whatever flag
            // values are already set.
            mappedTableNames = true;
            shortenNames = true;
            upperCaseNames = true;

        } else if (outputType == ORACLE_FORMAT) {

            mappedTableNames = false;
            shortenNames = false;
            upperCaseNames = true;

        } else if (outputType == MSSQL_FORMAT) {

            mappedTableNames = false;
            shortenNames = false;
            upperCaseNames = true;

        }

        loadPrimaryKeys(configDBConnection);
        loadIndexes(configDBConnection);

        try {

            // FileWriter creates or overwrites the file; the writer is kept in the static output
            // field that every write method prints to.
            output = new java.io.PrintWriter(new java.io.FileWriter
                                             (outputFileName));

        } catch (java.io.IOException e) {

            System.out.println(e.toString());
            DBConnect.disconnectAll();
            return;

        }

        // Convert mode writes and runs everything in create order, tables then indexes then rows,
        // because indexes and rows need the tables and writeIndexes and writeTableData need the
        // name maps writeCreateTables builds.
        if (convertMode) {

            writeCreateTables(configDBConnection, false,
                              conversionConnection);
            writeIndexes(configDBConnection, false, conversionConnection);
            writeTableData(configDBConnection, conversionConnection);

        } else {

            if (dropTables) {

                // Drop things in reverse order
                writeIndexes(configDBConnection, true, null);
                // The writeIndexes call just above returns at once when dropping, so the drop
                // statements come only from this call.
                writeCreateTables(configDBConnection, true, null);

            }

            if (createTables) {

                // Tables come before indexes so that tableNameMap and columnNameMap are filled
                // when writeIndexes maps names.
                writeCreateTables(configDBConnection, false, null);
                writeIndexes(configDBConnection, false, null);

            }

            if (insertData) {

                writeTableData(configDBConnection, null);

            }

        }

        DBConnect.disconnectAll();

    }

    /**
     * Opens a DBConnect to the named data source, passing two empty strings and null as the other
     * arguments, and returns null instead of throwing when the constructor fails or reports it is
     * not connected.
     */
    public static DBConnect connect(String name) {

        DBConnect result;

        try {

            result = new DBConnect(name, "", "", null);
            if (!result.isConnected()) {

                result = null;

            }

        } catch (Exception e) {

            System.out.println(e.toString());
            result = null;

        }

        return result;

    }

    /**
     * Collects every column of an index named PrimaryKey, in any case, keyed with the source
     * spellings; table Certs with key column ID stores "Certs::ID". getIndexInfo with unique set
     * to false returns all indexes, and rows whose INDEX_NAME is null, which JDBC uses for table
     * statistics, are skipped. An SQLException stops the scan and keeps the entries found so far.
     */
    public static void loadPrimaryKeys(DBConnect connection) {

        // Replaced rather than cleared, so each run holds only the current source's keys.
        primaryKeys = new java.util.Hashtable();
        java.sql.ResultSet indexData = null, tableData = null;
        String[] typeStrings = {"TABLE"};

        try {

            java.sql.DatabaseMetaData metaData = connection.getConnection
                ().getMetaData();
            tableData = metaData.getTables(null, null, null,
                                           typeStrings);

            while (tableData.next()) {

                String tableName = tableData.getString("TABLE_NAME");
                indexData = metaData.getIndexInfo(null, null, tableName,
                                                  false, false);

                while (indexData.next()) {

                    if (null != indexData) {

                        String indexName =
                            indexData.getString("INDEX_NAME");

                        if (indexName != null &&
                        indexName.equalsIgnoreCase("PrimaryKey")) {

                            primaryKeys.put(tableName + "::" +
                            indexData.getString("COLUMN_NAME"), "1");

                        }

                    }

                }

                indexData.close();

            }

            tableData.close();

        } catch (java.sql.SQLException e) {

            e.printStackTrace();

        }

        return;

    }

    /**
     * Builds indexes as source table name to index name to column list, leaving out the PrimaryKey
     * index, which writeCreateTables writes as a constraint instead. Every table gets an entry, an
     * empty Hashtable when it has no other index, and within each index the columns arrive in
     * ordinal position order as JDBC sorts them.
     */
    public static void loadIndexes(DBConnect connection) {

        indexes = new java.util.Hashtable();
        java.sql.ResultSet indexData = null, tableData = null;
        String[] typeStrings = {"TABLE"};

        try {

            java.sql.DatabaseMetaData metaData = connection.getConnection
                ().getMetaData();
            tableData = metaData.getTables(null, null, null,
                                           typeStrings);

            while (tableData.next()) {

                String tableName = tableData.getString("TABLE_NAME");
                indexData = metaData.getIndexInfo(null, null, tableName,
                                                  false, false);

                java.util.Hashtable tableIndexes =
                    new java.util.Hashtable();

                while (indexData.next()) {

                    if (null != indexData) {

                        String indexName =
                            indexData.getString("INDEX_NAME");

                        if (indexName != null &&
                        !indexName.equalsIgnoreCase("PrimaryKey")) {

                            String columnName =
                                indexData.getString("COLUMN_NAME");
                            java.util.Vector indexColumns = (java.util
                                .Vector) tableIndexes.get(indexName);

                            // The first row of an index creates its list and later rows with the
                            // same name append, so a two-column index yields a Vector of both
                            // names in order.
                            if (indexColumns == null) {

                                indexColumns = new java.util.Vector();
                                indexColumns.addElement(columnName);
                                tableIndexes.put(indexName, indexColumns);

                            } else

                                indexColumns.addElement(columnName);

                        }

                    }

                }

                indexData.close();
                indexes.put(tableName, tableIndexes);

            }

            tableData.close();

        } catch (java.sql.SQLException e) {

            e.printStackTrace();

        }

        return;

    }

    /**
     * Upper-cases table names while upperCaseNames is set, otherwise returns the name unchanged;
     * tableNameMap keys are made the same way, so a lookup only matches when both sides pass
     * through here.
     */
    public static String toOutputCase(String name) {

        if (upperCaseNames) {

            return name.toUpperCase();

        } else

            return name;

    }

    /**
     * Same rule as toOutputCase, kept as a separate entry point for column names.
     */
    public static String toOutputColumnCase(String name) {

        if (upperCaseNames) {

            return name.toUpperCase();

        } else

            return name;

    }

    /**
     * Writes one insert statement per source row for every table that has an output name, and in
     * convert mode also inserts each row through a second DbQuery on the conversion connection.
     * Table names map as in writeCreateTables and column lists come from columnNameMap, so it
     * relies on a create pass having filled that map for these tables. Returns false on the first
     * SQLException, leaving rows already written in the file.
     */
    public static boolean writeTableData(DBConnect connection,
                                         DBConnect conversionConnection) {

        // One shared buffer for statements
        try {

            if (sqlBuffer == null) {

                sqlBuffer = new StringBuffer(1024);

            }

            java.sql.ResultSet tableData = null;
            java.sql.ResultSet columnData = null;
            String[] typeStrings = {"TABLE"};
            java.sql.DatabaseMetaData metaData =
                connection.getConnection().getMetaData();
            tableData = metaData.getTables(null, null, null, typeStrings);
            StringBuffer outputBuffer = new StringBuffer(255);
            String tableName;
            String outputTableName;
            java.util.Vector primaryKeyColumns = new java.util.Vector();
            boolean putPrimaryKeys = false, shorten = mappedTableNames;
            DbQuery insertQuery = null;
            DbQuery selectQuery = null;

            // sqlBuffer is shared with writeCreateTables and executeStatement; it is emptied here
            // and this pass never executes it.
            sqlBuffer.setLength(0);
            while (tableData.next()) {

                outputBuffer.setLength(0);
                tableName = tableData.getString("TABLE_NAME");
                columnData = metaData.getColumns(null, null, tableName,
                                                 null);
                DbQuery query = new DbQuery(connection, tableName);
                if (convertMode) {

                    // Create a second query for converting connection.
                    insertQuery = new DbQuery(conversionConnection, tableName);

                }

                // Map name to appropriate name for new schema
                outputTableName = toOutputCase(tableName);
                // A table with no entry in tableNameMap gets a null name and is skipped together
                // with all its rows.
                if (shorten)

                    outputTableName = (String) tableNameMap
                                      .get(outputTableName);

                if (outputTableName == null) {

                    columnData.close();
                    continue;

                }

                columnData.close();
                query.setMaxRows(-1);
                query.execute();
                // Rows are walked with firstRow and nextRow until null, so an empty table writes
                // nothing.
                Row row = query.firstRow();

                // Output column names of this table
                java.util.Vector columnNames =
                    (java.util.Vector) columnNameMap.get(outputTableName);
                StringBuffer outputRow = new StringBuffer(1024);
                while (row != null) {

                    // outputRow starts as just the output table name; it is handed to query.insert
                    // with the row and the column list and printed afterwards.
                    outputRow.setLength(0);
                    outputRow.append(outputTableName);

                    query.insert(row, outputRow, columnNames);
                    if (convertMode) {

                        // The conversion insert gets null in place of a text buffer, while the
                        // file insert above gets outputRow.
                        insertQuery.insert(row, null, columnNames);

                    }

                    if (output != null) {

                        // For DB2 the collection prefix goes in at character offset 12 of the text
                        // query.insert left in outputRow, and the statement ends with a semicolon
                        // on the same line.
                        if (outputType == DB2_FORMAT) {

                            outputRow.insert(12, "CONFIGDB/");
                            output.println(outputRow + ";");

                        } else {

                            output.println(outputRow);

                        }

                    }

                    outputRow.setLength(0);
                    // Statement separators: Oracle gets a ";" line, MSSQL and NSK, which shares
                    // its value, get a "go" line, and every format gets a blank line.
                    if (outputType == ORACLE_FORMAT) {

                        output.println(";");

                    } else if (outputType == MSSQL_FORMAT) {

                        output.println("go");

                    }

                    output.println(" ");
                    row = query.nextRow();

                }

            }

            tableData.close();
            return true;

        } catch (java.sql.SQLException e) {

            System.out.println(e.toString());
            return false;

        }

    }

    /**
     * Either writes drop statements (dropping true) and returns, or writes one CREATE TABLE per
     * mapped source table with its columns, types, NULL rules and primary key constraint. It
     * rebuilds tableNameMap and columnNameMap, which writeIndexes and writeTableData read. In
     * convert mode each table statement is also collected in sqlBuffer and run on the conversion
     * connection. It returns true in every case; an SQLException is printed and ends the pass
     * early.
     */
    public static boolean writeCreateTables(DBConnect connection,
                        boolean dropping,
                        DBConnect conversionConnection) {

        try {

            if (sqlBuffer == null) {

                sqlBuffer = new StringBuffer(1024);

            }

            // Map each table name to its alternate name
            tableNameMap = new java.util.Hashtable();
            boolean current = true;
            // Asks TableNames for the current and alternate name of each table number i << 8 (256,
            // 512, and so on), up to 99 tables, stopping at the first "?" answer.
            for (int i = 1; i < 100; i++) {

                String name = toOutputCase(TableNames
                                           .getTableName(i << 8, current));
                if (name.equals("?")) {

                    break;

                }

                String altName = toOutputCase(TableNames
                    .getTableName(i << 8, !current));
                tableNameMap.put(name, altName);

            }

            java.sql.ResultSet tableData = null;
            java.sql.ResultSet columnData = null;
            String[] typeStrings = {"TABLE"};
            java.sql.DatabaseMetaData metaData =
                connection.getConnection().getMetaData();

            tableData = metaData.getTables(null, null, null, typeStrings);
            StringBuffer outputBuffer = new StringBuffer(255);
            String columnName, tableName;
            String outputTableName, outputColumnName, outputColumnName2;
            java.util.Vector primaryKeyColumns = new java.util.Vector();
            boolean putPrimaryKeys = false, shorten = mappedTableNames;
            constraintCounter = 0;
            constraintGroup = 0;
            // Local copy of the static shortenNames flag, read once for the whole pass.
            boolean shortenNames = OutputSchema.shortenNames;
            columnNameMap = new java.util.Hashtable();

            /*
             *  DB2 collection create should only be done once when it
             *  drops all of the tables.
             */
            if (firstCollection && dropping &&
                outputType == OutputSchema.DB2_FORMAT) {

                // For DB2 output the drop pass writes only this statement, and only on the first
                // drop pass of a run.
                output.println("CREATE COLLECTION CONFIGDB;");
                firstCollection = false;

            }

            int columnSize;
            short columnDataType;

            // Make one pass thru to drop all table, one thru to create
            if (outputType == OutputSchema.MSSQL_FORMAT) {

                if (dropping) {

                    while (tableData.next()) {

                        tableName = toOutputCase(tableData.getString
                                                 ("TABLE_NAME"));
                        if (shorten)

                            tableName = (String) tableNameMap
                                        .get(tableName);

                        if (tableName == null) {

                            continue;

                        }

                        output.println("drop table " + tableName);
                        output.println("go");

                    }

                }

                // The drop loop used up the cursor, so the table list is fetched again for the
                // create loop; this happens even when nothing was dropped.
                tableData.close();
                tableData = metaData.getTables(null, null, null,
                                               typeStrings);

            } else if (outputType == OutputSchema.ORACLE_FORMAT) {

                if (dropping) {

                    while (tableData.next()) {

                        tableName = toOutputCase(tableData.getString
                                                 ("TABLE_NAME"));
                        if (shorten)

                            tableName = (String) tableNameMap
                                        .get(tableName);

                        if (tableName == null) {

                            continue;

                        }

                        // Oracle drops use cascade constraints, and each statement is followed by
                        // its own ";" line.
                        output.println("drop table " + tableName +
                        " cascade constraints");
                        output.println(";");

                    }

                }

                tableData.close();
                tableData = metaData.getTables(null, null, null,
                                               typeStrings);

            } else if (outputType == OutputSchema.MSSQL_FORMAT) {

                if (dropping) {

                    output.println("volume $data01.cyclone2;");
                    while (tableData.next()) {

                        tableName = tableData.getString("TABLE_NAME");
                        if (shorten)

                            tableName = (String) tableNameMap
                                        .get(tableName);

                        if (tableName == null) {

                            continue;

                        }

                        output.println("drop table " + tableName + ";");

                    }

                    output.println("");
                    output.println("volume $data01.cyclone2;");

                }

                tableData.close();
                tableData = metaData.getTables(null, null, null,
                                               typeStrings);

            }

            // A drop pass ends here; columnNameMap was just replaced with an empty table, so a
            // create pass has to follow before writeIndexes or writeTableData read it.
            if (dropping) {

                tableData.close();
                return true;

            }

            while (tableData.next()) {

                outputBuffer.setLength(0);
                tableName = tableData.getString("TABLE_NAME");
                String schemaOwner = null;
                columnData = metaData.getColumns(null, null, tableName,
                                                 null);

                // Map name to appropriate name for new schema
                outputTableName = toOutputCase(tableName);
                // Tables without a mapped name are skipped entirely: no CREATE, no column list,
                // and later no indexes or rows either.
                if (shorten)

                    outputTableName = (String) tableNameMap
                                      .get(outputTableName);

                if (outputTableName == null) {

                    columnData.close();
                    continue;

                }

                if (outputType == OutputSchema.DB2_FORMAT) {

                    // DB2 table names carry the CONFIGDB/ collection prefix written by CREATE
                    // COLLECTION in the drop pass.
                    outputBuffer.append("CREATE TABLE CONFIGDB/" +
                                        outputTableName);
                    sqlBuffer.append("CREATE TABLE CONFIGDB/" +
                    outputTableName);

                } else {

                    outputBuffer.append("CREATE TABLE " +
                                        outputTableName);
                    sqlBuffer.append("CREATE TABLE " + outputTableName);

                }

                output.println(outputBuffer);
                output.println("(");
                sqlBuffer.append(" (");
                String length;
                boolean putCommas = false;
                boolean hasPrimaryKey = false;
                int padNumber;
                primaryKeyColumns.removeAllElements();
                String paddingString =
                    "                                        ";
                // nameCounter restarts per table, so the first long column name of each table gets
                // the prefix A.
                nameCounter = 0;
                columnNames = new java.util.Vector();

                outputBuffer.setLength(0);
                while (columnData.next()) {

                    // Each column line is printed only when the next column starts, so the last
                    // one stays in outputBuffer and its trailing comma can be cut before printing.
                    if (outputBuffer.length() > 0) {

                        output.println(outputBuffer);

                    }

                    outputBuffer.setLength(0);
                    outputBuffer.append("  ");
                    sqlBuffer.append(" ");
                    String sourceColumnName = columnData.getString("COLUMN_NAME");
                    columnName =
                        toOutputColumnCase(sourceColumnName);
                    columnData.getString(6);
                    columnDataType = columnData.getShort("DATA_TYPE");
                    // Column 7 of the standard getColumns result is COLUMN_SIZE;
                    // adjustColumnLength may widen it before lengthSuffix turns it into a size
                    // suffix for CHAR and VARCHAR.
                    columnSize = columnData.getInt(7);
                    columnSize =
                        adjustColumnLength(columnSize, columnName, outputTableName);

                    length =
                        lengthSuffix((int) columnDataType, columnSize);
                    // The lookup key pairs the source table name with the column name as the
                    // metadata returns it, the same spelling loadPrimaryKeys stores.
                    boolean primaryKey =
                        primaryKeys.get(tableName + "::" + sourceColumnName) != null;
                    // With shortenNames the column is cut to at most 18 characters and padded to
                    // exactly 18; CERTIFICATE_SERIAL_NUMBER as the first long name becomes
                    // ACERTIFICATESERIAL, and ORG_ID, 6 characters, gets 12 spaces.
                    if (shortenNames) {

                        outputColumnName = shortenColumnName
                                           (columnName);
                        outputColumnName2 =
                            outputColumnName + paddingString.substring
                                               (1, NAME_LIMIT_SHORT + 1 -
                            outputColumnName.length());

                    } else {

                        if (outputType == OutputSchema.DB2_FORMAT &&
                        columnName.length() > 25) {

                            columnName = columnName.substring(0, 25);

                        }

                        // Without shortening every name is padded so the type starts 30 characters
                        // in; NAME, 4 characters, gives padNumber 27 and 26 spaces, and names of
                        // 30 or more get no padding.
                        outputColumnName = columnName;
                        padNumber =
                            Math.max(1, 31 - outputColumnName.length());
                        outputColumnName2 = outputColumnName + paddingString
                                            .substring(1, padNumber);

                    }

                    // Some columns get a fixed width chosen by the start of their padded name;
                    // "CRL " with its trailing space matches the padded CRL column but not a
                    // longer name such as CRL_DATE. Other Oracle columns use oracleSqlTypeName,
                    // which puts the LONGVARCHAR size inside VARCHAR2, plus the size suffix for
                    // CHAR and VARCHAR.
                    if (outputType == OutputSchema.ORACLE_FORMAT) {

                        if (outputColumnName2.startsWith("CRT_ISSUER_NAME")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(2048)");

                        } else if (outputColumnName2.startsWith("ISSUERNAME")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(2048)");

                        } else if (outputColumnName2.startsWith("CRL ")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(2048)");

                        } else if (outputColumnName2.startsWith("USERNAME")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(2048)");

                        } else if (outputColumnName2.startsWith("SUBJECTNAME")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(2048)");

                        } else if (outputColumnName2.startsWith("ALRT_MESSAGE")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR2(512)");

                        } else

                            outputBuffer.append(outputColumnName2 + " " +
                            oracleSqlTypeName(columnDataType, columnSize) +
                            length);

                    } else if (outputType == OutputSchema.MSSQL_FORMAT) {

                        // MSSQL output, which also covers NSK, forces the certificate name columns
                        // to VARCHAR(2048) and takes all other types from nskSqlTypeName, where
                        // LONGVARCHAR becomes TEXT.
                        if (outputColumnName2.startsWith("CRT_ISSUER_NAME")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(2048)");

                        } else if (outputColumnName2.startsWith("ISSUERNAME")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(2048)");

                        } else if (outputColumnName2.startsWith("CRL ")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(2048)");

                        } else if (outputColumnName2.startsWith("USERNAME")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(2048)");

                        } else if (outputColumnName2.startsWith("SUBJECTNAME")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(2048)");

                        } else if (outputColumnName2
                        .startsWith("ENCODEDCERT")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(2048)");

                        } else

                            outputBuffer.append(outputColumnName2 + " " +
                            nskSqlTypeName(columnDataType) + length);

                    } else if (outputType == OutputSchema.DB2_FORMAT) {

                        // DB2 output forces several message, certificate and correlation-ID
                        // columns to fixed VARCHAR widths and takes all other types from
                        // mssqlSqlTypeName, which clamps LONGVARCHAR sizes above 10000 to 255.
                        if (outputColumnName2.startsWith("CRT_ISSUER_NAME")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(2000)");

                        } else if (outputColumnName2.startsWith("CRL ")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(2000)");

                        } else if (outputColumnName2.startsWith
                               ("EVENT_MESSAGE")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(1250)");

                        } else if (outputColumnName2.startsWith
                               ("ALRT_MESSAGE")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(512)");

                        } else if (outputColumnName2.startsWith
                               ("RC_CORRELATION_ID") ||
                        outputColumnName2.startsWith("RD_CORRELATION_ID") ||
                        outputColumnName2.startsWith("ERCREFTOMESSAGEID") ||
                        outputColumnName2.startsWith("BRDREFTOMESSAGEID")) {

                            outputBuffer.append(outputColumnName2 +
                            " VARCHAR(254)");

                        } else

                            outputBuffer.append(outputColumnName2 + " " +
                            mssqlSqlTypeName(columnDataType, columnSize) +
                            length);

                    } else {

                        // Any other outputType, including CONVERT_FORMAT, uses db2SqlTypeName, and
                        // only this branch also copies the column definition into sqlBuffer, the
                        // text executed in convert mode.
                        outputBuffer.append(outputColumnName2 + " " +
                        db2SqlTypeName(columnDataType) + length);
                        sqlBuffer.append(outputColumnName2 + " " +
                        db2SqlTypeName(columnDataType) + length);

                    }

                    // Key columns are NOT NULL and remembered, trimmed of padding, for the
                    // constraint; the trailing ", " on the last column is kept in this case
                    // because the constraint line follows.
                    if (primaryKey) {

                        primaryKeyColumns.addElement(outputColumnName2.trim());
                        hasPrimaryKey = true;
                        outputBuffer.append(" NOT NULL, ");
                        sqlBuffer.append(" NOT NULL, ");

                    } else {

                        // Non-key columns get an explicit NULL except in MSSQL and DB2 output,
                        // where only the separator is written.
                        if (outputType != OutputSchema.MSSQL_FORMAT && outputType != OutputSchema.DB2_FORMAT) {

                            outputBuffer.append(" NULL, ");
                            sqlBuffer.append(" NULL, ");

                        } else

                            outputBuffer.append(", ");

                    }

                    // Names are stored trimmed, so the padding never reaches columnNameMap or the
                    // insert statements.
                    columnNames.addElement(outputColumnName2.trim());

                }

                // Remove last two characters, SpaceComma
                if (!hasPrimaryKey) {

                    // An Oracle table whose last column ends in " NULL, " is closed as " NULL".
                    outputBuffer.setLength(outputBuffer.length() - 2);
                    sqlBuffer.setLength(sqlBuffer.length() - 2);

                }

                output.println(outputBuffer);
                // The list is stored under the output table name, the same key writeTableData and
                // writeIndexes use.
                columnNameMap.put(outputTableName, columnNames);

                if (hasPrimaryKey) {

                    outputBuffer.setLength(0);
                    // Primary key definition
                    // MSSql gets an unnamed primary key
                    if (outputType == OutputSchema.MSSQL_FORMAT) {

                        outputBuffer.append("  primary key (");

                    } else {

                        // Constraints are named PK plus two letters: the first keyed table of the
                        // call gets PKAA, the second PKAB and the 27th PKBA, and the group letter
                        // wraps back to A after Z. Only the sqlBuffer line advances
                        // constraintCounter, and it reads the value before incrementing, so both
                        // buffers carry the same name.
                        outputBuffer.append("  constraint PK" +
                        ALPHABET.charAt(constraintGroup) +
                        ALPHABET.charAt(constraintCounter) + " primary key (");
                        sqlBuffer.append("  constraint PK" +
                        ALPHABET.charAt(constraintGroup) +
                        ALPHABET.charAt(constraintCounter++) + " primary key (");

                    }

                    if (constraintCounter >= ALPHABET.length()) {

                        constraintCounter = 0;
                        if (constraintGroup >= ALPHABET.length() - 1) {

                            constraintGroup = 0;

                        } else

                            constraintGroup++;

                    }

                    for (int i = 0; i < primaryKeyColumns.size(); i++) {

                        String keyColumnName =
                            (String) primaryKeyColumns.elementAt(i);
                        // These two key columns are left out of the constraint, though they stay
                        // NOT NULL in the column list.
                        if (outputTableName.equals("PROFALIS") && keyColumnName
                        .equals("ORGANIZATION_ID") ||
                        outputTableName.equals("SUBSCRPT") && keyColumnName
                        .equals("COMMUNITY_ID")) {

                            continue;

                        }

                        outputBuffer.append(keyColumnName + ", ");
                        sqlBuffer.append(keyColumnName + ", ");

                    }

                    outputBuffer.setLength(outputBuffer.length() - 2);
                    outputBuffer.append(")   ");
                    sqlBuffer.setLength(sqlBuffer.length() - 2);
                    sqlBuffer.append(")   ");
                    output.println(outputBuffer);

                }

                outputBuffer.setLength(0);
                columnData.close();

                // MSSQL and DB2 close with ");" on one line; other formats write ")", Oracle then
                // adds a ";" line and MSSQL a "go" line.
                if (outputType == OutputSchema.MSSQL_FORMAT) {

                    outputBuffer.append(");");

                } else if (outputType == OutputSchema.DB2_FORMAT) {

                    outputBuffer.append(");");

                } else {

                    outputBuffer.append(")");
                    sqlBuffer.append(")");

                }

                output.println(outputBuffer);
                if (outputType == OutputSchema.MSSQL_FORMAT) {

                    output.println("go");

                } else if (outputType == OutputSchema.ORACLE_FORMAT) {

                    output.println(";");

                }

                output.println(" ");
                // In convert mode the collected statement runs now, and executeStatement empties
                // sqlBuffer for the next table.
                if (convertMode) {

                    executeStatement(sqlBuffer.toString(),
                                     conversionConnection);

                }

            }

            tableData.close();

        } catch (java.sql.SQLException e) {

            System.out.println(e.toString());

        }

        return true;

    }

    /**
     * Writes a CREATE INDEX statement for each non-primary index in indexes, using tableNameMap
     * and columnNameMap from the preceding create pass, and runs each one on the conversion
     * connection in convert mode. Tables come out in Hashtable enumeration order, not the order
     * the source lists them. With dropping true it writes nothing.
     */
    public static void writeIndexes(DBConnect connection,
                                    boolean dropping,
                                    DBConnect conversionConnection) {

        if (dropping) {

            // Nothing to write when dropping
            return;

        }

        String tableName, indexName, outputTableName;
        String columnName, outputColumnName;
        Hashtable tableHash;
        StringBuffer outputBuffer;
        boolean firstColumn, shorten = mappedTableNames;

        Enumeration tableEnum = indexes.keys();
        while (tableEnum.hasMoreElements()) {

            tableName = (String) tableEnum.nextElement();
            tableHash = (Hashtable) indexes.get(tableName);

            // Map name to appropriate name for new schema
            outputTableName = toOutputCase(tableName);
            if (shorten)

                outputTableName = (String) tableNameMap.get(outputTableName);

            if (outputTableName == null) {

                continue;

            }

            // Both counters restart per table, so shortened names are lettered from A within each
            // table.
            nameCounter = 0;
            indexNameCounter = 0;
            Enumeration indexesEnum = tableHash.keys();
            while (indexesEnum.hasMoreElements()) {

                indexName = (String) indexesEnum.nextElement();
                if (!dropping) {

                    outputBuffer = new StringBuffer();
                    firstColumn = true;
                    outputBuffer.append("CREATE INDEX ");
                    // Long index names are shortened like columns: IDX_CERT_ISSUER_SERIAL loses
                    // its underscores, is cut to 17 characters and, as the first long index of its
                    // table, becomes AIDXCERTISSUERSERI.
                    if (shortenNames) {

                        outputBuffer.append(shortenIndexName(indexName));

                    } else

                        outputBuffer.append(indexName);

                    outputBuffer.append(" ON ");
                    if (outputType == OutputSchema.DB2_FORMAT) {

                        outputBuffer.append("CONFIGDB/");

                    }

                    outputBuffer.append(outputTableName);
                    // DB2 statements put the column list on a new line.
                    if (outputType == OutputSchema.DB2_FORMAT) {

                        outputBuffer.append("\n");

                    }

                    outputBuffer.append(" (");
                    Enumeration columnsEnum =
                        ((Vector) tableHash.get(indexName)).elements();
                    while (columnsEnum.hasMoreElements()) {

                        if (!firstColumn) {

                            outputBuffer.append(", ");

                        }

                        columnName =
                            toOutputColumnCase
                            ((String) columnsEnum.nextElement());
                        // Map name to appropriate name for new schema
                        if (shortenNames) {

                            outputColumnName =
                                shortenColumnName(columnName);
                            // Remove some clashes
                            if ((outputTableName.equals("PROFALIS") &&
                            outputColumnName.equals("ORGANIZATION_ID")) ||
                            (outputTableName.equals("SUBSCRPT") && outputColumnName
                            .equals("COMMUNITY_NAME")) ||
                            (outputTableName.equals("SUBSCRPT") && outputColumnName
                            .equals("SUBSCRIPTION_STATE"))) {

                                // A left-out column that is not the first also takes back the ", "
                                // already appended for it.
                                if (!firstColumn) {

                                    outputBuffer.setLength
                                    (outputBuffer.length() - 2);

                                }
                                continue;

                            }

                            // The letter shortenColumnName adds depends on how many long names it
                            // has seen in this table, which differs between this pass and the
                            // create pass, so the name is matched against the created columns on
                            // everything after the first character and the created spelling is
                            // used.
                            if (!outputColumnName.equals(columnName)) {

                                java.util.Vector mappedColumns =
                                    (java.util.Vector) columnNameMap
                                                       .get(outputTableName);
                                java.util.Enumeration mappedColumnsEnum =
                                    mappedColumns.elements();
                                String mappedColumn;
                                while (mappedColumnsEnum.hasMoreElements()) {

                                    mappedColumn =
                                        (String) mappedColumnsEnum.nextElement();
                                    if (outputColumnName.substring(1).equals(mappedColumn
                                    .substring(1))) {

                                        columnName = mappedColumn;
                                        break;

                                    }

                                }

                            }

                        }

                        outputBuffer.append(columnName);
                        firstColumn = false;

                    }

                    outputBuffer.append(")");
                    // The statement is printed without a terminator; the separator lines below
                    // follow it.
                    output.println(outputBuffer.toString());
                    if (convertMode) {

                        executeStatement(outputBuffer.toString(),
                                         conversionConnection);

                    }

                }

                // MSSQL gets a "go" line and Oracle and DB2 a ";" line after every index.
                if (outputType == OutputSchema.MSSQL_FORMAT) {

                    output.println("go");

                } else if (outputType == OutputSchema.ORACLE_FORMAT || outputType == OutputSchema.DB2_FORMAT) {

                    output.println(";");

                }

                output.println(" ");

            }

        }

    }

    /**
     * Runs one SQL statement on the given connection and closes the Statement whether or not it
     * succeeds; any exception is printed and swallowed, so conversion goes on with the next
     * statement.
     */
    private static void executeStatement(String sql,
                        DBConnect connection) {

        try {

            java.sql.Statement statement = null;
            statement = connection.getConnection().createStatement();
            try {

                statement.executeUpdate(sql);

            } finally {

                statement.close();

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            // This is the only place sqlBuffer is emptied during the create pass, so each
            // statement starts from an empty buffer whether or not the previous one succeeded.
            sqlBuffer.setLength(0);

        }

    }

    /**
     * Widens certificate columns for long values: Oracle output uses 2048 only for the listed
     * columns of the rootcertificates and certs tables, DB2 output uses 2000 for the listed
     * columns of any table, and other formats keep the metadata size. Names compare without case,
     * so upper-cased output names still match.
     */
    public static int adjustColumnLength(int columnSize,
                                         String columnName,
                                         String tableName) {

        // Widen certificate related columns
        if (outputType == ORACLE_FORMAT) {

            if (tableName.equalsIgnoreCase("rootcertificates")) {

                if (columnName.equalsIgnoreCase("issuername") ||
                columnName.equalsIgnoreCase("username") ||
                columnName.equalsIgnoreCase("encodedcert") ||
                columnName.equalsIgnoreCase("crl")) {

                    columnSize = 2048;

                }

            } else if (tableName.equalsIgnoreCase("certs") && (
            columnName.equalsIgnoreCase("issuername") ||
            columnName.equalsIgnoreCase("subjectname") ||
            columnName.equalsIgnoreCase("encodedcert") ||
            columnName.equalsIgnoreCase("CRT_ISSUER_NAME") ||
            columnName.equalsIgnoreCase("crl"))) {

                columnSize = 2048;

            }

        } else if (outputType == DB2_FORMAT) {

            if (columnName.equalsIgnoreCase("issuername") ||
            columnName.equalsIgnoreCase("username") ||
            columnName.equalsIgnoreCase("encodedcert") ||
            columnName.equalsIgnoreCase("CRT_ISSUER_NAME") ||
            columnName.equalsIgnoreCase("crl") ||
            columnName.equalsIgnoreCase("subjectname")) {

                columnSize = 2000;

            }

        }

        return columnSize;

    }

    /**
     * Returns names of up to 18 characters unchanged; longer ones lose their underscores, are cut
     * to 17 characters and get the next ALPHABET letter as a prefix, so within 26 names two long
     * names sharing their first 17 kept characters still differ. The counter wraps after Z, so the
     * 27th long name in one table reuses A.
     */
    public static String shortenColumnName(String name) {

        if (name.length() <= NAME_LIMIT_SHORT) {

            return name;

        }

        if (nameCounter >= ALPHABET.length()) {

            nameCounter = 0;

        }

        nameCounter++;
        StringBuffer newName = new StringBuffer(32);

        // Remove Underscore Character
        int length = name.length();
        for (int i = 0; i < length; i++) {

            if (name.charAt(i) != '_') {

                newName.append(name.charAt(i));

            }

        }

        if (newName.length() > NAME_LIMIT_SHORT - 1) {

            newName.setLength(NAME_LIMIT_SHORT - 1);

        }

        // nameCounter was incremented above, so a counter value of 1 selects A.
        return ALPHABET.charAt(nameCounter - 1) + newName.toString();

    }

    /**
     * Same scheme as shortenColumnName, using indexNameCounter and NAME_LIMIT, which has the same
     * value as NAME_LIMIT_SHORT.
     */
    public static String shortenIndexName(String name) {

        if (name.length() <= NAME_LIMIT) {

            return name;

        }

        if (indexNameCounter >= ALPHABET.length()) {

            indexNameCounter = 0;

        }

        indexNameCounter++;
        StringBuffer newName = new StringBuffer(32);

        // Remove Underscore Character
        int length = name.length();
        for (int i = 0; i < length; i++) {

            if (name.charAt(i) != '_') {

                newName.append(name.charAt(i));

            }

        }

        if (newName.length() > NAME_LIMIT - 1) {

            newName.setLength(NAME_LIMIT - 1);

        }

        return ALPHABET.charAt(indexNameCounter - 1) + newName.toString();

    }

    /**
     * Only CHAR and VARCHAR take a size suffix, so VARCHAR of size 64 gives "(64)"; other types
     * return an empty string, and oracleSqlTypeName and mssqlSqlTypeName put LONGVARCHAR sizes
     * inside the type name instead.
     */
    public static String lengthSuffix(int columnDataType, int columnSize) {

        switch (columnDataType) {

        case Types.CHAR:
        case Types.VARCHAR:
            return new String("(" + columnSize + ")");

        }

        return "";

    }

    /**
     * Maps a java.sql.Types code to a type name for the final else branch of the column loop;
     * unknown codes give "?", which is written into the script as it is.
     */
    public static String db2SqlTypeName(short dataType) {

        String result;

        switch (dataType) {

        case Types.BIT:
            result = new String("BIT");
            break;
        case Types.TINYINT:
            result = new String("TINYINT");
            break;
        case Types.BIGINT:
            result = new String("BIGINT");
            break;
        case Types.LONGVARBINARY:
            result = new String("LONGVARBINARY");
            break;
        case Types.VARBINARY:
            result = new String("VARBINARY");
            break;
        case Types.BINARY:
            result = new String("BINARY");
            break;
        case Types.LONGVARCHAR:
            result = new String("LONG VARCHAR");
            break;
        case Types.NULL:
            result = new String("NULL");
            break;
        case Types.CHAR:
            result = new String("CHAR");
            break;
        case Types.NUMERIC:
            result = new String("NUMERIC");
            break;
        case Types.DECIMAL:
            result = new String("DECIMAL");
            break;
        case Types.INTEGER:
            result = new String("INTEGER");
            break;
        case Types.SMALLINT:
            result = new String("SMALLINT");
            break;
        case Types.FLOAT:
            result = new String("FLOAT");
            break;
        case Types.REAL:
            result = new String("REAL");
            break;
        case Types.DOUBLE:
            result = new String("DOUBLE PRECISION");
            break;
        case Types.VARCHAR:
            result = new String("VARCHAR");
            break;
        case Types.DATE:
            result = new String("DATE");
            break;
        case Types.TIME:
            result = new String("TIME");
            break;
        case Types.TIMESTAMP:
            result = new String("TIMESTAMP");
            break;
        case Types.OTHER:
            result = new String("OTHER");
            break;
        default:
            result = new String("?");

        }

        return result;

    }

    /**
     * Oracle mapping: TINYINT and SMALLINT both become SMALLINT, DOUBLE becomes NUMBER, VARCHAR
     * becomes VARCHAR2, and LONGVARCHAR becomes VARCHAR2 with the size inline, clamped to 255
     * above 10000, so 65535 gives VARCHAR2(255) while 4000 gives VARCHAR2(4000).
     */
    public static String oracleSqlTypeName(short dataType, int length) {

        if (length > 10000) {

            length = 255;

        }

        String result;

        switch (dataType) {

        case Types.BIT:
            result = new String("BIT");
            break;
        case Types.TINYINT:
        case Types.SMALLINT:
            result = new String("SMALLINT");
            break;
        case Types.BIGINT:
            result = new String("BIGINT");
            break;
        case Types.LONGVARBINARY:
            result = new String("LONGVARBINARY");
            break;
        case Types.VARBINARY:
            result = new String("VARBINARY");
            break;
        case Types.BINARY:
            result = new String("BINARY");
            break;
        case Types.LONGVARCHAR:
            result = new String("VARCHAR2(" + length + ")");
            break;
        case Types.NULL:
            result = new String("NULL");
            break;
        case Types.CHAR:
            result = new String("CHAR");
            break;
        case Types.NUMERIC:
            result = new String("NUMERIC");
            break;
        case Types.DECIMAL:
            result = new String("DECIMAL");
            break;
        case Types.INTEGER:
            result = new String("INTEGER");
            break;
        case Types.FLOAT:
            result = new String("FLOAT");
            break;
        case Types.REAL:
            result = new String("REAL");
            break;
        case Types.DOUBLE:
            result = new String("NUMBER");
            break;
        case Types.VARCHAR:
            result = new String("VARCHAR2");
            break;
        case Types.DATE:
            result = new String("DATE");
            break;
        case Types.TIME:
            result = new String("TIME");
            break;
        case Types.TIMESTAMP:
            result = new String("TIMESTAMP");
            break;
        case Types.OTHER:
            result = new String("OTHER");
            break;
        default:
            result = new String("?");

        }

        return result;

    }

    /**
     * Used for MSSQL-valued output: TINYINT becomes SMALLINT, DOUBLE becomes NUMERIC and
     * LONGVARCHAR becomes TEXT with no size.
     */
    public static String nskSqlTypeName(short dataType) {

        String result;

        switch (dataType) {

        case Types.BIT:
            result = new String("BIT");
            break;
        case Types.TINYINT:
        case Types.SMALLINT:
            result = new String("SMALLINT");
            break;
        case Types.BIGINT:
            result = new String("BIGINT");
            break;
        case Types.LONGVARBINARY:
            result = new String("LONGVARBINARY");
            break;
        case Types.VARBINARY:
            result = new String("VARBINARY");
            break;
        case Types.BINARY:
            result = new String("BINARY");
            break;
        case Types.LONGVARCHAR:
            result = new String("TEXT");
            break;
        case Types.NULL:
            result = new String("NULL");
            break;
        case Types.CHAR:
            result = new String("CHAR");
            break;
        case Types.NUMERIC:
            result = new String("NUMERIC");
            break;
        case Types.DECIMAL:
            result = new String("DECIMAL");
            break;
        case Types.INTEGER:
            result = new String("INTEGER");
            break;
        case Types.FLOAT:
            result = new String("FLOAT");
            break;
        case Types.REAL:
            result = new String("REAL");
            break;
        case Types.DOUBLE:
            result = new String("NUMERIC");
            break;
        case Types.VARCHAR:
            result = new String("VARCHAR");
            break;
        case Types.DATE:
            result = new String("DATE");
            break;
        case Types.TIME:
            result = new String("TIME");
            break;
        case Types.TIMESTAMP:
            result = new String("TIMESTAMP");
            break;
        case Types.OTHER:
            result = new String("OTHER");
            break;
        default:
            result = new String("?");

        }

        return result;

    }

    /**
     * Used for DB2 output: TINYINT widens to INTEGER, DOUBLE becomes DOUBLE PRECISION and
     * LONGVARCHAR becomes VARCHAR with the size inline, clamped to 255 above 10000.
     */
    public static String mssqlSqlTypeName(short dataType, int length) {

        if (length > 10000) {

            length = 255;

        }

        String result;

        switch (dataType) {

        case Types.BIT:
            result = new String("BIT");
            break;
        case Types.TINYINT:
        case Types.INTEGER:
            result = new String("INTEGER");
            break;
        case Types.BIGINT:
            result = new String("BIGINT");
            break;
        case Types.LONGVARBINARY:
            result = new String("LONGVARBINARY");
            break;
        case Types.VARBINARY:
            result = new String("VARBINARY");
            break;
        case Types.BINARY:
            result = new String("BINARY");
            break;
        case Types.LONGVARCHAR:
            result = new String("VARCHAR(" + length + ")");
            break;
        case Types.NULL:
            result = new String("NULL");
            break;
        case Types.CHAR:
            result = new String("CHAR");
            break;
        case Types.NUMERIC:
            result = new String("NUMERIC");
            break;
        case Types.DECIMAL:
            result = new String("DECIMAL");
            break;
        case Types.SMALLINT:
            result = new String("SMALLINT");
            break;
        case Types.FLOAT:
            result = new String("FLOAT");
            break;
        case Types.REAL:
            result = new String("REAL");
            break;
        case Types.DOUBLE:
            result = new String("DOUBLE PRECISION");
            break;
        case Types.VARCHAR:
            result = new String("VARCHAR");
            break;
        case Types.DATE:
            result = new String("DATE");
            break;
        case Types.TIME:
            result = new String("TIME");
            break;
        case Types.TIMESTAMP:
            result = new String("TIMESTAMP");
            break;
        case Types.OTHER:
            result = new String("OTHER");
            break;
        default:
            result = new String("?");

        }

        return result;

    }

    /**
     *  Initializes components for OutputSchema Window.
     */
    private void initComponents() {

        // Make ButtonGroups
        formatGroup.add(accessDsnButton);
        // accessDsnButton and sybaseFileButton share one group, so one of them is selected at a
        // time, and the five database buttons share the other.
        formatGroup.add(sybaseFileButton);
        sourceGroup.add(db2Button);
        sourceGroup.add(mssqlButton);
        sourceGroup.add(nskButton);
        sourceGroup.add(oracleButton);
        sourceGroup.add(sybaseButton);
        // Set here so the window is reachable through the static instance field as soon as its
        // controls exist.
        instance = this;

        // Output to file panel
        panel.setLayout(null);
        panel.setFont(new java.awt.Font("SansSerif", 0, 12));
        // The panel has no layout manager, so every control below is placed by absolute setBounds
        // pixel coordinates.
        panel.setBounds(0, 0, 500, 420);

        // Add source selection
        sourceLabel.setText("Input Source (Config/Certs Data Source)");
        panel.add(sourceLabel);
        sourceLabel.setBounds(24, 12, 300, 24);
        accessDsnButton.setSelected(true);
        accessDsnButton.setText("MS Access DSN");
        panel.add(accessDsnButton);
        accessDsnButton.setFont(new java.awt.Font("SansSerif", 0, 12));
        accessDsnButton.setBounds(48, 36, 126, 24);
        sybaseFileButton.setText("Sybase File");
        panel.add(sybaseFileButton);
        sybaseFileButton.setFont(new java.awt.Font("SansSerif", 0, 12));
        sybaseFileButton.setBounds(48, 60, 126, 24);
        configDbField.setText("Config DB");
        panel.add(configDbField);
        configDbField.setBounds(180, 36, 228, 24);

        // Add output selection
        formatLabel.setText("Output Format");
        panel.add(formatLabel);
        formatLabel.setBounds(24, 108, 132, 24);
        operationsLabel.setText("Output Operations");
        panel.add(operationsLabel);
        operationsLabel.setBounds(180, 108, 156, 24);
        // All three operation boxes start checked, which keeps both action buttons enabled until
        // updateButtons runs.
        dropTablesBox.setSelected(true);
        dropTablesBox.setText("Drop Tables");
        panel.add(dropTablesBox);
        dropTablesBox.setFont(new java.awt.Font("SansSerif", 0, 12));
        dropTablesBox.setBounds(180, 132, 132, 24);
        createTablesBox.setSelected(true);
        createTablesBox.setText("Create Tables");
        panel.add(createTablesBox);
        createTablesBox.setFont(new java.awt.Font("SansSerif", 0, 12));
        createTablesBox.setBounds(180, 156, 132, 24);
        insertDataBox.setSelected(true);
        insertDataBox.setText("Insert Data");
        panel.add(insertDataBox);
        insertDataBox.setFont(new java.awt.Font("SansSerif", 0, 12));
        insertDataBox.setBounds(180, 180, 132, 24);
        db2Button.setText("DB2");
        panel.add(db2Button);
        db2Button.setFont(new java.awt.Font("SansSerif", 0, 12));
        db2Button.setBounds(48, 132, 72, 24);
        mssqlButton.setText("MS SQL");
        panel.add(mssqlButton);
        mssqlButton.setFont(new java.awt.Font("SansSerif", 0, 12));
        mssqlButton.setBounds(48, 156, 72, 24);
        nskButton.setText("NSK");
        panel.add(nskButton);
        nskButton.setFont(new java.awt.Font("SansSerif", 0, 12));
        nskButton.setBounds(48, 180, 60, 24);
        oracleButton.setText("Oracle");
        panel.add(oracleButton);
        oracleButton.setFont(new java.awt.Font("SansSerif", 0, 12));
        oracleButton.setBounds(48, 204, 72, 24);
        sybaseButton.setSelected(true);
        sybaseButton.setText("Sybase");
        panel.add(sybaseButton);
        sybaseButton.setFont(new java.awt.Font("SansSerif", 0, 12));
        sybaseButton.setBounds(48, 228, 108, 24);
        outputFileField.setText("c:\\schema.sql");
        panel.add(outputFileField);
        outputFileField.setBounds(180, 252, 228, 24);
        outputFileLabel.setText("Output File");
        panel.add(outputFileLabel);
        outputFileLabel.setBounds(24, 252, 132, 24);
        outputToFileButton.setText("Output To File");
        panel.add(outputToFileButton);
        outputToFileButton.setFont(new java.awt.Font("SansSerif", 0, 12));
        outputToFileButton.setBounds(40, 300, 130, 24);
        closeButton.setText("Close");
        panel.add(closeButton);
        closeButton.setFont(new java.awt.Font("SansSerif", 0, 12));
        closeButton.setBounds(340, 300, 120, 24);
        convertButton.setText("Convert ");
        panel.add(convertButton);
        convertButton.setFont(new java.awt.Font("SansSerif", 0, 12));
        convertButton.setBounds(190, 300, 120, 24);

        // One listener serves the three buttons and the three checkboxes.
        OutputSchemaActionListener listener =
            new OutputSchemaActionListener(this);
        outputToFileButton.addActionListener(listener);
        convertButton.addActionListener(listener);
        closeButton.addActionListener(listener);
        dropTablesBox.addActionListener(listener);
        createTablesBox.addActionListener(listener);
        insertDataBox.addActionListener(listener);
        // The panel becomes a tab of the ToolbarFrame's button panel, with a SchemaAction carrying
        // the title and the SERVER_GIF image from the resource bundle.
        SchemaAction schemaActions = new SchemaAction(this, TITLE,
            Toolbox.getImage(resources.getString("SERVER_GIF")));
        getButtonPanel().addTab(schemaActions, panel);

    }

    void onOutputToFile(ActionEvent evt) {

        // convertMode is a static flag read during generation, so it is set before the thread
        // starts; the same ConversionThread class serves both buttons.
        convertMode = false;
        new ConversionThread(this, instance).start();

    }

    void onConvert(ActionEvent evt) {

        // Same as onOutputToFile but with the flag set for conversion.
        convertMode = true;
        new ConversionThread(this, instance).start();

    }

    void onClose(ActionEvent evt) {

        // Drops every open database connection before ending the process, which is also how the
        // windowed form of main ends.
        DBConnect.disconnectAll();
        System.exit(0);

    }

    /**
     * Enables Output To File and Convert only while at least one of drop, create or insert is
     * checked.
     */
    void updateButtons() {

        boolean enableButtons = false;
        if (dropTablesBox.isSelected() || createTablesBox.isSelected() ||
        insertDataBox.isSelected()) {

            enableButtons = true;

        }

        outputToFileButton.setEnabled(enableButtons);
        convertButton.setEnabled(enableButtons);

    }

    /**
     * Package-level setter that returns the value it stores.
     */
    static boolean setFirstCollection(boolean value) {

        return (firstCollection = value);

    }

    /**
     * Package-level static accessors for a window's source and target connection fields; each
     * setter returns the connection it stores.
     */
    static DBConnect getSourceConnection(OutputSchema schema) {

        return schema.sourceConnection;

    }

    static DBConnect getTargetConnection(OutputSchema schema) {

        return schema.targetConnection;

    }

    static DBConnect setSourceConnection(OutputSchema schema, DBConnect connection) {

        return (schema.sourceConnection = connection);

    }

    static DBConnect setTargetConnection(OutputSchema schema, DBConnect connection) {

        return (schema.targetConnection = connection);

    }

}
