/*
 * Holds one record's column values as strings, with a saved original value and a modified flag for
 * each column, and turns typed reads and writes into string reads and writes. The typed setters
 * end in setString, which saves the first pre-change value and sets or clears the flag. Typed
 * getters other than getLong go through getString, which checks the table id, truncates types 8
 * and 6 and does tracing. The persistence calls pass this row to the DbQuery given at
 * construction. A static list of traced indexes, filled by addTraceSpec, is shared by every row.
 */
package com.elronor.cybervan.db;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.document.RecordAccessor;

import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * A row keeps three parallel vectors indexed by column: values, originals and modified. Every
 * method that adds or resizes keeps the three the same length. Accessors take an index whose low
 * byte is the column and whose next byte is the table id part. For example, 0x0203 reads column 3
 * and is checked against table id 0x0200.
 */
public class Row extends DbRecord implements com.elronor.util.Sortable, RecordAccessor {
    /**
     * Shared Boolean objects that the modified vector stores, so flag writes reuse two instances
     * instead of allocating.
     */
    private static final Boolean TRUE_VALUE = new Boolean(true);
    private static final Boolean FALSE_VALUE = new Boolean(false);
    /**
     * Supplies column names, types, the table id and the persistence operations; set once by the
     * constructor.
     */
    protected DbQuery metaData;
    /**
     * Set only by markChanged and markFrozen; nothing in this class clears them.
     */
    protected boolean changed,
        frozen;

    /**
     * Full encoded indexes (table part shifted left 8, OR column) compared against the exact index
     * passed to getString or setString, so a traced 0x0203 does not match a plain 3.
     */
    private static java.util.Vector traceColumns = new java.util.Vector();
    /**
     * Set by the first successful addTraceSpec and never reset here.
     */
    private static boolean tracing = false;

    public Row(DbQuery meta) {
        super(meta);
        metaData = meta;
    }

    /**
     * Any later call that touches the vectors throws NullPointerException, so a disposed row must
     * not be reused.
     */
    public void dispose() {
        values.removeAllElements();
        values = null;
        originals.removeAllElements();
        originals = null;
        modified.removeAllElements();
        modified = null;
    }

    public void markChanged() {
        changed = true;
    }

    public void markRemoved() {
        removed = true;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void markFrozen() {
        frozen = true;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isFrozen() {
        return frozen;
    }

    /**
     * setSize pads with nulls when growing; new columns read as "" through getString and as
     * unmodified through isModified.
     */
    public void resize(int columns) {
        values.setSize(columns);
        originals.setSize(columns);
        modified.setSize(columns);
    }

    public Vector getValues() {
        return values;
    }

    public Vector getColumnNames() {
        return metaData.getColumnNames();
    }

    public String getColumnName(int index) {
        return metaData.getColumnName(0xff & index);
    }

    public int getTableId() {
        return metaData.getTableId();
    }

    public DbQuery getMeta() {
        return metaData;
    }

    /**
     * Null flags, as left by resize or setValues, count as unmodified; a row with no columns
     * returns false.
     */
    public boolean isAnyModified() {
        Boolean bool;
        int i,
            max = modified.size();

        for (i = 0; i < max; i++) {
            bool = (Boolean) modified.elementAt(i);

            if (bool != null && bool.booleanValue()) {
                return true;
            }
        }

        return false;
    }

    public boolean isModified(int index) {
        Boolean bool = (Boolean) modified.elementAt(0xff & index);

        if (bool != null) {
            return bool.booleanValue();
        } else {
            return false;
        }
    }

    public void markAllModified() {
        setAllModified(true);
    }

    public void setAllModified(boolean mod) {
        int i,
            max = modified.size();

        for (i = 0; i < max; i++) {
            if (mod) {
                modified.setElementAt(TRUE_VALUE, i);
            } else {
                modified.setElementAt(FALSE_VALUE, i);
            }
        }
    }

    /**
     * Changes only the flag; originals keeps whatever value it had.
     */
    public void setModified(int index, boolean mod) {
        if (mod) {
            modified.setElementAt(TRUE_VALUE, 0xff & index);
        } else {
            modified.setElementAt(FALSE_VALUE, 0xff & index);
        }
    }

    /**
     * Copies by position over this row's column count through setString, so differing values
     * become modified. If the source is shorter, its getString returns null for the missing
     * columns and setString stores "".
     */
    public void copyFrom(Row row) {
        int i,
            max = values.size();

        for (i = 0; i < max; i++) {
            setString(i, row.getString(i));
        }
    }

    /**
     * These delegate to the DbQuery with this row and return its boolean unchanged.
     */
    public boolean isLoaded() {
        return metaData.insertRow(this);
    }

    public boolean canUpdate() {
        return metaData.upsertByKey(this);
    }

    public boolean canRead(int column) {
        return metaData.upsertFirstColumns(this, column);
    }

    public boolean validate(boolean newRow) {
        return metaData.upsertAllColumns(this, newRow);
    }

    public boolean canDelete() {
        return metaData.deleteByRow(this);
    }

    /**
     * Unlike the others, passes no row to the query.
     */
    public boolean isEnabled() {
        return metaData.commit();
    }

    /**
     * Adopts the given vector as values and resizes the other two vectors to its size; existing
     * flags and originals of kept columns remain.
     */
    public void setValues(Vector val) {
        values = val;
        originals.setSize(val.size());
        modified.setSize(val.size());
    }

    public int getSize() {
        return values.size();
    }

    /**
     * Reads column 1 through getString; an empty or non-numeric value makes Long.parseLong throw
     * NumberFormatException.
     */
    public long getSortValue() {
        return Long.parseLong(getString(1));
    }

    public String getSortValueAsString() {
        return getString(1);
    }

    /**
     * Originals hold "" for columns added by addValue and null after resize; both read as "", as
     * does any never-changed column.
     */
    public String getOldValue(int index) {
        String s = (String) originals.elementAt(0xff & index);

        if (s == null) {
            return "";
        }

        return s;
    }
    /**
     * The *At overloads here ignore the column argument and use index alone.
     */
    public String getStringAt(int index, int column) {
        return getString(index);
    }

    public String getString(int index) {
        boolean logIt = false;
        String s = null;

        // Report an index whose table id part does not belong to this row's table
        if ((index & 0xff00) != 0 && metaData.getTableId() != (index & 0xff00)) {
            // The message and stack trace go to standard output only; the read continues with the
            // masked column.
            System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_362"), ORMUtil.getLocale(),
                    Integer.toString(index & 0xff00), Integer.toString(metaData.getTableId())));
            (new Throwable()).printStackTrace();
        }

        // An index past the end leaves s null and sets logIt, which skips both later steps, so the
        // caller gets null rather than "".
        try {
            s = (String)values.elementAt(0xff & index);
        } catch (ArrayIndexOutOfBoundsException ae) {
            ae.printStackTrace();
            logIt = true;
        }

        // Numeric column types are reduced to their integral value
        if (!logIt && metaData != null && (metaData.getColumnType(0xff &index) == 8 ||
            metaData.getColumnType(0xff &index) == 6) && s != null && s.length() > 0) {

            // longValue truncates toward zero: "12.9" gives "12", "-3.5" gives "-3"; non-numeric
            // text throws NumberFormatException out of getString.
            s = Long.toString(new Double(s).longValue());
            logIt = true;
        }

        if (!logIt && s == null) {
            s = "";
            logIt = true;
        }

        // The full index, table part included, must equal a traced entry.
        if (tracing) {
            for (int i1 = 0; i1 < traceColumns.size(); i1++) {
                if ((((Integer)traceColumns.elementAt(i1)).intValue() == index)) {
                    System.out.println("[DEBUG_TRACE] getData <- " + getColumnName(0xff & index) + "=" + s);
                    (new Throwable()).printStackTrace();
                    break;
                }
            }
        }

        return s;
    }

    public boolean isSet(int index, int column) {
        return isSet(index);
    }

    /**
     * True for any non-empty value other than exactly "0"; "0.0" in a type 8 or 6 column reads as
     * "0" and is not set, while "00" counts as set.
     */
    public boolean isSet(int index) {
        String s;
        boolean set = false;

        s = getString(index);

        if (s != null && s.length() > 0 && !s.equals("0")) {
            set = true;
        }

        return set;
    }

    public long getLongAt(int index, int column) {
        return getLong(index);
    }

    /**
     * Reads the vector directly, skipping the table-id check and tracing; an index past the end or
     * an empty value gives 0, and other columns parse with new Long, which throws on "1.5".
     */
    public long getLong(int index) {
        String s = null;
        long l = 0;

        try {
            s = (String)values.elementAt(0xff & index);
        } catch (ArrayIndexOutOfBoundsException ae) {
            ae.printStackTrace();
            return 0;
        }

        if (s != null && s.length() > 0) {
            if (metaData.getColumnType(0xff &index) == 8 || metaData.getColumnType(0xff &index) == 6) {
            // Numeric column types are reduced to their integral value
                return new Double(s).longValue();
            }

            l = new Long(s).longValue();
        }

        return l;
    }

    public int getIntAt(int index, int column) {
        return getInt(index);
    }

    /**
     * Uses getString, so truncation applies; a value beyond int range, such as a millisecond time
     * from setDate, throws NumberFormatException.
     */
    public int getInt(int index) {
        String s;
        int i = 0;

        s = getString(index);

        if (s != null && s.length() > 0) {
            i = new Integer(s).intValue();
        }

        return i;
    }

    public Calendar getCalendarAt(int index, int column) {
        return getCalendar(index);
    }


    /**
     * Expects milliseconds since the epoch as setDate writes them; empty or non-numeric text
     * yields the epoch, in the default time zone of new GregorianCalendar.
     */
    public Calendar getCalendar(int column) {
        long time = 0;
        String timeString = null;

        timeString = getString(column);
        if (timeString != null) {
            try {
                time = Long.parseLong(timeString);
            } catch (NumberFormatException e) {
                time = 0;
            }
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(new java.util.Date(time));

        return cal;
    }

    /**
     * Grows all three vectors by one; a null is stored as "" and reported by returning false,
     * though the column is still added.
     */
    public boolean addValue(String s) {
        boolean returnValue = true;

        if (s == null) {
            values.addElement("");
            returnValue = false;
        } else {
            values.addElement(s);
        }

        originals.addElement("");
        modified.addElement(FALSE_VALUE);

        return returnValue;
    }

    /**
     * Skips six characters, then reads a table number and a column number split on "(", "," or
     * ")"; with "(2,3)" after them the entry is 3 | (2 << 8) = 515. A null, short or unparsable
     * spec is ignored silently.
     */
    public static void addTraceSpec(String columnExpr) {
        try {
            java.util.StringTokenizer st = new java.util.StringTokenizer(columnExpr.substring(6), "(,)");
            int t = Integer.valueOf(st.nextToken()).intValue();
            int c = Integer.valueOf(st.nextToken()).intValue();
            traceColumns.addElement(new Integer(c | (t << 8)));
            tracing = true;
        } catch (Exception x) {}
    }

    public boolean setString(int index, int column, String value) {
        return setString(index, value);
    }

    public boolean setString(int index, String value) {
        String oldStr;
        Boolean modifiedFlag;
        int column;

        try {
            if (value == null) {
                value = "";
            }

            column = 0xff & index;
            // Compares against getString's view, so in a type 8 or 6 column writing "12" over
            // stored "12.7" counts as equal and leaves "12.7" unchanged.
            oldStr = getString(index);

            if (oldStr != null && oldStr.equals(value)) {
                return true;
            }

            // An index past the end makes getString return null and this call throw, which the
            // catch turns into false.
            values.setElementAt(value, column);
            modifiedFlag = (Boolean)modified.elementAt(column);

            // The first change saves the old value; returning to it clears the flag. Example: "a"
            // to "b" flags the column with original "a"; "b" back to "a" clears it.
            if (modifiedFlag == null || modifiedFlag.booleanValue() == false) {
                modified.setElementAt(TRUE_VALUE, column);
                originals.setElementAt(oldStr, column);
            } else if (modifiedFlag.booleanValue() == true) {
                if(value.equals((String)originals.elementAt(column))) {
                    modified.setElementAt(FALSE_VALUE, column);
                }
            }

            if (tracing) {
                for (int i = 0; i < traceColumns.size(); i++) {
                    if ((((Integer)traceColumns.elementAt(i)).intValue() == index)) {
                        System.out.println("[DEBUG_TRACE] setData -> " + getColumnName(column) + "=" + value);
                        (new Throwable()).printStackTrace();
                        break;
                    }
                }
            }

        } catch (ArrayIndexOutOfBoundsException ae) {
            ae.printStackTrace();
            return false;
        }

        return true;
    }

    public boolean setInt(int index, int column, int value) {
        return setInt(index, value);
    }

    public boolean setInt(int index, int value) {
        return setString(index, "" + value);
    }

    public boolean setLong(int index, int column, long value) {
        return setLong(index, value);
    }

    public boolean setLong(int index, long value) {
        return setString(index, "" + value);
    }

    public boolean setBoolean(int index, int column, boolean value) {
        return setBoolean(index, value);
    }

    /**
     * "1" and "0" match isSet, which treats only "0" as unset.
     */
    public boolean setBoolean(int index, boolean value) {
        return setString(index, (value == true) ? "1" : "0");
    }

    /**
     * Forcing the flag first keeps setString from saving the old value as original; an unchanged
     * value returns early and leaves the forced flag set.
     */
    public boolean setBoolean(int index, boolean value, boolean forceModify) {
        if (forceModify) {
            modified.setElementAt(TRUE_VALUE, 0xff & index);
        }

        return setString(index, (value == true) ? "1" : "0");
    }

    public boolean setDate(int index, int column, java.util.Date value) {
        return setDate(index, value);
    }

    /**
     * Stores milliseconds as decimal text that getCalendar parses back.
     */
    public boolean setDate(int index, java.util.Date value) {
        return setString(index, Long.toString(value.getTime()));
    }

    public boolean setCalendar(int index, int column, Calendar value) {
        return setCalendar(index, value);
    }

    public boolean setCalendar(int index, Calendar value) {
        return setDate(index, value.getTime());
    }

    /**
     * Values pass through getString, so types 8 and 6 are truncated; a row with no columns writes
     * only the CR LF.
     */
    public void writeTo(PrintWriter o) {
        int i,
            max = values.size(),
            last = max - 1;

        String s;

        for (i = 0; i < max; i++) {
            s = getString(i);
            o.print(s);

            if (i < last) {
                o.print("|");
            }
        }

        o.print("\r\n");
    }

    /**
     * Same layout as writeTo but on standard output, ending with println's line separator.
     */
    public void printRow() {
        int i,
            max = values.size(),
            last = max - 1;

        Object tmp;

        for (i = 0; i < max; i++) {
            tmp = getString(i);
            System.out.print((String)tmp);

            if (i < last) {
                System.out.print("|");
            }
        }

        System.out.println("");
    }

    /**
     * Fills the query's new row from the last column down; when the query is auto-increment, its
     * auto-increment columns get 0. Writes go through setString, so differing values are flagged
     * modified.
     */
    public Row copy() {
        Row newRow = metaData.newRow();
        boolean s = metaData.isAutoIncrement();

        boolean omitValue;

        for (int i = getSize() - 1; i >= 0; --i) {
            omitValue = metaData.isAutoIncrementColumn(i);
            if (s && omitValue) {
                newRow.setInt(i, 0);
            } else {
                newRow.setString(i, getString(i));
            }
        }

        return newRow;
    }

    /**
     * The iteration order is up to RowEnumerator, which receives this row.
     */
    public Enumeration enumerate() {
        return new RowEnumerator(this);
    }
}
