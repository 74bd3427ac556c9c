/*
 * Enables ImportCompanyDialog's OK button only while its file field holds at least one character.
 * The check is re-run on every document change.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;

class EnableOnRtText extends DocumentChangeListener {
  private final ImportCompanyDialog dialog;

  EnableOnRtText(ImportCompanyDialog dialog) {
    this.dialog = dialog;
  }

  public void onDocumentChange(DocumentEvent event) {
    ImportCompanyDialog.getOkButton(this.dialog).setEnabled(ImportCompanyDialog.getFileField(this.dialog).getText().length() != 0);
  }
}
