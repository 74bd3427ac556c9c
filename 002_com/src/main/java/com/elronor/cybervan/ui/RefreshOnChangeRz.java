/*
 * Each document change calls PartnerBaseDialog.updateButtons for the stored dialog. The event's
 * details are not read.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;

class RefreshOnChangeRz extends DocumentChangeListener {
  private final PartnerBaseDialog mode;

  RefreshOnChangeRz(PartnerBaseDialog mode) {
    this.mode = mode;
  }

  public void onDocumentChange(DocumentEvent event) {
    PartnerBaseDialog.updateButtons(this.mode);
  }
}
