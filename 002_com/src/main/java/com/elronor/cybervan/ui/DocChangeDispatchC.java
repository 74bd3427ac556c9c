package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeAdapter;
import com.elronor.ui.ValueButton;

class DocChangeDispatchC extends DocumentChangeAdapter {
  private ValueButton button;

  private final CertificateDialog dialog;

  DocChangeDispatchC(CertificateDialog dialog, ValueButton button) {
    this.dialog = dialog;
    this.button = button;
  }

  /**
   * Each edit hands the button to CertificateDialog.checkThirdField, which sets its state; this
   * class adds no logic.
   */
  public void documentChanged(DocumentEvent event) {
    CertificateDialog.checkThirdField(this.dialog, this.button);
  }
}
