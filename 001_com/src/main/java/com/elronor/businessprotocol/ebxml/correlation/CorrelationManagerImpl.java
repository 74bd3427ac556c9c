/*
 * Creates correlation entries, saves them as rows of the CorrelationEntries table, and looks them
 * up again by correlation id, message id or referenced message id. The constructor reads the
 * driver, URL, user, password and database name from correlation.properties on the classpath,
 * falling back to built-in defaults for keys that are missing or empty. Each store or lookup opens
 * its own connection through DBUtil and closes it in a finally block. Lookups all go through
 * selectWhere, which turns each row into a fresh entry via rs2entry. store writes an entry and
 * then kills it, so callers must finish with an entry before storing it and must look it up again
 * afterwards.
 */
package com.elronor.businessprotocol.ebxml.correlation;

import com.elronor.businessprotocol.correlation.CorrelationManagerException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.correlation.ICorrelationManager;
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

import org.apache.log4j.Logger;

public class CorrelationManagerImpl implements ICorrelationManager
{

    /**
     * Connection settings are resolved once here and reused for every later connection; a key
     * counts as unset when it is absent or empty.
     */
    public CorrelationManagerImpl()
    {
        this._dbDriver = null;
        this._dbUrl = null;
        this._dbUser = null;
        this._dbPasswd = null;
        this._dbName = null;
        Properties props;
        try
        {
            // The per-key defaults are applied inside this try; if loading the file fails,
            // the catch below applies them to every field still unset.
            props = getPropertiesFile();
            this._dbDriver = (String)props.get("DB_DRIVER");
            cat.debug((new StringBuffer()).append("DB_DRIVER = ").append(this._dbDriver).toString());
            if(this._dbDriver == null || this._dbDriver.length() == 0)
                this._dbDriver = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
            this._dbUrl = (String)props.get("DB_URL");
            cat.debug((new StringBuffer()).append("DB_URL = ").append(this._dbUrl).toString());
            if(this._dbUrl == null || this._dbUrl.length() == 0)
                this._dbUrl = "jdbc:microsoft:sqlserver://dbhost.example:1000";
            this._dbUser = (String)props.get("DB_USER");
            cat.debug((new StringBuffer()).append("DB_USER = ").append(this._dbUser).toString());
            if(this._dbUser == null || this._dbUser.length() == 0)
                this._dbUser = "sa";
            // The password is read without the debug log line that the other keys get.
            this._dbPasswd = (String)props.get("DB_PASSWD");
            if(this._dbPasswd == null || this._dbPasswd.length() == 0)
                this._dbPasswd = "<DB_PASSWORD>";
            this._dbName = (String)props.get("DB_NAME");
            cat.debug((new StringBuffer()).append("DB_NAME = ").append(this._dbName).toString());
            if(this._dbName == null || this._dbName.length() == 0)
                this._dbName = "CorrelationManager";
        }
        catch(Exception exc)
        {
            cat.error("CorrelationManagerImpl caught Exception", exc);
            if(this._dbDriver == null || this._dbDriver.length() == 0)
                this._dbDriver = DB_DRIVER;
            if(this._dbUrl == null || this._dbUrl.length() == 0)
                this._dbUrl = DB_URL;
            if(this._dbUser == null || this._dbUser.length() == 0)
                this._dbUser = DB_USER;
            if(this._dbPasswd == null || this._dbPasswd.length() == 0)
                this._dbPasswd = DB_PASSWD;
            if(this._dbName == null || this._dbName.length() == 0)
                this._dbName = DB_NAME;
        }
    }

    /**
     * Uses a caller-chosen correlation id; a null id or null direction is rejected before any
     * entry is built. The entry exists only in memory until store is called.
     */
    public ICorrelationEntry create(String s, Direction direction)
        throws CorrelationManagerException
    {
        if(s == null)
            throw new CorrelationManagerException("The correlation id cannot be null");
        if(direction == null)
            throw new CorrelationManagerException("The Direction object cannot be null");
        else
            return new CorrelationEntryImpl(s, direction);
    }

    /**
     * The correlation id comes from GUIDGenerator with the "CORR" argument, so callers need not
     * supply one.
     */
    public ICorrelationEntry create(Direction direction)
        throws CorrelationManagerException
    {
        if(direction == null)
            throw new CorrelationManagerException("The Direction object cannot be null");
        else
            return new CorrelationEntryImpl(GUIDGenerator.getInstance().getGUID("CORR"), direction);
    }

    /**
     * Returns every matching row, or an empty array when none match.
     */
    public ICorrelationEntry[] findByCorrelationId(String s)
        throws CorrelationManagerException
    {
        return selectWhere("correlationid = ?", new String[] { s });
    }

    /**
     * Direction is matched by its integer value, the same value store writes into the fifth
     * column. Only the first row of the result is returned, so with several matches the database's
     * row order decides which one; null means no row matched.
     */
    public ICorrelationEntry findByMessageId(String s, Direction direction)
        throws CorrelationManagerException
    {
        ICorrelationEntry aicorrelationentry[] = selectWhere("messageId = ? AND direction = ?", new String[] { s, String.valueOf(direction.toIntValue()) });
        return aicorrelationentry.length != 0 ? aicorrelationentry[0] : null;
    }

    public ICorrelationEntry[] findByRefToMessageId(String s)
        throws CorrelationManagerException
    {
        return selectWhere("refToMessageId = ?", new String[] { s });
    }

    /**
     * Only this package's CorrelationEntryImpl is accepted: any other ICorrelationEntry
     * implementation fails the cast below before any database work is done.
     */
    public void store(ICorrelationEntry icorrelationentry)
        throws CorrelationManagerException
    {
        if(icorrelationentry == null)
            throw new CorrelationManagerException("Entry cannot be null");
        CorrelationEntryImpl correlationentryimpl = (CorrelationEntryImpl)icorrelationentry;
        Connection connection = null;
        PreparedStatement preparedstatement = null;
        try
        {
            connection = getDBConnection();
            // The insert names no columns, so the six values must follow the table's column order:
            // message id, correlation id, referenced id, timestamp, direction, data.
            preparedstatement = connection.prepareStatement("insert into CorrelationEntries values (?,?,?,?,?,?)");
            preparedstatement.setString(1, correlationentryimpl._messageId);
            preparedstatement.setString(2, correlationentryimpl._correlationId);
            preparedstatement.setString(3, correlationentryimpl._refToMessageId);
            preparedstatement.setLong(4, correlationentryimpl._timeStamp);
            preparedstatement.setInt(5, correlationentryimpl._direction.toIntValue());
            // A missing payload is written as SQL NULL; otherwise the payload is streamed from the
            // VirtualData with its exact length.
            if(correlationentryimpl._data == null)
                preparedstatement.setBytes(6, null);
            else
                preparedstatement.setBinaryStream(6, new VirtualDataInputStream(correlationentryimpl._data), correlationentryimpl._data.length());
            preparedstatement.executeUpdate();
        }
        catch(Exception exception)
        {
            // The error message embeds the entry's toString. That call works here because the
            // entry is not yet killed, and the entry stays usable after a failed insert.
            throw new CorrelationManagerException((new StringBuffer()).append("Error while trying to insert record =(").append(correlationentryimpl).append(")").toString(), exception);
        }
        finally
        {
            DBUtil.close(connection, preparedstatement);
        }
        // Reached only after a successful insert: the payload is released and the entry is marked
        // killed, so later use of this object throws IllegalStateException.
        if(correlationentryimpl._data != null)
            correlationentryimpl._data.free();
        correlationentryimpl._killed = true;
    }

    // The where clause uses ? placeholders, bound in order from params
    private ICorrelationEntry[] selectWhere(String s, String[] params)
        throws CorrelationManagerException
    {
        ICorrelationEntry icorrelationentry[] = null;
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultset = null;
        ArrayList arraylist = new ArrayList();
        // A null clause selects every row, giving "select * from CorrelationEntries", while
        // "refToMessageId = ?" appends " where refToMessageId = ?". Parameters are bound only when
        // a clause is present.
        String s1 = (new StringBuffer()).append("select * from CorrelationEntries").append(s == null ? "" : (new StringBuffer()).append(" where ").append(s).toString()).toString();
        try
        {
            connection = getDBConnection();
            statement = connection.prepareStatement(s1);
            if(s != null && params != null)
            {
                for(int i = 0; i < params.length; i++)
                    statement.setString(i + 1, params[i]);
            }
            // Rows are converted inside the try, so a failure in rs2entry also surfaces as
            // CorrelationManagerException.
            for(resultset = statement.executeQuery(); resultset.next(); arraylist.add(rs2entry(resultset)));
        }
        catch(Exception exception)
        {
            throw new CorrelationManagerException((new StringBuffer()).append("Error while processing database query ='").append(s1).append("'.").toString(), exception);
        }
        finally
        {
            DBUtil.close(connection, statement, resultset);
        }
        // The array is sized to the collected rows, so the result is an empty array rather than
        // null when nothing matched.
        if(icorrelationentry == null)
            icorrelationentry = new ICorrelationEntry[arraylist.size()];
        return (ICorrelationEntry[])arraylist.toArray(icorrelationentry);
    }

    /**
     * Direction is read from its integer column and resolved through Direction.getInstance. The
     * message id and referenced id are forced to null when their column was SQL NULL.
     */
    private CorrelationEntryImpl rs2entry(ResultSet resultset)
        throws SQLException, IOException
    {
        String s = resultset.getString("correlationid");
        Direction direction = Direction.getInstance(resultset.getInt("direction"));
        CorrelationEntryImpl correlationentryimpl = new CorrelationEntryImpl(s, direction);
        correlationentryimpl._messageId = resultset.getString("messageid");
        if(resultset.wasNull())
            correlationentryimpl._messageId = null;
        correlationentryimpl._refToMessageId = resultset.getString("reftomessageid");
        if(resultset.wasNull())
            correlationentryimpl._refToMessageId = null;
        correlationentryimpl._timeStamp = resultset.getLong("timestamp");
        correlationentryimpl._direction = Direction.getInstance(resultset.getInt("direction"));
        InputStream inputstream = resultset.getBinaryStream("data");
        if(inputstream != null || !resultset.wasNull())
        {
            correlationentryimpl._data = new VirtualData();
            correlationentryimpl._data.readFrom(inputstream);
            // A payload that reads back as zero bytes is freed and dropped, so toString then
            // reports "not set" for that entry.
            if(correlationentryimpl._data.length() == 0)
            {
                correlationentryimpl._data.free();
                correlationentryimpl._data = null;
            }
        }
        return correlationentryimpl;
    }

    /**
     * Looks up correlation.properties through this class's loader. A missing resource raises
     * FileNotFoundException, which the constructor turns into the default settings.
     */
    protected Properties getPropertiesFile()
        throws IOException, FileNotFoundException
    {
        InputStream inputstream = null;
        URL url = getClass().getClassLoader().getResource("correlation.properties");
        String s = null;
        if(url == null)
            throw new FileNotFoundException("cannot find correlation.properties on classpath");
        // getFile gives only the path part of the URL, so the file is read directly only when it is
        // a plain file on disk. Otherwise, such as inside a jar, the URL's own stream is used.
        String s1 = url.getFile();
        if(s1 == null)
            throw new FileNotFoundException("cannot resolve correlation.properties file");
        File file = new File(s1);
        if(file.exists())
            inputstream = new FileInputStream(s1);
        else
            inputstream = url.openStream();
        Properties properties = new Properties();
        try
        {
            properties.load(inputstream);
        }
        finally
        {
            // Closing in finally releases the stream even when load fails.
            inputstream.close();
        }
        return properties;
    }

    /**
     * Each call opens a new connection from the five resolved settings; callers close it with
     * DBUtil.close.
     */
    Connection getDBConnection()
        throws ClassNotFoundException, InstantiationException, IllegalAccessException, SQLException
    {
        return DBUtil.getDBConnection(_dbDriver, _dbUrl, _dbUser, _dbPasswd, _dbName);
    }

    /**
     * Created in the static block; it receives one debug line for each logged configuration key
     * and the error raised when loading the file fails.
     */
    static Logger cat;
    static final String RUNTIME_TABLE = "CorrelationEntries";
    static final String SELECTQUERY = "select * from CorrelationEntries";
    static final String INSERTQUERY = "insert into CorrelationEntries values (?,?,?,?,?,?)";
    /**
     * Fallback connection settings, applied by the constructor's catch block when the properties
     * file cannot be loaded.
     */
    static final String DB_DRIVER = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
    static final String DB_URL = "jdbc:microsoft:sqlserver://dbhost.example:1000";
    static final String DB_USER = "sa";
    static final String DB_PASSWD = "<DB_PASSWORD>";
    static final String DB_NAME = "CorrelationManager";
    static final String DATABASE_NAME = "DatabaseName";
    static final String CORRELATION_PROPS = "correlation.properties";
    /**
     * Resolved connection settings, set in the constructor and read by getDBConnection.
     */
    protected String _dbDriver;
    protected String _dbUrl;
    protected String _dbUser;
    protected String _dbPasswd;
    protected String _dbName;

    static 
    {
        cat = Logger.getLogger(com.elronor.businessprotocol.ebxml.correlation.CorrelationManagerImpl.class.getName());
    }
}
