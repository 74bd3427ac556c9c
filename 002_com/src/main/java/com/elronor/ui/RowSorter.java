/*
 * Reorders the index array returned by the model's getRowMapping by the values of one column. sort
 * records the column and direction, then runs an in-place quick sort or a selection pass; both
 * read cells by row position through compareValueAt and move entries only by swapping them in
 * rowIndices. compareValueAt picks the comparison from the column's declared class: numbers by
 * double value, strings case-insensitively through a Collator, dates and calendars by millisecond
 * time, booleans false before true, and any other class by toString.
 */
package com.elronor.ui;

import java.text.Collator;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Sorts elements of a SortableTable, maintaining an updated array of integer
 * indices to represent the new row order.  Uses a quick sort algorithm.
 */
class RowSorter {
    private Collator collator = Collator.getInstance();
    private SortableTableModel model;
    private int[] rowIndices;
    /**
     * Stays -1 until the first call to sort.
     */
    private int sortColumn = -1;
    private boolean ascending = true;
    /**
     * Nothing in this class changes it, so sort runs quickSort.
     */
    private boolean useQuickSort = true;

    /**
     * Lazily filled caches shared by all instances; each is set by loadClass the first time
     * compareValueAt needs it.
     */
    static Class numberClass;
    static Class stringClass;
    static Class dateClass;
    static Class calendarClass;
    static Class booleanClass;

    public RowSorter(SortableTableModel model) {
        this.model = model;
    }

    public void sort(int column, boolean ascending) {
        rowIndices = model.getRowMapping();
        this.sortColumn = column;
        this.ascending = ascending;

        if (useQuickSort) {
            // An empty mapping gives quickSort(0, -1), which returns at once.
            quickSort(0, rowIndices.length-1);
        }
        else {
            insertionSort();
        }
    }

    /**
     * For each position i, finds the smallest row (largest when descending) among i..n-1 and swaps
     * it into i. The range comes from getRowCount, not from the length of rowIndices.
     */
    private void insertionSort() {
        int n = model.getRowCount();
        int m = n - 1;
        int min;

        for (int i = 0; i < m; i++) {
            min = i;
            for (int j = i+1; j < n; j++) {
                if (ascending) {
                    if (compareRows(j, min) < 0) {
                        min = j;
                    }
                }
                else {
                    if (compareRows(j, min) > 0) {
                        min = j;
                    }
                }
            }
            swapRows(i, min);
        }
    }

    private void quickSort(int p, int r) {
        if (r <= p) { return; }

        int i = p;
        int j = r;
        // The pivot is the cell at the middle position; for p=0 and r=5 that is row 2.
        Object pivot = model.getValueAt((p+r) / 2, sortColumn);

        // When descending, the two scans swap roles, so values above the pivot end up on the left.
        while (i <= j) {
            if (ascending) {
                while (i < r && compareValueAt(i, pivot) < 0) { i++; }
            }
            else {
                while (j > p && compareValueAt(j, pivot) < 0) { j--; }
            }
            if (ascending) {
                while (j > p && compareValueAt(j, pivot) > 0) { j--; }
            }
            else {
                while (i < r && compareValueAt(i, pivot) > 0) { i++; }
            }
            // After the swap both cursors step past the swapped pair, so the loop ends once they
            // cross.
            if (i <= j) {
                swapRows(i, j);
                i++;
                j--;
            }
        }
        // The left side is now p..j and the right side is i..r; a side with fewer than two rows is
        // not recursed into.
        if (p < j) { quickSort(p, j); }
        if (i < r) { quickSort(i, r); }
    }

    private int compareRows(int i, int j) {
        return compareValueAt(i, model.getValueAt(j, sortColumn));
    }

    private int compareValueAt(int j, Object b) {
        Object a = model.getValueAt(j, sortColumn);
        // Null cells rank below every non-null value, so they come first when ascending.
        if (a == null && b == null) { return 0; }
        if (a == null) { return -1; }
        if (b == null) { return 1; }

        // Sort string type columns case-insensitively
        Class column = model.getColumnClass(sortColumn);
        // Only classes whose direct superclass is Number, such as Integer or Double, take this
        // branch.
        if (column.getSuperclass() ==
            (numberClass == null ? (numberClass = loadClass("java.lang.Number"))
             : numberClass)) {
            return compareNumbers((Number)a, (Number)b);
        }
        else if (column == (stringClass == null ? 
                (stringClass = loadClass("java.lang.String")) : stringClass)) {
            return compareStrings((String)a, (String)b);
        }
        else if (column == (dateClass == null ? 
            (dateClass = loadClass("java.util.Date")) : dateClass)) {
            return compareDates((Date)a, (Date)b);
        }
        else if (column == (calendarClass == null ? 
            (calendarClass = loadClass("java.util.GregorianCalendar")) : calendarClass)) {
            return compareDates(((GregorianCalendar)a).getTime(),
                ((GregorianCalendar)b).getTime());
        }
        else if (column == (booleanClass == null ? 
            (booleanClass = loadClass("java.lang.Boolean")) : booleanClass)) {
            return compareBooleans((Boolean)a, (Boolean)b);
        }
        else {
            // Every other column class is compared by the string form of its cells.
            return compareStrings(a.toString(), b.toString());
        }
    }

    private int compareNumbers(Number a, Number b) {
        double da = a.doubleValue();
        double db = b.doubleValue();

        if (da < db) { return -1; }
        if (da > db) { return 1; }
        return 0;
    }

    private int compareDates(Date a, Date b) {
        long da = a.getTime();
        long db = b.getTime();

        if (da < db) { return -1; }
        if (da > db) { return 1; }
        return 0;
    }

    private int compareBooleans(Boolean a, Boolean b) {
        if (a.booleanValue() == b.booleanValue()) { return 0; }
        // Equal values give 0; otherwise true ranks above false.
        return a.booleanValue() ? 1 : -1;
    }

    private int compareStrings(String a, String b) {
        // Upper-casing both strings first makes "abc" and "ABC" compare as equal.
        return collator.compare(a.toUpperCase(), b.toUpperCase());
    }

    private void swapRows(int i, int j) {
        int tmp = rowIndices[i];
        rowIndices[i] = rowIndices[j];
        rowIndices[j] = tmp;
    }
 
    public int getSortColumn() {
        return sortColumn;
    }

    public int getSortDirection() {
        return ascending ? SortableTable.SORT_ASCENDING : SortableTable.SORT_DESCENDING;
    }

    /**
     * Loads a class for a given name.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        }
        catch (java.lang.ClassNotFoundException e) {
            // The checked exception becomes an error, so callers need no throws clause.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
