package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeAdapter;

class EnableOnRtText extends DocumentChangeAdapter {
  private final ImportCompanyDialog dialog;

  EnableOnRtText(ImportCompanyDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * The OK button is enabled while the file field has any text and disabled when it is empty.
   */
  public void documentChanged(DocumentEvent event) {
    ImportCompanyDialog.getOkButton(this.dialog).setEnabled(ImportCompanyDialog.getFileField(this.dialog).getText().length() != 0);
  }
}
