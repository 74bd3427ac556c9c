package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;

class RefreshOnChangeRz extends DocumentChangeListener {
  private final AppMode mode;

  RefreshOnChangeRz(AppMode mode) {
    this.mode = mode;
  }

  /**
   * Every edit re-runs the button update for the held mode.
   */
  public void onDocumentChange(DocumentEvent event) {
    AppMode.updateButtons(this.mode);
  }
}
