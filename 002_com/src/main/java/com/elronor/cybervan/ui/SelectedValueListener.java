package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectedValueListener implements ActionListener {

  /** the dialog context */
  private final PartnerBaseDialog owner;

  /**
   * Construct a listener owned by a
   * {@link com.elronor.cybervan.ui.PartnerBaseDialog PartnerBaseDialog}.
   *
   * @param owner the dialog context
   */
  SelectedValueListener(PartnerBaseDialog owner) {
    this.owner = owner;
  }

  /**
   * Calls to set the selected value of the transport list.
   *
   * @param event (ignored)
   */
  public void actionPerformed(ActionEvent event) {
    // The selected value is cast to AbstractFlagMenuItem, so every transport list entry must be
    // one. With no selection, null is passed on.
    PartnerBaseDialog.selectTransport(owner,(AbstractFlagMenuItem)PartnerBaseDialog.getTransportList(owner).getSelectedValue());
  }
}
