package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;
import com.elronor.ui.ValueButton;

class DocChangeDispatchB extends DocumentChangeListener {
  private ValueButton button;

  private final NewCertificateDialog dialog;

  DocChangeDispatchB(NewCertificateDialog dialog, ValueButton button) {
    this.dialog = dialog;
    this.button = button;
  }

  /**
   * Each edit hands the button to NewCertificateDialog.checkSecondField, which sets its state; this
   * class adds no logic.
   */
  public void onDocumentChange(DocumentEvent event) {
    NewCertificateDialog.updateBaltimoreButton(this.dialog, this.button);
  }
}
