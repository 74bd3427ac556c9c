package com.elronor.cybervan.db;

import com.elronor.cybervan.helper.Toolbox;

/**
 * Holds one "column operator value" test for a WHERE clause and renders it either as literal SQL
 * or with a ? parameter marker.
 */
class ColumnCriterion {
	private String columnName = null;
	private String operator = null;
	private String value = null;
	private final WhereClauseBuilder table;

	/**
	 * The column name is resolved once, here: from the builder's table if it has one, otherwise
	 * from Toolbox.
	 */
	public ColumnCriterion(WhereClauseBuilder tbl, int column,
			String operator, String value) {
		table = tbl;
		if (WhereClauseBuilder.getTable(table) != null)
			columnName = WhereClauseBuilder.getTable(table).getColumnName(column);
		else
			columnName = Toolbox.getColumnName(column);
		this.operator = operator;
		this.value = value;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getOperator() {
		return operator;
	}

	public String toString() {
		return toSql(WhereClauseBuilder.getTable(table));
	}

	public String getValue() {
		return value;
	}

	/**
	 * A numeric column gets the raw value when it is a number. Otherwise, or with no table, the
	 * value is escaped and single-quoted. For example, operator "=" gives name = 'value'.
	 */
	public String toSql(DbTable table) {
		String out = columnName + " " + operator + " ";
		if (table != null)
			if (table.isNumericColumnName(columnName) && isNumericText(value))
				out += value;
			else
				out += "'" + DbTable.escapeQuotes(value) + "'";
		else
			out += "'" + DbTable.escapeQuotes(value) + "'";
		return out;
	}

	/**
	 * True for a plain number and for null (also as the text "null"), which may go into the SQL
	 * unquoted.
	 */
	static boolean isNumericText(String value) {
		return value == null || value.equals("null")
				|| value.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	}

	public String toPlaceholderSql() {
		String out = columnName + " " + operator + " ";
		if (columnName != null)
			out += "?";
		return out;
	}
}
