package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbTable;

/**
 * Class which displays the first rows of a table one by one, removing each
 * row after it has been displayed.
 */
class RepeatedRecordTask implements Runnable {
  private final int count;
  private final DbTable table;
  private final RunBasePane owner;

  /**
   * Create new <code>RepeatedRecordTask</code> instance.
   * 
   * @param _owner owner record tracker object
   * @param _count number of records to display
   * @param _table underlying <code>DbTable</code> instance
   */
  RepeatedRecordTask(RunBasePane _owner, int _count, DbTable _table) {
    owner = _owner;
    count = _count;
    table = _table;
  }

  /**
   * Any exception ends the loop early; rows already shown stay removed.
   */
  public void run() {
    try {
      /**
       * Perform a simple linear iteration through all table rows,
       * removing each one as it is rendered.
       */
      for(int i = 0; i < count; i++) {
        owner.displayRecord(table.rowAt(0));
        table.removeRowAt(0);
      }
    } catch(Exception ex) {
      // errors are ignored
    }
  }
}
