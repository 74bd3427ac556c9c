/*
 * Builds a WHERE clause as an ordered list of items: column criteria, IN criteria, and plain
 * strings for operators, parentheses or raw SQL. Items are appended in call order and nothing
 * joins them automatically, so callers place and(), or() and the parentheses themselves. toSql
 * renders every item with a table, and toSqlWithoutValues renders criteria in their placeholder
 * form. bindParameters walks the same list in the same order and numbers the criteria values 1, 2
 * and so on, so the list must not change between building the statement and binding it.
 */
package com.elronor.cybervan.db;

import com.elronor.cybervan.helper.Toolbox;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class WhereClauseBuilder
{
	private static final String AND_OP = "AND";
	
	private static final String OR_OP = "OR";
	
	private static final String OPEN_PAREN = "(";
	
	private static final String CLOSE_PAREN = ")";
	
	private static final String EQUALS = "=";
	
	private static final String NOT_EQUALS = "<>";
	
	private static final String LESS_THAN = "<";
	
	private static final String GREATER_THAN = ">";
	
	private static final String LESS_EQUAL = "<=";
	
	private static final String GREATER_EQUAL = ">=";
	
	private static final String LIKE = "LIKE";
	
	/**
	 * Holds ColumnCriterion and ColumnInCriterion objects plus padded operator or raw SQL strings,
	 * in the order the calls were made.
	 */
	private List conditions = null;
	
	/**
	 * Null when the no-argument constructor is used, in which case toSql() passes null to every
	 * criterion.
	 */
	private DbTable table;
	
	public WhereClauseBuilder()
	{
		conditions = new LinkedList();
	}
	
	public WhereClauseBuilder(DbTable oTable)
	{
		this.table = oTable;
		conditions = new LinkedList();
	}
	
	public boolean isEmpty()
	{
		return this.conditions.size() == 0;
	}
	
	public boolean endsWithOpenParen()
	{
		// Reads the last item, so on an empty builder this throws IndexOutOfBoundsException. trim
		// removes the padding addOperator adds, so a raw "(" from setRawSql also matches.
		Object oConditions = this.conditions.get(this.conditions.size() - 1);
		if (oConditions instanceof String)
		{
			String s = ((String) oConditions).trim();
			if (s.equals(OPEN_PAREN))
			{
				return true;
			}
		}
		return false;
	}
	
	public String toString()
	{
		// Uses the list's own toString, so the text is the items in brackets rather than SQL.
		return this.conditions.toString();
	}
	
	public void clear()
	{
		conditions.clear();
	}
	
	public void whereEquals(int iColumn, boolean bValue)
	{
		// Booleans become "1" or "0", the same text DbRecord stores for booleans.
		this.whereEquals(iColumn, ((bValue) ? "1" : "0"));
	}
	
	public void whereEquals(int iColumn, int iValue)
	{
		this.whereEquals(iColumn, String.valueOf(iValue));
	}
	
	public void whereEquals(int iColumn, long iValue)
	{
		this.whereEquals(iColumn, String.valueOf(iValue));
	}
	
	public void whereEquals(int iColumn, short sValue)
	{
		this.whereEquals(iColumn, String.valueOf(sValue));
	}
	
	public void whereEquals(int iColumn, float fValue)
	{
		this.whereEquals(iColumn, String.valueOf(fValue));
	}
	
	public void whereEquals(int iColumn, double dValue)
	{
		// String.valueOf gives Java's text form, so 1e10 becomes "1.0E10".
		this.whereEquals(iColumn, String.valueOf(dValue));
	}
	
	public void whereEquals(int iColumn, Object oValue)
	{
		// A null object becomes the text "null", not an SQL NULL test.
		this.whereEquals(iColumn, String.valueOf(oValue));
	}
	
	public void whereEquals(int iColumn, String sValue)
	{
		// Each typed equality overload ends here, stored as text in a ColumnCriterion along with
		// the column id.
		this.addCondition(iColumn, WhereClauseBuilder.EQUALS, sValue);
	}
	
	public void whereNotEquals(int iColumn, boolean bValue)
	{
		this.whereNotEquals(iColumn, ((bValue) ? "1" : "0"));
	}
	
	public void whereNotEquals(int iColumn, int iValue)
	{
		this.whereNotEquals(iColumn, String.valueOf(iValue));
	}
	
	public void whereNotEquals(int iColumn, long iValue)
	{
		this.whereNotEquals(iColumn, String.valueOf(iValue));
	}
	
	public void whereNotEquals(int iColumn, short sValue)
	{
		this.whereNotEquals(iColumn, String.valueOf(sValue));
	}
	
	public void whereNotEquals(int iColumn, float fValue)
	{
		this.whereNotEquals(iColumn, String.valueOf(fValue));
	}
	
	public void whereNotEquals(int iColumn, double dValue)
	{
		this.whereNotEquals(iColumn, String.valueOf(dValue));
	}
	
	public void whereNotEquals(int iColumn, Object oValue)
	{
		this.whereNotEquals(iColumn, String.valueOf(oValue));
	}
	
	public void whereNotEquals(int iColumn, String sValue)
	{
		this.addCondition(iColumn, WhereClauseBuilder.NOT_EQUALS, sValue);
	}
	
	public void whereLess(int iColumn, boolean bValue)
	{
		this.whereLess(iColumn, ((bValue) ? "1" : "0"));
	}
	
	public void whereLess(int iColumn, int iValue)
	{
		this.whereLess(iColumn, String.valueOf(iValue));
	}
	
	public void whereLess(int iColumn, long iValue)
	{
		this.whereLess(iColumn, String.valueOf(iValue));
	}
	
	public void whereLess(int iColumn, short sValue)
	{
		this.whereLess(iColumn, String.valueOf(sValue));
	}
	
	public void whereLess(int iColumn, float fValue)
	{
		this.whereLess(iColumn, String.valueOf(fValue));
	}
	
	public void whereLess(int iColumn, double dValue)
	{
		this.whereLess(iColumn, String.valueOf(dValue));
	}
	
	public void whereLess(int iColumn, Object oValue)
	{
		this.whereLess(iColumn, String.valueOf(oValue));
	}
	
	public void whereLess(int iColumn, String sValue)
	{
		this.addCondition(iColumn, WhereClauseBuilder.LESS_THAN, sValue);
	}
	
	public void whereLessOrEqual(int iColumn, boolean bValue)
	{
		this.whereLessOrEqual(iColumn, ((bValue) ? "1" : "0"));
	}
	
	public void whereLessOrEqual(int iColumn, int iValue)
	{
		this.whereLessOrEqual(iColumn, String.valueOf(iValue));
	}
	
	public void whereLessOrEqual(int iColumn, long iValue)
	{
		this.whereLessOrEqual(iColumn, String.valueOf(iValue));
	}
	
	public void whereLessOrEqual(int iColumn, short sValue)
	{
		this.whereLessOrEqual(iColumn, String.valueOf(sValue));
	}
	
	public void whereLessOrEqual(int iColumn, float fValue)
	{
		this.whereLessOrEqual(iColumn, String.valueOf(fValue));
	}
	
	public void whereLessOrEqual(int iColumn, double dValue)
	{
		this.whereLessOrEqual(iColumn, String.valueOf(dValue));
	}
	
	public void whereLessOrEqual(int iColumn, Object oValue)
	{
		this.whereLessOrEqual(iColumn, String.valueOf(oValue));
	}
	
	public void whereLessOrEqual(int iColumn, String sValue)
	{
		this.addCondition(iColumn, WhereClauseBuilder.LESS_EQUAL, sValue);
	}
	
	public void whereGreater(int iColumn, boolean bValue)
	{
		this.whereGreater(iColumn, ((bValue) ? "1" : "0"));
	}
	
	public void whereGreater(int iColumn, int iValue)
	{
		this.whereGreater(iColumn, String.valueOf(iValue));
	}
	
	public void whereGreater(int iColumn, long iValue)
	{
		this.whereGreater(iColumn, String.valueOf(iValue));
	}
	
	public void whereGreater(int iColumn, short sValue)
	{
		this.whereGreater(iColumn, String.valueOf(sValue));
	}
	
	public void whereGreater(int iColumn, float fValue)
	{
		this.whereGreater(iColumn, String.valueOf(fValue));
	}
	
	public void whereGreater(int iColumn, double dValue)
	{
		this.whereGreater(iColumn, String.valueOf(dValue));
	}
	
	public void whereGreater(int iColumn, Object oValue)
	{
		this.whereGreater(iColumn, String.valueOf(oValue));
	}
	
	public void whereGreater(int iColumn, String sValue)
	{
		this.addCondition(iColumn, WhereClauseBuilder.GREATER_THAN, sValue);
	}
	
	public void whereGreaterOrEqual(int iColumn, boolean bValue)
	{
		this.whereGreaterOrEqual(iColumn, ((bValue) ? "1" : "0"));
	}
	
	public void whereGreaterOrEqual(int iColumn, int iValue)
	{
		this.whereGreaterOrEqual(iColumn, String.valueOf(iValue));
	}
	
	public void whereGreaterOrEqual(int iColumn, long iValue)
	{
		this.whereGreaterOrEqual(iColumn, String.valueOf(iValue));
	}
	
	public void whereGreaterOrEqual(int iColumn, short sValue)
	{
		this.whereGreaterOrEqual(iColumn, String.valueOf(sValue));
	}
	
	public void whereGreaterOrEqual(int iColumn, float fValue)
	{
		this.whereGreaterOrEqual(iColumn, String.valueOf(fValue));
	}
	
	public void whereGreaterOrEqual(int iColumn, double dValue)
	{
		this.whereGreaterOrEqual(iColumn, String.valueOf(dValue));
	}
	
	public void whereGreaterOrEqual(int iColumn, Object oValue)
	{
		this.whereGreaterOrEqual(iColumn, String.valueOf(oValue));
	}
	
	public void whereGreaterOrEqual(int iColumn, String sValue)
	{
		this.addCondition(iColumn, WhereClauseBuilder.GREATER_EQUAL, sValue);
	}
	
	public void whereLike(int iColumn, String sValue)
	{
		// The value is passed on unchanged, so any wildcards must already be in it.
		this.addCondition(iColumn, WhereClauseBuilder.LIKE, sValue);
	}
	
	public void whereTextMatch(int iColumn, String sValue)
	{
		// Asks Toolbox.getDbConnection() on every call, so a connection must be available at that
		// moment. When isDb2() is true the match uses LIKE; otherwise it uses plain equality.
		if (Toolbox.getDbConnection().isDb2())
		{
			this.addCondition(iColumn, WhereClauseBuilder.LIKE, sValue);
		}
		else
		{
			this.addCondition(iColumn, WhereClauseBuilder.EQUALS, sValue);
		}
	}
	
	public void whereIn(int iColumn, int[] iValues)
	{
		// Each int becomes decimal text. An empty array yields a criterion with no values, and
		// bindParameters binds nothing for it.
		int iCount = iValues.length;
		String[] saValues = new String[iCount];
		for (int iLoop = 0; iLoop < iCount; iLoop++)
		{
			saValues[iLoop] = String.valueOf(iValues[iLoop]);
		}
		this.conditions.add(new ColumnInCriterion(this, iColumn, saValues));
	}
	
	public void whereIn(int iColumn, String[] saValues)
	{
		this.conditions.add(new ColumnInCriterion(this, iColumn, saValues));
	}
	
	public void whereIn(int iColumn, Object[] oValues)
	{
		// The objects are kept as they are; bindParameters converts each with String.valueOf only
		// at bind time.
		this.conditions.add(new ColumnInCriterion(this, iColumn, oValues));
	}
	
	private void addCondition(int iColumn, String sOperator, String sValue)
	{
		this.conditions.add(new ColumnCriterion(this, iColumn, sOperator, sValue));
	}
	
	public void and()
	{
		this.addOperator(WhereClauseBuilder.AND_OP);
	}
	
	public void or()
	{
		this.addOperator(WhereClauseBuilder.OR_OP);
	}
	
	public void openParen()
	{
		this.addOperator(WhereClauseBuilder.OPEN_PAREN);
	}
	
	public void closeParen()
	{
		this.addOperator(WhereClauseBuilder.CLOSE_PAREN);
	}
	
	private void addOperator(String sOperator)
	{
		// Pads with a space on each side, for example " AND ", so concatenated items stay
		// separated.
		this.conditions.add((new StringBuffer()).append(" ").append(sOperator).append(" ").toString());
	}
	
	/**
	 * Replaces all criteria in this builder with the given raw SQL text.
	 */
	public void setRawSql(String sValue)
	{
		// The raw string is rendered verbatim by both SQL methods and skipped by bindParameters,
		// so any values must be written into the text itself.
		this.conditions.clear();
		this.conditions.add(sValue);
	}
	
	public String toSql()
	{
		return this.toSql(this.table);
	}
	
	public String toSql(DbTable oTable)
	{
		// Items are concatenated with no separator. whereEquals(a, "x"), and(), whereLess(b, "5")
		// gives the first criterion's text, then " AND ", then the second's. Two criteria with no
		// operator between them end up side by side.
		StringBuffer sbReturn = new StringBuffer(500);
		Iterator itConditions = this.conditions.iterator();
		while (itConditions.hasNext())
		{
			Object o = itConditions.next();
			if (o instanceof ColumnCriterion)
			{
				sbReturn.append(((ColumnCriterion) o).toSql(oTable));
			}
			else if (o instanceof ColumnInCriterion)
			{
				sbReturn.append(((ColumnInCriterion) o).toSql(oTable));
			}
			else
			{
				sbReturn.append(o.toString());
			}
		}
		return sbReturn.toString();
	}
	
	public String toSqlWithoutValues()
	{
		// Same walk as toSql, but criteria give their placeholder form and no table is passed to
		// them.
		int iCount = this.conditions.size();
		StringBuffer sb = new StringBuffer();
		Object o = null;
		for (int iLoop = 0; iLoop < iCount; iLoop++)
		{
			o = this.conditions.get(iLoop);
			if (o instanceof ColumnCriterion)
			{
				sb.append(((ColumnCriterion) this.conditions.get(iLoop)).toPlaceholderSql());
			}
			else if (o instanceof ColumnInCriterion)
			{
				sb.append(((ColumnInCriterion) o).toPlaceholderSql());
			}
			else
			{
				sb.append(o.toString());
			}
		}
		return sb.toString();
	}
	
	public void bindParameters(PreparedStatement psStmt, DbTable oTable)
		throws SQLException
	{
		// Operator and raw strings are skipped without using a number. For whereEquals(a, "1"),
		// and(), whereIn(b, {"2","3"}), parameter 1 gets "1", 2 gets "2" and 3 gets "3". Each
		// criterion's column type is looked up by name in oTable, which need not be the builder's
		// own table. An SQLException stops the walk and leaves earlier parameters set.
		int iCount = this.conditions.size();
		int iParameter = 0;
		for (int iLoop = 0; iLoop < iCount; iLoop++)
		{
			String sColumnName = null;
			Object[] saValues;
			if (this.conditions.get(iLoop) instanceof ColumnCriterion)
			{
				ColumnCriterion ccCriterion = (ColumnCriterion) this.conditions.get(iLoop);
				sColumnName = ccCriterion.getColumnName();
				saValues = new String[1];
				saValues[0] = ccCriterion.getValue();
			}
			else if (this.conditions.get(iLoop) instanceof ColumnInCriterion)
			{
				ColumnInCriterion cicCriterion = (ColumnInCriterion) this.conditions.get(iLoop);
				sColumnName = cicCriterion.getColumnName();
				saValues = cicCriterion.getValues();
			}
			else
			{
				continue;
			}
			int iColumnType = oTable.getColumnTypeByName(sColumnName);
			for (int iLoop2 = 0; iLoop2 < saValues.length; iLoop2++)
			{
				iParameter++;
				DbTable.setParameter(psStmt, iParameter, iColumnType, String.valueOf(saValues[iLoop2]));
			}
		}
	}
	
	static DbTable getTable(WhereClauseBuilder oBuilder)
	{
		// Package-level access to the builder's table; the criterion objects are built with a
		// reference to this builder.
		return oBuilder.table;
	}
}
