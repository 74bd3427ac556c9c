/*
 * Gives remote callers access to a JDBC ResultSet held on the server, found by token. Each token
 * method looks up the result set registered under tokenID through getSqlObject and forwards the
 * call to it while holding the lock object returned by Toolbox.getSingleObject(). instance()
 * creates the single server, which binds itself under BOUND_NAME as it is built.
 * loadColumnMetaData and getAllData are bulk calls. The first drains a column-description result
 * set into parallel name, type and length vectors ordered by column position, and the second
 * copies every column of the current row so a whole row comes back from one call. Stream columns
 * are copied into an in-memory ColumnStream, and getMetaData hands the metadata to the metadata
 * server and returns that server's token.
 */
package com.elronor.remote.db;

import com.elronor.crossworks.util.ByteUtil;
import com.elronor.cybervan.helper.Toolbox;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

/**
 * The server-native side of a ResultSet rmi
 */
public class ResultSetServer extends BaseServer implements IResultSet {

  private static final String BOUND_NAME =
	"rmi://:" + Toolbox.getRMIPort () + "/remote.db.ResultSet";
 
  /**
   * Holds the single instance created by instance(); it stays null until the first successful
   * call, and later calls return the same object.
   */
  private static ResultSetServer thisServer;
 
  /**
   * Instance
   */
  public static ResultSetServer instance ()
					throws RemoteException {
    // The first call constructs the server, which binds it under BOUND_NAME; if binding throws
    // RemoteException, thisServer stays null and a later call tries again.
    if (thisServer == null) {
	thisServer = new ResultSetServer ();
    }

    return thisServer;
  }


  /**
   * Returns vectors of column names, types and max lengths
   */
  public Vector loadColumnMetaData (long tokenID) throws SQLException, RemoteException {

    // Drains the column-description result set under the token into three vectors indexed by
    // column position, then packs out the empty slots. The returned vector holds the name, type
    // and maximum-length vectors in that order.
    synchronized (Toolbox.getSingleObject ()) {

	ResultSet rs = (ResultSet) getSqlObject (tokenID);
	Vector allColumnData = new Vector();
	// These indices match the column layout of DatabaseMetaData.getColumns: 4 is the column name,
	// 5 the java.sql.Types code, 7 the column size and 17 the 1-based ordinal position.
	int columnNameIndex = 4;
	int columnTypeIndex = 5;
	int columnMaxLengthIndex = 7;
	int columnPositionIndex = 17;
  
	Vector nameArray = new Vector ();
	Vector typeArray = new Vector ();
	Vector maxLengthArray = new Vector ();
	int count = 0;
  
	// Presizing to 100 null slots lets setElementAt place a column at its ordinal before the
	// earlier columns have arrived; a larger position grows all three vectors together below, so
	// they always keep the same length.
	nameArray.setSize (100);
	typeArray.setSize (100);
	maxLengthArray.setSize (100);
  
	while (rs.next()) {
	  int position = -1;

        // If reading the ordinal throws, for example on a result set with fewer than 17 columns,
        // the exception is swallowed and the column is placed in arrival order instead.
        try {
          position = rs.getInt (columnPositionIndex);                    
        }
        catch (Exception ex) {
        }

        if (position == -1) {
          position = count;
        }
        else {
          // Ordinals are 1-based, so ordinal 3 lands at index 2.
          position -= 1;
        }

        if (position >= nameArray.size ()) {
          nameArray.setSize (position + 1);
          typeArray.setSize (position + 1);
          maxLengthArray.setSize (position + 1);
        }

	  nameArray.setElementAt ((new String (rs.getString (columnNameIndex))).trim (),position);
	  int x = rs.getInt (columnTypeIndex);
	  typeArray.setElementAt (new Integer (x),position);
	  // LONGVARCHAR columns are reported with a fixed maximum of 4096 instead of the size the
	  // driver gives.
	  if (x == Types.LONGVARCHAR) {
	  	maxLengthArray.setElementAt (new Integer (4096),position);  
	  } else {
        maxLengthArray.setElementAt (new Integer (rs.getInt (columnMaxLengthIndex)),position);
      }

	  // count ends as the number of rows read, which is how many real entries the packing loop
	  // must keep.
	  ++count;
	}
  
	// Packs the vectors. A null name at index i is removed from all three vectors, which shifts
	// later entries down without advancing i, and a non-null name advances i until count entries
	// are kept. For ordinals 1 and 3 with count 2, index 0 is kept (i=1), the null at index 1 is
	// removed, the old index 2 slides to 1 and is kept (i=2), and the loop stops.
	int i = 0;
	int size = nameArray.size ();

	for (int j = 0; j < size; ++j) {
	  if (nameArray.elementAt (i) == null) {
        nameArray.removeElementAt (i);
        typeArray.removeElementAt (i);
        maxLengthArray.removeElementAt (i);
      }
	  else if (++i == count) {
		break;
      }
	} // end for
  
	// Truncating to i drops the trailing null slots left over from presizing to 100.
	nameArray.setSize (i);
	typeArray.setSize (i);
	maxLengthArray.setSize (i);
  
	// Callers read the result by position: element 0 holds the names, element 1 the Integer type
	// codes and element 2 the Integer maximum lengths.
	allColumnData.addElement (nameArray);
	allColumnData.addElement (typeArray);
	allColumnData.addElement (maxLengthArray);
  
	return allColumnData;
    }
  }

  /**
   * Copies every column of the row under the cursor into one flat vector of numColumns values
   * without moving the cursor, so next must be called first. colType is read only when
   * hasLongVarChar is true, and then it must hold at least numColumns java.sql.Types codes.
   */
  public Vector getAllData (long tokenID, int numColumns, int colType[], boolean hasLongVarChar)
						throws SQLException {

	synchronized (Toolbox.getSingleObject()) {
    	ResultSet rs = null;
		Vector allData = new Vector ();
		Object data = null;
		String s = null;

    	try {
      	rs = (ResultSet) getSqlObject (tokenID);

	  	// Without long text columns, each value is read as a string; a lone space becomes "" and
	  	// SQL NULL stays null.
	  	if (!hasLongVarChar) {
	    	for (int x=0; x<numColumns; x++) {
		  		s = rs.getString (x+1);
		  		if(s != null && s.equals (" ")) {
		    		allData.addElement ("");
		  		}
		  		else {
				allData.addElement (s);
		  		}
	    	}
		}
		else { // if (hasLongVarChar)
	    	for (int x=0; x<numColumns; x++) {

	      		// VARCHAR and LONGVARCHAR columns go through getBytes and new String(b), which
	      		// decodes with the platform default charset. A single space byte (32) and a null
	      		// column both become "", unlike the other branch, where null stays null.
	      		if (colType[x] == Types.LONGVARCHAR || colType[x] == Types.VARCHAR) {
				try {
			  		byte [] b = rs.getBytes (x+1);
					if (b != null && b.length == 1 && b[0] == 32) {
                  		allData.addElement ("");
                		}
                		else if (b != null) {
                  			s = new String (b);
                  			allData.addElement (s);
                		}
					else {
                  			allData.addElement ("");
				}
				}
      			catch (NegativeArraySizeException e){
		    			allData.addElement ("");
				}
	      		}
	      		else {
				// Every other column type in this branch keeps getString's result, null included.
				allData.addElement (rs.getString (x+1));
	      		}
	    	}
		}
      		return allData;
    	}
		catch (Exception e) {
      		System.out.println (e.toString ());
      		throw new SQLException (e.toString());
    	}
	}
	
  }

  /**
   * Private, so instances only come from instance(); binding happens here, which is why a bind
   * failure reaches the caller as instance()'s RemoteException.
   */
  private ResultSetServer ()
						throws RemoteException {
    bindServer (BOUND_NAME);

  }

  /* (non-Javadoc)
 * @see com.elronor.remote.db.IResultSet#clearWarnings(long)
 */
  public void clearWarnings (long tokenID) throws SQLException {
    ResultSet rs = (ResultSet) getSqlObject (tokenID);

	synchronized (Toolbox.getSingleObject()) {
   		rs.clearWarnings ();
    }
    
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#close(long)
   */
  public void close (long tokenID) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	rs.close ();
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#findColumn(long, java.lang.String)
   */
  public int findColumn (long tokenID, String columnName) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.findColumn (columnName);
  	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getAsciiStream(long, int)
   */
  public InputStream getAsciiStream (long tokenID, int columnIndex) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	// The driver's stream is drained completely inside the lock, so the caller gets a copy of
    	// the whole column in memory; a SQL NULL column gives null.
    	return ColumnStream.read (rs.getAsciiStream (columnIndex));
  	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getAsciiStream(long, java.lang.String)
   */
  public InputStream getAsciiStream (long tokenID, String columnName) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return ColumnStream.read (rs.getAsciiStream (columnName));
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getBigDecimal(long, int, int)
   */
  public BigDecimal getBigDecimal (long tokenID, int columnIndex, int scale) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
    	ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getBigDecimal (columnIndex, scale);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getBigDecimal(long, java.lang.String, int)
   */
  public BigDecimal getBigDecimal (long tokenID, String columnName, int scale) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getBigDecimal (columnName, scale);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getBinaryStream(long, java.lang.String)
   */
  public InputStream getBinaryStream (long tokenID, String columnName) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return ColumnStream.read (rs.getBinaryStream (columnName));
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getBinaryStream(long, int)
   */
    public InputStream getBinaryStream (long tokenID, int pos) throws SQLException {
    synchronized (Toolbox.getSingleObject()) {
   	 ResultSet rs = (ResultSet) getSqlObject (tokenID);
     	return ColumnStream.read (rs.getBinaryStream (pos));
	}
  }
   
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getBoolean(long, java.lang.String)
   */
  public boolean getBoolean (long tokenID, String columnName) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getBoolean (columnName);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getBoolean(long, int)
   */
  public boolean getBoolean (long tokenID, int pos) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getBoolean (pos);
  	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getByte(long, int)
   */
  public byte getByte (long tokenID, int pos) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getByte (pos);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getByte(long, java.lang.String)
   */
  public byte getByte (long tokenID, String columnName) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getByte (columnName);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getBytes(long, java.lang.String)
   */
  public byte[] getBytes (long tokenID, String columnName) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getBytes (columnName);
	}
  }


  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getBytes(long, int)
   */
  public byte[] getBytes (long tokenID, int columnIndex) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getBytes (columnIndex);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getCursorName(long)
   */
  public String getCursorName (long tokenID) throws SQLException {
    ResultSet rs = (ResultSet) getSqlObject (tokenID);
  synchronized (Toolbox.getSingleObject()) {
    	return rs.getCursorName ();
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getDate(long, int)
   */
  public Date getDate (long tokenID, int columnIndex) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getDate (columnIndex);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getDate(long, java.lang.String)
   */
  public Date getDate (long tokenID, String columnName) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getDate (columnName);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getDouble(long, int)
   */
  public double getDouble (long tokenID, int columnIndex) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getDouble (columnIndex);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getDouble(long, java.lang.String)
   */
  public double getDouble (long tokenID, String columnName) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getDouble (columnName);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getFloat(long, java.lang.String)
   */
  public float getFloat (long tokenID, String columnName) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getFloat (columnName);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getFloat(long, int)
   */
  public float getFloat (long tokenID, int columnIndex) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getFloat (columnIndex);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getInt(long, java.lang.String)
   */
  public int getInt (long tokenID, String columnName) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getInt (columnName);
	}
  }


  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getInt(long, int)
   */
  public int getInt (long tokenID, int columnIndex) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	int ret = rs.getInt (columnIndex);
    	return ret;
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getLong(long, int)
   */
  public long getLong (long tokenID, int columnIndex) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getLong (columnIndex);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getLong(long, java.lang.String)
   */
  public long getLong (long tokenID, String columnName) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getLong (columnName);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getMetaData(long)
   */
  public long getMetaData (long tokenID) throws SQLException, RemoteException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	ResultSetMetaData metaObj = rs.getMetaData ();
    	// Only the token issued by the metadata server travels back. RmiDbServers must have been
    	// constructed first, because its static getter returns the field its constructor sets.
    	long metaDataID = RmiDbServers.getResultSetMetaDataServer ().addSqlObject (metaObj);
    	return metaDataID;
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getObject(long, int)
   */
  public Object getObject (long tokenID, int columnIndex) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getObject (columnIndex);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getObject(long, java.lang.String)
   */
  public Object getObject (long tokenID, String columnName) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getObject (columnName);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getShort(long, java.lang.String)
   */
  public short getShort (long tokenID, String columnName) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getShort (columnName);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getShort(long, int)
   */
  public short getShort (long tokenID, int columnIndex) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getShort (columnIndex);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getString(long, java.lang.String)
   */
  public String getString (long tokenID, String columnName) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
	  	return rs.getString (columnName);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getString(long, int)
   */
  public String getString (long tokenID, int columnIndex) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
	    String ret = rs.getString (columnIndex);
	    return ret;
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getTime(long, java.lang.String)
   */
  public Time getTime (long tokenID, String columnName) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getTime (columnName);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getTime(long, int)
   */
  public Time getTime (long tokenID, int columnIndex) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getTime (columnIndex);
  	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getTimestamp(long, java.lang.String)
   */
  public Timestamp getTimestamp (long tokenID, String columnName) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getTimestamp (columnName);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getTimestamp(long, int)
   */
  public Timestamp getTimestamp (long tokenID, int columnIndex) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return rs.getTimestamp (columnIndex);
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getUnicodeStream(long, int)
   */
  public InputStream getUnicodeStream (long tokenID, int columnIndex) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	// Like the other stream getters, this copies the whole column into memory before
    	// returning.
    	return ColumnStream.read (rs.getUnicodeStream (columnIndex));
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getUnicodeStream(long, java.lang.String)
   */
  public InputStream getUnicodeStream (long tokenID, String columnName) throws SQLException {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	return ColumnStream.read (rs.getUnicodeStream (columnName));
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#getWarnings(long)
   */
  public SQLWarning getWarnings (long tokenID) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
   	 	// The warning chain is returned to the remote caller as a serialized copy.
   	 	return rs.getWarnings ();
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#next(long)
   */
  public boolean next (long tokenID) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
    	ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	// Moves the server-side cursor; getAllData and the single-column getters read whichever
    	// row this leaves current.
    	return rs.next ();
	}
  }
  /* (non-Javadoc)
   * @see com.elronor.remote.db.IResultSet#wasNull(long)
   */
  public boolean wasNull (long tokenID) throws SQLException  {
  synchronized (Toolbox.getSingleObject()) {
  		ResultSet rs = (ResultSet) getSqlObject (tokenID);
    	// wasNull refers to the last getter called on this result set, so both calls must use this
    	// token with no other read in between, even though each call takes the lock separately.
    	return rs.wasNull ();
	}
  }

  /**
   * A column's stream read whole on the server: the driver's own stream can't be sent over RMI
   */
  static class ColumnStream extends InputStream implements Serializable {
    /**
     * data holds the whole column and pos is the index of the next byte to return; both are
     * serialized with the stream.
     */
    private byte[] data;
    private int pos;

    /**
     * Returns null for a null driver stream, so SQL NULL columns pass through; an IOException
     * while draining becomes an SQLException with the same text.
     */
    static InputStream read (InputStream in) throws SQLException {
      if (in == null) {
	return null;
      }
      ColumnStream stream = new ColumnStream ();
      try {
	stream.data = ByteUtil.readAll (in);
      }
      catch (IOException e) {
	throw new SQLException (e.toString ());
      }
      return stream;
    }

    public int read () {
      // Masking with 0xff returns each byte as a value from 0 to 255, so a stored byte of -1 comes
      // back as 255 and only the end of the data yields -1.
      return pos < data.length ? data[pos++] & 0xff : -1;
    }
  }
}
