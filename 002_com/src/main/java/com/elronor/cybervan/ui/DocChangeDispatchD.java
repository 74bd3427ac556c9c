package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;
import com.elronor.ui.ValueButton;

class DocChangeDispatchD extends DocumentChangeListener {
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
  public void onDocumentChange(DocumentEvent event) {
    CertificateDialog.checkFourthField(this.dialog, this.button);
  }
}
