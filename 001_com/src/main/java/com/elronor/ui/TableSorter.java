package com.elronor.ui;

import java.text.Collator;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Sorts the row mapping of a <code>SortableTableModel</code> by one column,
 * ascending or descending. Strings are compared case-insensitively with a
 * <code>Collator</code>; numbers, dates, calendars and booleans by value.
 */
class TableSorter {
  
  /**
   * Default-locale collator; strings are upper-cased before they are compared, so case does not
   * affect order.
   */
  private Collator collator = Collator.getInstance();
  
  private SortableTableModel model;
  /**
   * Swaps reorder this array in place, and nothing here copies it back to the model.
   */
  private int[] sortedIndices;

  /** Primary sort column; -1 by default. */
  private int column = -1;    
  /** The sort order; true by default for ascending. */
  private boolean ascending  = true;  
  
  /** Quick sort if true, bubble sort otherwise. */
  private boolean useQuickSort = true;

  /* Cell Type Check Values */
  static Class numberClass;  
  /**
   * These class fields are loaded lazily on the first comparison and shared by every sorter.
   */
  static Class stringClass;  
  static Class dateClass;  
  static Class calendarClass;  
  static Class booleanClass;
  
  /**
   * Constructs a TableSorter for the given model. The
   * <code>SortableTableModel</code> passed into this constructor must
   * accomodate the sorting.
   * @param theModel The model containing the table data to be sorted.
   */
  public TableSorter ( SortableTableModel theModel){
    this.model     = theModel;
  }

  /**
   * Performs a sort on the data.
   * @param col The column to be sorted.
   * @param ord The sort order desired; true for ascending.
   */
  public void sort (int col, boolean ord){
    // Fetched again on each sort, so a changed row count is picked up.
    sortedIndices = model.getRowMapping();
    column  = col;
    ascending   = ord;
    // An empty mapping gives end = -1, which quickSort treats as nothing to sort.
    if (useQuickSort)
      quickSort (0, sortedIndices.length-1);
    else bubbleSort();
    }
  /**
   * Selection-style sort over all rows by the current column and order.
   */
  private void bubbleSort(){
      // Each pass finds the lowest remaining row, or the highest when descending, and swaps it to
      // position i; n rows take n-1 passes.
      int rows = model.getRowCount();
      int k = rows - 1;
       for ( int i = 0; i < k; ++ i){
          int finalRow = i;
          for (int j = i+1; j < rows; ++ j)
              if (ascending){
                  if (compareRows (j, finalRow) < 0 )
                      finalRow = j;
                  }
              else {
                  if (compareRows (j, finalRow) > 0 )
                      finalRow = j;
                  }
          // When finalRow equals i, the swap leaves the mapping unchanged.
          swapRows (i, finalRow); 
      }
    }

  /**
   * Quick sort; uses column to determine the sort column, and ascending
   * to determine the order.
   * @param start Lower bound of data to sort.
   * @param end Upper bound of data to sort.
   */
  private void quickSort (int start, int end){
    if (end > start){
      int begin = start;
      int fin = end;
      // The pivot value is read once from the middle row, so later swaps do not change it; for
      // example, rows 0..9 use row 4.
      Object comparator = model.getValueAt ((start + end) / 2, column);
      // Partition step: begin and fin move toward each other past rows already on the correct
      // side, and each out-of-place pair is swapped.
      while (begin <= fin){
        if (ascending){
          while (begin < end && compareValues (begin, comparator) <0) begin++;
          }
        else {
          while (fin > start && compareValues (fin, comparator) <0) fin--;
          }
        if (ascending){
          while (fin > start && compareValues (fin, comparator) >0) fin--;
          }  
        else {
          while (begin < end && compareValues (begin, comparator) >0) begin++;
          }
        // Rows equal to the pivot are swapped too; stepping both indices past them ensures the
        // loop makes progress.
        if (begin <= fin){
            swapRows (begin, fin);
            begin++;
            fin--;
          }
        }
      // Recurses only into sub-ranges that hold at least two rows.
      if (start < fin){
        quickSort (start, fin);
        }
      if (begin < end){
        quickSort (begin, end);
        }
      }
    }  
  /** 
   * Compare the values in the sort column of the indicated rows; relies on
   * compareValues to interpret the values and return the result.
   * @param row1 Row containing column value to compare.
   * @param row2 Row containing value to compare first value to.
   * @return -1 if row1 appears before row2, 0 if equal, 1 if after
   */
  private int compareRows (int row1, int row2){
    return compareValues (row1, model.getValueAt (row2, column));
    }
  
  private int compareValues (int row, Object comparator){
    Object cur = model.getValueAt (row, column);
    // Nulls sort before every value and are equal to each other.
    if (cur == null && comparator == null)
      return 0;
    if (cur == null)
      return -1;
    if (comparator == null)
      return 1;
    Class intClass;
    intClass = model.getColumnClass (column);
    // Number columns are recognized by their direct superclass, so a column class such as Integer
    // or Double matches but Number itself does not.
    if ( intClass.getSuperclass() == 
        (numberClass == null ? (numberClass = loadClass ("java.lang.Number")) : numberClass) )
      return (compareNumbers ((Number)cur, (Number)comparator));
    if (intClass ==  
        (stringClass == null ? (stringClass = loadClass ("java.lang.String")) : stringClass) )
      return compareStrings ((String)cur, (String)comparator);
    if (intClass == (dateClass == null ? (dateClass = loadClass ("java.util.Date")) : dateClass))
      return (compareDates ((Date)cur, (Date)comparator));
    // Only an exact GregorianCalendar column class matches; calendars are compared by their Date
    // instants.
    if (intClass == (calendarClass == null ? (calendarClass = loadClass ("java.util.GregorianCalendar")) : calendarClass))
      return (compareDates ( ((GregorianCalendar)cur).getTime(), 
        ((GregorianCalendar)comparator).getTime() ));
    if (intClass == (booleanClass == null ? (booleanClass = loadClass ("java.lang.Boolean")) : booleanClass)){
      return compareBooleans ((Boolean)cur, (Boolean)comparator);
      }
    // Any other column class falls back to comparing the string form of its values.
    return compareStrings (cur.toString(), comparator.toString());
    }

  private int compareNumbers(Number value, Number comp) {
      // Values are compared as doubles, so long values above 2^53 that differ can compare as
      // equal.
      double n1 = value.doubleValue();
      double n2 = comp.doubleValue();
      if (n1 < n2)
          return -1;
      if (n1 > n2)
          return 1;
      return 0;
      }
  
  private int compareDates(Date value, Date comp) {
      long n1 = value.getTime();
      long n2 = comp.getTime();
      if (n1 < n2)
          return -1;
      if (n1 > n2)
          return 1;
      return 0;
      }
  
  private int compareBooleans(Boolean value, Boolean comp) {
      boolean n1 = value.booleanValue();
      if (n1 == comp.booleanValue())
          return 0;
      // false sorts before true.
      if (n1) 
          return 1;
      return -1;
      }
  
  private int compareStrings(String str1, String str2) {
      return collator.compare (str1.toUpperCase(), str2.toUpperCase());
      }
  
  /** Swaps two entries of the row mapping.
   * @param row1 Row to be swapped with row2.
   * @param row2 Row to be swapped with row1.
   */
  private void swapRows (int row1, int row2){
    int temp;
    temp = sortedIndices[row1];
    sortedIndices[row1] = sortedIndices[row2];
    sortedIndices[row2] = temp; 
    }
    
  /** Returns primary sort order (column).
   * @return Column of current primary sort priority.
   */
  public int getColumn (){
    return column;
    }

  /** Determine ascending or descending order of sort.
   * @return Constant of current sort order.
   */
  public int getSortOrder (){
    return ascending ? SortableTable.SORT_ASCENDING : 
    SortableTable.SORT_DESCENDING;
    }
    
  /**
   * Wraps Class.forName, so each lazy lookup need not handle the checked exception.
   */
  static Class loadClass ( String name )  {
    try  {
    	return Class.forName( name );
    } catch ( ClassNotFoundException e ){
        // A missing core class becomes an Error, because no comparison can continue without it.
        throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
