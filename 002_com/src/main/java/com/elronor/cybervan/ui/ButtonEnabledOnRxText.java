package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeAdapter;
import com.elronor.ui.ValueButton;

class ButtonEnabledOnRxText extends DocumentChangeAdapter {
  private final ValueButton button;

  private final NewCommunityDialog dialog;

  ButtonEnabledOnRxText(NewCommunityDialog dialog, ValueButton button) {
    this.dialog = dialog;
    this.button = button;
  }

  /**
   * The button is enabled only while the name field holds text; spaces alone count as text.
   */
  public void documentChanged(DocumentEvent event) {
    this.button.setEnabled(NewCommunityDialog.getNameField(this.dialog).getText().length() != 0);
  }
}
