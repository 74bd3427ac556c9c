/*
 * Keeps a button enabled only while NewCommunityDialog's name field holds text. Each document
 * change re-checks the length, so clearing the field to empty disables the button again.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;
import com.elronor.ui.ValueButton;

class ButtonEnabledOnRxText extends DocumentChangeListener {
  private final ValueButton button;

  private final NewCommunityDialog dialog;

  ButtonEnabledOnRxText(NewCommunityDialog dialog, ValueButton button) {
    this.dialog = dialog;
    this.button = button;
  }

  public void onDocumentChange(DocumentEvent event) {
    this.button.setEnabled(NewCommunityDialog.getNameField(this.dialog).getText().length() != 0);
  }
}
