package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeAdapter;

class EnableOnRoText extends DocumentChangeAdapter {
  private final ExportProfileDialog dialog;

  EnableOnRoText(ExportProfileDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * The OK button is enabled while the file field has any text and disabled when it is empty.
   */
  public void documentChanged(DocumentEvent event) {
    ExportProfileDialog.getOkButton(this.dialog).setEnabled(ExportProfileDialog.getFileField(this.dialog).getText().length() != 0);
  }
}
