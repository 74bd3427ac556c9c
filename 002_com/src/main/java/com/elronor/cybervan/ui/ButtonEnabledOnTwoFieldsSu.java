/*
 * Enables the button only when both ServerQualifierDialog's name field and its id field hold text,
 * re-checked on each document change. For example, an empty name with a filled id keeps the button
 * disabled.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;
import com.elronor.ui.ValueButton;

class ButtonEnabledOnTwoFieldsSu extends DocumentChangeListener {
  private final ValueButton button;

  private final ServerQualifierDialog dialog;

  ButtonEnabledOnTwoFieldsSu(ServerQualifierDialog dialog, ValueButton button) {
    this.dialog = dialog;
    this.button = button;
  }

  protected void onDocumentChange(DocumentEvent event) {
    this.button.setEnabled(ServerQualifierDialog.getNameField(this.dialog).getText().length() != 0 && ServerQualifierDialog.getIdField(this.dialog).getText().length() != 0);
  }
}
