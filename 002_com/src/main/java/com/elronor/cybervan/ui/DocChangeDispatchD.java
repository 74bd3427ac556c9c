package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeAdapter;
import com.elronor.ui.ValueButton;

class DocChangeDispatchD extends DocumentChangeAdapter {
  private ValueButton button;

  private final CertificateDialog dialog;

  DocChangeDispatchD(CertificateDialog dialog, ValueButton button) {
    this.dialog = dialog;
    this.button = button;
  }

  /**
   * Each edit hands the button to CertificateDialog.checkFourthField, which sets its state; this
   * class adds no logic.
   */
  public void documentChanged(DocumentEvent event) {
    CertificateDialog.checkFourthField(this.dialog, this.button);
  }
}
