/*
 * Each document change calls ArchiveScheduleDialog.refreshButtons for the stored dialog, so button
 * state is recomputed on every edit.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;

class RefreshOnChangeSo extends DocumentChangeListener {
  private final ArchiveScheduleDialog dialog;

  RefreshOnChangeSo(ArchiveScheduleDialog dialog) {
    this.dialog = dialog;
  }

  public void onDocumentChange(DocumentEvent event) {
    ArchiveScheduleDialog.refreshButtons(this.dialog);
  }
}
