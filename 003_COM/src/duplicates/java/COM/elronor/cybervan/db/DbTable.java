package com.elronor.cybervan.db;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DbStats;
import com.elronor.cybervan.util.DebugLog;
import com.elronor.remote.db.ResultSetClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class encapsulates the database access to a particular table.
 */
public class DbTable
{

	//----- Data Members
	protected DBConnect			dbConnect;			// this connection
	protected String			tableName;			// the table we're working on
	protected int				tableCode;			// the code for this table - may be -1
	protected Vector			columnNames;		// names of columns within this table
	protected Vector			columnTypes;		// SQL type of column
	protected Vector			columnSizes;		// SQL size of column
	private String				connectionKey;		// hash key for column metadata

	// data member for saving data
	protected Vector		rows;
	protected int[]			orderColumns;		// list of columns to create order clause in queries
	protected QueryFilter	whereClause;		// filter to be applied with order clause in queries
	protected int orderDirection;               // which direction ORDER_ASC, ORDER_DESC
	protected int rowOffset;                    // returned records start at offset in db query
	protected int maxRows;                      // max number of rows to return
	protected boolean appendResults;            // append results to existing results
	protected int rowIndex;                     // current row index 0..rows.size()-1


	// Column metadata is cached per table name and connection
	protected static Hashtable columnCacheStatus = null;		// load status by table (0 = loaded)
	protected static Hashtable columnNameCache = null;		// local cache of column names (vector) by table
	protected static Hashtable columnTypeCache = null;		// local cache of column types (vector) by table
	protected static Hashtable columnSizeCache = null;		// local cache of column sizes (vector) by table

	public static final int		ORDER_NONE = -1;
	public static final int		ORDER_ASC = 1;
	public static final int		ORDER_ASC_ALT = 1;
	public static final int		ORDER_DESC = 2;		// default is descending order
	public static final int		ORDER_DESC_ALT = 2;


	//----- streaming query support
	private ResultSet resultSet;                    // use this to return only 1 row at a time
	private Statement statement;                    // save statement so that we can close it
	private int resultColumnTypes[];                // save types of result set columns
	private int rowsRead;                           // total number of resultSet rows read
	private int resultColumnCount;                  // number of columns returned from query
	private boolean streaming;                      // If streaming, don't store returned rows

	private static boolean cacheEnabled = true;

	/**
	* Class constructor.
	*
	* @param conn			the database connection
	* @param tableCode		the desired table
	*/
	public DbTable(DBConnect conn, int tableCode)
	{
		this.dbConnect = conn;
		this.tableCode = tableCode;
		this.tableName = TableNames.getTableName(tableCode, conn);
		initialize();
	}

	/**
	* Constructor that optionally prefixes the table name with "X", or with "X_" when
	* the connection uses old table names.
	*
	* @param conn			the database connection
	* @param tableCode		the desired table
	* @param prefix		true to prefix the table name
	*/
	public DbTable(DBConnect conn, int tableCode, boolean prefix)
	{
		this.dbConnect = conn;
		this.tableCode = tableCode;
		if (prefix)
		 {
			if (conn.isOldTableNames())
				this.tableName = "X_" + TableNames.getTableName(tableCode, conn);
			else
				this.tableName = "X" + TableNames.getTableName(tableCode, conn);
		}
		else
			this.tableName = TableNames.getTableName(tableCode, conn);
		initialize();
	}

	/*
	* Class constructor.
	*
	* @param conn			the database connection
	* @param name			the desired table
	*/
	public DbTable(DBConnect conn, String name)
	{
		this.dbConnect = conn;
		this.tableCode = -1;
		this.tableName = name;
		initialize();
	}

	private void initialize()
	{
		this.columnNames = new Vector();
		this.columnTypes = new Vector();
		this.columnSizes = new Vector();
		this.rows = new Vector();
		this.connectionKey = dbConnect.getConnection().toString();
		resetQueryState();
		loadColumns();
	}
	
	

	//----- public member functions -----

	public String getTableName()
	{
		return tableName;
	}

	public int getTableCode()
	{
		return tableCode;
	}

	public Vector getColumnNames()
	{
		return this.columnTypes;
	}

	public void resetQueryState()
	{
		orderDirection = ORDER_DESC;
		orderColumns = new int[1];
		orderColumns[0] = ORDER_NONE;
		rowOffset = 0;
		maxRows = 0;
		rowIndex = 0;
		whereClause = null;
		appendResults = false;
	}

	/**
	* Returns the first loaded row whose given column equals data; else null.
	*/
	public DBRecord findRow(int columnIndex, String data)
	{
		DBRecord recordReturn = null;
		columnIndex = (columnIndex & 0xff);
		for (DBRecord record = firstRow(); null != record; record = nextRow())
		{
			String tmpStr = record.getString(columnIndex);
			if ((null != tmpStr) && (data.equals(tmpStr)))
			{
				recordReturn = record;
				break;
			}
		}
		return recordReturn;
	}

	/**
	* Finds the first record in this table that matches the template.
	* Empty columns (length 0) of the template are ignored; every non-empty column
	* must equal the column with the same index.
	*
	* @param	tableTemplate	the template record
	* @return DBRecord, if found; or null if the template has no non-empty column.
	*/
	public DBRecord queryByExample(DBRecord tableTemplate) {
		QueryFilter filter = new QueryFilter();
		
		boolean whereClauseCreated = false;
		for (int i = 0; i < tableTemplate.getColumnCount(); i++)
		 {
			String currentColumnData = tableTemplate.getString(i);
			if ((currentColumnData != null) && (currentColumnData.length() > 0)) {
				if (whereClauseCreated)
					filter.addLogicalOperator(100);
				String currentColumnName = getColumnName(i);
				filter.addCondition(currentColumnName, 200, currentColumnData);
				whereClauseCreated = true;
			}
		}

		if (whereClauseCreated) {
			setWhereClause(filter);
			executeSelect();
			return firstRow();
		} else {
			return null;
		}
	}

	/**
	* Load column metadata for a database table. Returns "true" if everything succeeded,
	* "false" if not. Successfully loaded metadata is cached per table and connection.
	*/

	public boolean loadColumns()
	{
		boolean retcode = true;
		int columnsReturned = 0;		// number built for vectors
		int expectedColumns = 0;		// number as defined in schema

		/*--
		 *	First, see if we have cached data for this column.
		 *--*/

		try {
			if (columnCacheStatus == null)
			{
				columnCacheStatus = new Hashtable(50);
				columnNameCache = new Hashtable(50);
				columnTypeCache = new Hashtable(50);
				columnSizeCache = new Hashtable(50);
			}
			else
			{
				Integer statusInt = (Integer)columnCacheStatus.get(tableName + connectionKey);
				if (null != statusInt)
				{
					int status = statusInt.intValue();
					if (status == 1)
					{
						throw new SQLException(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_363"),ORMUtil.getLocale(),tableName));
					} else if (status == 2)
					{
						throw new SQLException(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_364"),ORMUtil.getLocale(),tableName));
					} else
					{
						columnNames = (Vector)columnNameCache.get(tableName + connectionKey);
						columnTypes = (Vector)columnTypeCache.get(tableName + connectionKey);
						columnSizes = (Vector)columnSizeCache.get(tableName + connectionKey);
						return true;
					}
				}
			}

	
			/*--
			*	It's not in the cache, so load the info directly from the database.
			*--*/

			Connection conn = dbConnect.getConnection();

			synchronized(Toolbox.getSingleObject())
			 {
				expectedColumns = dbConnect.getSchema().getColumnCount(tableCode);

				DatabaseMetaData dbmd = conn.getMetaData();
				ResultSet rs = null;
				rs = dbmd.getColumns(null, null, tableName, null);
				try {

				int colNameColumn		= 4;
				int colTypeColumn		= 5;
				int colSizeColumn		= 7;
				int colIndexColumn		= 17;

				columnNames.removeAllElements();
				columnTypes.removeAllElements();
				columnSizes.removeAllElements();

				if (rs instanceof com.elronor.remote.db.ResultSetClient == false) // if standard ResultSet, handle API individually
				 {
					columnNames.setSize(100);
					columnTypes.setSize(100);
					columnSizes.setSize(100);

					while (rs.next())
					 {
						int colIndex = -1;
						try {colIndex = rs.getInt(colIndexColumn);} catch (Exception e) {} // column position may not be available
						if (-1 == colIndex)
							colIndex = columnsReturned;
						else
							colIndex--;
						columnNames.setElementAt(new String(rs.getString(colNameColumn).trim()),colIndex);
						int type = rs.getInt(colTypeColumn);
						columnTypes.setElementAt(new Integer(type),colIndex);

						// long character columns get a fixed size
						if (type == Types.LONGVARCHAR)
						{
							columnSizes.setElementAt(new Integer(4096),colIndex);
						} else
							columnSizes.setElementAt(new Integer(rs.getInt(colSizeColumn)),colIndex);
						columnsReturned++;
					}
					int position = 0;
					for (int index = 0; index < 100; index++) // compact array
					 {
						if (null == columnNames.elementAt(position))
						 {
							columnNames.removeElementAt(position);
							columnTypes.removeElementAt(position);
							columnSizes.removeElementAt(position);
						}
						else
							if (++position == columnsReturned)
								break;
					}
					columnNames.setSize(position);
					columnTypes.setSize(position);
					columnSizes.setSize(position);
				}
				else // if ResultSetClient, have client download data in format the server serializes
				 {
					Vector results = ((ResultSetClient)rs).loadColumnMetaData();
					columnNames = (Vector)results.elementAt(0);
					columnTypes = (Vector)results.elementAt(1);
					columnSizes = (Vector)results.elementAt(2);
					columnsReturned = columnNames.size();
				}
				} finally {
					rs.close();
				}
			}


			/*--
			 *	Finally, if we were successful (all the way to here), we should cache this table entry.
			 *	If the schema defines no columns for this table, that's an error.
			 *	This is only checked if tableCode is not -1, since -1 is used for external tables.
			 *--*/
			if ((tableCode != -1) && (expectedColumns == 0))
			 {
				columnCacheStatus.put(tableName + connectionKey, new Integer(1));
				throw new SQLException(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_365"),ORMUtil.getLocale(),tableName));
			}
			columnCacheStatus.put(tableName + connectionKey , new Integer(0));
			columnNameCache.put(tableName + connectionKey , columnNames);
			columnTypeCache.put(tableName + connectionKey , columnTypes);
			columnSizeCache.put(tableName + connectionKey , columnSizes);
		}
		catch (SQLException e)
		 {
			SQLException currentException = (SQLException)e;
			StringBuffer sBuffer = new StringBuffer();
			boolean firstError = true;
			while (currentException != null)
			 {
				if (!firstError)
					sBuffer.append("\n");
				sBuffer.append(currentException.toString());
				currentException = currentException.getNextException();
				firstError = false;
			}
			System.out.println(sBuffer.toString());

			retcode = false;
			System.out.println("Error: table columns do not match code: "+tableName+", Expected: "+(new Integer(expectedColumns)).toString()+", Found: "+(new Integer(columnsReturned)).toString());
			for (int i = 0; i < columnNames.size(); i++)
			 {
				System.out.print(((String)(columnNames.elementAt(i))) + ", ");
			}
			System.out.println();
		}
		return retcode;
	}

	public boolean commitChanges()
	{
		if (dbConnect != null)
			return(dbConnect.DBCommit());
		else
			return false;
	}

	public boolean setOrderColumns(int[] orderColumns)
	{
		this.orderColumns = orderColumns;
		return true;
	}

	public int getOrderColumn()
	{
		return orderColumns[0];
	}

	public boolean setOrderColumn(int orderColumn)
	{
		this.orderColumns = new int[1];
		orderColumns[0] = orderColumn;
		return true;
	}

	public DBRecord newRow()
	{
		DBRecord returnValue = new DBRecord(this);
		returnValue.setNewRecord(true);
		for (int i = 0; i < columnNames.size(); i++)
			returnValue.addValue((String) null);
		return returnValue;
	}

	public boolean setAppendResults(boolean append)
	{
		this.appendResults = append;
		return true;
	}

	public boolean setRowOffset(int rowOffset)
	{
		this.rowOffset = rowOffset;
		return true;
	}

	public boolean setRowOffset2(int rowOffset)
	{
		this.rowOffset = rowOffset;
		return true;
	}

	public boolean setMaxRows(int maxRows)
	{
		this.maxRows = maxRows;
		return true;
	}

	public boolean setOrderDirection(int orderDirection)
	{
		if ( (orderDirection != -1) && (orderDirection != 1) && (orderDirection != 1) && (orderDirection != 2) && (orderDirection != 2))
			return false;
		this.orderDirection = orderDirection;
		return true;
	}

	public boolean setWhereClause(QueryFilter whereClause)
	{
		this.whereClause = whereClause;
		return true;
	}

	/**
	 * Returns the number of columns in the table.
	 */
	public int getColumnCount2()
	{
		return columnNames.size();
	}

	public String getColumnName(int colIndex)
	{
		return (String)columnNames.elementAt(colIndex & 0xff);
	}

	/*
	* Looks up a column name for a column code whose upper 8 bits hold the table code
	* and whose lower 8 bits hold the column index. The column names are taken from
	* the metadata cache, loading the table's metadata if needed.
	*/

	public static String lookupColumnName(DBConnect dbConnect, int columnIndex)
	{
		if (dbConnect == null)
		{
			System.out.println("dbConnect is null");
			new Throwable().printStackTrace();
			return null;
		}
		int tableCode = columnIndex & 0xff00;
		if (tableCode == 0) // no table code in the upper 8 bits
			return ""+columnIndex;
		int colIndex = columnIndex & 0xff;
		String tableName = TableNames.getTableName(tableCode, dbConnect);
		Vector v = (Vector)columnNameCache.get(tableName + dbConnect.getConnection().toString());
		if (v == null)
		{
			new DbTable(dbConnect, tableCode);
			v = (Vector)columnNameCache.get(tableName + dbConnect.getConnection().toString());
		}
		if (v == null)
		{
			System.out.println("TableData returning null column name: "+tableName+", "+new Integer(columnIndex));
			return "";
		}
		if (colIndex >= v.size())
		{
			System.out.println("WARNING: column "+new Integer(colIndex)+" not available in table "+tableName);
			return "";
		}
		return (String)v.elementAt(colIndex);
	}

	public int getColumnType(int colIndex)
	{
		if (colIndex == -1)
			return(java.sql.Types.VARCHAR);
		int tmpInt = 0;
		try {tmpInt = ((Integer)columnTypes.elementAt(colIndex & 0xff)).intValue();} catch (Exception e)
		 {
			System.out.println("[Exception] Table name="+tableName);
			System.out.println("[Exception] Number of column types="+columnTypes.size());
			System.out.println("[Exception] Desired column index="+(colIndex & 0xff));
			logError(1, 3328, e);
		}
		return tmpInt;
	}

	/**
	 * Convenience method to determine if a column contains a numeric data type.
	 *
	 * @param colIndex The column to check.
	 *
	 * @return <code>true</code> if column contains a numeric data type; <code>false</code>
	 *           otherwise.
	 */
	public boolean isNumericColumn(int colIndex)
	{
		return isNumericType(getColumnType(colIndex));
	}

	public int getColumnSize(int colIndex)
	{
		int tmpInt = 0;
		try {tmpInt = ((Integer)columnSizes.elementAt(colIndex & 0xff)).intValue();} catch (Exception e)
			{logError(1, 3328, e);}
		return tmpInt;
	}

	/*
	* This function will run a query and return a count of the number
	* of rows returned by the query, using the COUNT function available in SQL.
	* If a where clause is set, it is applied to the query.
	* Returns -1 on a SQL error and 0 if no statement could be created.
	*/

	public int countRows()
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		int rowCount = 0;
		StringBuffer query = new StringBuffer("Select count(*) from ");
		query.append(dbConnect.getNamespace());
		query.append(tableName);
		if (whereClause != null) {
			query.append(" WHERE ");
			query.append(whereClause.toSql());
		}

		synchronized(Toolbox.getSingleObject())
		 {
			Statement s = null;
			try {s = createStatement2();} catch (Exception e) {return 0;}
			try
			 {
				if (DebugLog.isEnabled(8))
					System.out.println(query.toString());
				rs = s.executeQuery(query.toString());
			//  statistics collect
				DbStats.recordDbCall();
				if (DebugLog.isEnabled(8))
					System.out.println("Returned from DB call.");
				if (rs.next())
					rowCount = Integer.parseInt(rs.getString(1));
			} catch (SQLException e)
				{logError(1, 1280, e); rowCount = -1;}
			finally
			 {
				if (rs != null)
				 {
				try {rs.close();} catch(SQLException sqe){}
					rs = null;
				}
				if (s != null)
				 {
					try {s.close();} catch(SQLException sqe){}
					s = null;
				}
				if (dbConnect.isCommitAfterQuery()) dbConnect.DBCommit();
			}
		}
		return rowCount;
	}

	public int getRowCount()
	{
		return rows.size();
	}

	/**
	 * Removes a specified row.
	 *
	 * @param index Index of row to remove.
	 */
	public void removeRow(int index)
	{
		if ( index < 0 || index >= rows.size() )
			return;
		rows.removeElementAt(index);
	}

	public DBRecord firstRow()
	{
		if (streaming)
			return fetchNextRow();
		if (rows.size() == 0)
			return null;
		rowIndex = 0;
		DBRecord value = null;
		try {value = (DBRecord)rows.elementAt(rowIndex);} catch (ClassCastException e)
			{logError(1, 3328, e); value = null;}
		return value;
	}

	public DBRecord nextRow()
	{
		if (streaming)
			return fetchNextRow();
		if (rows.size() == 0)
			return null;
		if (rowIndex + 1 < rows.size())
		 {
			rowIndex++;
			DBRecord value = null;
			try {value = (DBRecord)rows.elementAt(rowIndex);} catch (ClassCastException e)
				{logError(1, 3328, e); value = null;}
			return value;
		} else
			return null;
	}

	/**
	* Returns the last row in a result set
	*/
	public DBRecord lastRow()
	{
		if (rows.size() == 0)
			return null;
		rowIndex = rows.size() - 1;
		DBRecord value = null;
		try {value = (DBRecord)rows.elementAt(rowIndex);} catch (ClassCastException e)
			{logError(1, 3328, e); value = null;}
		return value;
	}

	public DBRecord getRow(int index)
	{
		if (rows.size() == 0)
			return null;
		if ((index >= 0) && (index < rows.size()))
		 {
			DBRecord value = null;
			try {value = (DBRecord)rows.elementAt(index);} catch (ClassCastException e)
				{logError(1, 3328, e); value = null;}
			return value;
		} else
			return null;
	}

	/*--
	 * Method name: removeRowAt
	 *
	 * Usage:   boolean removeRowAt(int index)
	 *
	 * Parameters:
	 *   return: Boolean: True if the row was removed.
	 *			  False if the row does not exist.
	 *   index: Int: The zero-based index of the row to be removed.
	 *
	 * Description:  This method removes the specified row.
	 *--*/
	public boolean removeRowAt(int index)
	{
		if (rows.size() == 0)
			return false;
		if ((index >= 0) && (index < rows.size()))
		 {
			rows.removeElementAt(index);
			return true;
		}
		else
			return false;
	}

	/*--
	 * Method name: escapeQuotes
	 *
	 * Usage:   String escapeQuotes(String s)
	 *
	 * Parameters:
	 *   return: String: The original string with all quotes replaced with two quotes.
	 *   s: String: The original string.
	 *
	 * Description:  This method returns the original string with all quotes replaced with two quotes.
	 *--*/
	public static String escapeQuotes(String s)
	{
		if (s.indexOf('\'', 0) == -1)
			return s;
		StringBuffer buf = new StringBuffer();
		int len = s.length();
		for (int i = 0; i < len; i ++)
		 {
			char ch = s.charAt(i);
			buf.append(ch);
			if (ch == '\'')
				buf.append('\'');
		}
		return buf.toString();
	}

	/**
	 * Returns the number of columns in the result set. The number of returned
	 * columns may differ from the number of columns in the table as defined
	 * in the schema.
	 *
	 * @return The number of columns in the result set.
	 */
	public int getResultColumnCount()
	{
		return resultColumnCount;
	}

	/**
	 * Closes a result set that was returned from a streaming query.
	 */
	public void closeResultSet()
	{
		try {resultSet.close(); resultSet = null;} catch (Exception e) {}
		try {statement.close(); statement = null;} catch (Exception e) {}
		streaming = false;
		if (dbConnect.isCommitAfterQuery())
			dbConnect.DBCommit();
	}

	/**
	* Only used for streaming data
	*
	* Each call gets one row from the open result set and returns it to caller.
	*/
	private DBRecord fetchNextRow()
	{
		try {
			if (resultSet != null && resultSet.next())
				return readCurrentRow();
		} catch (SQLException se) {
			Toolbox.printStackTraceIfDebugMode(se);
		}
		return null;
	}

	/**
	 * Sends the select query to the database but only returns 1 row at a time
	 * on subsequent firstRow()/nextRow() calls.
	 * The appropriate DbTable routines that should be used are:
	 *      executeStreamingQuery();
	 *      firstRow();                 // services rows on demand to control memory usage
	 *      nextRow();
	 *      closeResultSet();
	 * @return The number of rows stored in this table; streamed rows are not stored
	 */
	public int executeStreamingQuery()
	{
		streaming = true;
		return(executeSelect());
	}

	/*
	* Construct the query and the ordered query string.
	* Run the query against the database.
	* Save the rows that match in the object for later retrieval.
	*/

	public int executeSelect()
	{
		// If we are using an OS/390 database, we must do the query via prepared statement.
		if (Toolbox.isOS390())
		{
			streaming = false;
			return executeSelectPrepared();
		}

		StringBuffer query = new StringBuffer(255);
		query.append("SELECT * FROM ");
		query.append(dbConnect.getNamespace()+ tableName);
		if (whereClause != null)
		 {
			query.append(" WHERE ");
			query.append(whereClause.toSql());
		}
		String orderColumnList = "";
		if (orderColumns[0] != ORDER_NONE)
		 {
			String intro = "";

			query.append(" ORDER BY ");
			for (int i = 0; i < orderColumns.length; i++)
			 {
				query.append(intro);
				query.append(orderColumns[i]);
				if (orderDirection==ORDER_ASC || orderDirection==ORDER_ASC_ALT)
					query.append(" ASC");
				else
					query.append(" DESC");
				intro = ", ";
			}
		}
		return runSelect(query);
	}


	/*
	* Construct the query and the ordered query string for a prepared statement.
	* Run the query against the database.
	* Save the rows that match in the object for later retrieval.
	*/

	private int executeSelectPrepared()
	{
		PreparedStatement ps = null;
		StringBuffer query = new StringBuffer(255);
		query.append("SELECT * FROM ");
		query.append(dbConnect.getNamespace()+ tableName);
		if (whereClause != null)
		 {
			query.append(" WHERE ");
			query.append(whereClause.toPreparedSql());
		}
		String orderColumnList = "";
		if (orderColumns[0] != ORDER_NONE)
		 {
			String intro = "";

			query.append(" ORDER BY ");
			for (int i = 0; i < orderColumns.length; i++)
			 {
				query.append(intro);
				query.append(orderColumns[i]);
				if (orderDirection==ORDER_ASC || orderDirection==ORDER_ASC_ALT)
					query.append(" ASC");
				else
					query.append(" DESC");
				intro = ", ";
			}
		}
		synchronized(Toolbox.getSingleObject())
		 {
			try
			 {
				if (DebugLog.isEnabled(8))
					System.out.println(query.toString());
				ps = prepareStatement2(query.toString());
				if (whereClause != null)
					whereClause.bindValues(ps, this);   // binds PreparedStatement values
				resultSet = ps.executeQuery();
				loadResults();          // save all data in DbTable.rows
			}
			catch (Exception e) {e.printStackTrace(); return 0;}
			finally
			 {
				if (resultSet != null)
					try{resultSet.close();} catch (Exception ee) {}
				if (ps != null)
					try{ps.close();} catch (Exception ee) {}
			}
		}
	return(rows.size());
	}

	/**
	 * Determines the maximum value in the desired column.
	 *
	 * @param column The column to find the maximum value for.
	 *
	 * @return The maximum numeric value from the desired column.
	 *
	 * @throws IllegalArgumentException Thrown if the column is not a numeric type.
	 */
	public double maxValue( int column )
	{
		if (!isNumericType(getColumnType(column)))
			throw new IllegalArgumentException( "Column " +
					getColumnName( column ) + " is not a numeric column." );

		String colName = getColumnName(column);
		StringBuffer query = new StringBuffer(255);
		query.append("SELECT MAX(" + colName + ")" + " FROM ");
		query.append(dbConnect.getNamespace() + tableName);
		if ( whereClause != null )
		 {
			query.append(" WHERE ");
			query.append(whereClause.toSql());
		}
		if ( runSelect( query ) > 0 )
		 {
			DBRecord row = firstRow();
			if ( row != null )
			 {
				try
				 {
					return Double.parseDouble( row.getString( 0 ) );
				}
				catch ( NumberFormatException nfe )
				 {
					return 0;
				}
			}
		}
		return 0;
	}

	/**
	 * Determines the minimum value in the desired column.
	 *
	 * @param column The column to find the minimum value for.
	 *
	 * @return The minimum numeric value from the desired column.
	 *
	 * @throws IllegalArgumentException Thrown if the column is not a numeric type.
	 */
	public double minValue( int column )
	{
		if (!isNumericType(getColumnType(column)))
			throw new IllegalArgumentException( "Column " +
				getColumnName( column ) + " is not a numeric column." );

		String colName = getColumnName(column);
		StringBuffer query = new StringBuffer(255);
		query.append("SELECT MIN(" + colName + ")" + " FROM ");
		query.append(dbConnect.getNamespace() + tableName);
		if ( whereClause != null )
		 {
			query.append(" WHERE ");
			query.append(whereClause.toSql());
		}
		if ( runSelect( query ) > 0 )
		 {
			DBRecord row = firstRow();
			if ( row != null )
			 {
				try
				 {
					return Double.parseDouble( row.getString( 0 ) );
				}
				catch ( NumberFormatException nfe )
				 {
					return 0;
				}
			}
		}
		return 0;
	}

	/**
	* Executes the given SELECT statement and makes the result set available to the users
	* of this class. Returns the number of rows in the result set.
	*
	* @param query			String containing a complete SQL "SELECT" statement
	* @return				Number of rows in result set
	*/
	private int runSelect(StringBuffer query)
	{
		synchronized(Toolbox.getSingleObject())
		 {
			try
			 {
				statement = createStatement2();
				if ((maxRows > 0) && (dbConnect.getAllowSetMaxRows()))
					statement.setMaxRows(maxRows + rowOffset);
				if (DebugLog.isEnabled(8))
					System.out.println(query.toString());
				resultSet = statement.executeQuery(query.toString());
				loadResults();
			}
			catch (SQLException e)
			 {
				logError(1, 3072, e);
				if (!appendResults)
					rows.removeAllElements();
				return 0;
			}
			finally
			 {
				if (!streaming)
				 {
					if (resultSet != null)
						try  {resultSet.close(); resultSet = null;} catch (Exception e) {}
					if (statement != null)
						try  {statement.close(); statement = null;} catch (Exception ee) {}
					if (dbConnect.isCommitAfterQuery())
						dbConnect.DBCommit();
				}
			}
		}
		return rows.size();
	}

	/*
	* Copy the result set data into the internal storage area sequentially, skipping
	* rowOffset rows first and stopping after maxRows rows if maxRows is set.
	* When streaming, only the column types are read here.
	**/

	private void loadResults() throws SQLException
	{
		DbStats.recordDbCall();
		if (DebugLog.isEnabled(8)) System.out.println("Returned from DB call.");
		resultColumnCount = resultSet.getMetaData().getColumnCount();
		if (!appendResults)
			rows.removeAllElements();               // discard current array contents
		for (int i = 0 ; i < rowOffset; i++)
			resultSet.next();
		rowsRead = 0;                           // resultSet is not yet closed, so record number of rows read
		resultColumnTypes = new int[resultColumnCount];
		for (int i = 0; i < resultColumnCount; i++)
			resultColumnTypes[i] = getColumnType(i);
		if (streaming)
			return;                                 // fetchNextRow() will read rows one at a time
		DBRecord newRecord = null;
		while (resultSet.next())
		 {
			if ((maxRows > 0) && (rowsRead >= maxRows))
				break;
			DBRecord record = readCurrentRow();
			rows.addElement(record);
		}
	}

	private DBRecord readCurrentRow() throws SQLException
	{
		rowsRead++;
		DBRecord record = null;
		record = new DBRecord(this);
		if (resultSet instanceof com.elronor.remote.db.ResultSetClient == false) // if standard ResultSet, handle API individually
		 {
			if (false == dbConnect.getAllowByteFromChar())
			 {
				for (int i = 0; i < resultColumnCount; i++)
				 {
					String tmpStr = resultSet.getString(i + 1);
					if ((tmpStr != null) && (tmpStr.equals(" ")))
						record.addValue("");
					else
						record.addValue(tmpStr);
				}
			} else // Allow getByteFromChar - read character fields as bytes
			{
				byte[] resultBytes = null;

				for (int i = 0; i < resultColumnCount; i++)
				 {
					if ((resultColumnTypes[i] != Types.VARCHAR) && (resultColumnTypes[i] != Types.LONGVARCHAR))
						record.addValue(resultSet.getString(i + 1));
					else
					 {
						try {
							resultBytes = resultSet.getBytes(i + 1);
							if ((resultBytes == null) || (resultBytes.length == 0))
								record.addValue("");
							else if (resultBytes.length == 1 && resultBytes[0] == 0x20)
								record.addValue("");
							else
								record.addValue(new String(resultBytes));
						} catch (java.lang.NegativeArraySizeException nas)
							{record.addValue("");}
					}
				}
			}
		} else
			record.addValues(((ResultSetClient)resultSet).getAllData(resultColumnCount, resultColumnTypes, dbConnect.getAllowByteFromChar()));
		return record;
	}

	/**
	* Inserts the record into this table.
	*/
	public boolean insertRow(DBRecord record)
	{
		return insertRowLiteral(record, null, columnNames);
	}

	/** Inserts the record using literal values. If buf is not null, it holds the
	 * table name on entry and receives the INSERT statement instead of running it.
	 * Returns <code>true</code> if the record was inserted or the statement was built;
	 * <code>false</code> otherwise.
	 */
	public boolean insertRowLiteral(DBRecord record, StringBuffer buf, Vector columnNames)
	{
		// If we are using an OS/390 database, we must run a prepared insert.
		if (Toolbox.isOS390())
			return insertRowPrepared(record, buf, columnNames);

		boolean ret = true;
		String tableNameOverride = this.tableName;
		if (null != buf)
		 {
			tableNameOverride = buf.toString();
			buf.setLength(0);
		}

		StringBuffer query = null;
		int colLen = record.getColumnCount();
		String cols = "(";
		String vals = " VALUES (";
		String intro = "";
		boolean supportsAutoIncrements = supportsGeneratedKeys();
		for (int i = 0; i < colLen; i++)
		 {
			String tmpStr = record.getString(i);

			// This is the type of the column named in columnNames, not columns in
			// database in general.
			int colTypeWithName = getColumnType(i);

			// if there isn't a record id to work with and this is a key column
			// then generate a new keyed RecordID
			if ((supportsAutoIncrements) && (isAutoKeyColumn(i)))
			 {
				if (record.getLong(i) == 0)
					tmpStr = Integer.toString(getNextAutoKey(i));
			}

			// Don't insert if data is zero-length string
			int tmpLen = 0;
			if (tmpStr != null)
				tmpLen = tmpStr.length();
			if (tmpLen > 0)
			 {
				// Column names are always listed explicitly
				cols += intro + (String)columnNames.elementAt(i);
				vals += intro + formatSqlValue(dbConnect, colTypeWithName, tmpStr);
				intro = ", ";
			}
			colTypeWithName = 0;
		}
		cols += ")";
		vals += ")";
		String tmpQuery = new String((String)("INSERT INTO " + dbConnect.getNamespace()+ tableNameOverride + " " +
				cols + vals));
		query = new StringBuffer(tmpQuery);
		if (null != buf)
		  {
			buf.append(query);
			return true;
		}

		Statement s = null;
	synchronized(Toolbox.getSingleObject())
		 {
			try {s = createStatement2();} catch (Exception e) {return false;}
			try
			 {
				if (DebugLog.isEnabled(8))
					System.out.println(query.toString());
				s.executeUpdate(query.toString());
		//  statistics collect
				DbStats.recordDbCall();
				if (DebugLog.isEnabled(8))
					System.out.println("Returned from DB call.");
			} catch (SQLException e)
			 {
				logError(1, 1536, e);
				ret = false;
			}
			finally { if (s != null) try {s.close(); s = null;} catch(SQLException sqe){} }
		}

		return(ret);
	}

	/** Inserts the record using a prepared statement. If buf is not null, it holds the
	 * table name on entry and receives the INSERT statement instead of running it.
	 * Returns <code>true</code> if the record was inserted or the statement was built;
	 * <code>false</code> otherwise.
	 */
	public boolean insertRowPrepared(DBRecord record, StringBuffer buf, Vector columnNames)
	{
		boolean ret = true;
		String tableNameOverride = this.tableName;
		if (null != buf)
		 {
			tableNameOverride = buf.toString();
			buf.setLength(0);
		}

		StringBuffer query = null;
		int colLen = record.getColumnCount();
		String cols = "(";
		String vals = " VALUES (";
		String intro = "";
		boolean supportsAutoIncrements = supportsGeneratedKeys();
		int colTypeWithName = 0;
		for (int i = 0; i < colLen; i++)
		 {
			String tmpStr = record.getString(i);

			// This is the type of the column named in columnNames, not columns in
			// database in general.
			colTypeWithName = getColumnType(i);

			// if there isn't a record id to work with and this is a key column
			// then generate a new keyed RecordID
			if ((supportsAutoIncrements) && (isAutoKeyColumn(i)))
			 {
				if (record.getLong(i) == 0)
					tmpStr = Integer.toString(getNextAutoKey(i));
			}

			// Don't insert if data is zero-length string
			int tmpLen = 0;
			if (tmpStr != null)
				tmpLen = tmpStr.length();
			if (tmpLen > 0)
			 {
				// Column names are always listed explicitly
				cols += intro + (String)columnNames.elementAt(i);
				vals += intro + "?";
				intro = ", ";
			}
			colTypeWithName = 0;
		}
		cols += ")";
		vals += ")";
		String tmpQuery = new String((String)("INSERT INTO " + dbConnect.getNamespace()+ tableNameOverride + " " +
				cols + vals));
		query = new StringBuffer(tmpQuery);
		if (null != buf)
		  {
			buf.append(query);
			return true;
		}

		PreparedStatement ps = null;
	synchronized(Toolbox.getSingleObject())
		 {
			try {ps = prepareStatement2(query.toString());} catch (Exception e) {return false;}
			try
			 {
				if (DebugLog.isEnabled(8))
					System.out.println(query.toString());

				colTypeWithName = 0;
				int colNum = 0;

				for (int i = 0; i < colLen; i++)
				 {
					String tmpStr = record.getString(i);

					// This is the type of the column named in columnNames, not columns in
					// database in general.
					colTypeWithName = getColumnType(i);

					// Don't insert if data is zero-length string
					int tmpLen = 0;
					if (tmpStr != null)
						tmpLen = tmpStr.length();
					if (tmpLen > 0)
					 {
						colNum++;       // DB column number is 1..n
						bindValue(ps, colNum, colTypeWithName, tmpStr);
					}
					colTypeWithName = 0;
				}
				ps.executeUpdate();
		//  statistics collect
				DbStats.recordDbCall();
				if (DebugLog.isEnabled(8))
					System.out.println("Returned from DB call.");
			} catch (SQLException e)
				{logError(1, 1536, e); ret = false;}
			finally { if (ps != null) try {ps.close(); ps = null;} catch(SQLException sqle){} }
		}

		return(ret);
	}

	/**
	 * Determines if the table supports auto-generating keys.
	 *
	 * @return Always returns false.  Override if the table supports it.
	 */
	public boolean supportsGeneratedKeys()
	{
		return false;
	}

	/**
	 * Determines if a particular column should be an auto-increment column.
	 *
	 * @param columnIndex The index of the column to check.
	 *
	 * @return Always returns false.  Override if the table has an auto-increment column.
	 */
	public boolean isAutoKeyColumn(int columnIndex)
	{
		if (supportsGeneratedKeys())
			return false;
		return false;
	}

	/*
	* Returns the next key for an auto key column.
	*/

	public int getNextAutoKey(int columnIndex)
	{
		return generateAutoKey(columnIndex, true);
	}

	/**
	 * Not implemented; always returns -1.
	 */
	public int generateAutoKey(int columnIndex, boolean firstAttempt)
	{
		Integer.toString(tableCode >> 8);
		Integer.toString(columnIndex);
		return -1;      // FAILURE!
	}


	/**
	* Convert a "false" or "true" String into "0" or "1" respectively.
	*/

	private static String normalizeBoolean(String S)
	{
		if (S == null)
			return null;
		if (S.equals("false"))
			return "0";
		else if (S.equals("true"))
			return "1";
		else
			return S;
	}

	/**
	 * Formats a value as an SQL literal for the given column type.
	 */
	public static String formatSqlValue(DBConnect conn, int type, String value)
	{
		String retString;
		try
		{
			switch(type)
			 {
				case java.sql.Types.INTEGER:
				case java.sql.Types.SMALLINT:
					retString = (new Integer(normalizeBoolean(value))).toString();
					break;
				case java.sql.Types.TINYINT:
					retString = (new Integer(normalizeBoolean(value))).toString();
					break;
				case java.sql.Types.BIGINT:
					retString = (new Long(normalizeBoolean(value))).toString();
					break;
				case java.sql.Types.FLOAT:
				case java.sql.Types.DOUBLE:
				case java.sql.Types.DECIMAL:
					retString = (new Double(normalizeBoolean(value))).toString();
					break;
				default:
					retString =  "'" + DbTable.escapeQuotes(value) + "'";
					break;
				}

		// a value that is not a number for a numeric column becomes 0
		} catch( NumberFormatException e) {retString = "0";}

		return(retString);
	}

	/*
	* This function deletes all records from a specified table.
	* It uses direct SQL to execute a single statement.
	*/

	public boolean deleteAllRows()
	{
		boolean ret = true;
		StringBuffer query = new StringBuffer(new String("DELETE "+ dbConnect.getDeleteToken() +" FROM " + dbConnect.getNamespace()+ tableName));

	Statement s = null;
	synchronized(Toolbox.getSingleObject())
		 {
			try {s = createStatement2();} catch (Exception e) {return false;}
			try
			 {
				if (DebugLog.isEnabled(8))
					System.out.println(query.toString());
				s.executeUpdate(query.toString());
		//  statistics collect
				DbStats.recordDbCall();
				if (DebugLog.isEnabled(8))
					System.out.println("Returned from DB call.");
			} catch (SQLException e)
				{ret = false; logError(1, 1792, e);}
			finally { if (s != null) try {s.close(); s = null;} catch(SQLException sqe){} }
		}

		if (ret == true)
			rows.removeAllElements();
		return(ret);

	}

	/*
	* This function deletes the records matching the where clause from a specified table.
	* It uses direct SQL to execute a single statement.
	*/

	public boolean deleteMatchingRows()
	{
		boolean ret = true;
		StringBuffer query = new StringBuffer(new String("DELETE FROM " + dbConnect.getNamespace()+ tableName));
		if (whereClause != null) {
			query.append(" WHERE ");
			query.append(whereClause.toSql());
		}

	Statement s = null;
	synchronized(Toolbox.getSingleObject())
		 {
			try {s = createStatement2();} catch (Exception e) {return false;}
			try
			 {
				if (DebugLog.isEnabled(8))
					System.out.println(query.toString());
				s.executeUpdate(query.toString());
		//  statistics collect
				DbStats.recordDbCall();
				if (DebugLog.isEnabled(8))
					System.out.println("Returned from DB call.");
			} catch (SQLException e)
				{logError(1, 1792, e); ret = false;}
			finally { if (s != null) try {s.close(); s = null;} catch(SQLException sqe){} }
		}

		return(ret);
	}


	/*
	* This function deletes all matching records from a record template.
	* It uses direct SQL to execute a single statement.
	*/

	public boolean deleteByExample(DBRecord record)
	{
		boolean ret = true;
		StringBuffer query = new StringBuffer(new String("DELETE FROM " + dbConnect.getNamespace()+ tableName + " WHERE "));
		String connector = new String();
		String constraints = new String();

		int colLen = record.getColumnCount();

	// This is the type of the column named in columnNames, not columns in
	// database in general.
		int colTypeWithName = 0;

		for (int i = 0; i < colLen; i++)
		 {
			String tmpStr = record.getString(i);

			colTypeWithName = getColumnType(i);
			// Zero-length columns are not part of the match
			if ((tmpStr != null) && (tmpStr.length() > 0))
			 {
				constraints += connector + (String)columnNames.elementAt(i) + " = " + formatSqlValue(dbConnect, colTypeWithName, tmpStr);
				connector = " AND ";
			}
		}

		query.append(constraints);

	Statement s = null;
	synchronized(Toolbox.getSingleObject())
		 {
			try {s = createStatement2();} catch (Exception e) {return false;}
			try
			 {
				if (DebugLog.isEnabled(8))
					System.out.println(query.toString());
				s.executeUpdate(query.toString());
		//  statistics collect
				DbStats.recordDbCall();
				if (DebugLog.isEnabled(8))
					System.out.println("Returned from DB call.");
			} catch (SQLException e)
				{logError(1, 1792, e); ret = false;}
			finally { if (s != null) try {s.close(); s = null;} catch(SQLException sqe){} }
		}

		return(ret);
	}


	/*
	* Updates the rows matching the non-empty columns of keyRecord with the changed
	* columns of record. Returns true if no column was changed; false if keyRecord
	* has no non-empty column, the update failed or no row was updated.
	*/

	public boolean updateRow(DBRecord keyRecord, DBRecord record)
	{
		boolean ret = true;
		StringBuffer query = new StringBuffer(new String("UPDATE " + dbConnect.getNamespace()+ tableName + " SET "));
		String assignments = new String();
		String constraints = " WHERE ";
		int colLen = record.getColumnCount();
		String intro = "";
		boolean changed = false;

		for (int i = 0; i < colLen; i++)
		 {
			if (record.isChanged(i))
			 {
				String tmpStr = record.getString(i);
				int colTypeWithName = getColumnType(i);
				assignments += intro + columnNames.elementAt(i) + " = " + formatSqlValue(dbConnect, colTypeWithName, tmpStr);
				intro = ", ";
				changed = true;
			}
		}
		if (!changed)
			return true;

		String connector = new String();
		int keyLen = keyRecord.getColumnCount();
		boolean keyFound = false;
		for (int i = 0; i < keyLen; i++)
		 {
			String tmpStr = keyRecord.getString(i);
			if ((tmpStr != null) && !tmpStr.equals(""))
			 {
				int colTypeWithName = getColumnType(i);
				constraints += connector + columnNames.elementAt(i) + " = " + formatSqlValue(dbConnect, colTypeWithName, tmpStr);
				connector = " AND ";
				keyFound = true;
			}
		}
		if (!keyFound)
			return false;

		query.append(assignments);
		query.append(constraints);

	Statement s = null;
	synchronized(Toolbox.getSingleObject())
		 {
			try {s = createStatement2();} catch (Exception e) {return false;}
			try
			 {
				if (DebugLog.isEnabled(8))
					System.out.println(query.toString());
				int updated = s.executeUpdate(query.toString());
		//  statistics collect
				DbStats.recordDbCall();
				if (DebugLog.isEnabled(8))
					System.out.println("Returned from DB call.");
				if (updated == 0)
					ret = false;
			} catch (SQLException e)
				{logError(1, 2304, e); ret = false;}
			finally { if (s != null) try {s.close(); s = null;} catch(SQLException sqe){} }
		}

		return(ret);
	}


	/*
	* Updates every row of the table with the changed columns of record.
	* Returns true if no column was changed; false if the update failed or
	* no row was updated.
	*/

	public boolean updateAllRows(DBRecord record)
	{
		boolean ret = true;
		StringBuffer query = new StringBuffer(new String("UPDATE " + dbConnect.getNamespace()+ tableName + " SET "));
		String assignments = new String();
		int colLen = record.getColumnCount();
		String intro = "";
		boolean changed = false;

		for (int i = 0; i < colLen; i++)
		 {
			if (record.isChanged(i))
			 {
				String tmpStr = record.getString(i);
				int colTypeWithName = getColumnType(i);
				assignments += intro + columnNames.elementAt(i) + " = " + formatSqlValue(dbConnect, colTypeWithName, tmpStr);
				intro = ", ";
				changed = true;
			}
		}
		if (!changed)
			return true;

		query.append(assignments);

	Statement s = null;
	synchronized(Toolbox.getSingleObject())
		 {
			try {s = createStatement2();} catch (Exception e) {return false;}
			try
			 {
				if (DebugLog.isEnabled(8))
					System.out.println(query.toString());
				int updated = s.executeUpdate(query.toString());
		//  statistics collect
				DbStats.recordDbCall();
				if (DebugLog.isEnabled(8))
					System.out.println("Returned from DB call.");
				if (updated == 0)
					ret = false;
			} catch (SQLException e)
				{logError(1, 2304, e); ret = false;}
			finally { if (s != null) try {s.close(); s = null;} catch(SQLException sqe){} }
		}

		return(ret);
	}

	/*
	* Updates the row whose first column matches the record; inserts the record
	* if the update fails.
	*/
	public boolean saveRow(DBRecord record)
	{
		DBRecord key = newRow();
		key.setString(0, record.getString(0));
		boolean ret = updateRow(key, record);
		if (!ret)
		 {
			ret = insertRow(record);
			record.markInserted();
		}
		else
			record.markUpdated();
		return ret;
	}

	/*
	* Updates the row matching the original values of all columns of the record;
	* inserts the record if the update fails.
	*/
	public boolean saveRowMatchingAll(DBRecord record, boolean flag)
	{
		DBRecord key = newRow();
		int columnCount = getColumnCount2();
		for (int i = 0; i < columnCount; i++)
			key.setString(i, record.getOriginalString(i));
		boolean ret = updateRow(key, record);
		if (!ret)
		 {
			ret = insertRow(record);
			record.markInserted();
		}
		else
			record.markUpdated();
		return ret;
	}

	/*
	* Updates the row matching the first keyColumns columns of the record;
	* inserts the record if the update fails.
	*/
	public boolean saveRowByKeyColumns(DBRecord record, int keyColumns)
	{
		DBRecord key = newRow();
		for (int i = 0; i < keyColumns; i++)
			key.setString(i, record.getString(i));
		boolean ret = updateRow(key, record);
		if (!ret)
		 {
			ret = insertRow(record);
			record.markInserted();
		}
		else
			record.markUpdated();
		return ret;
	}

	/*
	* Writes all loaded rows to the given file, running a default select first
	* if no rows are loaded.
	*/
	public boolean writeRowsToFile(String fileName)
	{
		PrintWriter writer = null;
		boolean ret = true;
		if (getRowCount() == 0)
		 {
			resetQueryState();
			executeSelect();
		}
		try
		 {
			writer = new PrintWriter(new FileOutputStream(fileName));
			DBRecord record = null;
			int rowCount = getRowCount();
			for (int i = 0; i < rowCount; i++)
			 {
				getRow(i).write(writer);
				record = null;
			}
		} catch (IOException e)
			{logError(1, 2560, e); ret = false;}
		if (writer != null)
			writer.close();
		return ret;
	}


	/*
	* Creates a statement, reconnecting to the database once if that fails.
	*/
	private Statement createStatement2() throws SQLException
	 {
		try {return dbConnect.getConnection().createStatement();} catch (SQLException e)
		 {
			System.out.println(DBConnect.formatSqlException(e));
			e.printStackTrace();
			System.out.println("Attempting to restart database...");
			try {dbConnect.redoConnect(); return dbConnect.getConnection().createStatement();} catch (Exception ee)
			 {
				ee.printStackTrace();
				throw new SQLException(ee.toString());
			}
		}
	}

	private PreparedStatement prepareStatement2(String queryText) throws Exception
	 {
		try {return dbConnect.getConnection().prepareStatement(queryText);} catch (SQLException e)
		 {
			System.out.println(DBConnect.formatSqlException(e));
			e.printStackTrace();
			System.out.println("Attempting to restart database...");
			try {dbConnect.redoConnect(); return dbConnect.getConnection().prepareStatement(queryText);} catch (Exception ee)
			 {
				ee.printStackTrace();
				throw ee;
			}
		}
	}

	private void logError(int eventType, int eventID, Exception e)
	{
		if (e instanceof SQLException)
			System.out.println(DBConnect.formatSqlException((SQLException) e));
		e.printStackTrace();

		// errors on table 4352 are not sent to the event log
		if (tableCode != 4352)
			EventLogger.log(eventType, eventID, e.getMessage());
	}

	public static DBRecord selectFirstRow(int tableCode, int columnIndex, String value)
	 {
		if ((tableCode & 0xFF00) == 0) // only upper 8 bits represent a table code
			return null;
		if (columnIndex < 0)
			return null;
		if ((value == null) || (value.length() == 0))
			return null;
		DbTable x = new DbTable(Toolbox.getConnection(tableCode), tableCode);
		QueryFilter filter = new QueryFilter();
		if (isNumericType(x.getColumnType(columnIndex)))
			filter.addNumericCondition(columnIndex, 200, value);
		else
			filter.addTextCondition(columnIndex, 200, value);
		x.setWhereClause(filter);
		x.executeSelect();
		return x.firstRow();
	}

	public static DBRecord selectFirstRowByTwo(int tableCode, int columnIndex1, String value1, int columnIndex2, String value2)
	 {
		if ((tableCode & 0xFF00) == 0) // only upper 8 bits represent a table code
			return null;
		if (columnIndex1 < 0)
			return null;
		if ((value1 == null) || (value1.length() == 0))
			return null;
		if (columnIndex2 < 0)
			return null;
		if ((value2 == null) || (value2.length() == 0))
			return null;
		DbTable x = new DbTable(Toolbox.getConnection(tableCode), tableCode);
		QueryFilter filter = new QueryFilter();
		if (isNumericType(x.getColumnType(columnIndex1)))
			filter.addNumericCondition(columnIndex1, 200, value1);
		else
			filter.addTextCondition(columnIndex1, 200, value1);
		filter.addLogicalOperator(100);
		if (isNumericType(x.getColumnType(columnIndex2)))
			filter.addNumericCondition(columnIndex2, 200, value2);
		else
			filter.addTextCondition(columnIndex2, 200, value2);
		x.setWhereClause(filter);
		x.executeSelect();
		return x.firstRow();
	}

	public static boolean deleteRowsByColumn(int tableCode, int columnIndex, String value)
	 {
		if ((tableCode & 0xFF00) == 0) // only upper 8 bits represent a table code
			return false;
		if (columnIndex < 0)
			return false;
		if ((value == null) || (value.length() == 0))
			return false;
		DbTable x = new DbTable(Toolbox.getConnection(tableCode), tableCode);
		QueryFilter filter = new QueryFilter();
		if (isNumericType(x.getColumnType(columnIndex)))
			filter.addNumericCondition(columnIndex, 200, value);
		else
			filter.addTextCondition(columnIndex, 200, value);
		x.setWhereClause(filter);
		return x.deleteMatchingRows();
	}

	public static boolean deleteRowsByTwoColumns(int tableCode, int columnIndex1, String value1, int columnIndex2, String value2)
	 {
		if ((tableCode & 0xFF00) == 0) // only upper 8 bits represent a table code
			return false;
		if (columnIndex1 < 0)
			return false;
		if ((value1 == null) || (value1.length() == 0))
			return false;
		if (columnIndex2 < 0)
			return false;
		if ((value2 == null) || (value2.length() == 0))
			return false;
		DbTable x = new DbTable(Toolbox.getConnection(tableCode), tableCode);
		QueryFilter filter = new QueryFilter();
		if (isNumericType(x.getColumnType(columnIndex1)))
			filter.addNumericCondition(columnIndex1, 200, value1);
		else
			filter.addTextCondition(columnIndex1, 200, value1);
		filter.addLogicalOperator(100);
		if (isNumericType(x.getColumnType(columnIndex2)))
			filter.addNumericCondition(columnIndex2, 200, value2);
		else
			filter.addTextCondition(columnIndex2, 200, value2);
		x.setWhereClause(filter);
		return x.deleteMatchingRows();
	}

	/**
	 * Determines if the type code corresponds to numeric column type.
	 *
	 * @param type The column type to check.  These are the same values as those used
	 *				in {@link java.sql.Types}.
	 *
	 * @return <code>true</code> if this is a numeric type; <code>false</code> otherwise.
	 */
	public static boolean isNumericType( int type )
	{
		switch ( type )
		{
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.REAL:
		case Types.DOUBLE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Binds a value to a column specific column type.
	 *
	 * @param pStatement The PreparedStatement to bind a value for.
	 * @param column The parameter index to bind.
	 * @param type The column type.  These are the same values as those in
	 * 			{@link java.sql.Types}.
	 * @param value The String representation of the value to bind.
	 *
	 * @throws SQLException In case of SQL errors.
	 */
	public static void bindValue( PreparedStatement pStatement, int column, int type, String value )
		throws SQLException
	{
		switch ( type )
		{
		case java.sql.Types.INTEGER:
		case java.sql.Types.SMALLINT:
			pStatement.setInt( column, Integer.parseInt(normalizeBoolean(value)) );
			break;
		case java.sql.Types.TINYINT:
			pStatement.setInt( column, Integer.parseInt(normalizeBoolean(value)) );
			break;
		case java.sql.Types.BIGINT:
			pStatement.setLong( column, Long.parseLong(normalizeBoolean(value)) );
			break;
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
		case java.sql.Types.DECIMAL:
			pStatement.setDouble( column, Double.parseDouble(normalizeBoolean(value)) );
			break;
		default:
			pStatement.setString( column, value );
			break;
		}
	}

	/**
	 * Moves the rows matching the where clause from the current table into the
	 * desired database table.
	 *
	 * @param targetTable The name of the table to insert the rows in to.
	 *
	 * @return <code>true</code> if the rows were moved; <code>false</code>
	 *			otherwise.
	 */
	public boolean copyRowsToTable( String targetTable )
	{
		boolean ret = false;

		StringBuffer query = new StringBuffer(255);
		query.append("INSERT INTO ");
			query.append(targetTable);
			query.append(" SELECT * FROM ");
		query.append( tableName );
		if (whereClause != null)
		 {
			query.append(" WHERE ");
			query.append(whereClause.toSql());
		}

		Statement statement = null;
		synchronized( Toolbox.getSingleObject() )
		{
			try
			{
				statement = createStatement2();
				if (DebugLog.isEnabled(8))
					System.out.println(query.toString());
				statement.executeUpdate(query.toString());
				dbConnect.DBCommit();
				if (DebugLog.isEnabled(8))
					System.out.println("Returned from DB call.");

				// Remove the copied rows from this table.
				if (!deleteMatchingRows())
					throw new SQLException("Rows copied to " + targetTable + " could not be removed from " + tableName);
				dbConnect.DBCommit();
				ret = true;
			}
			catch ( Exception exception )
			{
				logError( 1, 3072, exception );
			}
			finally
			{
				if ( statement != null )
				 	try
					{
						statement.close();
						statement = null;
					}
					catch ( Exception exception ) {}
			}
		}
		return ret;
	}
}
