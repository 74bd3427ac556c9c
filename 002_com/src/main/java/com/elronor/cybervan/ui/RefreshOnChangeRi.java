/*
 * On each document change, asks CrlSettingsDialog to update its add button through
 * invokeUpdateAddButton. The listener holds no state beyond the dialog.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeAdapter;

class RefreshOnChangeRi extends DocumentChangeAdapter {
  private final CrlSettingsDialog dialog;

  RefreshOnChangeRi(CrlSettingsDialog dialog) {
    this.dialog = dialog;
  }

  public void documentChanged(DocumentEvent event) {
    CrlSettingsDialog.invokeUpdateAddButton(this.dialog);
  }
}
