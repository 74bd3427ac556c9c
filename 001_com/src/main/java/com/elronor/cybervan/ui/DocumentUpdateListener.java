/*
 * Re-evaluates the partner name dialog's OK button state after text is inserted into or removed
 * from the watched document.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentUpdateListener implements DocumentListener {
  private final PartnerNameDialog owner;

  DocumentUpdateListener(PartnerNameDialog owner) {
    this.owner = owner;
  }

  /**
   * Attribute changes leave the text as it was, so no refresh is needed here.
   */
  @Override
  public void changedUpdate(DocumentEvent event) {}

  @Override
  public void insertUpdate(DocumentEvent event) {
    PartnerNameDialog.refreshOkState(owner);
  }

  @Override
  public void removeUpdate(DocumentEvent event) {
    PartnerNameDialog.refreshOkState(owner);
  }
}
