/*
 * Each document change calls ServerDialog.updateXmlButtons for the stored dialog. The event's
 * contents are not examined.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;

class RefreshOnChangeSt extends DocumentChangeListener {
  private final ServerDialog support;

  RefreshOnChangeSt(ServerDialog support) {
    this.support = support;
  }

  public void onDocumentChange(DocumentEvent event) {
    ServerDialog.updateXmlButtons(this.support);
  }
}
