package com.elronor.cybervan.db;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.cybervan.util.Statistics;
import com.elronor.remote.db.ResultSetClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A 'DbTable' contains both the data and the definition (columnNames and columnTypes) of
 * a SQL table.
 *
 */
public class DbTable {

  protected DBConnect connection;               // Database connection.
  protected String tableName;           // Table name.
  protected int tableId;                // Table ID
  protected Vector columnNames;         // List of column names.
  protected Vector columnTypes;         // List of column types.
  protected Vector columnSizes;         // List of column sizes.
  private String connectionId;
  protected Vector rows;                // List of cached rows.
  protected int[] orderBy;              // List of columns used to for sorting
  protected WhereClauseBuilder filter;                  // Query "WHERE" clause.
  protected int sortOrder;              // Sorting order (see below).
  protected int skipRows;
  protected int maxRows;
  protected boolean keepExisting;
  protected int rowIndex;
  protected static Hashtable statusCache = null;
  protected static Hashtable columnNameCache = null;
  protected static Hashtable columnTypeCache = null;
  protected static Hashtable columnSizeCache = null;
  public static final int NO_ORDER = -1;        // Sort order.
  public static final int ASCENDING = 1;        // Sort order.
  public static final int ASCENDING_ALT = 1;    // Sort order.
  public static final int DESCENDING = 2;       // Sort order.
  public static final int DESCENDING_ALT = 2;   // Sort order.
  
  private ResultSet aResultSet;
  private Statement aStatement;
  private int[] columnTypesArray;
  private int rowCount;
  private int columnCount;
  private boolean streamingTable;
  
  private static boolean enabled = true;

		/**
		 * DbTable constructor comment.
		 */
		public DbTable(DBConnect hConnect, int nTableId) {
				super();
				connection = hConnect;
				tableId = nTableId;
				tableName = TableNames.getTableNameFor(nTableId, connection);
				initialize();
		}

		public DbTable(DBConnect hConnect, int nTableId, boolean isTemporary) {
				super();
				connection = hConnect;
				tableId = nTableId;
				if (isTemporary) {
				  if (connection.isOldTableNames()) {
				    tableName = new StringBuffer().append("X_").append(TableNames.getTableNameFor(nTableId, connection)).toString();
          } else {
            tableName = new StringBuffer().append("X").append(TableNames.getTableNameFor(nTableId, connection)).toString();
          }
        } else {
          tableName = TableNames.getTableNameFor(nTableId, connection);
				}
				initialize();
		}

		public DbTable(DBConnect hConnect, String strTableName) {
				super();
				connection = hConnect;
				tableId = -1;
				tableName = strTableName;
				initialize();
		}

		/**
	* Creates an instance of DbTable.
	*
	*/
	private void initialize() {
		columnNames = new Vector();
		columnTypes = new Vector();
		columnSizes = new Vector();
		rows = new Vector();
		 connectionId = connection.getConnection().toString();
		reset();
		loadColumnMetadata();
	}


  /**
   * Returns the name of the SQL table.
   */
  public String getTableName() {
    return tableName;
  }


    public int getTableId() {
        return tableId;
    }


    /**
   * Returns the list of column types for this table.
   */
  public Vector getColumnNames() {
    return columnTypes;
  }


	/**
	 * Reset to the default state.
   *
	 */
	public void reset() {
		sortOrder = DESCENDING;
		orderBy = new int[1];
		orderBy[0] = NO_ORDER;
		skipRows = 0;
		maxRows = 0;
		rowIndex = 0;
		filter = null;
		keepExisting = false;
	}

  
  /**
   *  Retrieves data row whose specified column value matches value.
   *
   * @param cName :  Required column ID
   * @param value :  Required value
   * @return The 'Record' object containing the current data row if found; otherwise, null.
   *
   */
  public DbRecord findRow(int cName, String value) {

    DbRecord  r1;
    String s1;
    Object o1 = null;

    cName = cName & 255;
    for (r1 = firstRow(); r1 != null; r1 = nextRow()) {
      s1 = r1.getValue(cName);
      if (s1 != null && value.equals(s1)) {
        return r1;
      }
    }
    return null;
  }
  
  // Builds a WHERE clause from the non-empty values of the example record.
  public DbRecord findByExample(DbRecord example) {
    WhereClauseBuilder wsb = new WhereClauseBuilder(this);
    boolean isFirst=false;
    for (int i1=0;i1<example.getColumnCount();i1++ ) {
      String s1 = example.getValue(i1);
      if (s1.length()>0) {
        if (isFirst) wsb.and();
        wsb.whereEquals(i1, s1);
        isFirst=true;
      }
    }
    if (isFirst) {
      setFilter(wsb);
      selectAll();
      return firstRow();
    }
    return null;
  }  
  


  /**
   * Loads and caches column metadata for this table.
   *
   * @return 'true' if column metadata was obtained; otherwise, 'false'.
   */
  public boolean loadColumnMetadata() {

    ResultSet hColumns = null;
    DatabaseMetaData hMetaData1;  // Metadata.
    int actualCols = 0;
    int expectedCols = 0;
    Integer nColumnType;

    try {
      if (statusCache == null) {
        statusCache = new Hashtable(50);
        columnNameCache = new Hashtable(50);
        columnTypeCache = new Hashtable(50);
        columnSizeCache = new Hashtable(50);
      }
      else {
        Integer fail = (Integer)statusCache.get(new StringBuffer().append(tableName).append(connectionId).toString());
        if (fail != null) {
          int failResult = fail.intValue();
          if (failResult == 1)
              throw new SQLException(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_363"), ORMUtil.getLocale(), tableName));
          else if (failResult == 2)
              throw new SQLException(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_364"), ORMUtil.getLocale(), tableName));
          columnNames = (Vector)columnNameCache.get(new StringBuffer().append(tableName).append(connectionId).toString());
          columnTypes = (Vector)columnTypeCache.get(new StringBuffer().append(tableName).append(connectionId).toString());
          columnSizes = (Vector)columnSizeCache.get(new StringBuffer().append(tableName).append(connectionId).toString());
          return true;
        }
      } // Else
      Connection hConnection = connection.getConnection();
      synchronized(Toolbox.getSingleObject()) {
  				expectedCols = connection.getSchema().getType(tableId);
				hMetaData1 = hConnection.getMetaData();
        Object o1=null;
				hColumns = hMetaData1.getColumns(null, connection.getNamespace(), tableName, null);
				int indexName = 4;
				int indexType = 5;
                int indexSize = 7;
				int indexOrdinal = 17;
                // Find the column's names and data types
                columnNames.removeAllElements();
                columnTypes.removeAllElements();
				columnSizes.removeAllElements();
				if (!(hColumns instanceof ResultSetClient)) {
				  columnNames.setSize(100);
				  columnTypes.setSize(100);
				  columnSizes.setSize(100);

          while (hColumns.next()) {
					  int colPos = -1;
					  try {
						  colPos = hColumns.getInt(indexOrdinal);
					  } catch (Exception ignore) {}
					  // Without an ordinal position, use the order in which the columns are read.
					  if (colPos == -1) colPos = actualCols;
					  else colPos--;
					  if (colPos >= columnNames.size()) {
					    columnNames.setSize(colPos + 1);
					    columnTypes.setSize(colPos + 1);
					    columnSizes.setSize(colPos + 1);
					  }
					  // Get column name
					  columnNames.setElementAt(new String(hColumns.getString(indexName).trim()), colPos);
					  // Get column types
					  nColumnType = new Integer(hColumns.getInt(indexType));
					  columnTypes.setElementAt(nColumnType, colPos);
				      if(nColumnType == -1)
				        columnSizes.setElementAt(new Integer(4096), colPos);
				      else {
				        columnSizes.setElementAt(new Integer(hColumns.getInt(indexSize)), colPos);
				      }
					  ++actualCols;
				  }

          // Drop the unused slots so the vectors hold only the columns read.
          int realIndex = 0;
				  for (int i=0, n=columnNames.size(); i < n; ++i) {
            Object theName = columnNames.elementAt(realIndex);
            if (theName == null) {
				      columnNames.removeElementAt(realIndex);
				      columnTypes.removeElementAt(realIndex);
				      columnSizes.removeElementAt(realIndex);
				    } else {
				      ++realIndex;
				    }
				    if (realIndex == actualCols) break;
				  }
				  columnNames.setSize(realIndex);
				  columnTypes.setSize(realIndex);
				  columnSizes.setSize(realIndex);
				} else {
				  Vector result = ((ResultSetClient)hColumns).loadColumnMetaData();
				  columnNames = (Vector)result.elementAt(0);
				  columnTypes = (Vector)result.elementAt(1);
				  columnSizes = (Vector)result.elementAt(2);
				  actualCols = columnNames.size();
				}
                hColumns.close();
            }
            // A known table without expected columns is reported as an error.
            if (tableId != -1&&expectedCols == 0)
            {
              statusCache.put(new StringBuffer().append(tableName).append(connectionId).toString(), new Integer(1));
              throw new SQLException(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_365"), ORMUtil.getLocale(), tableName));
            }
            statusCache.put(new StringBuffer().append(tableName).append(connectionId).toString(), new Integer(0));
            columnNameCache.put(new StringBuffer().append(tableName).append(connectionId).toString(), columnNames);
            columnTypeCache.put(new StringBuffer().append(tableName).append(connectionId).toString(), columnTypes);
            columnSizeCache.put(new StringBuffer().append(tableName).append(connectionId).toString(), columnSizes);
            return( true );
    } catch(SQLException e) {
      closeResultSet(hColumns);
      SQLException nextSqlException = e;
      StringBuffer errorStringBuff = new StringBuffer();
      boolean isFirstException = true;
      while (nextSqlException != null) {
        if (!isFirstException) {
          errorStringBuff.append("\n");
        }
        errorStringBuff.append(nextSqlException.toString());
        nextSqlException = nextSqlException.getNextException();
        isFirstException = false;
      }
      System.out.println(errorStringBuff.toString());
      System.out.println(new StringBuffer().append("Error: table columns do not match code: ").append(tableName)
        .append(", Expected: ").append(new Integer(expectedCols))
        .append(", Found: ").append(new Integer(actualCols)).toString());
      for (int x=0;x < columnNames.size();++x)
				System.out.print(new StringBuffer().append((String)columnNames.elementAt(x)).append(", ").toString());
      System.out.println();
      return( false );
    }
  }


  /* This function commits a query. */
  public boolean commit() {
    if (connection != null) {
        return connection.DBCommit();
    } else {
      return false;
    }
  }
  
  // Selects all rows but reads them one at a time from the open result set.
  public int streamAll() {
    this.streamingTable=true;
    return selectAll();
  }


    /**
     * Sets up the table to retrieve OrderBy for future "SELECT" operations.
     * @param aOrderBy Column list to sort on by order of precendence.
     * @return 'true' if order setup was successful and 'false' if call is a no-op.
     */
    public boolean setOrderBy(int[] aOrderBy) {
        orderBy = aOrderBy;
        return true;
    }

    public int getOrderColumn() {
        return orderBy[0];
    }


  /**
   * Sets up the table to retrieve OrderBy for future "SELECT" operations.
   * @param esOrderBy Column on which to sort.
   * @return 'true' if order setup was successful and 'false' if call is a no-op.
   */
  public boolean setOrderBy(int esOrderBy) {
      int[] multiSortColumns = new int[1];
      multiSortColumns[0] = esOrderBy;
      return setOrderBy(multiSortColumns);
  }

				/**
				 * Creates a record of this table with no columns.
				 */
				protected DbRecord makeRecord() {
						return new DbRecord(this);
				}

				/**
				 * Create a new empty row
				 */
				public DbRecord newRow() {
						DbRecord newDbRecord = makeRecord();
                        newDbRecord.setReadOnly(true);
						for (int i = 0;i < columnNames.size();++i)
						  newDbRecord.appendValue((String)null);
						
						return newDbRecord;
				}


				/**
   * Sets up whether to keep previously retrieved cached rectangle in memory.
   *
   * @param bKeep 'boolean' flag whether to append additional recordset to current or replace.
   * @return 'true' if keep existing setup was successful and 'false' if call is a no-op.
   */
  public boolean setKeepExisting(boolean bKeep) {
    keepExisting = bKeep;
    return true;
  }


  /**
   * Sets up initial row to skip in current recordset for subsequent 'select' operation.
   *
   * @param nRowsSkip Initial row in recordset that will be returned.
   * @return 'true' if the limiting setup was successful and 'false' if call is a no-op.
   */
  public boolean setSkipRows(int nRowsSkip) {
    skipRows = nRowsSkip;
    return true;
  }

  public boolean setFirstRow(int nRowsSkip) {
    skipRows = nRowsSkip;
    return true;
  }


  /**
   * Sets up rectangle limiting parameters for future 'SELECT' operations.
   *
   * @param nRowsToFetch The maximum number of rows to retrieve.
   * @return 'true' if the limiting setup was successful and 'false' if call is a no-op.
   */
  public boolean setMaxRows(int nRowsToFetch) {
    maxRows = nRowsToFetch;
    return true;
  }


  /**
   * Set sort order for sorting query results.
   * @param nOrder Sort order.
   * @return 'true' if order setup was successful and 'false' if call is a no-op.
   */
  public boolean setSortOrder(int nOrder) {
    if (nOrder != NO_ORDER &&
        nOrder != ASCENDING &&
        nOrder != ASCENDING_ALT &&
        nOrder != DESCENDING &&
        nOrder != DESCENDING_ALT) {
      return false;
    }
    sortOrder = nOrder;
    return true;
  }


  /* Set filter for query results. */
  public boolean setFilter(WhereClauseBuilder sFilter) {
	  filter = sFilter;
	  return(true);
  }


				/**
				 * Helper function to get the number of columns in the table.
   *
				 */
				public int getColumnCount() {
						return(columnNames.size());
				}


				/**
   * Helper function to get the name of a column by number.
   *
				 * Only the low byte of the column ID is used as the index.
				 */
				public String getColumnName(int nCount) {
						return(String)columnNames.elementAt(nCount & 255);
				}


				/**
   * Helper function to get the name of a column by table and column number.
   *
   * @param dbConnect Database connection.
   * @param nTableColumnId Table ID in the high byte and column index in the low byte.
   */
  public static String lookupColumnName(DBConnect dbConnect, int nTableColumnId ) {

    String tableName, columnName;
    int nTableId = 0;

    if( dbConnect == null ){
        System.out.println("dbConnect is null");
        Throwable t = new Throwable();
        t.printStackTrace();
        return null;
    }
    // Without a table ID the value is returned as it is.
    nTableId = nTableColumnId & 65280;
    if (nTableId == 0) {
      return new StringBuffer().append("").append(nTableColumnId).toString();
    }
    int nCount = nTableColumnId & 255;

    tableName = TableNames.getTableNameFor(nTableId, dbConnect);
    Vector aTableColumnNames = columnNameCache == null ? null : (Vector)columnNameCache.get(new StringBuffer().append(tableName).append(dbConnect.getConnection().toString()).toString());
    if(aTableColumnNames == null)
    {
        // Creating the table loads its column metadata into the cache.
        new DbTable(dbConnect, nTableId);
        aTableColumnNames = (Vector)columnNameCache.get(new StringBuffer().append(tableName).append(dbConnect.getConnection().toString()).toString());
    }
    if(aTableColumnNames == null)
    {
        System.out.println(new StringBuffer().append("TableData returning null column name: ").append(tableName).append(", ").append(new Integer(nTableColumnId)).toString());
        return "";
    }    
    if (nCount >= aTableColumnNames.size() ) {
      System.out.println(new StringBuffer().append("WARNING: column ").append(new Integer(nCount)).append(" not available in table ").append(tableName).toString());
      return "";
    }

    columnName= (String)aTableColumnNames.elementAt(nCount);
    return columnName;
  }


	/**
	 * Helper function to find a column in the table.
	 */
	public int indexOfColumn(String strColumnName) {
		int iRetCod = -1;

    for (int i = 0, s = columnNames.size(); i < s; i++) {
			if (((String) columnNames.get(i)).equalsIgnoreCase(strColumnName)) {
        iRetCod = getTableId() == -1 ? i : i | getTableId();
        break;
      }
    }

		return(iRetCod);
	}


				/**
   * Helper function to get the type of a column by name.
   *
				 */
				public int getColumnTypeByName(String strColumnName) {
		int iRetCod;

		iRetCod = indexOfColumn(strColumnName);
		iRetCod = getColumnType(iRetCod);
		return(iRetCod);
	}


				/**
   * Helper function to get the type of a column by number.
   *
				 * Only the low byte of the column ID is used as the index.
				 */
				public int getColumnType(int nCount) {
						int nRetCode = 0;

        if(nCount==-1)
          return java.sql.Types.VARCHAR;
						nCount = nCount & 255;
						try
						{
								nRetCode = ((Integer)columnTypes.elementAt(nCount)).intValue();
						}
						catch(Exception e)
						{
		      System.out.println(new StringBuffer().append("[Exception] Table name=").append(tableName).toString());
		      System.out.println(new StringBuffer().append("[Exception] Number of column types=").append(columnTypes.size()).toString());
		      System.out.println(new StringBuffer().append("[Exception] Desired column index=").append(nCount & 255).toString());
        logError(1, 3328, e);
						}
						return nRetCode;
				}


    /**
   * Helper function to determine if a column is numeric type by name.
   *
   */
  public boolean isNumericColumnName( String strColumnName ) {
		int iRetCod;

		iRetCod = indexOfColumn(strColumnName);
		return( isNumericColumnIndex(iRetCod) );
	}


   /**
   * Helper function to determine if a column is numeric type by number.
   *
   */
  public boolean isNumericColumnIndex( int nCount ) {
		int nColumnType;

    nColumnType = getColumnType(nCount);
    return( isNumericType( nColumnType ) );
	}


   /**
   * Helper function to get the size of a column by number.
   *
   * Only the low byte of the column ID is used as the index.
   */
  public int getColumnSize( int nCount) {
        int nRetCode = 0;
        nCount = nCount & 255;
        try
        {
                nRetCode = ((Integer)columnSizes.elementAt(nCount)).intValue();
        }
        catch(Exception e)
        {
                logError(1, 3328, e);
        }
        return nRetCode;
  }


    /* This function returns the number of records in the database. */
    public int count() {
        ResultSet hResultSet = null;
        StringBuffer sSql;
        int nRowsReturned = 0;

        sSql = new StringBuffer("SELECT COUNT(*) FROM ");
        sSql.append(getQualifiedTableName());
    if (filter!=null&&!filter.isEmpty()) {
      sSql.append(" WHERE ");
            sSql.append(filter.toSql(this));
        }
        synchronized(Toolbox.getSingleObject()) {
        try {
          
          nRowsReturned = executeCount(sSql.toString());
        } catch (SQLException e) {
                    logError(1, 1280, e);
            nRowsReturned=-1;
        }
        }
        return nRowsReturned;
    }


  /**
   * Returns the number of rows in the recordset.
   * @return Count of rows in the retrieved recordset.
   */
  public int getRowCount() {
    return rows.size();
  }


  /**
   * Removes the object at index 'nIndex' from the linked recordset.
   *
   * @param nIndex Index in the recordset of the object to remove
   */
	public void removeRow(int nIndex) {
		if (nIndex >= 0 && nIndex < rows.size() )
						rows.removeElementAt( nIndex );
	}


    /**
     * Returns the first row from the linked recordset.
     * @return The 'Record' object containing the first row if a row exists; otherwise, null.
     */
    public DbRecord firstRow() {
    	if (streamingTable) {
    		return fetchNextStreaming();
    	} else {
        if (rows.size() == 0) return null;
        rowIndex = 0;
        DbRecord next = null;
        try {
          next = (DbRecord)rows.elementAt(rowIndex);
        } catch (ClassCastException cce) {
                logError(1, 3328, cce);
        }
        return (next);
    	}
    }


  /**
   * Returns the next row from the linked recordset.
   * @return The 'Record' object containing the next row if a row exists; otherwise, null.
   */
  public DbRecord nextRow() {
  	if (streamingTable) {
  		return fetchNextStreaming();
  	} else {
  		DbRecord next = null;
        if (rows.size() == 0 || rowIndex + 1 >= rows.size()) return null;
        rowIndex++;
        try {
          next = (DbRecord)rows.elementAt(rowIndex);
        } catch (ClassCastException cce) {
                logError(1, 3328, cce);
        }
        return next;	
  	}
  }

  /**
   * Returns the last row from the linked recordset.
   * @return The 'Record' object containing the last row if a row exists; otherwise, null.
   */
  public DbRecord lastRow() {
    DbRecord next=null;

    if(rows.size()==0)
      return null;
    rowIndex=rows.size()-1;
    try {
      next=(DbRecord)rows.elementAt(rowIndex);
    }
    catch (ClassCastException cce) {
                logError(1, 3328, cce);
    }
    return next;
  }
  
  public DbRecord rowAt(int index) {
	    DbRecord next=null;
	    if(rows.size()==0)
	      return null;
	    if (index>=0 && index<rows.size() ) {
	    	
		    try {
		      next=(DbRecord)rows.elementAt(index);
		    }
		    catch (ClassCastException cce) {
		                logError(1, 3328, cce);
		    }
		    return next;	    	
	    }
	    return null;
  }


				/**
   * Removes the row at the row index 'nRowIndex'.
   *
   * @param nRowIndex Index of the row to remove.
   */
  public boolean removeRowAt(int nRowIndex) {
    if (rows.size() == 0) return( false );
    if (nRowIndex >= 0 && nRowIndex < rows.size()) {
      rows.removeElementAt(nRowIndex);
      return(true);
    } else {
      return(false); // Row index out of range.
    }
  }


  /**
   * This function escapes any single quotes with a second single quote.
   */
  public static String escapeQuotes(String strSource) {

    StringBuffer sRet = new StringBuffer();
    char cChar;
    int nLength;
    int ii;

    if (strSource.indexOf('\'', 0) == -1) {
      return strSource;
    } else {
      nLength = strSource.length();
      for (ii = 0; ii < nLength; ii++) {
        cChar = strSource.charAt(ii);
        sRet.append(cChar);
        if (cChar == '\'') {
          sRet.append('\'');
        }
      }
      return sRet.toString();
    }
  }
  
  
  public int getResultColumnCount() {
	  return columnCount;
  }
  
  
  public void close() {
	  try {
		  aResultSet.close();
		  aResultSet=null;
	  } catch (Exception ignore) {}
	  try {
		  aStatement.close();
		  aStatement=null;
	  } catch (Exception ignore) {}
	  
	  if (connection.isCommitAfterQuery()) {						
		  connection.DBCommit();
	  }	  
  }
  
  private DbRecord fetchNextStreaming() {
	  try {
		  if (aResultSet!=null&&aResultSet.next()) {
			  return readRow();
		  }
	  } catch (SQLException sqle) {
		  Toolbox.printStackTraceIfDebugMode(sqle);
	  }
	  return null;
  }
  
  
  
  public int selectAll() {
	  if (Toolbox.isOS390()) {
		  streamingTable = false;
		  return selectAllOS390();
	  }
	  StringBuffer sSql = new StringBuffer(255); // SQL statement.
	  String seperator;

	  sSql.append("SELECT * FROM ");
	  sSql.append(getQualifiedTableName());

	  if (filter != null&&!filter.isEmpty()) {
		  sSql.append(" WHERE ");
		  sSql.append(filter.toSql(this));
	  }

	  seperator = "";
	  if (orderBy[0] != NO_ORDER) {
		  String sep = "";
		  sSql.append(" ORDER BY ");
		  for (int i = 0; i < orderBy.length; ++i) {
			  sSql.append(sep); sep=", ";
			  sSql.append(orderBy[i]);
			  if (sortOrder == ASCENDING || sortOrder == ASCENDING_ALT)
				  sSql.append(" ASC");
			  else
				  sSql.append(" DESC");
		  }
	  }
	  
	  return runQuery(sSql);
  }




    private int selectAllOS390() {

		PreparedStatement hStatement = null;
        StringBuffer sSql = new StringBuffer(255); // SQL statement.
        String separator;

	  sSql.append("SELECT * FROM ");
	  sSql.append(getQualifiedTableName());

	  if (filter != null&&!filter.isEmpty()) {
		  sSql.append(" WHERE ");
		  sSql.append(filter.toSqlWithoutValues());
	  }

	  separator = "";
	  if (orderBy[0] != NO_ORDER) {
		  String sep = "";
		  sSql.append(" ORDER BY ");
		  for (int i = 0; i < orderBy.length; ++i) {
			  sSql.append(sep); sep=", ";
			  sSql.append(orderBy[i]);
			  if (sortOrder == ASCENDING || sortOrder == ASCENDING_ALT)
				  sSql.append(" ASC");
			  else
				  sSql.append(" DESC");
		  }
	  }

	  // The statement is closed explicitly so it does not leak.
		  synchronized(Toolbox.getSingleObject()) {
					try{
						if(DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
							System.out.println(sSql.toString());
						hStatement = prepareStatement(sSql.toString());
						if (filter!=null&&!filter.isEmpty()) {
							filter.bindParameters(hStatement,this);
						}   // else nothing in where clause; let it be
						aResultSet = hStatement.executeQuery();
						readResultSet();
					} catch (Exception e){
							e.printStackTrace();
							return 0;
					} finally {
						if (aResultSet != null) {
							try { aResultSet.close(); } catch (Exception ignore) {}
						}
						if (hStatement != null) {
							try{ hStatement.close(); } catch (Exception ignore) {}
						}
					}
		  }//end synch
		return( rows.size() );
	}

	/* This fuction returns the maximum value of column 'nCol'. */
    public double columnMax(int nCol) {
        String sCol;
	StringBuffer sSql = new StringBuffer(255);
	DbRecord  oRec;

		if (!isNumericType( getColumnType(nCol) ) ) {
			throw new IllegalArgumentException("Column " + getColumnName(nCol) + " is not a numeric column." );
		}

	sCol = getColumnName(nCol);
        sSql.append(new StringBuffer().append("SELECT MAX(").append(sCol).append(") FROM ").toString());
        sSql.append(getQualifiedTableName());
        if (filter != null&&!filter.isEmpty()) {
            sSql.append(" WHERE ");
            sSql.append(filter.toSql(this));
        }
    if(runQuery(sSql)>0 &&(oRec = firstRow())!=null ){
      try{
                        return Double.parseDouble(oRec.getValue(0));
                } catch(NumberFormatException e) {}
                return 0.0;
    }
	return 0.0;
    }


    /* This fuction returns the minimum value of column 'nCol'. */
    public double columnMin(int nCol)
    {
        String sCol;
	StringBuffer sSql = new StringBuffer(255);
	DbRecord  oRec;

	if (!isNumericType( getColumnType(nCol) ) ) {
		throw new IllegalArgumentException("Column " + getColumnName(nCol) + " is not a numeric column." );
	}

	sCol = getColumnName(nCol);
        sSql.append(new StringBuffer().append("SELECT MIN(").append(sCol).append(") FROM ").toString());
        sSql.append(getQualifiedTableName());
        if(filter != null &&! filter.isEmpty())
        {
            sSql.append(" WHERE ");
            sSql.append(filter.toSql(this));
        }
        if(runQuery(sSql)>0 &&(oRec=firstRow())!=null ){
      try{
                        return Double.parseDouble(oRec.getValue(0));
                } catch(NumberFormatException e) {}
                return 0.0;
    }
	return 0.0;
    }
    
    private int runQuery(StringBuffer sSql){
    	synchronized(Toolbox.getSingleObject()) {
            try {

                executeQueryStatement(sSql.toString(),true);
            } catch (SQLException e) {
                logError(1, 3072, e);
                if (!keepExisting)
                    rows.removeAllElements();
                return 0;
            }
    	}
    	return rows.size();

    }
    
    private void readResultSet() throws SQLException{
        Statistics.incrementMessageCount();
		
		if(DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
		  System.out.println("Returned from DB call.");
        // Get result set and its column info.
        ResultSetMetaData hMetaData = aResultSet.getMetaData();
        columnCount=hMetaData.getColumnCount();
        if(!keepExisting)
          rows.removeAllElements();
        for(int i=0;i<skipRows;i++)
          aResultSet.next();

		rowCount=0;
		columnTypesArray = new int[columnCount];
		for (int i=0;i<columnCount;i++ )
			columnTypesArray[i]=getColumnType(i);

    	// When streaming, rows are read later one at a time.
    	if (streamingTable) return;
        while (aResultSet.next()&&(maxRows<=0||rowCount<maxRows)){
          DbRecord et= readRow();
          rows.addElement(et);
        }
      }
    
    
    private DbRecord readRow() throws SQLException {
    	rowCount++;
    	DbRecord et=null;
	
    	et = makeRecord();
    	if (!(aResultSet instanceof ResultSetClient)) {
    		if (!connection.getAllowByteFromChar()) {
    			for(int col=0;col<columnCount;col++ ) {
        			String temp=aResultSet.getString(col+1);
        			if(temp!=null&&temp.equals(" ")) et.appendValue("");
        			else et.appendValue(temp);
        		}  
        		return et;
    		} 	
          	for (int col=0;col<columnCount;col++) {
        		// Character columns are read as raw bytes; a single blank becomes empty.
            	if (columnTypesArray[col]==Types.VARCHAR||columnTypesArray[col]==-1) {
            		byte[][] data=new byte[1][];
            		try {
            			data[0]=aResultSet.getBytes(col+1);
            			if (data[0]!=null&&data[0].length!=0) {
            				if (data[0].length==1&&(int)data[0][0]==32)
            					et.appendValue("");
            				else
            					et.appendValue(new String(data[0]));                
            			} else et.appendValue("");
            		} catch (NegativeArraySizeException ex) {
            			et.appendValue("");            			
            		}
            	} else {
            		et.appendValue(aResultSet.getString(col+1));
            	}
            }       		
        	return et;
    	} 
    	et.setValues(((ResultSetClient)aResultSet).getAllData(columnCount, columnTypesArray, connection.getAllowByteFromChar()));
    
        return (et);  
    }

    /**
     * @see #insert(DbRecord, StringBuffer, Vector)
     */
    public boolean insertRow(DbRecord dbRecord)
    {
      return(insert(dbRecord, null, columnNames));
    }

    /* This function inserts a record into the database. */
    public boolean insert(DbRecord dbRecord, StringBuffer sbQuery, Vector vcColumnList) {

  	  if (Toolbox.isOS390()) {
  		  return insertOS390(dbRecord, sbQuery, vcColumnList);
  	  }
  	  boolean fOk = true;
  	  String sQuery, sSql, sColumns, sValues,strTableName, sComma;
  	  Statement hStatement;

  	  // If the optional StringBuffer is given, it holds the table name and receives
  	  // the statement instead of executing it.
  	  if(sbQuery != null)
  	  {
  		  strTableName = sbQuery.toString();
  		  sbQuery.setLength(0);
  	  }
  	  else
  	  {
  		  strTableName = tableName;
  	  }

  	  // Compose SQL statements.
  	  sQuery = new String(new StringBuffer().append("INSERT INTO ").append(qualifyName(strTableName)).append(" ").toString());
  	  sColumns = "(";
  	  sValues = " VALUES (";
  	  int nNumberColumns = dbRecord.getColumnCount();
  	  sComma = "";
	  boolean isAutoIncrement = isAutoIncrement();
	  String sMarkers = " VALUES (";
	  Vector bindValues = new Vector();
	  Vector bindTypes = new Vector();

	  for(int nColumn = 0; nColumn < nNumberColumns; nColumn++) {
			  String s=dbRecord.getValue(nColumn);

	      int nColumnType = getColumnType(nColumn);
	      if (isAutoIncrement && isAutoIncrementColumn(nColumn) && dbRecord.getLong(nColumn) == 0) {
			  s = Integer.toString(generateIdFor(nColumn));
		  }

			  // Only non-empty values are inserted.
			  if(s != null && s.length() > 0)
			  {
				  sColumns=new StringBuffer().append(sColumns).append(sComma).append((String)vcColumnList.elementAt(nColumn)).toString();
				  sValues = new StringBuffer().append(sValues).append(sComma).toString();
				  sValues = new StringBuffer().append(sValues).append(formatValue( connection, nColumnType, s )).toString();
				  sMarkers = new StringBuffer().append(sMarkers).append(sComma).append("?").toString();
				  bindValues.addElement(s);
				  bindTypes.addElement(new Integer(nColumnType));
	  			sComma = ", ";
	  		}
	  	}
	  	sColumns += ")";
	  	sValues += ")";
	  	sMarkers += ")";

	  	sSql = new StringBuffer().append(sQuery).append(sColumns).toString();
	  	sSql = new StringBuffer().append(sSql).append(sValues).toString();

	  	// if the user specified a storage buffer, then put the statement in it
	  	if(sbQuery != null)
	  	{
	  		sbQuery.append(sSql);
	  		return(fOk);
	  	}

	  	hStatement = null;

	  	synchronized(Toolbox.getSingleObject()) {
	  		try {
	  			executeBoundUpdate(new StringBuffer().append(sQuery).append(sColumns).append(sMarkers).toString(), bindValues, bindTypes);
	  		} catch (SQLException e) {
	  			logError(1, 1536, e);
	  			fOk = false;
	  		}
	  	}
	  	return(fOk);
  }


  /* This function inserts a record into the database. */
  public boolean insertOS390(DbRecord dbRecord, StringBuffer sbQuery, Vector vcColumnList)
  {
    boolean fOk = true;
	String sQuery, sSql, sColumns, sValues, sComma, strTableName;
	Statement hStatement;

 	// If the optional StringBuffer is given, it holds the table name and receives
	// the statement instead of executing it.
	if(sbQuery != null)
	{
        strTableName = sbQuery.toString();
		sbQuery.setLength(0);
	}
	else
	{
		strTableName = tableName;
	}

	// Compose SQL statements.
	sQuery = new String(new StringBuffer().append("INSERT INTO ").append(qualifyName(strTableName)).append(" ").toString());
	sColumns = "(";
	sValues = " VALUES (";
	int nNumberColumns = dbRecord.getColumnCount();
	sComma = "";
	boolean isAutoIncrement = isAutoIncrement();

	for(int nColumn = 0; nColumn < nNumberColumns; nColumn++) {
	  String s=dbRecord.getValue(nColumn);
	  getColumnType(nColumn);
	  if (isAutoIncrement && isAutoIncrementColumn(nColumn) && dbRecord.getLong(nColumn) == 0) {
		  s = Integer.toString(generateIdFor(nColumn));
	  }
	  if(s != null && s.length() > 0) {
		sColumns=new StringBuffer().append(sColumns).append(sComma).append((String)vcColumnList.elementAt(nColumn)).toString();
		sValues = new StringBuffer().append(sValues).append(sComma).toString();
		sValues = new StringBuffer().append(sValues).append("?").toString();
		sComma = ", ";
	  }
	}
	sColumns += ")";
	sValues += ")";

	sSql = new StringBuffer().append(sQuery).append(sColumns).toString();
	sSql = new StringBuffer().append(sSql).append(sValues).toString();

	// if the user specified a storage buffer, then put the statement in it
	if(sbQuery != null)
	{
	  sbQuery.append(sSql);
	  return(fOk);
	}

	hStatement = null;

	synchronized(Toolbox.getSingleObject())
	{
	  try {
		executePrepared(sSql,dbRecord);
	  } catch (SQLException e) {
		logError(1, 1536, e);
		fOk = false;
	  }
	}
	return(fOk);
  }

  // Auto-increment columns are not used; always false.
  public boolean isAutoIncrement() {
	return false;
  }

  public boolean isAutoIncrementColumn(int autoIncrementColumn) {
    if (isAutoIncrement()) {
      return false;
    }
	return false;
  }

  public int generateIdFor(int autoIncrementColumn) {
    int id = generateId(autoIncrementColumn, true);
    return(id);
  }

  public int generateId(int autoIncrementColumn, boolean isPrinting) {
    String tableNameString = Integer.toString(this.tableId>>8);
    String columnNameString = Integer.toString(autoIncrementColumn);
    int id = -1;
    return(id);
  }

  // Numeric columns do not accept 'true' or 'false' as values, so these are
  // converted to '1' and '0'.
  private static String normalizeBoolean( String value )
  {
	if (value == null) return null;

	if ( value.equals("false") ) return "0";
	if ( value.equals("true") ) return "1";
	return( value );
  }

  public static String formatValue( DBConnect connection, int nColumnType , String strValue ) {
    Object ooo=null;
	String strFormattedValue;

    try {
      if( nColumnType == Types.TINYINT )
        strFormattedValue = new Integer(normalizeBoolean(strValue)).toString();
      else if( nColumnType == Types.SMALLINT )
        strFormattedValue = new Integer(normalizeBoolean(strValue)).toString();
      else if( nColumnType == Types.INTEGER )
        strFormattedValue = new Integer(normalizeBoolean(strValue)).toString();
      else if( nColumnType == Types.BIGINT )
        strFormattedValue = new Long(normalizeBoolean(strValue)).toString();
      else if( nColumnType == Types.DOUBLE || nColumnType == Types.FLOAT || nColumnType == Types.DECIMAL )
        strFormattedValue = new Double(normalizeBoolean(strValue)).toString();
      else
        strFormattedValue = new StringBuffer().append("'").append( ( escapeQuotes( strValue ) ) ).append("'").toString();
    } catch (NumberFormatException e) {
      //problem converting string to number ....
      strFormattedValue = "0";
    }
    return strFormattedValue;
  }


  /* This function deletes all records from the table. */
  public boolean deleteAll() {
    boolean fOk = true;
    String  sSql;

    sSql = new StringBuffer().append("DELETE ").append(connection.getDeleteToken()).append(" FROM ").append(getQualifiedTableName()).toString();
    Statement hStatement = null;  
    synchronized(Toolbox.getSingleObject()) {
      try {
        executeUpdate(sSql, false);
      } catch (SQLException e) {
        logError(1, 1792, e);
        fOk = false;
      }
    }
    if (fOk) {
      rows.removeAllElements();
  }
    return(fOk);
  }


  /* Deletes the WHERE filter records from the table. */
  public boolean deleteWhereFilter() {
    boolean fOk = true;
    String sSql;

    sSql = new String(new StringBuffer().append("DELETE FROM ").append(getQualifiedTableName()).toString());

    if (filter != null&&!filter.isEmpty()) {
      sSql = new StringBuffer().append(sSql).append(" WHERE ").append(filter.toSql(this)).toString();
  }

    Statement hStatement = null;
    synchronized(Toolbox.getSingleObject()) {
      try {
        executeUpdate(sSql,false);
      } catch (SQLException e) {
        logError(1, 1792, e);
        fOk = false;
  }
    }

    return( fOk );
  }
  
  // Deletes the rows matching all non-empty values of the record.
  public boolean deleteByRow(DbRecord dbRecord) {
    boolean fOk = true;
    String sSql, sValues, sComma;
    Statement hStatement;
    int column;

    // Compose SQL statements.
    sSql = new String(new StringBuffer().append("DELETE FROM ").append(getQualifiedTableName()).append(" WHERE ").toString());
    sComma = new String();
    sValues = new String();

    Vector bindValues = new Vector();
    Vector bindTypes = new Vector();
    int nNumberColumns = dbRecord.getColumnCount();
    for (column = 0; column < nNumberColumns; column++) {
      String strColumnValue = dbRecord.getValue(column);
      int nColumnType = getColumnType(column);
      if (strColumnValue != null && strColumnValue.length() > 0) {
        sValues=new StringBuffer().append(sValues)
            .append(sComma).append( columnNames.elementAt(column) )
            .append(" = ").toString();    // "column1 = "
        sValues=new StringBuffer().append(sValues)
            .append("?").toString();
        bindValues.addElement(strColumnValue);
        bindTypes.addElement(new Integer(nColumnType));
        sComma = " AND ";
      }
    }

    sSql = new StringBuffer().append(sSql).append(sValues).toString();

    hStatement = null;

    synchronized(Toolbox.getSingleObject()) {
      try {
        executeBoundUpdate(sSql, bindValues, bindTypes);
      } catch (SQLException e) {
        logError(1, 1792, e);
        fOk = false;
  }
    }

    return(fOk);
  }
  

  /* This function executes the actual data update. */

                public boolean updateRows(DbRecord whereFields, DbRecord newFieldValues) {
    boolean fOk = true;
    String sSql, sColumns, sValues, sComma;
    Statement hStatement;

    // Compose SQL statements.
    sSql = new String(new StringBuffer().append("UPDATE ").append(getQualifiedTableName()).append(" SET ").toString());
    sComma = new String();
    sValues = new String();

    //============================================
    // Compose update statement macro.
    //============================================
                        boolean found = false;
    int column;

    Vector bindValues = new Vector();
    Vector bindTypes = new Vector();
    int nNumberColumns = newFieldValues.getColumnCount();
    for( column = 0; column < nNumberColumns; column++ ) {
                                if (newFieldValues.isModified(column)!=true) 
                                         continue;    // skip fields that haven't been modified

                                String strColumnValue = newFieldValues.getValue(column);
      int nColumnType = getColumnType(column);
      String columnName = (String)columnNames.elementAt(column);
      String sql = new StringBuffer().append(sValues).append(sComma).append(columnName).append(" = ").toString();
      sValues = new StringBuffer().append(sql).append("?").toString();
      bindValues.addElement(strColumnValue);
      bindTypes.addElement(new Integer(nColumnType));
      sComma=", ";
                                found = true;
                         }

        if (!found){
                                return true;    // nothing really changed, we'll short circuit this
                        }

    sSql = new StringBuffer().append(sSql).append(sValues).toString();

    //=============================================
    // END OF Compose update statement macro.
    //=============================================

    // The WHERE clause matches all non-empty values of whereFields.
    sColumns = new String();
    sComma = new String();
    found = false;
    int nWhereColumns = whereFields.getColumnCount();
    for( column = 0; column < nWhereColumns; column++ ) {
      String strColumnValue = whereFields.getValue(column);
      if (!strColumnValue.equals("")) {
        int nColumnType = getColumnType(column);
        String sql = new StringBuffer().append(sColumns).append(sComma).append(columnNames.elementAt(column)).append(" = ").toString();
        sColumns = new StringBuffer().append(sql).append("?").toString();
        bindValues.addElement(strColumnValue);
        bindTypes.addElement(new Integer(nColumnType));
        sComma = " AND ";
        found = true;
      }
    }
    if (!found) {
      return false;
    }

    String theWhere=new StringBuffer().append(" WHERE ").append(sColumns).toString();
    sSql = new StringBuffer().append(sSql).append(theWhere).toString();
    hStatement = null;

    synchronized(Toolbox.getSingleObject()) {
      try {
        int rowsUpdated = executeBoundUpdate(sSql, bindValues, bindTypes);
		if( rowsUpdated == 0 ) fOk = false;
      } catch (SQLException e) {
        logError(1, 2304, e);
        fOk = false;
  }
    }

    return(fOk);
  }

  /* This function executes the actual data update. */
    public boolean updateChanged(DbRecord newFieldValues) {
        boolean fOk = true;
        String sSql, sValues, sComma;
        Statement hStatement;

        // Compose SQL statements.
        sSql = new String(new StringBuffer().append("UPDATE ").append(getQualifiedTableName()).append(" SET ").toString());
        sComma = new String();
        sValues = new String();

        //============================================
        // Compose update statement macro.
        //============================================
		boolean found = false;
        int column;

        Vector bindValues = new Vector();
        Vector bindTypes = new Vector();
        int nNumberColumns = newFieldValues.getColumnCount();
        for( column = 0; column < nNumberColumns; column++ ) {
            if (newFieldValues.isModified(column)==true) {
                // skip fields that haven't been modified
                                String strColumnValue = newFieldValues.getValue(column);
                                int nColumnType = getColumnType(column);
     							String columnName = (String)columnNames.elementAt(column);
                                String sql = new StringBuffer().append(sValues).append(sComma).append(columnName).append(" = ").toString();    // "column1 = "
                                sValues = new StringBuffer().append(sql).append("?").toString();
                                bindValues.addElement(strColumnValue);
                                bindTypes.addElement(new Integer(nColumnType));
                                sComma=", ";
                                found = true;
                }
        }

        if (!found){
                // nothing really changed, we'll short circuit this
            return true;
            }

        sSql = new StringBuffer().append(sSql).append(sValues).toString();

        //=============================================
        // END OF Compose update statement macro.
        //=============================================

        hStatement = null;
        synchronized(Toolbox.getSingleObject()) {
            try {
                int rowsUpdated = executeBoundUpdate(sSql, bindValues, bindTypes);
		if( rowsUpdated == 0 ) fOk = false;
            } catch (SQLException e) {
                logError(1, 2304, e);
                fOk = false;
            }
        }

        return(fOk);
    }

/* Three insert-or-update helpers:
		upsertFirstColumns( DbRecord current, int numColumns ) matches on the first numColumns columns.
		upsertByKey(  DbRecord current ) matches on the first column.
		upsertAllColumns(  DbRecord current, boolean ) matches on the original values of all columns.

Each one updates the modified columns of the matching row and inserts the record if no row was updated.
*/	
	public boolean upsertByKey(  DbRecord current )
	{
		boolean ok = true;
		DbRecord original = newRow();

		// assign value in original based on value in current
		original.setValue( 0, current.getValue(0));
        // here is where the update is actually done
		ok = updateRows( original, current );
		// if nothing was updated, insert
		if( !ok )
		{
			ok = insertRow( current );

			current.markInserted();
		} else {
			current.markUpdated();
		}
		return( ok	);
	}


	public boolean upsertAllColumns(  DbRecord current, boolean upsertLogIt )
	{
		boolean ok = true;
		DbRecord original = newRow();

		// assign value in original based on value in current
		for( int i = 0; i < this.getColumnCount(); ++ i )
		{
			original.setValue( i, current.getOriginalValue(i));
		}
		ok = updateRows( original, current );

		if( !ok )
		{
			ok = insertRow( current );
			current.markInserted();
		} else {
			current.markUpdated();
		}
		return( ok	 );
	}

	// storing by primary key - using this method relies on the primary key existing across the first N columns in the table
	public boolean upsertFirstColumns(DbRecord current, int numColumns )
	{
		boolean ok = true;
		DbRecord original = newRow();

		// assign value in original based on value in current
		for( int i = 0; i < numColumns; ++ i )
		{
			 original.setValue( i, current.getValue(i));
		}
		ok = updateRows( original, current );

		if(	!ok	)
		{
			ok = insertRow( current );
			current.markInserted();
		} else {
			current.markUpdated();
		}
		return( ok	 );
	}




/**
 * Writes the rows of this table to a file, selecting all rows first
 * if none are loaded.
 *
 * @param strFileName Name of the file to write.
 * @return 'true' if the file was written; otherwise, 'false'.
 */
public boolean exportToFile(String strFileName) {

  PrintWriter hPrintWriter = null;
  boolean fOk = true;

  // See if we already have data, if not do a selectAll
  if( getRowCount() == 0 ){
      reset();
      selectAll();
  }
  try {

    hPrintWriter = new PrintWriter(new FileOutputStream(strFileName));
    DbRecord  theRecord;
	int rows;

	rows = getRowCount();
	for(int i=0;i < rows;++i)
	{
	  theRecord = rowAt(i);
	  theRecord.write( hPrintWriter );
	  theRecord = null;
	}
  }
  catch (IOException e)
  {
    fOk = false;
	logError(1, 2560, e);
  }
  if (hPrintWriter != null) {
    hPrintWriter.close();
  }
  return( fOk );
}


  /* This function creates the statement for our database. */
  private Statement createStatement() throws SQLException {
     try {
        return connection.getConnection().createStatement();
     } catch (SQLException sqle) {
          System.out.println(DBConnect.formatSqlException(sqle));
          sqle.printStackTrace();
          System.out.println("Attempting to restart database...");
          try {
             connection.redoConnect();
             return connection.getConnection().createStatement();
          } catch (Exception e) {
            e.printStackTrace();
            throw new SQLException(e.toString());
          }
     }
  }
  
  private PreparedStatement prepareStatement(String  sSql) throws Exception {
    try {
      return connection.getConnection().prepareStatement(sSql);
    } catch(SQLException sqle) {
      System.out.println(DBConnect.formatSqlException(sqle));
      sqle.printStackTrace();
      System.out.println("Attempting to restart database...");
      try {
        connection.redoConnect();
        return connection.getConnection().prepareStatement(sSql);
      } catch (Exception e) {
        e.printStackTrace();
        throw e;
      }
    }
  }


  private void logError(int ct, int ev, Exception e) {
    if (e instanceof SQLException)
      System.out.println(DBConnect.formatSqlException((SQLException)e));
    e.printStackTrace();
    if (tableId != 4352) EventLog.logEvent( ct, ev, e.getMessage() );
  }


  // The two loaders read through a DbQuery, so the row they return is a Row as well.
  public static DbRecord loadRowByColumn(int nTableId, int nColumnId, String strColumnValue) {
    if ((nTableId & 65280) == 0) return(null);
    if (nColumnId < 0) return(null);
    if (strColumnValue == null || strColumnValue.length() == 0) return(null);

    DbTable dbRecord = new DbQuery(Toolbox.getConnection(nTableId), nTableId);
    WhereClauseBuilder whereClause = new WhereClauseBuilder(dbRecord);
    whereClause.whereEquals(nColumnId, strColumnValue);

    dbRecord.setFilter(whereClause);

    dbRecord.selectAll();
    return(dbRecord.firstRow());
  }

  public static DbRecord loadRowByTwoColumns(int nTableId, int nColumnId, String strColumnValue, int nColumnId2, String strColumnValue2) {
    if ((nTableId & 65280) == 0) return(null);
    if (nColumnId < 0) return(null);
    if (strColumnValue == null || strColumnValue.length() == 0) return(null);
    if (nColumnId2 < 0) return(null);
    if (strColumnValue2 == null || strColumnValue2.length() == 0) return(null);

    DbTable dbRecord = new DbQuery(Toolbox.getConnection(nTableId), nTableId);
    WhereClauseBuilder whereClause = new WhereClauseBuilder(dbRecord);
    whereClause.whereEquals(nColumnId, strColumnValue);
	whereClause.and();
    whereClause.whereEquals(nColumnId2, strColumnValue2);

    dbRecord.setFilter(whereClause);

    dbRecord.selectAll();
    return(dbRecord.firstRow());
  }

  public static boolean deleteByColumn(int nTableId, int nColumnId, String strColumnValue) {
    if ((nTableId & 65280) == 0) return(false);
    if (nColumnId < 0) return(false);
    if (strColumnValue == null || strColumnValue.length() == 0) return(false);

    DbTable dbRecord = new DbTable(Toolbox.getConnection(nTableId), nTableId);
    WhereClauseBuilder whereClause = new WhereClauseBuilder(dbRecord);
    whereClause.whereEquals(nColumnId, strColumnValue);

    dbRecord.setFilter(whereClause);

    return(dbRecord.deleteWhereFilter());
  }
  
  public static boolean deleteByTwoColumns(int nTableId, int nColumnId, String strColumnValue, int nColumnId2, String strColumnValue2) {
    if ((nTableId & 65280) == 0) return(false);
    if (nColumnId < 0) return(false);
    if (strColumnValue == null || strColumnValue.length() == 0) return(false);
    if (nColumnId2 < 0) return(false);
    if (strColumnValue2 == null || strColumnValue2.length() == 0) return(false);

    DbTable dbRecord = new DbTable(Toolbox.getConnection(nTableId), nTableId);
    WhereClauseBuilder whereClause = new WhereClauseBuilder(dbRecord);
    whereClause.whereEquals(nColumnId, strColumnValue);
	whereClause.and();
    whereClause.whereEquals(nColumnId2, strColumnValue2);

    dbRecord.setFilter(whereClause);

    return(dbRecord.deleteWhereFilter());
  }

  public static boolean isNumericType( int nColumnType ) {
	  boolean fIsNumeric = false;

	  if(    nColumnType == Types.BIGINT ||
			 nColumnType == Types.TINYINT ||
			 nColumnType == Types.DECIMAL ||
			 nColumnType == Types.DOUBLE ||
			 nColumnType == Types.FLOAT ||
			 nColumnType == Types.INTEGER ||
			 nColumnType == Types.NUMERIC ||
			 nColumnType == Types.REAL ||
			 nColumnType == Types.SMALLINT
	  ) {
		  fIsNumeric = true;
	  }
	  return( fIsNumeric );
  }
  
  public static void setParameter(PreparedStatement pstmt, int param, int nColumnType, String strValue) throws SQLException {
	  if(    nColumnType == Types.TINYINT ||
			 nColumnType == Types.INTEGER ||
			 nColumnType == Types.SMALLINT
	  ) {
		  pstmt.setInt(param, Integer.parseInt(normalizeBoolean(strValue)));

	  } else if( nColumnType == Types.BIGINT ) {
		  pstmt.setLong(param, Long.parseLong(normalizeBoolean(strValue)));

	  } else if( nColumnType == Types.DOUBLE || nColumnType == Types.FLOAT || nColumnType == Types.DECIMAL   ) {
		  pstmt.setDouble(param, Double.parseDouble(normalizeBoolean(strValue)));

	  } else {
		  pstmt.setString(param, strValue );
	  }
	}


  /**
   * Copies the rows matching the filter into another table and then deletes
   * them from this table.
   *
   * @param strTargetTableName Table that receives the rows.
   * @return 'true' if the rows were copied successfully; otherwise, 'false'.
   */
  public boolean copyToTable( String strTargetTableName ) {
    boolean fOk = false;
    StringBuffer sSql;

    sSql = new StringBuffer(255);
    sSql.append("INSERT INTO ");
    sSql.append(strTargetTableName);
    sSql.append(" SELECT * FROM ");
    sSql.append(getQualifiedTableName());
    if (filter!=null&&!filter.isEmpty()) {
      sSql.append(" WHERE ");
      sSql.append(filter.toSql(this));
  }

    Object ooo = null;
    synchronized(Toolbox.getSingleObject()) {
      try {
        executeUpdate(sSql.toString(), true);
        boolean fDeleted = deleteWhereFilter(); // Remove the data
        connection.DBCommit();
        fOk = fDeleted;
      } catch (SQLException e) {
        logError(1, 3072, e);
      }
    }
    return( fOk );
  }
  
  private String getQualifiedTableName() {    
    return qualifyName(tableName);
  }
  private String qualifyName(String aName) {    
    String namespace=connection.getNamespace();
    String theSchemaName=connection.getSchemaQualifier();
    if (namespace!=null&&!namespace.trim().equals(""))
    	return new StringBuffer().append(namespace).append(theSchemaName).append(aName).toString();
    else return aName;
  }
  /**
   * Runs the statement, retrying while the connection is down.
   *
   * @return Returns number of rows affected
   */
  private int executeUpdate(String sql,boolean autoCommit) throws SQLException  {
              java.sql.Statement statement=null;
      Object ooo=null;
      int result=0;
        while(true) {
                try {
		if(DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
		  System.out.println(sql);
                        statement = connection.getConnection().createStatement();
                        result= statement.executeUpdate(sql);
            if (autoCommit) connection.DBCommit();
                        Statistics.incrementMessageCount();
		if(DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
		  System.out.println("Returned from DB call.");
                        break;
                } catch (SQLException e) {
                        closeStatement(statement);
                        if(connection.testConnection(false) == true) {
                                throw e;
                        }else {
                                connection.testConnectionUntilGood(5000L);
                        }
                }
                }
          if (statement!=null) statement.close();
          return result;                        
  }

  /**
   * Runs the statement with the given values bound to its parameters,
   * retrying while the connection is down.
   *
   * @return Returns number of rows affected
   */
  private int executeBoundUpdate(String sql, Vector values, Vector types) throws SQLException {
      PreparedStatement psmt = null;
      int result = 0;
      while (true) {
          try {
              if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
                  System.out.println(sql);
              psmt = connection.getConnection().prepareStatement(sql);
              for (int i = 0; i < values.size(); i++) {
                  int nColumnType = ((Integer)types.elementAt(i)).intValue();
                  try {
                      setParameter(psmt, i + 1, nColumnType, (String)values.elementAt(i));
                  } catch (NumberFormatException e) {
                      //problem converting string to number ....
                      setParameter(psmt, i + 1, nColumnType, "0");
                  }
              }
              result = psmt.executeUpdate();
              Statistics.incrementMessageCount();
              if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
                  System.out.println("Returned from DB call.");
              break;
          } catch (SQLException e) {
              if (connection.testConnection(false) == true) {
                  closeStatement(psmt);
                  throw e;
              } else {
                  connection.testConnectionUntilGood(5000L);
              }
          }
      }
      if (psmt != null) psmt.close();
      return result;
  }

  /**
   * Runs the prepared statement with the non-empty values of the record,
   * retrying while the connection is down.
   *
   * @param sql
   * @param dbRecord
   */
  private void executePrepared(String sql,DbRecord dbRecord) throws SQLException {
                        Object ooo=null;
            PreparedStatement psmt=null;
            int nNumberColumns = dbRecord.getColumnCount();
            String sComma = "";
            while(true) {
                    try {
          if(DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
            System.out.println(sql);
                    psmt=connection.getConnection().prepareStatement(sql);
                        for( int nColumn = 0, count=0; nColumn < nNumberColumns; nColumn++ ) {
              String strColumnValue = dbRecord.getValue( nColumn );
              if( strColumnValue != null && strColumnValue.length() > 0 ) {
                int nColumnType = getColumnType( nColumn );
                setParameter( psmt, ++count, nColumnType, strColumnValue );
              }
            }
                            psmt.executeUpdate();
            Statistics.incrementMessageCount();
                if(DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
        System.out.println("Returned from DB call.");
                        break;
                } catch (SQLException e) {
                        closeStatement(psmt);
                        if(connection.testConnection(false) == true) {
                                throw e;
                        }else {
                                connection.testConnectionUntilGood(5000L);
                        }
                }
                }
            psmt.close();
        
  }

  /**
     * Runs a count query, retrying while the connection is down.
     *
     * @param sql
     * @return The value of the first column of the first row.
     */
	private int executeCount(String sql) throws SQLException {
		Statement hStatement = null;
		ResultSet hResultSet = null;
		int rowsReturned = 0;
		while (true) {
				try {
	  if(DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
		System.out.println(sql);
						hStatement=connection.getConnection().createStatement();
						hResultSet=hStatement.executeQuery(sql);
		Statistics.incrementMessageCount();
			if(DebugFlags.isEnabled(DebugFlags.DEBUG_SQL))
		  System.out.println("Returned from DB call.");
      
                        if (hResultSet.next())
                            rowsReturned = Integer.parseInt(hResultSet.getString(1));
						break;
				} catch (SQLException e) {
						if(connection.testConnection(false) == true) {
                            closeResultSet(hResultSet);
                            closeStatement(hStatement);
							throw e;
						}else {
								connection.testConnectionUntilGood(5000L);
						}
				}
		}
        closeResultSet(hResultSet);
        closeStatement(hStatement);
        if (connection.isCommitAfterQuery()) {						
            connection.DBCommit();
        }
                return rowsReturned;
	}
  
    private void executeQueryStatement(String sql, boolean readResult) throws SQLException {
		while (true) {
				try {
					if (DebugFlags.isEnabled(DebugFlags.DEBUG_SQL)) {
						System.out.println(sql.toString());
					}
					aStatement = connection.getConnection().createStatement();
					if (maxRows>0&&connection.getAllowSetMaxRows())		 
              			aStatement.setMaxRows(maxRows+skipRows);
            		aResultSet = aStatement.executeQuery(sql.toString()); 
					if (readResult) {
						readResultSet();
					} else {
						Statistics.incrementMessageCount();
					}
					
					break;
				}
				catch (SQLException e) {
						if(connection.testConnection(false) == true) {
							closeResultSet(aResultSet);
							closeStatement(aStatement);
							throw e;
						}else {
								connection.testConnectionUntilGood(5000L);
						}
				}
		}
		// A streaming table keeps its result set open for later reads.
		if (!streamingTable) {
		  closeResultSet(aResultSet);
		  closeStatement(aStatement);
	      if (connection.isCommitAfterQuery()) {						
	    	  connection.DBCommit();
	      }
		}
	}
    
    private void closeResultSet(ResultSet rs) {
        if(rs != null) {
            try { rs.close(); } catch(SQLException e1) {}
            rs = null;
        }
    }
    
    private void closeStatement(Statement stmt) {
        if(stmt != null) {
            try { stmt.close(); } catch(SQLException e2) {}
            stmt = null;
        }
    }

}
