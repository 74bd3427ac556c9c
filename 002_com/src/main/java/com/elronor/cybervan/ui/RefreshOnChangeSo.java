package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeAdapter;

class RefreshOnChangeSo extends DocumentChangeAdapter {
  private final ArchiveScheduleDialog dialog;

  RefreshOnChangeSo(ArchiveScheduleDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Every edit refreshes the schedule dialog's buttons.
   */
  public void documentChanged(DocumentEvent event) {
    ArchiveScheduleDialog.refreshButtons(this.dialog);
  }
}
