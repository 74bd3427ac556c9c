package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;

class RefreshOnChangeRi extends DocumentChangeListener {
  private final CrlSettingsDialog dialog;

  RefreshOnChangeRi(CrlSettingsDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Every document change re-runs the dialog's add button update.
   */
  public void onDocumentChange(DocumentEvent event) {
    CrlSettingsDialog.invokeUpdateAddButton(this.dialog);
  }
}
