/*
 * Enables the button only while CertExportDialog's file name field is non-empty. Each document
 * change re-checks the length, so the button follows both typing and clearing.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;
import com.elronor.ui.ValueButton;

class ButtonEnabledOnText extends DocumentChangeListener {
  private final ValueButton button;

  private final CertExportDialog dialog;

  ButtonEnabledOnText(CertExportDialog dialog, ValueButton button) {
    this.dialog = dialog;
    this.button = button;
  }

  public void onDocumentChange(DocumentEvent event) {
    this.button.setEnabled(CertExportDialog.getFileNameField(this.dialog).getText().length() != 0);
  }
}
