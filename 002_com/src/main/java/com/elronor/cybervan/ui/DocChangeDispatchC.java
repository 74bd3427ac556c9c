package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;
import com.elronor.ui.ValueButton;

class DocChangeDispatchC extends DocumentChangeListener {
  private ValueButton button;

  private final NewCertificateDialog dialog;

  DocChangeDispatchC(NewCertificateDialog dialog, ValueButton button) {
    this.dialog = dialog;
    this.button = button;
  }

  /**
   * Each edit hands the button to NewCertificateDialog.checkThirdField, which sets its state; this
   * class adds no logic.
   */
  public void onDocumentChange(DocumentEvent event) {
    NewCertificateDialog.updateMatchButton(this.dialog, this.button);
  }
}
