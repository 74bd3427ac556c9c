package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;
import com.elronor.ui.ValueButton;

class DocChangeDispatchA extends DocumentChangeListener {
  private ValueButton button;

  private final NewCertificateDialog dialog;

  DocChangeDispatchA(NewCertificateDialog dialog, ValueButton button) {
    this.dialog = dialog;
    this.button = button;
  }

  /**
   * Each edit hands the button to NewCertificateDialog.checkFirstField, which sets its state; this
   * class adds no logic.
   */
  public void onDocumentChange(DocumentEvent event) {
    NewCertificateDialog.updateStrengthButton(this.dialog, this.button);
  }
}
