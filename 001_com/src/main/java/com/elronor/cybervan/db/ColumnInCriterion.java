/*
 * Builds an SQL IN condition for one column, either with literal values or with one ? per value.
 * The column name comes from the builder's table when it has one, else from Toolbox.
 */
package com.elronor.cybervan.db;

import com.elronor.cybervan.helper.Toolbox;

class ColumnInCriterion {
	private String columnName = null;
	private Object[] values = null;
	private final WhereClauseBuilder table;

	public ColumnInCriterion(WhereClauseBuilder tbl, int column,
			Object[] values) {
		table = tbl;
		if (WhereClauseBuilder.getTable(table) != null)
			columnName = WhereClauseBuilder.getTable(table).getColumnName(column);
		else
			columnName = Toolbox.getColumnName(column);
		this.values = values;
	}

	public String getColumnName() {
		return columnName;
	}

	public Object[] getValues() {
		return values;
	}

	public String toSql(DbTable table) {
		String out = columnName + " IN (";
		// Values are quoted unless the table reports the column as numeric and the value is a number.
		String delim = "'";
		if (table != null)
			if (table.isNumericColumnName(columnName))
				delim = "";
		// For example, values {5, "x"} give name IN (5, 'x') on a numeric column and name IN ('5',
		// 'x') on any other. A null element becomes the text "null", left unquoted only on a
		// numeric column.
		for (int i = 0; i < values.length; i++) {
			String nextValue = String.valueOf(values[i]);
			String quote = ColumnCriterion.isNumericText(nextValue) ? delim : "'";
			out += quote + DbTable.escapeQuotes(nextValue) + quote + ", ";
		}
		// Cuts the trailing ", "; an empty array leaves name IN ().
		if (values.length > 0)
			out = out.substring(0, out.length()-2);
		out += ")";
		return out;
	}

	/**
	 * Emits one ? per value in array order.
	 */
	public String toPlaceholderSql() {
		String out = columnName + " IN (";
		for (int i = 0; i < values.length; i++) {
			out += "?, ";
		}
		if (values.length > 0)
			out = out.substring(0, out.length()-2);
		out += ")";
		return out;
	}
}
