package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * This class is responsible for displaying a dialog showing the reason
 * stored in the record under the mouse.
 */
class RecordReasonListener extends TableMouseHandler {
  private final RecoveryDialog owner;

  /**
   * Create new <code>RecordReasonListener</code> instance.
   */
  RecordReasonListener(RecoveryDialog _owner, PrintableTable _table) {
    super(_table);
    owner = _owner;
  }
  
  /**
   * Display the record's reason message.
   */
  public void onDoubleClick(MouseEvent e) {
    int selectedRow = RecoveryDialog.getRecordsTable(owner).rowAtPoint(e.getPoint());
    DbRecord selectedRecord = RecoveryDialog.getRecoveryEngine(owner).getRecord(selectedRow);
    // No dialog appears when the engine returns no record for the clicked row.
    if(selectedRecord != null) {
      // The stored value is the only argument, so it fills placeholder {0} of the
      // DLG_REC_REASON_MSG pattern.
      Object[] args = {selectedRecord.getValue(9477)};
      String msg = MessageFormat.format(RecoveryDialog.getResourceBundle()
          .getString("DLG_REC_REASON_MSG"), args);
      // Shown with the error icon.
      Dialogs.showMessage(owner, msg, JOptionPane.ERROR_MESSAGE);
    }
  }
}
