package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.meta.ServerMeta2;

import java.util.Hashtable;

/**
 * Moves per-profile settings into separate tables. Through addRecord it tags each profile in table
 * 11264 with a routing option, and each later addRecord call for the same profile overwrites the
 * earlier one.
 */
class ChannelUpgrade implements Persistable
{
	static Hashtable cache;

	/**
	 * Runs the upgrade steps in turn.
	 */
	static void upgrade( DBConnect dbc )
	{
		// Order matters. The first step gives every profile OPT_DEFAULT, and the later steps
		// overwrite it for matching profiles, so the last call for a profile decides its final
		// option.
		upgradeBinaryEntries( dbc );
		syncRouteK( dbc );
		syncRouteL( dbc );
		createPartnerProfiles( dbc );
	}

	/**
	 * If a profile uses the "K" option, copy the settings of the
	 * first matching record into a new routing record.
	 */
	private static void syncRouteK( DBConnect dbc )
	{
		// Only the first profile with the option is used, so at most one routing record is
		// created.
		String k = findValueK( dbc );

		if ( null != k )
		{
			DbQuery q = new DbQuery( dbc, 4608 );
			WhereClause where = new WhereClause();
			where.addCondition( q.getColumn( 4608 ),
				WhereClause.EQUALS, "0" );
			q.setWhere( where );
			q.execute();
			Row row = q.first();
			// A matching record is copied only when its 4611 field is set. Otherwise no routing
			// record is made.
			if ( row != null && row.isSet( 4611 ) )
			{
				DbQuery outboundQ = new DbQuery( dbc, 14592 );
				outboundQ.execute();
				// If no new row is available, nothing is saved and the profile keeps its earlier
				// option.
				Row defaultRoute = outboundQ.newRow();
				if ( defaultRoute != null )
				{
					defaultRoute.setString( 14592, k );
					defaultRoute.setString( 14593,
						row.getString( 4614 ) );
					defaultRoute.setString( 14594,
						row.getString( 4615 ) );
					defaultRoute.setString( 14595,
						row.getString( 4612 ) );
					defaultRoute.setString( 14596,
						row.getString( 4613 ) );

					outboundQ.upsertFirstColumns( defaultRoute, 1 );
					addRecord( dbc, k, ServerMeta2.firstOptionValue );
				}
			}
		}
	}

	/**
	 * If a profile uses the "L" option, copy its settings into a
	 * new routing record.
	 */
	private static void syncRouteL( DBConnect dbc )
	{
		String l = findValueL( dbc );

		if ( null != l )
		{
			DbQuery q = new DbQuery( dbc, 4608 );
			WhereClause where = new WhereClause();
			where.addCondition( q.getColumn( 4608 ),
				WhereClause.EQUALS, "1" );
			where.addLogical( WhereClause.AND );
			where.addCondition( q.getColumn( 4611 ),
				WhereClause.EQUALS, "1" );
			q.setWhere( where );
			q.execute();
			// Only the existence of a matching 4608 record is checked. Unlike the K case, none of
			// its values are copied.
			if ( q.first() != null )
			{
				DbQuery keys = new DbQuery( dbc, 11520 );
				WhereClause where2 = new WhereClause();
				where2.addCondition( keys.getColumn( 11520 ),
					WhereClause.EQUALS, l );
				keys.setWhere( where2 );
				keys.execute();
				Row keyRow = keys.first();
				if ( keyRow != null )
				{
					DbQuery outboundQ = new DbQuery( dbc, 14848 );
					outboundQ.execute();
					Row defaultRoute = outboundQ.newRow();

					if ( defaultRoute != null )
					{
						defaultRoute.setString( 14848, l );
						defaultRoute.setString( 14849,
							keyRow.getString( 11552 ) );
						defaultRoute.setString( 14850,
							keyRow.getString( 11553 ) );
						outboundQ.upsertFirstColumns( defaultRoute, 1 );
						addRecord( dbc, keyRow.getString( 11520 ), ServerMeta2.secondOptionValue );
					}
				}
			}
		}
	}

	/**
	 * Returns the id of the profile using the "K" option, or null.
	 */
	private static String findValueK( DBConnect dbc )
	{
		return findSetting( dbc, ServerMeta2.firstOptionValue );
	}

	/**
	 * Returns the id of the profile using the "L" option, or null.
	 */
	private static String findValueL( DBConnect dbc )
	{
		return findSetting( dbc, ServerMeta2.secondOptionValue );
	}

	/**
	 * Helper method finds the first profile having the given option.
	 */
	private static String findSetting( DBConnect dbc, String optionVal )
	{
		// Stays null when no profile has the option, and callers then do nothing.
		String val = null;
		DbQuery defaults = new DbQuery( dbc, 11520 );
		WhereClause where = new WhereClause();
		where.addCondition( defaults.getColumn( 11550 ),
			WhereClause.EQUALS, optionVal );

		defaults.setWhere( where );
		defaults.execute();

		Row type = defaults.first();
		if ( type != null )
		{
			val = type.getString( 11520 );
		}
		return val;
	}

	/**
	 * Create an "EDI" channel record for every profile that has
	 * the exchange flag set.
	 */
	private static void createPartnerProfiles( DBConnect dbc )
	{
		DbQuery orgQ = new DbQuery( dbc, 11520 );
		WhereClause where = new WhereClause();
		where.addCondition( orgQ.getColumn( 11586 ),
			WhereClause.EQUALS, "1" );
		orgQ.setWhere( where );
		orgQ.execute();

		Row org = orgQ.first();

		// The query is run once and reused for every save in the loop.
		DbQuery exchangeQ = new DbQuery( dbc, 14080 );
		exchangeQ.execute();
		while( org != null )
		{
			// Each matching profile gets one "EDI" record with an empty 14082 and twelve fields
			// copied in order from 11587 to 11598.
			Row exchange = exchangeQ.newRow();
			exchange.setString( 14080,
				org.getString( 11520 ) );
			exchange.setString( 14081, "EDI" );
			exchange.setString( 14082, "" );
			exchange.setString( 14083,
				org.getString( 11587 ) );
			exchange.setString( 14084,
				org.getString( 11588 ) );
			exchange.setString( 14085,
				org.getString( 11589 ) );
			exchange.setString( 14086,
				org.getString( 11590 ) );
			exchange.setString( 14087,
				org.getString( 11591 ) );
			exchange.setString( 14088,
				org.getString( 11592 ) );
			exchange.setString( 14089,
				org.getString( 11593 ) );
			exchange.setString( 14090,
				org.getString( 11594 ) );
			exchange.setString( 14091,
				org.getString( 11595 ) );
			exchange.setString( 14092,
				org.getString( 11596 ) );
			exchange.setString( 14093,
				org.getString( 11597 ) );
			exchange.setString( 14094,
				org.getString( 11598 ) );
			exchangeQ.upsertFirstColumns( exchange, 3 );

			addOptionalEntry( dbc, org.getString( 11520 ), "EDI",
				"", "3" );
			// This overwrites the option set earlier for the profile.
			addRecord( dbc, org.getString( 11520 ), ServerMeta2.customValue );
			org = orgQ.next();
		}
	}

	/**
	 * Move the XML, EDI and binary settings of each profile into
	 * explicit records.
	 */
	private static void upgradeBinaryEntries( DBConnect dbc )
	{
		//loop through all org profiles
		DbQuery profiles = new DbQuery( dbc, 11520 );
		profiles.execute();

		for( Row profile = profiles.first(); profile != null; profile = profiles.next() )
		{
			// every profile gets the default option first
			addRecord( dbc, profile.getString( 11520 ), ServerMeta2.noneValue );


			// xml data
			if ( profile.getString( 11571 ).length() > 0 )
			{
				addEntry( dbc, profile.getString( 11520 ), "XML", "", profile.getString( 11571 ) );
				addOptionalEntry( dbc, profile.getString( 11520 ), "XML", "", "5" );
				addRecord( dbc, profile.getString( 11520 ), ServerMeta2.customValue );
			}

			// edi data
			if ( profile.getString( 11572 ).length() > 0 )
			{
				addEntry( dbc, profile.getString( 11520 ), "EDI", "", profile.getString( 11572 ) );
				addOptionalEntry( dbc, profile.getString( 11520 ), "EDI", "", "5" );
				addRecord( dbc, profile.getString( 11520 ), ServerMeta2.customValue );
			}

			// binary data gets one entry for each record of table 6400
			if ( profile.getString( 11573 ).length() > 0 )
			{
				// Each binary profile gets one entry pair per row of table 6400. For example, 3
				// such profiles and 4 rows give 12 addEntry and 12 addOptionalEntry calls.
				DbQuery binarySecurity = new DbQuery( dbc, 6400 );
				binarySecurity.execute();

				for( Row binary = binarySecurity.first(); binary != null; binary = binarySecurity.next() )
				{
					addEntry( dbc, profile.getString( 11520 ), "BINARY", binary.getString( 6400 ), profile.getString( 11573 ) );
					addOptionalEntry( dbc, profile.getString( 11520 ), "BINARY", binary.getString( 6400 ), "5" );
				}
				// This runs once per profile, even when table 6400 is empty and no entries were
				// added.
				addRecord( dbc, profile.getString( 11520 ), ServerMeta2.customValue );
			}
		}
	}

	/**
	 * Helper method.  Add a record to the list to setup
	 * the proper document type for a profile.
	 */
	private static void addEntry( DBConnect dbc, String id,
		String curDocType, String altDocType, String mode )
	{
		// Each call runs its own query and saves exactly one new row.
		DbQuery exportQuery = new DbQuery( dbc, 16384 );
		exportQuery.execute();

		Row exportRow = exportQuery.newRow();

		// add a row for the user profile
		exportRow.setString( 16384, id );
		exportRow.setString( 16385, curDocType );
		exportRow.setString( 16386, altDocType );
		exportRow.setString( 16387, mode );

		exportQuery.upsertFirstColumns( exportRow, 3 );
	}

	/**
	 * Helper method.  Add an authorization record for a profile.
	 */
	private static void addOptionalEntry( DBConnect dbc, String id,
		String type, String vendor, String profile )
	{
		DbQuery exchangeQuery = new DbQuery( dbc, 15104 );
		exchangeQuery.execute();

		Row exportRow = exchangeQuery.newRow();

		// A null new row skips the save silently.
		if( exportRow != null )
		{
			// add a row for the user profile
			exportRow.setString( 15104, id );
			exportRow.setString( 15105, type );
			exportRow.setString( 15106, vendor );
			exportRow.setString( 15107, profile );

			exchangeQuery.upsertFirstColumns( exportRow, 3 );
		}
	}

	/**
	 * Helper method to find a profile with the given id in the profile
	 * table and then set the given value on it.
	 */
	private static void addRecord( DBConnect dbc, String id, String value )
	{
		DbQuery orgInfo = new DbQuery( dbc, 11264 );
		WhereClause where = new WhereClause();
		where.addCondition( orgInfo.getColumn( 11264 ),
			WhereClause.EQUALS, id );
		orgInfo.setWhere( where );
		orgInfo.execute();

		Row org = orgInfo.first();
		// Does nothing when the id has no row in table 11264.
		if ( org != null )
		{
			Row update = orgInfo.newRow();
			update.setString( 11284, value );
			orgInfo.update( org, update );
		}
	}

	/**
	 * Copies the import and export mappings of each profile into
	 * table 13568, and throws if any mapping has no type or the
	 * two types differ.
	 */
	static void checkConflicts( DBConnect dbc ) throws XmlMappingException
	{
		boolean hasConflict = false;

		//loop through all org profiles
		DbQuery profiles = new DbQuery( dbc, 11520 );
		WhereClause lookPartner1 = new WhereClause();
		lookPartner1.addCondition( profiles.getColumn( 11569 ),
			WhereClause.NOT_EQUALS, "" );
		lookPartner1.addLogical( WhereClause.OR );
		lookPartner1.addCondition( profiles.getColumn( 11570 ),
			WhereClause.NOT_EQUALS, "" );
		profiles.setWhere( lookPartner1 );
		profiles.execute();

		Row profile = profiles.first();

		DbQuery warning = new DbQuery( dbc, 13568 );
		warning.execute();

		while( profile != null )
		{
			String import_map = profile.getString( 11569 );
			String export_map = profile.getString( 11570 );

			// Profiles whose import and export mappings are both missing or empty are skipped and
			// produce no report row.
			if ( ( null == import_map || import_map.length() == 0 )
				&& ( null == export_map || export_map.length() == 0 ) )
			{
				profile = profiles.next();
				continue;
			}
			// process the import mapping
			FieldPathLookup fp = new FieldPathLookup( import_map );
			String xml_path = fp.getPath();
			String xml_type = fp.getDocType();
			// The document type comes from the export mapping and the path from the import
			// mapping. One of the two maps may be empty here.
			fp = new FieldPathLookup( export_map );
			String edi_type = fp.getDocType();
			String edi_seg = fp.getPath();

			// remember if there was a conflict
			if ( null != xml_type && ( !xml_type.equals( edi_type ) ) )
			{
				hasConflict = true;
			}

			// fill warning mapping in for reporting
			Row update = warning.newRow();
			update.setString( 13568, profile.getString( 11520 ) );

			// without a type the raw mappings are stored as "Custom"
			if ( null == xml_type || xml_type.length() < 1 )
			{
				update.setString( 13569, "Custom" );
				update.setString( 13570, import_map );
				update.setString( 13571, export_map );
				hasConflict = true;
			}
			else
			{
				update.setString( 13569, xml_type );
				update.setString( 13570, xml_path );
				update.setString( 13571, edi_seg );
			}
			// Report rows are added for every processed profile before any exception, so table
			// 13568 is filled even when the check fails.
			warning.insertRow( update );
			profile = profiles.next();
		}

		if ( hasConflict )
		{
			// Thrown only after the loop ends, once all profiles have been reported.
			throw new XmlMappingException();
		}
	}
}
