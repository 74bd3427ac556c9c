package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeListener;

class RefreshOnChangeSt extends DocumentChangeListener {
  private final TransportSupport support;

  RefreshOnChangeSt(TransportSupport support) {
    this.support = support;
  }

  /**
   * Every edit re-runs the XML button update on the held support object.
   */
  public void onDocumentChange(DocumentEvent event) {
    TransportSupport.updateXmlButtons(this.support);
  }
}
