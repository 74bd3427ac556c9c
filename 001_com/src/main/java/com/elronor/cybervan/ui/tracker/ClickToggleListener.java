package com.elronor.cybervan.ui.tracker;

import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

import java.awt.event.MouseEvent;

/**
 * Class which views the selected alert on double-click when exactly one row
 * is selected.
 */
class ClickToggleListener extends TableMouseHandler {
  private final AlertLogPane owner;
  
  /**
   * Create new <code>ClickToggleListener</code> instance.
   * 
   * @param _owner parent pane
   */
  ClickToggleListener(AlertLogPane _owner, PrintableTable _table) {
    super(_table);
    owner = _owner;
  }

  /**
   * Acts only when exactly one row is selected; with no rows or several rows selected, a
   * double-click does nothing.
   */
  public void onDoubleClick(MouseEvent e) {
    if(AlertLogPane.isSingleRowSelected(owner)) {
      AlertLogPane.viewAlert(owner);
    }
  }
}
