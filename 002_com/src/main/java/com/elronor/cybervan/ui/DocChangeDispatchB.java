package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeAdapter;
import com.elronor.ui.ValueButton;

class DocChangeDispatchB extends DocumentChangeAdapter {
  private ValueButton button;

  private final CertificateDialog dialog;

  DocChangeDispatchB(CertificateDialog dialog, ValueButton button) {
    this.dialog = dialog;
    this.button = button;
  }

  /**
   * Each edit hands the button to CertificateDialog.checkSecondField, which sets its state; this
   * class adds no logic.
   */
  public void documentChanged(DocumentEvent event) {
    CertificateDialog.checkSecondField(this.dialog, this.button);
  }
}
