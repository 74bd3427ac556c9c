package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;
import com.elronor.ui.ValueButton;

class ButtonEnabledOnStaticField extends DocumentChangeListener {
  private final ValueButton button;

  private final NewCertificateDialog dialog;

  ButtonEnabledOnStaticField(NewCertificateDialog dialog, ValueButton button) {
    this.dialog = dialog;
    this.button = button;
  }

  public void onDocumentChange(DocumentEvent event) {
    // Reads requiredField through the class rather than the held dialog, so the button follows
    // that one field on every edit.
    this.button.setEnabled(NewCertificateDialog.requiredField.getText().length() != 0);
  }
}
