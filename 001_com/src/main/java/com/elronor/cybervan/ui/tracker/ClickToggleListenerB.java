package com.elronor.cybervan.ui.tracker;

import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

import java.awt.event.MouseEvent;

/**
 * Class which shows the details of the selected row on double-click when
 * exactly one row is selected.
 */
class ClickToggleListenerB extends TableMouseHandler {
  private final AuditLogPane owner;
  
  /**
   * Create new <code>ClickToggleListenerB</code> instance.
   * 
   * @param _owner parent pane
   */
  ClickToggleListenerB(AuditLogPane _owner, PrintableTable _table) {
    super(_table);
    owner = _owner;
  }

  /**
   * Acts only when exactly one row is selected; with no rows or several rows selected, a
   * double-click does nothing.
   */
  public void onDoubleClick(MouseEvent e) {
    if(AuditLogPane.hasSingleSelection(owner)) {
      AuditLogPane.showDetails(owner);
    }
  }
}
