/*
 * Enables the button only when both PartnerIdDialog's name field and its id field are non-empty.
 * The && short-circuits, so the id field is read only when the name has text.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;
import com.elronor.ui.ValueButton;

class ButtonEnabledOnTwoFields extends DocumentChangeListener {
  private final ValueButton button;

  private final PartnerIdDialog dialog;

  ButtonEnabledOnTwoFields(PartnerIdDialog dialog, ValueButton button) {
    this.dialog = dialog;
    this.button = button;
  }

  protected void onDocumentChange(DocumentEvent event) {
    this.button.setEnabled(PartnerIdDialog.getNameField(this.dialog).getText().length() != 0 && PartnerIdDialog.getIdField(this.dialog).getText().length() != 0);
  }
}
