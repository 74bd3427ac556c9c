package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeAdapter;
import com.elronor.ui.ValueButton;

class DocChangeDispatchA extends DocumentChangeAdapter {
  private ValueButton button;

  private final CertificateDialog dialog;

  DocChangeDispatchA(CertificateDialog dialog, ValueButton button) {
    this.dialog = dialog;
    this.button = button;
  }

  /**
   * Each edit hands the button to CertificateDialog.checkFirstField, which sets its state; this
   * class adds no logic.
   */
  public void documentChanged(DocumentEvent event) {
    CertificateDialog.checkFirstField(this.dialog, this.button);
  }
}
