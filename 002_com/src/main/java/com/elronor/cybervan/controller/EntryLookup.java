package com.elronor.cybervan.controller;

import com.elronor.businessprotocol.correlation.CorrelationQueryException;
import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.CorrelationEntry;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads correlation entries from one table. The constructor's column numbers say where the id,
 * key, value, file path and size are, and every entry built gets the one direction given here.
 */
class EntryLookup {
  private int typeCode;
  private int idColumn;
  private int keyColumn;
  private int valueColumn;
  private int pathColumn;
  private int sizeColumn;
  private Direction protocol;

  /** Creates a new EntryLookup
   * @param typeCode The typeCode for the given class.
   */
  EntryLookup(int typeCode, int idColumn, int keyColumn, int valueColumn, int pathColumn, int sizeColumn, Direction protocol) {
    this.typeCode = typeCode;
    this.idColumn = idColumn;
    this.keyColumn = keyColumn;
    this.valueColumn = valueColumn;
    this.pathColumn = pathColumn;
    this.sizeColumn = sizeColumn;
    this.protocol = protocol;
  }

  /** Find entries that match a specified correlation id
   * @param id The correlation id
   * @returns entries that match the correlation id
   * @exception CorrelationQueryException If there is an error accessing the correlation database
   */
  CorrelationEntry[] findByIdColumn(String id) throws CorrelationQueryException {
    return queryAll(id, this.idColumn);

  }

  /** Find first entry that matches a specified key column
   * @param keyColumnVal The value of the key column
   * @returns entry that matches the given key column
   * @exception CorrelationQueryException If there is an error accessing the correlation database
   */
  CorrelationEntry findOneByKeyColumn(String keyColumnVal) throws CorrelationQueryException {
    return queryOne(keyColumnVal, this.keyColumn);
  }

  /** Find entries that match a specified correlation id
   * @param id The specified id
   * @returns entries that match the correlation id
   * @exception CorrelationQueryException If there is an error accessing the correlation database
   */
  CorrelationEntry[] findByValueColumn(String id) throws CorrelationQueryException {
    return queryAll(id, this.valueColumn);
  }

  private CorrelationEntry[] queryAll(final String val, int col) throws CorrelationQueryException {
    CorrelationEntry[] entry;

    // A null or empty value skips the database and yields an empty array, never null, so callers
    // can add up lengths without checks.
    if (val == null || val.length() <= 0) {
      entry = new CorrelationEntry[0];
    }
    else {
      final DbQuery query = new DbQuery(Toolbox.getDbConnection(), this.typeCode);
      final WhereClause where = new WhereClause(query);

      where.addColumnCondition(col, WhereClause.EQUALS, val);
      query.setCriteria(where);

      final int rowCt = query.getRowCount();
      Row row = query.first();
      // The array is sized from the row count taken before iterating, and the cursor advances once
      // per slot.
      entry = new CorrelationEntry[rowCt];

      for (int i = 0; i < rowCt; i++) {
        row.getString(this.keyColumn);
        try {
          // The message data file is read while the entry is built. A failure in any row aborts
          // the whole lookup, and no partly filled array is returned.
          entry[i] = new com.elronor.cybervan.controller.CorrelationEntry(row.getString(this.idColumn), row.getString(this.keyColumn),
                                          row.getString(this.valueColumn),loadFileData(row.getString(this.pathColumn)),
                                          row.getLong(this.sizeColumn), this.protocol);
        } catch (CorrelationEntryException jse) {
          Toolbox.printStackTraceIfDebugMode(jse);
          // Both failure kinds are rethrown as CorrelationQueryException, the only checked
          // exception callers of the lookups must handle.
          throw new CorrelationQueryException(jse.toString());
        } catch (IOException ioe) {
          Toolbox.printStackTraceIfDebugMode(ioe);
          throw new CorrelationQueryException(ioe.toString());
        }
        row = query.next();
      }
    }
    return entry;
  }

  private CorrelationEntry queryOne(final String val, final int col) throws CorrelationQueryException {
    CorrelationEntry entry = null;

    // A null or empty value gives null, the same result as no matching row.
    if (val == null || val.length() <= 0) {
      entry = null;
    }
    else {
      final DbQuery query = new DbQuery(Toolbox.getDbConnection(), this.typeCode);
      final WhereClause where = new WhereClause(query);

      where.addColumnCondition(col, WhereClause.EQUALS, val);
      query.setCriteria(where);

      final int rowCt = query.getRowCount();
      Row row = query.first();

      // The key column is expected to match at most one row, so several matches are an error
      // rather than a silent pick of the first. With zero matches the entry stays null.
      if (rowCt > 1) {
        throw new CorrelationQueryException("CorrelationManagerLookup.findEntry select returned more than one record! " + val);
      }

      if (row != null) {
        try {
          entry = new com.elronor.cybervan.controller.CorrelationEntry(row.getString(this.idColumn), row.getString(this.keyColumn),
                                       row.getString(this.valueColumn),loadFileData(row.getString(this.pathColumn)),
                                       row.getLong(this.sizeColumn), this.protocol);
        } catch (CorrelationEntryException jse) {
          Toolbox.printStackTraceIfDebugMode(jse);
          throw new CorrelationQueryException(jse.toString());
        } catch (IOException ioe) {
          Toolbox.printStackTraceIfDebugMode(ioe);
          throw new CorrelationQueryException(ioe.toString());
        }
      }
    }
    return entry;
  }

  /** Load the data from the specified file
   * @param path The path to the message data
   * @returns a virtual data containing the message data, or null if the path is empty
   * @exception IOException if there is an I/O error trying to load the data
   */
  private VirtualData loadFileData(String path) throws CorrelationEntryException, IOException {
    VirtualData retVal = null;

    // A null or empty path means the row has no stored message data, so null is returned instead
    // of an empty VirtualData.
    if (path == null || path.length() == 0) {
      retVal = null;
    }
    else {
      final FileInputStream fis = new FileInputStream(path);
      final BufferedInputStream bis = new BufferedInputStream(fis);
      try {
        retVal = new VirtualData();
        final VirtualDataOutputStream fdOut = new VirtualDataOutputStream(retVal);

        final byte[] buf = new byte[2048];
        int bytesRead;
        while ( (bytesRead = bis.read(buf, 0, buf.length)) != -1) {
          // Only bytesRead bytes are copied, because the last read can fill less than the 2048-byte
          // buffer.
          fdOut.write(buf, 0, bytesRead);
        }
      } finally {
        bis.close();
      }
    }
    return retVal;
  }
}
