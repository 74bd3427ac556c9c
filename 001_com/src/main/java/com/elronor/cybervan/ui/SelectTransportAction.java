/*
 * Passes the transport selected in the owner's transport list to
 * PartnerDialogBase.deselectTransport.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.ui.transport.FlaggedTransport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectTransportAction implements ActionListener {
  private final PartnerDialogBase owner;

  SelectTransportAction(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    // The value is null when nothing is selected; a non-null value must be a FlaggedTransport or
    // the cast fails.
    PartnerDialogBase.deselectTransport(owner, (FlaggedTransport) PartnerDialogBase.getTransportList(owner).getSelectedValue());
  }
}
