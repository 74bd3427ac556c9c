package com.elronor.businessprotocol.ebxml.correlation;

import com.elronor.businessprotocol.correlation.CorrelationEntry;
import com.elronor.businessprotocol.correlation.CorrelationQueryException;
import com.elronor.businessprotocol.correlation.CorrelationStore;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.util.DBUtil;
import com.elronor.util.GUIDGenerator;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * JdbcCorrelationStore implements the CorrelationStore interface on a JDBC database. It creates
 * entries, saves them to the CorrelationEntries table and finds them by correlation ID, message ID
 * or refToMessageId.
 *
 */
public class JdbcCorrelationStore implements CorrelationStore {
    /**
     * JdbcCorrelationStore constructor. Reads the connection settings from the properties file,
     * falling back to the defaults.
     */
    public JdbcCorrelationStore() {
        // Field initializers run before this body, so any failure here leaves the defaults in
        // place. Settings read before a failure are kept.
        try {
            Properties props = loadProperties();
            // An absent or empty key falls back to the default for that one setting only.
            driverClass = (String) props.get("ORACLE_DRIVER");
            if (driverClass == null || driverClass.length() == 0) {
                driverClass = DEFAULT_DRIVER;
            }

            url = (String) props.get("ORACLE_URL");
            if (url == null || url.length() == 0) {
                url = DEFAULT_URL;
            }

            user = (String) props.get("ORACLE_USER");
            if (user == null || user.length() == 0) {
                user = DEFAULT_USER;
            }

            password = (String) props.get("ORACLE_PASSWD");
            if (password == null || password.length() == 0) {
                password = DEFAULT_PASSWORD;
            }
        } catch (Exception e) {
            // Defaults already assigned.
        }
    }

    final static String TABLE_NAME = "CorrelationEntries";
    final static String SELECT_ALL_QUERY = "select * from " + TABLE_NAME;
    /**
     * Values are bound by position with no column list. The table's columns must therefore be in
     * the order saveEntry sets them: messageid, correlationid, reftomessageid, timestamp,
     * direction, data.
     */
    final static String INSERT_QUERY =
        "insert into " + TABLE_NAME + " values (?,?,?,?,?,?)";
    final static String DEFAULT_DRIVER = "oracle.jdbc.driver.OracleDriver";
    final static String DEFAULT_URL = "jdbc:oracle:thin:@localhost:1521:xchange";
    final static String DEFAULT_USER = "system";
    final static String DEFAULT_PASSWORD = "manager";
    /**
     * Looked up through the class loader in loadProperties.
     */
    final static String PROPERTIES_FILE = "correlation.properties";
    
    // Connection settings, overridden from the properties file.
    protected String driverClass = DEFAULT_DRIVER;
    protected String url = DEFAULT_URL;
    protected String user = DEFAULT_USER;
    protected String password = DEFAULT_PASSWORD;

    /**
     * Creates a simple CorrelationEntry that can be populated and persisted. The Correlation ID can
     * also be specified to add a new message to an existing correlation.
     *
     * @param correlationId String with unique Correlation ID.
     * @return CorrelationEntry New CorrelationEntry with values set to default or null.
     * @exception CorrelationQueryException Thrown when an error occurs trying to create the new
     * correlation.
     */
    public CorrelationEntry createEntryWithId(String correlationId, Direction direction)
        throws CorrelationQueryException {
        // The ID is checked first, so when both arguments are null the ID message is the one
        // reported.
        if (correlationId == null) {
            throw new CorrelationQueryException("The correlation id cannot be null");
        } else if (direction == null) {
            throw new CorrelationQueryException("The Direction object cannot be null");
        }

        ConversationCorrelationEntry e =
            new ConversationCorrelationEntry(correlationId, direction);
        return e;
    }

    /**
     * Creates a simple CorrelationEntry that can be populated and persisted.
     *
     * @return CorrelationEntry New CorrelationEntry with values set to default or null.
     * @exception CorrelationQueryException Thrown when an error occurs trying to create the new
     * correlation.
     */
    public CorrelationEntry createEntry(Direction direction)
        throws CorrelationQueryException {
        if (direction == null) {
            throw new CorrelationQueryException("The Direction object cannot be null");
        }

        // New correlation IDs come from GUIDGenerator with the prefix CORR.
        ConversationCorrelationEntry entry =
            new ConversationCorrelationEntry(GUIDGenerator.getInstance().getGUID("CORR"),
                                                                                 direction);
        return entry;
    }

    /**
     * Find Records with an associated CorrelationId
     *
     * @param correlationId String with unique Correlation ID.
     * @return CorrelationEntry[] Array of corresponding correlation entries.
     * @exception CorrelationQueryException Thrown when an error occurs getting data from persistent
     * source associated with the search.
     */
    public CorrelationEntry[] findByCorrelationId(String correlationId)
        throws CorrelationQueryException {
        // String.valueOf turns a null ID into the text "null", so the query matches that literal
        // instead of failing.
        return queryEntries("correlationid = ?", new String[] { String.valueOf(correlationId) });
    }

    /**
     * Find first record associated with a messageId and direction.
     *
     * @param messageId String with unique message ID.
     * @param direction Direction of the entry, INBOUND or OUTBOUND
     * @return CorrelationEntry The first matching entry, or null if there is none.
     * @exception CorrelationQueryException Thrown when an error occurs getting data from persistent
     * source associated with the search.
     * @see Direction#INBOUND
     * @see Direction#OUTBOUND
     */
    public CorrelationEntry findByMessageId(String messageId, Direction direction)
        throws CorrelationQueryException {
        // direction must not be null; it is dereferenced for its int value, which is how the
        // column stores it.
        CorrelationEntry[] entries = queryEntries("messageId = ?" +
                                                  " AND direction = ?",
                                                  new String[] { String.valueOf(messageId),
                                                                 String.valueOf(direction.toIntValue()) });
        // If several rows match, the first is returned. The query has no ordering, so which row
        // that is depends on the database.
        return entries.length == 0 ? null : entries[0];
    }

    /**
     * Find Records associated with a RefToMessageId.
     *
     * @param refToMessageId String with reference to a refToMessageId, generally used for
     * correlation chains.
     * @return CorrelationEntry[] List of Entries with RefToMessageId.
     * @exception CorrelationQueryException Thrown when an error occurs getting data from persistent
     * source associated with the search.
     */
    public CorrelationEntry[] findByRefToMessageId(String refToMessageId)
        throws CorrelationQueryException {
        return queryEntries("refToMessageId = ?", new String[] { String.valueOf(refToMessageId) });
    }

    /**
     * Saves a CorrelationEntry in the database. After saving, the entry can no longer be used.
     *
     * @param entry The CorrelationEntry to be persisted.
     * @exception CorrelationQueryException Thrown when an error occurs trying to save the entry.
     */
    public void saveEntry(CorrelationEntry entry) throws CorrelationQueryException {
        if (entry == null) {
            throw new CorrelationQueryException("Entry cannot be null");
        }

        // Only ConversationCorrelationEntry is accepted. Any other CorrelationEntry type throws
        // ClassCastException before a connection is opened.
        ConversationCorrelationEntry jce = (ConversationCorrelationEntry) entry;

        Connection con = null;
        PreparedStatement stmt = null;

        try {
            con = openConnection();
            stmt = con.prepareStatement(INSERT_QUERY);

            // The parameter order must match the table's column order, because INSERT_QUERY names
            // no columns.
            stmt.setString(1, jce.messageId);
            stmt.setString(2, jce.correlationId);
            stmt.setString(3, jce.refToMessageId);
            stmt.setLong(4, jce.timestamp);
            // A null direction raises an exception inside the try, and it is reported as a
            // CorrelationQueryException.
            stmt.setInt(5, jce.direction.toIntValue());
            // A null payload is stored as SQL NULL. Otherwise the length is passed so the driver
            // knows how many bytes to read from the stream.
            if (jce.data == null) {
                stmt.setBytes(6, null);
            } else {
                stmt.setBinaryStream(6, new VirtualDataInputStream(jce.data), jce.data.length());
            }
            stmt.executeUpdate();

        } catch (Exception e) {
            // toString of the entry still works here because persisted has not been set yet.
            throw new CorrelationQueryException("Error while trying to insert record =(" + jce +
                                                ")", e);
        } finally {
            DBUtil.close(con, stmt);
        }

        // Data is freed only after a successful insert. On failure the exception leaves the entry
        // usable, with its data intact.
        if (jce.data != null) {
            jce.data.free();
        }
        // Finally, mark the entry as persisted so it can no longer be used.
        jce.persisted = true;
    }

    /**
     * Executes a database query with optional supplied WHERE clause, wraps and returns them as
     * CorrelationEntry objects.
     *
     * @param where the WHERE section of the SQL query with <code>?</code> placeholders;
     * <code>null</code> OK; the WHERE keyword will be added automatically
     * @param params the values bound to the placeholders in order; <code>null</code> OK
     * @exception CorrelationQueryException Thrown if there is an error running the query or
     * converting the data to CorrelationEntry objects.
     */
    private CorrelationEntry[] queryEntries(String where, String[] params) throws CorrelationQueryException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        ArrayList list = new ArrayList();

        // where is appended verbatim. Values go through the ? placeholders and are bound as
        // strings, in order.
        String query = SELECT_ALL_QUERY + (where == null ? "" : " where " + where);

        try {
            con = openConnection();
            stmt = con.prepareStatement(query);
            // params may be null for an unfiltered query.
            for (int i = 0; params != null && i < params.length; i++) {
                stmt.setString(i + 1, params[i]);
            }

            rs = stmt.executeQuery();

            while (rs.next()) {
                ConversationCorrelationEntry jce = readEntry(rs);
                list.add(jce);
            }
        } catch (Exception e) {
            throw new CorrelationQueryException("Error while processing database query ='" +
                                                query + "'.", e);
        } finally {
            DBUtil.close(con, stmt, rs);
        }

        // No matching rows gives a zero-length array, never null.
        return (CorrelationEntry[]) (list.toArray(new CorrelationEntry[list.size()]));
    }

    /**
     * Reads a CorrelationEntry from the ResultSet and returns an entry with values set from this
     * record data.
     *
     * @param rs ResultSet with data corresponding to a single row of the CorrelationEntries table.
     * @return ConversationCorrelationEntry Constructed CorrelationEntry from the ResultSet.
     */
    private ConversationCorrelationEntry readEntry(ResultSet rs)
        throws SQLException, IOException {
        // Get data from the result set
        String correlationId = rs.getString("correlationid");
        // fromValue throws IllegalArgumentException for a stored direction other than 0 or 1;
        // queryEntries wraps it.
        Direction dir = Direction.getInstance(rs.getInt("direction"));

        // Create a new entry.
        ConversationCorrelationEntry jce = new ConversationCorrelationEntry(correlationId, dir);
        jce.messageId = rs.getString("messageid");
        // wasNull refers to the last column read, so it must follow each getString directly.
        if (rs.wasNull())
            jce.messageId = null;

        jce.refToMessageId = rs.getString("reftomessageid");
        if (rs.wasNull())
            jce.refToMessageId = null;
        jce.timestamp = rs.getLong("timestamp");
        jce.direction = Direction.getInstance(rs.getInt("direction"));

        InputStream in = rs.getBinaryStream("data");
        if (in != null || !rs.wasNull()) {
            jce.data = new VirtualData();
            jce.data.readFrom(in);

            // Check to see that something was really read
            // if not the default is to free and null out the buffer.
            if (jce.data.length() == 0) {
                // An empty stored payload is treated as no data, so getData returns null rather
                // than a zero-length buffer.
                jce.data.free();
                jce.data = null;
            }
        }

        return jce;
    }

    /**
     * Opens a database connection
     *
     * @exception ClassNotFoundException Thrown when an error occurs while loading the JDBC
     * driver class.
     * @exception InstantiationException Thrown when an error occurs while loading the JDBC
     * driver class.
     * @exception IllegalAccessException Thrown when an error occurs while loading the JDBC
     * driver class.
     * @exception SQLException Thrown when an error occurs while opening the connection.
     */
    Connection openConnection() throws ClassNotFoundException,
        InstantiationException, IllegalAccessException,
        SQLException {
        // A new connection is opened per call. The callers close it in their finally blocks.
        return DBUtil.getDBConnection(driverClass, url, user, password, null);
    }

    /**
     * Loads in the properties file.
     *
     * @return Properties Properties loaded.
     * @exception IOException If the properties file cannot be found or read.
     */
    protected Properties loadProperties() throws IOException, FileNotFoundException {
        File file = null;
        InputStream is = null;

        // The file is resolved from the class loader's resources, not from the working directory.
        URL propUrl = this.getClass().getClassLoader().getResource(PROPERTIES_FILE);
        if (propUrl == null) {
            throw new FileNotFoundException("cannot find " + PROPERTIES_FILE +
                                            " on classpath");
        }

        // The URL's file part is used as a local path when it exists; otherwise the URL is read.
        String fileName = propUrl.getFile();
        if (fileName == null) {
            throw new FileNotFoundException("cannot resolve filename of " + "CPAHandlerConfig" +
                                            " XML file");
        }

        if ((file = new File(fileName)).exists()) {
            is = new FileInputStream(fileName);
        } else {
            is = propUrl.openStream();
        }

        Properties props = new Properties();
        try {
            props.load(is);
        } finally {
            if (is != null) {
                is.close();
            }
        }

        return props;
    }
}
