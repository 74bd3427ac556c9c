/*
 * On each document change, copies the string returned by BundledHttpsTransportDialog.getUrl into
 * the dialog's disabled URL field, keeping that field in step with each edit.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;

class PanelTextSyncListener extends DocumentChangeListener {
  private final BundledHttpsTransportDialog dialog;

  PanelTextSyncListener(BundledHttpsTransportDialog dialog) {
    this.dialog = dialog;
  }

  public void onDocumentChange(DocumentEvent event) {
    BundledHttpsTransportDialog.getDisabledUrlField(this.dialog).setText(BundledHttpsTransportDialog.getUrl(this.dialog));
  }
}
