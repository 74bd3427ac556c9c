/*
 * Enables LoginDialog's OK button only while its user id field holds text. The check is
 * re-evaluated on every document change.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;

class EnableOnUxText extends DocumentChangeListener {
  private final LoginDialog dialog;

  EnableOnUxText(LoginDialog dialog) {
    this.dialog = dialog;
  }

  public void onDocumentChange(DocumentEvent event) {
    LoginDialog.getOkButton(this.dialog).setEnabled(LoginDialog.getUserIdField(this.dialog).getText().length() != 0);
  }
}
