/*
 * Splits qualifier identifiers into a two-character prefix and the rest, reads the qualifier label
 * from the resource bundle, and checks a qualifier against stored 3073 values.
 */
package com.elronor.cybervan.helper;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.WhereClause;

public final class QualifierUtils implements Persistable
{
	
	public static final int QUALIFIER_LENGTH = 3;
	public static final int MAX_QUALIFIERS = 50;


	//DOC-PUBLIC:
	//handle identifier representation
	public static String getQualifierLiteral()
	{
		return Toolbox.getResourceBundle().getString("QUAL_ID_LITERAL");
	}

	public static String identity(String id)
	{
		return id;
	}
	
	/**
	 * The exception is swallowed, so null or a one-character id gives ""; "XY12" gives "XY".
	 */
	public static String prefix(String id)
	{
		if(id==null)
		{
			return "";
		}
		
		String s = "";
		
		try
		{
			s = id.substring(0,2);
		}
		catch(StringIndexOutOfBoundsException ex)
		{
		}

		return s;
	}

	/**
	 * Everything after the second character: "XY12" gives "12"; null or "X" give "".
	 */
	public static String suffix(String id)
	{
		if(id==null)
		{
			return "";
		}
		
		String s = "";
		
		try
		{
			s = id.substring(2);
		}
		catch(StringIndexOutOfBoundsException ex)
		{
		}
		
		return s;
	}
	
	//utility function
	public static boolean isQualifierAvailable(String qualifier)
	{
		// The qualifier counts as available only when no row has 3073 equal to it.
		DbQuery query = new DbQuery(Toolbox.getDbConnection(), 3072);
		
		WhereClause where = new WhereClause();
		where.addCondition((query.getColumnName(3073)),WhereClause.EQUALS,qualifier);
		
		query.setWhere(where);
		query.execute();
		
		return (query.firstRow() == null);
	}
}
