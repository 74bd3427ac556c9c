package com.elronor.cybervan.ui;

import javax.swing.event.DocumentEvent;

import com.elronor.ui.DocumentChangeAdapter;

class RefreshOnChangeSt extends DocumentChangeAdapter {
  private final TransportSupport support;

  RefreshOnChangeSt(TransportSupport support) {
    this.support = support;
  }

  /**
   * Every edit re-runs the XML button update on the held support object.
   */
  public void documentChanged(DocumentEvent event) {
    TransportSupport.updateXmlButtons(this.support);
  }
}
