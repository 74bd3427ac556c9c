package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeAdapter;

class PanelTextSyncListener extends DocumentChangeAdapter {
  private final BundledHttpsTransportDialog dialog;

  PanelTextSyncListener(BundledHttpsTransportDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Copies the dialog's URL into the disabled URL field on every edit, so that field always shows
   * the current value.
   */
  public void documentChanged(DocumentEvent event) {
    BundledHttpsTransportDialog.getDisabledUrlField(this.dialog).setText(BundledHttpsTransportDialog.getUrl(this.dialog));
  }
}
