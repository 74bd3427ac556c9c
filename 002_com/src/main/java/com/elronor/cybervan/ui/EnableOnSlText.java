/*
 * Enables RegisterOrganizationDialog's OK button only while its user id field is non-empty. The
 * length is re-checked on every document change.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;

class EnableOnSlText extends DocumentChangeListener {
  private final RegisterOrganizationDialog dialog;

  EnableOnSlText(RegisterOrganizationDialog dialog) {
    this.dialog = dialog;
  }

  public void onDocumentChange(DocumentEvent event) {
    RegisterOrganizationDialog.getOkButton(this.dialog).setEnabled(RegisterOrganizationDialog.getUserIdField(this.dialog).getText().length() != 0);
  }
}
