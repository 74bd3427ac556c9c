package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.TradingSettings;

/**
 * Catch all for new fields added to existing tables.
 */
class EmailConfigUpgrade implements Persistable
{
	/**
	 * Fills default values into the new fields of several tables.
	 */
	static void upgrade( DBConnect dbc )
	{
		// Each step below rewrites every row of its table with fixed defaults, whatever values the
		// row already holds.
		setMailPorts( dbc );
		setOutboundDefaults( dbc );
		setTemplateDefaults( dbc );
		setAuditDefaults( dbc );
		setRetryDefaults( dbc );
	}

	/**
	 * No op.
	 */
	static void reset( DBConnect dbc )
	{
	}

	/**
	 * Set up default port numbers for mail senders and receivers.
	 */
	private static void setMailPorts( DBConnect dbc )
	{
		// There is no where clause, so every row is updated, and an empty table is left as it is.
		DbQuery q = new DbQuery( dbc, 6144 );
		q.execute();
		for( Row r = q.first(); r != null; r = q.next() )
		{
			Row update = q.newRow();
			update.setString( 6180, "25" );
			update.setString( 6181, "465" );
			q.update( r, update );
		}
	}

	/**
	 * Fill the explicit outbound mail settings of every profile
	 * from its existing values.
	 */
	private static void setOutboundDefaults( DBConnect dbc )
	{
		DbQuery q = new DbQuery( dbc, 6400 );
		q.execute();

		for( Row r = q.first(); r != null; r = q.next() )
		{
			Row update = q.newRow();

			// the type depends on the old flag together with a non-blank from address
			if( r.isSet( 6428 )
				&& r.getString( 6445 ).trim().length() > 0 )
			{
				// The old flag 6428 is cleared only when its meaning moves into 6457. Rows without
				// a non-blank 6445 keep 6428 and get type 0.
				update.setInt( 6457, 1 );
				update.setInt( 6428, 0 );
			}
			else
			{
				update.setInt( 6457, 0 );
			}

			// copy "from" email address and reply to email address to
			// the explicit location.
			update.setString( 6458, r.getString( 6445 ) );
			update.setString( 6459, r.getString( 6446 ) );

			// fill a default SMTP port and a default secure SMTP port
			update.setString( 6460, "25" );
			update.setString( 6461, "465" );

			// copy the smtp server of the first matching route to the explicit area
			copyRoutingInfo( dbc, update );
			update.setString( 6464, "" );
			update.setString( 6465, "" );

			update.setInt( 6466, 1414 );
			update.setInt( 6467, 0 );

			q.update( r, update );
		}
	}

	/**
	 * Set up templates with default settings.
	 */
	private static void setTemplateDefaults( DBConnect dbc )
	{
		// One settings instance supplies the same synchronous-MDN value to every template row.
		TradingSettings settings = new TradingSettings();

		DbQuery q = new DbQuery( dbc, 6656 );
		q.execute();

		for( Row r = q.first(); r != null; r = q.next() )
		{
			Row update = q.newRow();
			update.setInt( 6676, 1 );

			update.setInt( 6675, 0 );

			update.setInt( 6677, 0 );
			update.setBoolean( 6678, settings.isSynchronousMdns() );
			update.setInt( 6679, 0 );
			q.update( r, update );
		}
	}

	/**
	 * Find the first active route with a server set, and copy its
	 * server and port into the given row.  Both are cleared first.
	 */
	private static void copyRoutingInfo( DBConnect dbc, Row update )
	{
		// This query runs again for each profile row and returns the same result each time.
		DbQuery q = new DbQuery( dbc, 11520 );
		WhereClause where = new WhereClause();

		where.addRawCondition( q.getColumn( 11521 ),
			WhereClause.EQUALS, "1" );
		where.addLogical( WhereClause.AND );
		where.addCondition( q.getColumn( 11574 ),
			WhereClause.NOT_EQUALS, "" );
		q.setWhere( where );
		q.execute();

		Row route = q.first();

		// Both fields are always written. They stay empty when no route has a non-empty server.
		update.setString( 6462, "" );
		update.setString( 6463, "" );
		while( route != null )
		{
			String server = route.getString( 11574 );
			// Routes with an empty server are skipped, so the first route that has one wins.
			if( server.length() > 0 )
			{
				update.setString( 6462, server );
				update.setString( 6463, route.getString(
					11575 ) );
				break;
			}
			route = q.next();
		}
	}

	/**
	 * Set default values on every route.
	 */
	private static void setAuditDefaults( DBConnect dbc )
	{
		DbQuery q = new DbQuery( dbc, 11520 );
		q.execute();
		for( Row r = q.first(); r != null; r = q.next() )
		{
			Row update = q.newRow();
			update.setInt( 11603, 0 );
			update.setInt( 11602, 1414 );
			q.update( r, update );
		}
	}

	/**
	 * Set default values on every record of table 14080.
	 */
	private static void setRetryDefaults( DBConnect dbc )
	{
		DbQuery q = new DbQuery( dbc, 14080 );
		q.execute();
		for( Row r = q.first(); r != null; r = q.next() )
		{
			Row update = q.newRow();
			update.setInt( 14095, 1414 );
			update.setInt( 14096, 1414 );
			q.update( r, update );
		}
	}
}
