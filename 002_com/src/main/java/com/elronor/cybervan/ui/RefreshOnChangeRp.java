/*
 * On each document change, calls FindPartnerDialog.updateButtons, leaving all button logic to the
 * dialog. The event itself is not read.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;

class RefreshOnChangeRp extends DocumentChangeListener {
  private final FindPartnerDialog dialog;

  RefreshOnChangeRp(FindPartnerDialog dialog) {
    this.dialog = dialog;
  }

  public void onDocumentChange(DocumentEvent event) {
    this.dialog.updateButtons();
  }
}
