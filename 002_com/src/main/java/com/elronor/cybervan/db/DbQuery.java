package com.elronor.cybervan.db;

/**
 * A query on one table whose rows are <code>Row</code> objects and whose filter is a
 * <code>WhereClause</code>. The SQL work is done by <code>DbTable</code>.
 */
public class DbQuery extends DbTable {

    public DbQuery(DBConnect connection, int tableId) {
        super(connection, tableId);
    }

    public DbQuery(DBConnect connection, int tableId, boolean temporary) {
        super(connection, tableId, temporary);
    }

    public DbQuery(DBConnect connection, String tableName) {
        super(connection, tableName);
    }

    protected DbRecord makeRecord() {
        return new Row(this);
    }

    public Row newRow() {
        return (Row) super.newRow();
    }

    public Row firstRow() {
        return (Row) super.firstRow();
    }

    public Row nextRow() {
        return (Row) super.nextRow();
    }

    public Row lastRow() {
        return (Row) super.lastRow();
    }

    public Row rowAt(int index) {
        return (Row) super.rowAt(index);
    }

    public Row findRow(int column, String value) {
        return (Row) super.findRow(column, value);
    }

    /**
     * Loads the first row of the table whose column holds the value, or null when none does (or
     * the value is empty).
     */
    public static Row findRow(int tableId, int column, String value) {
        return (Row) loadRowByColumn(tableId, column, value);
    }

    /**
     * Runs the query; the rows read are then walked with first and next.
     * @return The number of rows read.
     */
    public int execute() {
        return selectAll();
    }

    public Row first() {
        return firstRow();
    }

    public Row next() {
        return nextRow();
    }

    public boolean setWhere(WhereClause where) {
        return setFilter(where);
    }

    /**
     * Sets the filter and runs the select, so that the matching rows are at hand.
     */
    public int setCriteria(WhereClause where) {
        setFilter(where);
        return selectAll();
    }

    public String getColumn(int column) {
        return getColumnName(column);
    }

    /**
     * Writes the changed columns of newValues into the rows that match the key values.
     */
    public boolean update(Row keyValues, Row newValues) {
        return updateRows(keyValues, newValues);
    }

    public static String escape(String value) {
        return escapeQuotes(value);
    }
}
