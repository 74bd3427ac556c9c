/*
 * Runs a fixed sequence of passes that fill in defaults and recompute values across several tables
 * reached through DBConnect. Each pass opens its own DbQuery, walks the rows it returns, and
 * writes a change by building a fresh row from newRow and passing it with the original row to
 * update. The protocol, vendor and authorization passes rewrite every row; the URL and flag passes
 * write only the rows that need it. computeFlags is the only helper: it checks one record of table
 * 6400 plus the first matching row of three child tables, and reports whether it set a new flags
 * value.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.TradingSettings;

class ProfileFlagsUpgrade implements Persistable
{
	/**
	 * Upgrade implementation.  Sets new defaults and recomputes the
	 * profile flags from the data records that are filled in.
	 */
	static void upgrade( DBConnect dbc )
	{
		// Each step opens its own queries on a different table, and none reads a value written by
		// an earlier step in this class.
		setDefaultProtocol( dbc );
		updateFlags( dbc );
		setVendorId( dbc );
		ensureHttpsUrls( dbc );
		clearAuthFlags( dbc );
	}

	/**
	 * Set the default protocol on every record.
	 */
	private static void setDefaultProtocol( DBConnect dbc )
	{
		DbQuery q = new DbQuery( dbc, 6144 );
		q.execute();

		for( Row r = q.first(); r != null; r = q.next() )
		{
			Row update = q.newRow();
			// Every row gets the same value, whatever it held before.
			update.setString( 6202,
				"14" );
			q.update( r, update );
		}
	}

	/**
	 * Recompute the flags of every profile, updating only those
	 * that changed.
	 */
	private static void updateFlags( DBConnect dbc )
	{
		//loop through all org profiles
		DbQuery profiles = new DbQuery( dbc, 6400 );
		profiles.execute();

		for( Row profile = profiles.first(); profile != null; profile = profiles.next() )
		{
			// The update row starts empty, so only the fields computeFlags sets are written, and
			// nothing is written when it returns false.
			Row update = profiles.newRow();
			if ( computeFlags( dbc, profile, update ) )
			{
				profiles.update( profile, update );
			}
		}
	}

	/**
	 * Copy the vendor id from the settings into every record.
	 */
	private static void setVendorId( DBConnect dbc )
	{
		TradingSettings settings = new TradingSettings();

		DbQuery q = new DbQuery( dbc, 6656 );
		q.execute();

		for( Row r = q.first(); r != null; r = q.next() )
		{
			Row update = q.newRow();
			// One TradingSettings instance supplies the same value to every row.
			update.setInt( 6681, settings.getTransportErrorFalloff() );
			q.update( r, update );
		}
	}

	/**
	 * Turn plain host names into full https URLs.
	 */
	private static void ensureHttpsUrls( DBConnect dbc )
	{
		DbQuery profiles = new DbQuery( dbc, 14336 );
		profiles.execute();

		for( Row profile = profiles.first(); profile != null; profile = profiles.next() )
		{
			String url = profile.getString( 14337 );
			int port = profile.getInt( 14338 );

			// A null or empty value is left alone, and so is any value that already begins with
			// http (which covers https), so running this again does not wrap a URL twice.
			if( ( null != url )
				&& ( url.length() > 0 )
				&& ( !url.startsWith( "http" ) ) )
			{
				if( port == 0 )
				{
					port = 443;
				}
				url = new StringBuffer().append( "https://" ).append( url )
					.append( ":" ).append( port ).append( "/servlet/rpcrouter" ).toString();

				Row update = profiles.newRow();
				update.setString( 14337, url );
				profiles.update( profile, update );
			}
		}
	}

	/**
	 * Recompute appropriate flags for a target profile.
	 */
	private static boolean computeFlags( DBConnect dbc, Row profile, Row update )
	{
		// each flag bit is set when its related fields or child records are filled in
		boolean isChanged = false;
		String profileId = profile.getString( 6400 );
		// Bits are only ORed onto the stored value and never cleared, so a flag that is already
		// set stays set; for example, a stored 0x0004 with only field 6468 filled gives 0x0044.
		int flags = profile.getInt( 6473 );

		if ( profile.getString( 6468 ).length() > 0 )
		{
			flags |= 0x0040;
			// isChanged turns true whenever any test passes, even if that bit was already set, so
			// the row is then rewritten with the same value.
			isChanged = true;
		}

		if ( ( profile.getString( 6418 ).length() > 0 )
			&& ( profile.getInt( 6421 ) > 0 )
			&& ( profile.getString( 6416 ).length() > 0 )
			&& ( profile.getString( 6417 ).length() > 0 )
			&& ( profile.getString( 6420 ).length() > 0 )
			&& ( profile.getString( 6419 ).length() > 0 ) )
		{
			flags |= 0x0004;
			isChanged = true;
		}

		DbQuery x400connectors = new DbQuery( dbc, 17920 );
		WhereClause where = new WhereClause();
		where.addColumnCondition( 17920, WhereClause.EQUALS,
			profileId );
		x400connectors.setWhere( where );
		x400connectors.execute();
		// Only the first connector row for this profile is checked, and any later rows are
		// ignored.
		Row connector = x400connectors.first();
		if ( connector != null && connector.getString( 17921 ).length() > 0 )
		{
			flags |= 0x0080;
			isChanged = true;
		}

		DbQuery x400Maps = new DbQuery( dbc, 18176 );
		WhereClause whereMaps = new WhereClause();
		whereMaps.addColumnCondition( 18176,
			WhereClause.EQUALS, profileId );
		x400Maps.setWhere( whereMaps );
		x400Maps.execute();
		Row map = x400Maps.first();
		if ( map != null && map.getString( 18177 ).length() > 0 )
		{
			flags |= 0x0100;
			isChanged = true;
		}

		if ( profile.getString( 6423 ).length() > 0
			&& profile.getString( 6424 ).length() > 0
			&& profile.getInt( 6426 ) > 0 )
		{
			flags |= 0x0008;
			isChanged = true;
		}

		// This test and the one before share field 6423, but each needs its own second field and a
		// count above zero.
		if ( profile.getString( 6423 ).length() > 0 &&
			profile.getString( 6425 ).length() > 0
			&& profile.getInt( 6427 ) > 0 )
		{
			flags |= 0x0010;
			isChanged = true;
		}

		if ( profile.getString( 6408 ).length() > 0 && profile.getString( 6462 ).length() > 0
			)
		{
			flags |= 0x0001;
			isChanged = true;
		}

		if ( profile.getString( 6408 ).length() > 0 && profile.getString( 6458 ).length() > 0
			&& profile.getInt( 6460 ) > 0 )
		{
			flags |= 0x0002;
			isChanged = true;
		}

		DbQuery as2Connectors = new DbQuery( dbc, 18944 );
		WhereClause where2 = new WhereClause();
		where2.addColumnCondition( 18944, WhereClause.EQUALS,
			profileId );
		as2Connectors.setWhere( where2 );
		as2Connectors.execute();
		Row as2Connector = as2Connectors.first();
		if ( as2Connector != null && as2Connector.getString( 18945 ).length() > 0
			&& as2Connector.getString( 18946 ).length() > 0
			&& as2Connector.getString( 18949 ).length() > 0
			&& as2Connector.getString( 18950 ).length() > 0 )
		{
			flags |= 0x0200;
			isChanged = true;
		}

		if ( profile.getString( 6449 ).length() > 0
			&& profile.getInt( 6466 ) > 0
			&& profile.getString( 6450 ).length() > 0
			&& profile.getString( 6451 ).length() > 0
			&& profile.getString( 6452 ).length() > 0 )
		{
			flags |= 0x0020;
			isChanged = true;
		}

		// When no test passes, update stays empty and the false result tells updateFlags to skip
		// the write.
		if ( isChanged )
		{
			update.setInt( 6473, flags );
		}
		return isChanged;
	}

	/**
	 * Clear the per-route authorization flags.
	 */
	private static void clearAuthFlags( DBConnect dbc )
	{
		DbQuery routes = new DbQuery( dbc, 11520 );
		routes.execute();

		for( Row route = routes.first(); route != null; route = routes.next() )
		{
			Row update = routes.newRow();
			// All four fields are zeroed on every route, whatever their current values.
			update.setInt( 11609, 0 );
			update.setInt( 11610, 0 );
			update.setInt( 11611, 0 );
			update.setInt( 11612, 0 );
			routes.update( route, update );
		}
	}
}
