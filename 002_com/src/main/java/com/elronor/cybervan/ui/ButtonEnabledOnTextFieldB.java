/*
 * Enables a button only while the text field passed in at construction is non-empty, re-checked on
 * each document change. The field is supplied by the caller rather than fetched from
 * NewCertificateDialog, so any field can be watched.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.DocumentChangeListener;
import com.elronor.ui.ValueButton;

class ButtonEnabledOnTextFieldB extends DocumentChangeListener {
  private final ValueButton button;

  private final ChangeTrackingTextField field;

  private final NewCertificateDialog dialog;

  ButtonEnabledOnTextFieldB(NewCertificateDialog dialog, ValueButton button, ChangeTrackingTextField field) {
    this.dialog = dialog;
    this.button = button;
    this.field = field;
  }

  public void onDocumentChange(DocumentEvent event) {
    this.button.setEnabled(this.field.getText().length() != 0);
  }
}
