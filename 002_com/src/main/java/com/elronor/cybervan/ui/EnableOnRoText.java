/*
 * Enables ExportProfileDialog's OK button only while its file name field is non-empty. The length
 * is re-checked on every document change.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;

class EnableOnRoText extends DocumentChangeListener {
  private final ExportProfileDialog dialog;

  EnableOnRoText(ExportProfileDialog dialog) {
    this.dialog = dialog;
  }

  public void onDocumentChange(DocumentEvent event) {
    ExportProfileDialog.getOkButton(this.dialog).setEnabled(ExportProfileDialog.getFileNameField(this.dialog).getText().length() != 0);
  }
}
