/*
 * Static lookups over database rows read through DbQuery: entries keyed by 6400 with values at
 * 6401 and 6447, aliases stored as 6912/6913 pairs, and community rows at 3072/3073. Each method
 * opens its own query on Toolbox's connection, executes it and walks rows with firstRow/nextRow,
 * so no query state survives between calls. The only shared state is a lazily built
 * TradingSettings, which collectEntries uses to rename the root community.
 */
package com.elronor.cybervan.helper;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.TradingSettings;

import java.text.Collator;
import java.util.Hashtable;
import java.util.Vector;

public final class ProductDbLookup implements Persistable
{
	private ProductDbLookup()
	{
	}

	public static boolean hasAnyEntry()
	{
		DbQuery query = new DbQuery(Toolbox.getDbConnection(), 6400);

		query.execute();

		return (query.firstRow()!=null)? true : false;
	}

	/**
	 * Matches value against 6447, the same field lookupName returns, not against the 6400 key.
	 */
	public static boolean hasEntryInRange(String value)
	{
		Row row = (Row) DbQuery.loadRowByColumn(6400, 6447,value);
		return (row!=null)?true:false;
	}

	/**
	 * Collects the 6913 value of every row whose 6912 equals value, in the order set by
	 * setOrderBy(2) and setSortOrder(1); returns an empty Vector when none match.
	 */
	public static Vector listAliases(String value)
	{
		Vector values = new Vector();
		DbQuery query = new DbQuery(Toolbox.getDbConnection(), 6912);
		WhereClause where_clause = new WhereClause();
		where_clause.addCondition(query.getColumnName(6912),WhereClause.EQUALS,value);
		query.setWhere(where_clause);
		query.setOrderBy(2);
		query.setSortOrder(1);
		query.execute();
		Row row = query.firstRow();
		while(row != null)
		{
			values.addElement(row.getString(6913));
			row = query.nextRow();
		}
		return values;
	}

	/**
	 * Filters in Java rather than with a where clause: returns the 6401 value of the first row
	 * whose 6400 equals key, or null after reading every row without a match.
	 */
	public static String lookupValue(String key)
	{
		String value = null;
		DbQuery query = new DbQuery(Toolbox.getDbConnection(), 6400);

		query.execute();

		Row row = query.firstRow();
		while(row != null)
		{
			if(row.getString(6400).equals(key))
			{
				value = row.getString(6401);
				break;
			}
			row = query.nextRow();
		}
		return value;
	}

	/**
	 * True only when value matches neither a 6400 code nor a 6913 alias; the code check runs
	 * first.
	 */
	public static boolean isUnregistered(String value)
	{
		if(existsAsCode(value))
		{
			return false;
		}
		else if (existsAsAlias(value))
		{
			return false;
		}
		return true;
	}

	public static boolean existsAsCode(String value)
	{
		return ((Row) DbQuery.loadRowByColumn(6400,6400, value)==null)?false:true;
	}

	public static boolean existsAsAlias(String value)
	{
		return ((Row) DbQuery.loadRowByColumn(6912,6913, value)==null)?false:true;
	}

	/**
	 * Returns whether execute() reports a positive count for rows whose 6913 equals partnerAlias
	 * while 6912 differs from partnerCode.
	 */
	public static boolean addMapping(String partnerCode, String partnerAlias)
	{
		boolean success = false;
		DbQuery query = new DbQuery(Toolbox.getDbConnection(),6912);
		WhereClause clause = new WhereClause();
		clause.addColumnCondition(6912, WhereClause.NOT_EQUALS, partnerCode);
		clause.addLogical(WhereClause.AND);
		clause.addColumnCondition(6913, WhereClause.EQUALS, partnerAlias);
		query.setWhere(clause);
		success = (query.execute() > 0);
		return success;
	}

	public static String findCodeByAlias(String alias)
	{
		Row row = (Row) DbQuery.loadRowByColumn(6912, 6913, alias);

		if(row != null)
		{
			return row.getString(6912);
		}
		else
		{
			return null;
		}
	}

	public static boolean isPresentInGroup(String community)
	{
		return ((Row) DbQuery.loadRowByColumn( 3072, 3072, community)==null)?false:true;
	}

	public static void collectKeys(Vector to_populate)
	{
		collectKeysInto(to_populate,null);
	}

	/**
	 * Appends each 6400 key to to_populate in query order; when get_names is given it also maps
	 * key to 6401, so a repeated key appears twice in the Vector but keeps only its last value in
	 * the map.
	 */
	public static void collectKeysInto(Vector to_populate, Hashtable get_names)
	{
		String key;
		DbQuery query = new DbQuery(Toolbox.getDbConnection(), 6400);
		query.setOrderBy(2);
		query.setSortOrder(1);

		query.execute();

		Row row = query.firstRow();

		while(row != null)
		{
			key = row.getString(6400);

			to_populate.addElement(key);

			if(get_names!=null)
			{
				get_names.put(key,row.getString(6401));
			}
			row = query.nextRow();
		}
	}

	public static Row findRecord(String key)
	{
		return (Row) DbQuery.loadRowByColumn(6400,6400,key);
	}

	public static String lookupName(String key)
	{
		Row row = findRecord(key);
		return (row != null) ? row.getString(6447) : null;
	}

	public static Vector listAllRecords()
	{
		Vector results = new Vector();
		DbQuery query = new DbQuery(Toolbox.getDbConnection(), 6400);

		query.setOrderBy(2);
		query.setSortOrder(1);

		query.execute();
		Row row = query.firstRow();
		while(row != null)
		{
			results.addElement( row );
			row = query.nextRow();
		}
		return results;
	}

	/**
	 * Uses the default-locale Collator, so 6447 values that collate equal to name match even when
	 * their characters differ.
	 */
	public static Vector listKeysByName( String name )
	{
		Row row;
		Vector results = new Vector();
		DbQuery query = new DbQuery(Toolbox.getDbConnection(), 6400);

		query.setOrderBy(2);
		query.setSortOrder(1);

		query.execute();

		row = query.firstRow();

		Collator collator = Collator.getInstance();
		while(row != null)
		{
			if (collator.equals(row.getString(6447),name))
			{
				results.addElement( row.getString(6400) );
			}
			row = query.nextRow();
		}
		return results;
	}

	/**
	 * row_spec selects rows by 6400 = partner_code and row_data carries the new 6447 value; update
	 * takes them in that order.
	 */
	public static void storeEntry(String partner_code, String partner_name)
	{
		DbQuery query = new DbQuery(Toolbox.getDbConnection(), 6400);

		Row row_spec = query.newRow();
		Row row_data = query.newRow();

		row_spec.setString(6400,partner_code);
		row_data.setString(6447,partner_name);

		query.update(row_spec,row_data);
	}


	//private data
	private static TradingSettings documentCache = null;

	public static void collectNames(Vector list)
	{
		collectEntries(list, null, true);
	}

	public static void collectCodes(Vector list)
	{
		collectEntries(list, null, false);
	}

	/**
	 * Passes byName false, so list receives codes and hash maps code to name.
	 */
	public static void collectNamesInto(Vector list, Hashtable hash)
	{
		collectEntries(list,hash,false);
	}

	/**
	 * Passes byName true, so list receives names and hash maps name to code.
	 */
	public static void collectCodesInto(Vector list, Hashtable hash)
	{
		collectEntries(list,hash,true);
	}

	//private procedures
	private static void collectEntries(final Vector list,
			final Hashtable  hash, final boolean byName)
	{
		// Created on the first call and reused by every later call.
		if(documentCache==null)
		{
			documentCache = new TradingSettings();
		}

		String code;
		String name;
		DbQuery query = new DbQuery(Toolbox.getDbConnection(), 3072);

		query.setOrderBy(2);
		query.setSortOrder(1);

		query.execute();

		for(Row r = query.firstRow(); r != null; r = query.nextRow())
		{
			name = r.getString(3073);

			code = r.getString(3072);

			// The root community is listed under getDefaultCommunityName() instead of its stored
			// 3073 value, in both list and hash.
			if( documentCache.isRootCommunity(code) )
			{
				name = documentCache.getDefaultCommunityName();
			}

			if(byName)
			{
				list.addElement( name );
			}
			else
			{
				list.addElement( code );
			}

			// With byName true, two rows sharing a name leave only the later code in hash, while
			// list holds the name twice.
			if(hash != null)
			{
				if(byName)
				{
					hash.put(name, code);
				}
				else
				{
					hash.put(code, name);
				}
			}
		}
	}
}
