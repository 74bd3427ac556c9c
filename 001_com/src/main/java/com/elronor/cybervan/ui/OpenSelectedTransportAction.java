/*
 * Registers the transport that is currently selected in the owner's transport list.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.ui.transport.BaseTransport;
import com.elronor.cybervan.ui.transport.FlaggedTransport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSelectedTransportAction implements ActionListener {
  private final PartnerDialogBase owner;

  OpenSelectedTransportAction(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    BaseTransport pt = ((FlaggedTransport) PartnerDialogBase.getTransportList(owner).getSelectedValue());
    // With no selection, getSelectedValue returns null and nothing happens; a selected value must
    // be a FlaggedTransport or the cast fails.
    if (pt != null) {
      pt.register();
    }
  }
}
