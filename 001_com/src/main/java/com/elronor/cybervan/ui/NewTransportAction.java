/*
 * Opens an add-transport dialog over the owner's frame, using the owner's transport registry, and
 * registers the transport the dialog returns.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.ui.transport.BaseTransport;
import com.elronor.cybervan.ui.transport.FlaggedTransport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewTransportAction implements ActionListener {
  private final PartnerDialogBase owner;

  NewTransportAction(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    AddTransportDialog dlg = new AddTransportDialog(owner.getFrame(), owner, PartnerDialogBase.getTransportRegistry(owner));
    int status = dlg.showDialog();
    // Only a dialog status of 0 leads to registration; any other status does nothing. The returned
    // transport must be a FlaggedTransport, and a null one is skipped.
    if (status == 0) {
      BaseTransport pt = ((FlaggedTransport) dlg.getSelectedTransport());
      if (pt != null) {
        pt.register();
      }
    }
  }
}
