/*
 * Builds the recovery table shown to the user. loadRecoveryRows queries three log tables (ids
 * 5888, 5120 and 9472), filtered by date range, partner, document id, direction and status. It
 * appends a ten-cell Vector per result row to a PrintableTable and remembers each vector's Row in
 * a hashtable. buildRecords, discardRow and rowAt later map the user's picks back to those Rows by
 * vector or by position, so they only work after a load and against the rows of the latest one.
 * createRecord converts a single Row without touching that state.
 */
package com.elronor.cybervan.recovery;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.QualifierUtils;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaLogMessages;
import com.elronor.cybervan.ui.RecoveryDialog;
import com.elronor.cybervan.util.ServerStats;
import com.elronor.ui.PrintableTable;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  The RecoveryReportBuilder is responsible for building a PrintableTable that
 *  can be used to present the user with a list of documents that need to be
 *  recovered.
 */
public class RecoveryReportBuilder implements Persistable, ControllerConstants
	{
	/**
	 * The three queries are recreated on every loadRecoveryRows call; rowAt reads their row
	 * counts, so calling it before any load fails with a null reference.
	 */
	private DbQuery query = null, bProtoConnectQuery = null, tallyQuery = null;
	/**
	 * Maps each cell Vector added to the model to the Row it came from. Vector hashes by content,
	 * so two rows with identical cells share one key and the later Row wins; a vector changed
	 * after insertion can no longer be found.
	 */
	private Hashtable stats;
	/**
	 * Counts rows added by all three queries during the current load, not only tally rows;
	 * loadRecoveryRows returns it.
	 */
	private int tallies;
	private MetaLogMessages msgs = MetaLogMessages.getInstance();

	/**
	 *  Converts a DB Row into a RecoveryRecord so that it has
	 *  more control over formatting and display.
	 */
	public Vector createRecord( Row r, int direction )
		{
		Vector ret = new Vector();
		RecoveryRecord rs = null;

		// Direction code 1 reads the 5120-table columns, 2 the 5888-table columns and 3 the
		// 9472-table columns; any other code leaves rs null, so the caller gets an empty Vector
		// rather than null.
		switch( direction )
			{
			case 1: // inbound
 				rs = new RecoveryRecord(	RecoveryRecord.TYPE_ONE,
						r.getString( 5122 ),
						RecoveryRecord.FLAG_OFF, 
						r.getString( 5123 ),
						r.getString( 5125 ),
						r.getString( 5130 ),
						r.getString( 5120 ),
						r.getLong( 5121 ),
						RecoveryRecord.MODE_OFF,
						"1",
						r.getString( 5126 ),
						r.getString( 5135 ),
						r.getString( 5139 ),
						r.getString( 5124 ),
						r.getString( 5147 )
						);
				break;

			case 2: // outbound
				rs = new RecoveryRecord(	RecoveryRecord.TYPE_TWO,
						r.getString( 5890 ),
						RecoveryRecord.FLAG_ON,
						r.getString( 5891 ),
						r.getString( 5893 ),
						r.getString( 5898 ),
						r.getString( 5888 ),
						r.getLong( 5889 ),
						RecoveryRecord.MODE_OFF,
						"0",
						r.getString( 5894 ),
						r.getString( 5903 ),
						r.getString( 5907 ),
						r.getString( 5892 ),
						r.getString( 5911 )
						);
				break;

			case 3: // tally
				// The flag is FLAG_OFF only when column 9480 is exactly "0"; any other text,
				// including "", gives FLAG_ON, and a null value would throw.
				rs = new RecoveryRecord(	RecoveryRecord.TYPE_THREE,
						r.getString( 9481 ),
						r.getString( 9480 ).equals( "0" ) ?
							RecoveryRecord.FLAG_OFF : RecoveryRecord.FLAG_ON,
						r.getString( 9475 ),
						r.getString( 9476 ),
						r.getString( 9472 ),
						r.getString( 9473 ),
						r.getLong( 9474 ),
						RecoveryRecord.MODE_OFF,
						r.getString( 9479 ),
						r.getString( 9478 ),
						r.getString( 9484 ),
						r.getString( 9486 ),
						r.getString( 9488 ),
						r.getString( 9489 )
						);
				break;

			default:
				break;
			}
		if ( rs != null )
			ret.addElement( rs );
		return ret;
		}
	
	/**
	 *  Discards the DB Row that backs the given table row.
	 */
	public void discardRow( Vector row )
		{
		// The argument must be one of the vectors added during the latest load; for any other
		// vector get returns null and the next call throws.
		Row r = (Row)stats.get( row );
		r.canDelete();
		r.isEnabled();
		}

	/**
	 *  This is the REAL purpose of this class:  building a
	 *  collection of RecoveryRecords that correspond to the
	 *  DB Rows that contain the IDs of the items to recover.
	 */
	public Vector buildRecords( Vector selects )
		{
		Vector ret = new Vector();
		Row r = null;
		RecoveryRecord rs = null;
		for ( int i = 0; i < selects.size(); i++ )
			{
			// Each selected vector is looked up in stats, so selections made before the most
			// recent load no longer resolve, because each load replaces the hashtable.
			r = (Row)stats.get( selects.elementAt( i ) );
			// The Row's table id picks the layout: 5888 and 5120 rows use the same columns as
			// createRecord's outbound and inbound cases, and every other table falls through to
			// the tally layout. Where createRecord passes MODE_OFF, the selection index i is
			// passed here, so result element k matches selects element k.
			if ( r.getTable().getTableId() == 5888 )
				rs = new RecoveryRecord(
					RecoveryRecord.TYPE_TWO,
					r.getString( 5890 ),
					RecoveryRecord.FLAG_ON,
					r.getString( 5891 ),
					r.getString( 5893 ),
					r.getString( 5898 ),
					r.getString( 5888 ),
					r.getLong( 5889 ),
					i,
					"0",
					r.getString( 5894 ),
					r.getString( 5903 ),
					r.getString( 5907 ),
					r.getString( 5892 ),
					r.getString( 5911 )
					);

			else if ( r.getTable().getTableId() == 5120 )
				rs = new RecoveryRecord(
					RecoveryRecord.TYPE_ONE,
					r.getString( 5122 ),
					RecoveryRecord.FLAG_OFF,
					r.getString( 5123 ),
					r.getString( 5125 ),
					r.getString( 5130 ),
					r.getString( 5120 ),
					r.getLong( 5121 ),
					i,
					"1",
					r.getString( 5126 ),
					r.getString( 5135 ),
					r.getString( 5139 ),
					r.getString( 5124 ),
					r.getString( 5147 )
					);

			else
				rs = new RecoveryRecord(
					RecoveryRecord.TYPE_THREE,
					r.getString( 9481 ),
					r.getString( 9480 ).equals( "0" ) ?
						RecoveryRecord.FLAG_OFF : RecoveryRecord.FLAG_ON,
					r.getString( 9475 ),
					r.getString( 9476 ),
					r.getString( 9472 ),
					r.getString( 9473 ),
					r.getLong( 9474 ),
					i,
					r.getString( 9479 ),
					r.getString( 9478 ),
					r.getString( 9484 ),
					r.getString( 9486 ),
					r.getString( 9488 ),
					r.getString( 9489 )
					);

			ret.addElement( rs );
			}
		return ret;
		}

	/**
	 *  This method is responsible for adding DB Rows to the hashtable
	 *  and to the PrintableTable object on which the user will base
	 *  his or her decisions.  Returns the number of rows added.
	 */
	public int loadRecoveryRows(	PrintableTable model, Calendar beginDate,
					Calendar endDate, String direction,
					String partner, String documentID,
					String status
					)
		{
		// Clearing the model, the counter and the hashtable together keeps stats holding exactly
		// the rows now shown.
		model.clearRows();
		tallies = 0;
		stats = new Hashtable();	
		query = new DbQuery(
			Toolbox.getDbConnectionLogging(),
			5120, ServerStats.isToggled()
			);
		bProtoConnectQuery = new DbQuery(
			Toolbox.getDbConnectionLogging(),
			5888, ServerStats.isToggled()
			);
		tallyQuery = new DbQuery(
			Toolbox.getDbConnectionLogging(),
			9472, ServerStats.isToggled()
			);

		// Zero means no bound, because buildClauseForDateRange adds a condition only for a
		// non-zero value. For example, an end date whose millis are 1000 gives an upper limit of
		// 86401000, covering that whole day.
		long lowSeconds = 0, highSeconds = 0;
		if( beginDate != null )
			lowSeconds = DateUtil.getMillis( beginDate );
		// the end date is inclusive, so add one day in milliseconds
		if( endDate != null )
			highSeconds = DateUtil.getMillis( endDate ) + 86400000L;

		// Outbound rows are added before inbound rows, and tally rows come last; rowAt depends on
		// this order.
		if( direction.equals( RecoveryDialog.BOTH_DIRECTION_LABEL ) ||
		    direction.equals( RecoveryDialog.OUTBOUND_LABEL ) )
			{
			buildQueryForTable(
				model, lowSeconds, highSeconds,
				RecoveryDialog.OUTBOUND_LABEL, partner,
				documentID, status, bProtoConnectQuery,
				5889, 5891,
				5893, 5894,
				5896, 5898,
				5888, 5911
				);
			}
		if( direction.equals( RecoveryDialog.BOTH_DIRECTION_LABEL ) ||
		    direction.equals( RecoveryDialog.INBOUND_LABEL ) )
			{
			buildQueryForTable(
				model, lowSeconds, highSeconds,
				RecoveryDialog.INBOUND_LABEL, partner,
				documentID, status, query,
				5121, 5123,
				5125, 5126,
				5128, 5120,
				5130, 5147
				);
			}
		// Runs for every direction; the method filters by direction itself and returns early for
		// statuses it does not handle.
		buildTableForTallies(
			model, lowSeconds, highSeconds,
			direction, partner, documentID,
			status, tallyQuery
			);
		return tallies;
		}

	/**
	 *  Returns the tally DB row for the given table row, or null
	 *  if the row belongs to one of the other two queries.
	 */
	public Row rowAt( int row )
		{
		// Model rows are outbound, then inbound, then tally, so subtracting the first two counts
		// gives the tally index. Example: with 4 outbound and 3 inbound rows, model row 9 is tally
		// row 2, while model row 5 gives -2 and returns null.
		int table = row - bProtoConnectQuery.getRowCount() - query.getRowCount();
		return table < 0 ? null : tallyQuery.rowAt( table );
		}

	/**
	 *  Builds and runs the query for a single log table, adding each
	 *  resulting row to the model and to the hashtable.
	 */
	private void buildQueryForTable(
		PrintableTable model,
		long beginSec, long endSec, String dir, String partner,
		String dID, String status, DbQuery query, int col,
		int packID, int packSize, int docID, int dco,
		int sender, int receiver, int proto
		)
		{
		// A rejected-only status is served solely by the tally query, so neither log table is
		// queried.
		if ( status.equals( RecoveryDialog.REJECTED_LABEL ) )
			return;

		WhereClause clause = null;
		clause = buildClauseForDateRange( query, beginSec, endSec, dID, col, docID );
		Row r = null;

		//----------------------------------------------
		// SPECIFIC PARTNER requested -- add that
		// to the query, on either side.
		//----------------------------------------------
		if( ! partner.equals( RecoveryDialog.ALL_LABEL ) )
			{
			// Each optional filter either starts the clause or is joined with AND, and sits in its
			// own group so the OR between sender and receiver cannot bind to neighbouring
			// conditions.
			if( clause == null )
				clause = new WhereClause();
			else
				clause.addLogical( WhereClause.AND );
			clause.addLogical( WhereClause.OPEN_GROUP );
			clause.addCondition( query.getColumnName(sender), WhereClause.EQUALS,
									partner);
			clause.addLogical( WhereClause.OR );
			clause.addCondition( query.getColumnName(receiver), WhereClause.EQUALS,
									partner);
			clause.addLogical( WhereClause.CLOSE_GROUP );
			}
		String dcoColumn = query.getColumnName( dco );

		//-------------------------------------------------
		// Status is not set to "all", therefore we should
		// add another clause that handles it.
		//-------------------------------------------------
		if ( ! status.equals( RecoveryDialog.ALL_STATUS_LABEL ) )
			{
			if ( clause == null )
				clause = new WhereClause();
			else
				clause.addLogical( WhereClause.AND );
			clause.addLogical( WhereClause.OPEN_GROUP );
			// Both not-acknowledged statuses exclude the dco values "1" and "3", which are the
			// values the acknowledged and not-requested statuses select.
			if ( status.equals( RecoveryDialog.NOT_ACKNOWLEDGED_LABEL ) ||
			status.equals( RecoveryDialog.REJECTED_OR_NOT_ACK_LABEL ) )

				{
				clause.addRawCondition( dcoColumn, WhereClause.NOT_EQUALS, "1" );

				clause.addLogical( WhereClause.AND );
				clause.addRawCondition( dcoColumn, WhereClause.NOT_EQUALS, "3" );
				}
			else if ( status.equals( RecoveryDialog.ACKNOWLEDGED_LABEL ) )
				{
				clause.addRawCondition( dcoColumn, WhereClause.EQUALS, "1" );
				}
			else if ( status.equals( RecoveryDialog.ACK_NOT_REQUESTED_LABEL ) )
				{
				clause.addRawCondition( dcoColumn, WhereClause.EQUALS, "3" );
				}
			clause.addLogical( WhereClause.CLOSE_GROUP );
			}
		query.setWhere( clause );
		query.setOrderBy( new int[] { 2 } );
		query.setSortOrder( 2 );
		query.execute();

		//------------------------
		// Process the entire set
		//------------------------
		for ( r = query.firstRow(); r != null; r = query.nextRow() )
			{
			//-------------------------------------------------
			// It's very important to keep the cells in the
			// correct order!  
			//-------------------------------------------------
			Vector v = new Vector();
			// Cell order must match the model's columns: date, document id, sender, receiver,
			// direction, status text, fixed text, error description, then the packID and packSize
			// columns. The timestamp must be a decimal number; otherwise parseLong throws out of
			// the loop and the rows already added stay in the model.
			v.addElement( new Date( Long.parseLong( r.getString( col ) ) ) );
			v.addElement( r.getString( docID ) );
			v.addElement(
				QualifierUtils.identity( r.getString( sender ) )
				);
			v.addElement(
				QualifierUtils.identity( r.getString( receiver ) )
				);
			v.addElement( dir );
			// Inbound rows describe the dco value as a dispatch mode; other directions format it
			// through the ack label message.
			if ( dir.equals( RecoveryDialog.INBOUND_LABEL ) )
				v.addElement( msgs.describeDispatchMode( r.getString( dco ) ) );
			else
				v.addElement( msgs.getDisplayText(
					MetaLogMessages.ackLabel, (Object) r.getString( dco )
					) );

			v.addElement( ORMLib.getText("cyc_id_2_432") );

			v.addElement( msgs.describeErrorCode( r.getString( proto ) ) );
			v.addElement( r.getString( packID ) );
			v.addElement( r.getString( packSize ) );

			// The same vector object is both the model row and the stats key, which is what lets
			// discardRow and buildRecords find the Row from a selected table row.
			stats.put( v, r );
			model.addRow2( v );
			tallies++;
			}
		}

	/**
	 *  Builds and runs the query for the tally table, adding each
	 *  resulting row to the model and to the hashtable.  Only runs
	 *  for the rejected, all and rejected-or-not-acknowledged statuses.
	 */
	private void buildTableForTallies(
				PrintableTable model,
				long beginSec, long endSec,
				String dir, String partner, String dID,
				String status, DbQuery query
				)
		{
		if ( ! status.equals( RecoveryDialog.REJECTED_LABEL ) &&
		     ! status.equals( RecoveryDialog.ALL_STATUS_LABEL ) &&
		     ! status.equals( RecoveryDialog.REJECTED_OR_NOT_ACK_LABEL ) )
			return;

		WhereClause clause = null;
		clause = buildClauseForDateRange(
				query, beginSec, endSec, dID,
				9474,
				9478
				);
		// Only column 9473 is matched against the partner here, unlike the log tables where either
		// the sender or the receiver may match.
		if( ! partner.equals( RecoveryDialog.ALL_LABEL ) )
			{
			if ( clause == null )
				clause = new WhereClause();
			else
				clause.addLogical( WhereClause.AND );
			clause.addLogical( WhereClause.OPEN_GROUP );
			clause.addCondition( query.getColumnName(9473), 
				WhereClause.EQUALS,
				partner);
			clause.addLogical( WhereClause.CLOSE_GROUP );
			}
		// For a single direction, column 9480 must be "0" for inbound or "1" for outbound; when
		// both directions are chosen, no filter is added.
		if ( ! dir.equals( RecoveryDialog.BOTH_DIRECTION_LABEL ) )
			{
			if ( clause == null )
				clause = new WhereClause();
			else
				clause.addLogical( WhereClause.AND );
			clause.addLogical( WhereClause.OPEN_GROUP );
			if ( dir.equals( RecoveryDialog.INBOUND_LABEL ) )
				clause.addRawCondition( query.getColumnName(9480),
					WhereClause.EQUALS,
					"0" );
			else if ( dir.equals( RecoveryDialog.OUTBOUND_LABEL ) )
				clause.addRawCondition( query.getColumnName(9480),
					WhereClause.EQUALS,
					"1" );
			clause.addLogical( WhereClause.CLOSE_GROUP );
			}
		query.setWhere( clause );
		query.setOrderBy( new int[] { 3 } );
		query.setSortOrder( 2 );
		query.execute();

		for ( Row r = query.firstRow(); r != null; r = query.nextRow() )
			{
			Vector v = new Vector();
			v.addElement( new Date( Long.parseLong(
						r.getString( 9474 ) ) ) );
			v.addElement( r.getString( 9478 ) );
			// The two party columns swap places by direction: value "0" puts 9473 in the third
			// cell and 9472 in the fourth, and any other value reverses them.
			if ( r.getString( 9480 ).equals( "0" ) )
				{
				v.addElement(
					QualifierUtils.identity( r.getString( 9473 ) )
					);
				v.addElement(
					QualifierUtils.identity( r.getString( 9472 ) )
					);
				}
			else
				{
				v.addElement(
					QualifierUtils.identity( r.getString( 9472 ) )	
					);
				v.addElement(
					QualifierUtils.identity( r.getString( 9473 ) )	
					);
				}
			// A non-numeric 9480 value yields "?" instead of aborting the load. Text such as "00"
			// took the non-"0" branch above, yet parses as zero here.
			try
				{
				if ( Integer.parseInt( r.getString( 9480 ) ) == 0 )
					v.addElement( ORMLib.getText("cyc_id_2_433") );
				else
					v.addElement( ORMLib.getText("cyc_id_2_434") );
				}
			catch ( NumberFormatException nfe )
				{ v.addElement("?"); }

			// These cells keep the ten-cell layout of log rows: two fixed texts, the error
			// description, then columns 9475 and 9476 in the last two positions.
			v.addElement( ORMLib.getText("cyc_id_2_435") );
			v.addElement( ORMLib.getText("cyc_id_2_436") );
			v.addElement( msgs.describeErrorCode( r.getString( 9489 ) ) );
			v.addElement( r.getString( 9475 ) );
			v.addElement( r.getString( 9476 ) );
			stats.put( v, r );
			model.addRow2( v );
			tallies++;
			}
		}
	/**
	 *  Generates a very simple WhereClause commonly used by all
	 *  of this class's other methods.  Operator 100 joins two
	 *  conditions; 102 and 103 open and close a group.
	 */
	private WhereClause buildClauseForDateRange(
					 DbQuery query, long beginSec,
					 long endSec, String dID,
					 int col, int docCol
					 )
		{
		// Returns null when there is no date bound and no document id, and callers check for null
		// before appending with AND. Example: begin 0, end 86400000 and id "" give one group
		// holding only the LESS_OR_EQUAL condition.
		WhereClause clause = null;
		if ( beginSec != 0 )
			{
			if ( clause == null )
				clause = new WhereClause();
			else
				clause.addLogical( WhereClause.AND );

			clause.addLogical( WhereClause.OPEN_GROUP );
			clause.addRawCondition(	query.getColumnName(col),
					WhereClause.GREATER_OR_EQUAL,
					Long.toString(beginSec)
					);
			clause.addLogical( WhereClause.CLOSE_GROUP );
			}
		if ( endSec != 0 )
			{
			if ( clause == null )
				clause = new WhereClause();
			else
				clause.addLogical( WhereClause.AND );

			clause.addLogical( WhereClause.OPEN_GROUP );
			clause.addRawCondition(	query.getColumnName(col),
					WhereClause.LESS_OR_EQUAL,
					Long.toString(endSec)
					);
			clause.addLogical( WhereClause.CLOSE_GROUP );
			}
		
		// Null and empty document ids both leave out the id filter.
		if ( dID != null )
			if ( ! dID.equals("") )
				{
				if ( clause == null )
					clause = new WhereClause();
				else
					clause.addLogical( WhereClause.AND );
				clause.addLogical( WhereClause.OPEN_GROUP );
				clause.addCondition( query.getColumnName(docCol),
						WhereClause.EQUALS,
						dID
						);
				clause.addLogical( WhereClause.CLOSE_GROUP );
				}
		return clause;
		}
	}
