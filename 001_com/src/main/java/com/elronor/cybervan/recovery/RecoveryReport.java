/*
 * Fills a recovery table from three logging tables and turns chosen rows back into RecoveryRecord
 * objects. loadRecords opens the three DbTables, converts the dates to millisecond bounds and
 * calls addTypeOneRows once per selected direction and then addTypeThreeRows. Each of these builds
 * its filter with buildQuery plus partner and status or direction clauses, adds eleven-cell rows
 * to the PrintableTable and stores each row against its DbRecord in _rowToRecord. createRows,
 * releaseRecord and getRecord read that map or the tables, so they must follow loadRecords, and
 * each new load replaces the previous map and tables.
 */
package com.elronor.cybervan.recovery;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MdnLogStrings;
import com.elronor.cybervan.ui.tracker.RecoveryDialog;
import com.elronor.cybervan.util.Statistics;
import com.elronor.ui.PrintableTable;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

// 5120, 5888 and 9472 are table ids; the column ids of each table follow on from its table id.
public class RecoveryReport implements DataListener, ControllerConstants2
{
  private DbTable _tOneTbl          = null;
  private DbTable _tTwoTbl          = null;
  private DbTable _tThreeTbl        = null;
  /**
   * Maps each display row Vector to the DbRecord it came from; Vector hashes and compares by
   * contents, so two rows with identical cells share one entry.
   */
  private Hashtable _rowToRecord;
  /**
   * Rows added since the last loadRecords call across all three tables; loadRecords returns it.
   */
  private int _rowCount;
  private MdnLogStrings _mdnLogStrings = MdnLogStrings.getInstance();

  public RecoveryReport()
  {
  }

  /**
   * Wraps one record in a one-element Vector holding a RecoveryRecord with position 0; types 1 and
   * 2 read tables 5120 and 5888 with fixed flag and string values, type 3 reads table 9472 and
   * derives them, and any other type returns an empty Vector.
   */
  public Vector createRow(DbRecord record, int type)
  {
    Vector row = new Vector();

    switch(type)
    {
      case 1:
        row.addElement(
          new RecoveryRecord(
            1,
            record.getValue(5122),
            0,
            record.getValue(5123),
            record.getValue(5125),
            record.getValue(5130),
            record.getValue(5120),
            record.getLong(5121),
            0,
            "1",
            record.getValue(5126),
            record.getValue(5135),
            record.getValue(5139),
            record.getValue(5124),
            record.getValue(5147)
            ));
        break;

      case 2:
        row.addElement(
          new RecoveryRecord(
            2,
            record.getValue(5890),
            1,
            record.getValue(5891),
            record.getValue(5893),
            record.getValue(5898),
            record.getValue(5888),
            record.getLong(5889),
            0,
            "0",
            record.getValue(5894),
            record.getValue(5903),
            record.getValue(5907),
            record.getValue(5892),
            record.getValue(5911)
            ));
        break;

      case 3:
        row.addElement(
          new RecoveryRecord(
            3,
            record.getValue(9481),
            (record.getValue(9480).equals("0") ?
                  0 : 1),
            record.getValue(9475),
            record.getValue(9476),
            record.getValue(9472),
            record.getValue(9473),
            record.getLong(9474),
            0,
            record.getValue(9479),
            record.getValue(9478),
            record.getValue(9484),
            record.getValue(9486),
            record.getValue(9488),
            record.getValue(9489)
            ));
        break;

      default:
        break;
    }
    return row;
  }

  /**
   * rowRef must be a row stored by the latest loadRecords, otherwise the lookup gives null and the
   * next call throws NullPointerException.
   */
  public void releaseRecord(Vector rowRef)
  {

    DbRecord record = (DbRecord)_rowToRecord.get(rowRef);

    record.isAllowed();

    record.isDirty();

  }

  /**
   * Builds one RecoveryRecord per selected row in selection order, passing the row's position in
   * selectedRows as its index, so the third selected row gets 2. The record's table id picks the
   * layout: 5888 gives type 2, 5120 type 1 and any other table type 3, with the same columns as
   * createRow.
   */
  public Vector createRows(Vector selectedRows)
  {
    Vector rows = new Vector();
    DbRecord record = null;

    for ( int ijk=0; ijk < selectedRows.size(); ijk++ )
    {
      record = (DbRecord)_rowToRecord.get( selectedRows.elementAt(ijk) );
      if ( record.getTable().getTableId() == 5888 )
      {
       rows.addElement(
          new RecoveryRecord(
            2,
            record.getValue(5890),
            1,
            record.getValue(5891),
            record.getValue(5893),
            record.getValue(5898),
            record.getValue(5888),
            record.getLong(5889),
            ijk,
            "0",
            record.getValue(5894),
            record.getValue(5903),
            record.getValue(5907),
            record.getValue(5892),
            record.getValue(5911)
            ));
      }
      else if ( record.getTable().getTableId() == 5120 )
      {
        rows.addElement(
          new RecoveryRecord(
            1,
            record.getValue(5122),
            0,
            record.getValue(5123),
            record.getValue(5125),
            record.getValue(5130),
            record.getValue(5120),
            record.getLong(5121),
             ijk,
            "1",
            record.getValue(5126),
            record.getValue(5135),
            record.getValue(5139),
            record.getValue(5124),
            record.getValue(5147)
            ));
      }
      else
      {
        rows.addElement(
          new RecoveryRecord(
            3,
            record.getValue(9481),
            (record.getValue(9480).equals("0") ?
                   0 : 1),
            record.getValue(9475),
            record.getValue(9476),
            record.getValue(9472),
            record.getValue(9473),
            record.getLong(9474),
            ijk,
            record.getValue(9479),
            record.getValue(9478),
            record.getValue(9484),
            record.getValue(9486),
            record.getValue(9488),
            record.getValue(9489)
            ));
            }
    }

    return rows;
  }


  /**
   * Outbound rows come from table 5888 and inbound rows from 5120, each only when direction is
   * that one or both; table 9472 is always queried and filters by direction itself. Rows are
   * appended in that order, which getRecord relies on.
   */
  public int loadRecords( PrintableTable table, Calendar fromDate,
                      Calendar toDate, String direction, String partner,
                      String documentId, String status )
  {
    table.clearRows();
    _rowCount = 0;
    _rowToRecord = new Hashtable();
    _tOneTbl = new DbTable( Toolbox.getDbConnectionLogging(),
      5120, Statistics.isTraceEnabled() );
    _tTwoTbl = new DbTable( Toolbox.getDbConnectionLogging(),
      5888, Statistics.isTraceEnabled());
    _tThreeTbl = new DbTable(Toolbox.getDbConnectionLogging(),
      9472, Statistics.isTraceEnabled());
    // A null date leaves 0, which buildQuery reads as no bound on that side.
    long fromDateMillis = 0;
    long toDateMillis = 0;

    if ( fromDate != null )
    {
      fromDateMillis = DateUtil.getMillis( fromDate );
    }
    if ( toDate != null )
    {
      toDateMillis = DateUtil.getMillis( toDate );
      // Adding 86,400,000 ms moves the upper bound 24 hours later, so for a toDate at midnight
      // every record sent during that day still passes the <= test in buildQuery.
      toDateMillis += 86400000L; // include this day
    }

    if ( direction.equals(RecoveryDialog.BOTH_DIRECTION_LABEL) ||
         direction.equals(RecoveryDialog.OUTBOUND_DIRECTION_LABEL) )
    {
      // Column ids follow the parameter order of addTypeOneRows; for table 5888 the partner pair
      // is 5898 then 5888.
      addTypeOneRows( table, fromDateMillis, toDateMillis,
        RecoveryDialog.OUTBOUND_DIRECTION_LABEL, partner,
        documentId, status, _tTwoTbl,
        5889,
        5891,
        5893,
        5894,
        5896,
        5898,
        5888,
        5911,
        5890,
        5913
        );
    }

    if ( direction.equals(RecoveryDialog.BOTH_DIRECTION_LABEL) ||
         direction.equals(RecoveryDialog.INBOUND_DIRECTION_LABEL) )
    {
      // For table 5120 the partner pair is 5120 then 5130, which sets the order of the third and
      // fourth cells.
      addTypeOneRows( table, fromDateMillis, toDateMillis,
        RecoveryDialog.INBOUND_DIRECTION_LABEL, partner,
        documentId, status, _tOneTbl, 5121,
        5123,
        5125,
        5126,
        5128,
        5120,
        5130,
        5147,
        5122,
        5149
        );
    }

    // Called for every direction; addTypeThreeRows itself returns unless the status filter can
    // include rejected records.
    addTypeThreeRows( table, fromDateMillis, toDateMillis,
      direction, partner, documentId, status, _tThreeTbl );

    return _rowCount;
  }

  /**
   * Rows are loaded as table 5888's, then 5120's, then 9472's, so removing the first two tables'
   * row counts leaves an index into table 9472, and an index in the first two blocks gives null.
   * Example: with 4 and 3 rows in the first two tables, index 9 gives row 2 of table 9472.
   */
  public DbRecord getRecord( int rowIndex )
  {
    rowIndex -= _tTwoTbl.getRowCount();
    rowIndex -= _tOneTbl.getRowCount();
    if ( rowIndex < 0 )
    {
      return null;
    }
    return _tThreeTbl.rowAt( rowIndex );
  }


  /**
   * Queries tab with the shared date and document filters plus partner and status clauses, then
   * adds one row per record: send date, document id, both partner columns, direction label,
   * document type, status text, a fixed text, reason text, reference and ve_note.
   */
  private void addTypeOneRows( PrintableTable table, long fromDateMillis,
    long toDateMillis, String direction, String partner,
    String documentId, String status, DbTable tab,
    int senddate, int reference_column, int ve_note,
    int docid_column,
    int status_column, int partnerORG, int partnerSE,
    int reason_column, int dd_doctype, int dd_doc_version )
  {

    WhereClauseBuilder wh = null;

    if( status.equals(RecoveryDialog.REJECTED_LABEL) )
    {
      return; // no rejected records to look for
    }

    wh = buildQuery( tab, fromDateMillis, toDateMillis, documentId, senddate,
      docid_column );

    // Any partner other than the all label must match either partner column, as (partnerORG = p or
    // partnerSE = p).
    if ( !partner.equals(RecoveryDialog.ALL_DIRECTIONS_LABEL) )
    {
      if( !wh.isEmpty() )
      {
        wh.and();
      }
      wh.openParen();
      wh.whereEquals( partnerORG, partner );
      wh.or();
      wh.whereEquals( partnerSE, partner );
      wh.closeParen();
    }

    if ( !status.equals(RecoveryDialog.ALL_STATUSES_LABEL) )
    {
      if( !wh.isEmpty() )
      {
        wh.and();
      }
      wh.openParen();
      // Both not-acknowledged filters keep status neither 1 nor 3; acknowledged keeps 1 and
      // acknowledgement-not-requested keeps 3.
      if ( status.equals(RecoveryDialog.NOT_ACKNOWLEDGED_LABEL) ||
           status.equals(RecoveryDialog.REJECTED_OR_NOT_ACK_LABEL)  )

      {
        wh.whereNotEquals( status_column, 1 );
        wh.and();
        wh.whereNotEquals( status_column, 3 );
      }
      else if ( status.equals(RecoveryDialog.ACKNOWLEDGED_LABEL) )
      {
        wh.whereEquals( status_column, 1 );
      }
      else if ( status.equals(RecoveryDialog.ACK_NOT_REQUESTED_LABEL) )
      {
        wh.whereEquals( status_column, 3 );
      }
      wh.closeParen();
    }

    tab.setFilter( wh );
    tab.setOrderBy( new int[]{ 2 } );
    tab.setSortOrder( 2 );
    tab.selectAll();

    DbRecord aRecord = tab.firstRow();
    Vector row = null;
    // Send dates are stored as millisecond strings; a non-numeric one makes Long.parseLong throw
    // NumberFormatException, which is not caught here.
    while ( aRecord != null )
    {
      row = new Vector();
      row.addElement(new Date(Long.parseLong(
        aRecord.getValue(senddate))));

      row.addElement(aRecord.getValue(docid_column) );
      row.addElement( aRecord.getValue(partnerORG));
      row.addElement( aRecord.getValue(partnerSE) );
      row.addElement( direction );
      row.addElement( _mdnLogStrings.formatDocType(
        aRecord.getValue(dd_doctype),
        aRecord.getValue(dd_doc_version)) );

      if( direction.equals(RecoveryDialog.INBOUND_DIRECTION_LABEL) )
      {
        row.addElement( _mdnLogStrings.getDeliveryLabel(
        aRecord.getValue(status_column)) );
      }
      else
      {
        row.addElement( _mdnLogStrings.getDisplayValue(MdnLogStrings.logAck,
          (Object) aRecord.getValue(status_column)));
      }

      row.addElement(ORMLib.getText("cyc_id_2_432"));
      row.addElement( _mdnLogStrings.getReasonText(aRecord.getValue(
        reason_column)) );
      row.addElement(aRecord.getValue(reference_column) );
      row.addElement(aRecord.getValue(ve_note) );
      // Registering and counting each row lets createRows and releaseRecord map a displayed row
      // back to its record.
      _rowToRecord.put(row,aRecord);
      table.addRow2(row);
      _rowCount++;
      aRecord = tab.nextRow();
    }
  }

  /**
   * Adds rows from table 9472 in the same eleven-cell layout as addTypeOneRows, with fixed texts
   * in the status cell and the one after it.
   */
  private void addTypeThreeRows( PrintableTable table, long fromDateMillis,
                               long toDateMillis, String direction,
                               String partner, String documentId,
                               String status, DbTable tab )
  {
    WhereClauseBuilder wh = null;

    // Only the rejected, all-statuses and rejected-or-not-acknowledged filters can include these
    // records; any other status returns without querying.
    if ( !status.equals(RecoveryDialog.REJECTED_LABEL) &&
         !status.equals(RecoveryDialog.ALL_STATUSES_LABEL) &&
         !status.equals(RecoveryDialog.REJECTED_OR_NOT_ACK_LABEL) )
    {
      return;
    }

    wh = buildQuery( tab, fromDateMillis, toDateMillis, documentId,
        9474, 9478 );

    if ( !partner.equals(RecoveryDialog.ALL_DIRECTIONS_LABEL) )
    {
      if( !wh.isEmpty() )
      {
        wh.and();
      }
      wh.openParen();
      wh.whereEquals( 9473, partner );
      wh.or();
      wh.whereEquals( 9472, partner );
      wh.closeParen();
    }

    // Column 9480 holds 0 for inbound and 1 for outbound; for both directions no clause is added.
    if ( !direction.equals(RecoveryDialog.BOTH_DIRECTION_LABEL) )
    {
      if( !wh.isEmpty() )
      {
        wh.and();
      }
      wh.openParen();
      if ( direction.equals(RecoveryDialog.INBOUND_DIRECTION_LABEL) )
      {
        wh.whereEquals(9480, 0);
      }
      else if ( direction.equals(RecoveryDialog.OUTBOUND_DIRECTION_LABEL) )
      {
        wh.whereEquals(9480, 1);
      }
      wh.closeParen();
    }

    tab.setFilter( wh );
    tab.setOrderBy(
      new int[] { 3 } );
    tab.setSortOrder( 2 );
    tab.selectAll();

    DbRecord aRecord = tab.firstRow();
    Vector row = null;
    while ( aRecord != null )
    {
      row = new Vector();
      row.addElement(new
            Date(Long.parseLong(aRecord.getValue(9474))));
      row.addElement(aRecord.getValue(9478));

      // The partner order depends on direction: "0" puts 9473 first, any other value puts 9472
      // first.
      if (aRecord.getValue(9480).equals("0"))
      {
        row.addElement(aRecord.getValue(9473));
        row.addElement(
          aRecord.getValue(9472));
      }
      else
      {
        row.addElement(aRecord.getValue(9472));
        row.addElement(aRecord.getValue(9473));
      }
      try
      {
        // A non-numeric direction value shows "?", and any number other than 0 takes the second
        // text.
        int direction1 = Integer.parseInt(
          aRecord.getValue(9480));

        if( direction1 == 0 )
        {
          row.addElement( ORMLib.getText("cyc_id_2_433") );
        }
        else
        {
          row.addElement( ORMLib.getText("cyc_id_2_434") );
        }
      }
      catch( NumberFormatException e )
      {
        row.addElement( "?" );
      }

      row.addElement( _mdnLogStrings.formatDocType(
        aRecord.getValue(9492),
        aRecord.getValue(9493)) );

      row.addElement( ORMLib.getText("cyc_id_2_435") );
      row.addElement( ORMLib.getText("cyc_id_2_436") );
      row.addElement( _mdnLogStrings.getReasonText(aRecord.getValue(
        9489)) );
      row.addElement(aRecord.getValue(9475) );
      row.addElement(aRecord.getValue(9476) );
      _rowToRecord.put(row, aRecord);
      table.addRow2(row);
      _rowCount++;
      aRecord = tab.nextRow();
    }
  }

  /**
   * Joins up to three parenthesised conditions with and: send date at least fromDateMillis, send
   * date at most toDateMillis, and document id equal to documentId. A zero bound or a null or
   * empty id is skipped, so the builder may come back empty, which is why callers test isEmpty
   * before adding and. Example: from set, to 0, id "A" gives (senddate >= from) and (docid = A).
   */
  private WhereClauseBuilder buildQuery( DbTable tab,
       long fromDateMillis, long toDateMillis, String documentId,
       int senddate, int docid )
  {
    WhereClauseBuilder wh = new WhereClauseBuilder( tab );

    if( fromDateMillis != 0 )
    {
      wh.openParen();
      wh.whereGreaterOrEqual( senddate, fromDateMillis );
      wh.closeParen();
    }
    if( toDateMillis != 0 )
    {
      if( !wh.isEmpty() )
      {
        wh.and();
      }
      wh.openParen();
      wh.whereLessOrEqual( senddate, toDateMillis );
      wh.closeParen();
    }
    if ( documentId != null && !documentId.equals("") )
    {
      if( !wh.isEmpty() )
      {
        wh.and();
      }
      wh.openParen();
      wh.whereEquals( docid, documentId );
      wh.closeParen();
    }
    return wh;
  }
}
