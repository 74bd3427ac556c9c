/*
 * On each document change, enables the button only when the static CertificateDialog.requiredField
 * holds at least one character. Every instance therefore reads the same shared field.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeAdapter;
import com.elronor.ui.ValueButton;

class ButtonEnabledOnStaticField extends DocumentChangeAdapter {
  private final ValueButton button;

  private final CertificateDialog dialog;

  ButtonEnabledOnStaticField(CertificateDialog dialog, ValueButton button) {
    this.dialog = dialog;
    this.button = button;
  }

  public void documentChanged(DocumentEvent event) {
    this.button.setEnabled(CertificateDialog.requiredField.getText().length() != 0);
  }
}
