package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;
import com.elronor.ui.ValueButton;

class DocChangeDispatchA extends DocumentChangeListener {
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
  public void onDocumentChange(DocumentEvent event) {
    CertificateDialog.checkFirstField(this.dialog, this.button);
  }
}
