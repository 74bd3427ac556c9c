/*
 * Yields the accessor index of each column of a row in order, as the table id OR'd with the
 * position; for example, table 0x0200 gives 0x0200, 0x0201 and so on.
 */
package com.elronor.cybervan.db;

class RowEnumerator implements java.util.Enumeration {
    int position;
    private final Row row;
    
    RowEnumerator(Row row) {
        this.row = row;
        position = 0;
    }
    
    public boolean hasMoreElements() {
        if (position < (row.values.size())) {
            return true;
        }
        return false;
    }
    
    public Object nextElement() {
        ++position;
        return new Integer((row.metaData.getTableId() | (position - 1)));
    }
}
