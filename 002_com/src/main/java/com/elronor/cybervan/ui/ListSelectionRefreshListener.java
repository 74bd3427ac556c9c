package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionRefreshListener implements ListSelectionListener {

  /** The associated form */
  private final PartnerBaseDialog owner;

  /**
   * Construct an anonymous listener to handle selection changes as part of
   * the owning
   * {@link com.elronor.cybervan.ui.PartnerBaseDialog
   * PartnerBaseDialog}.
   *
   * @param ownerDialog the partner table dialog
   */
  ListSelectionRefreshListener(PartnerBaseDialog ownerDialog) {
    owner = ownerDialog;
  }

  /**
   *
   * @param event (ignored)
   */
  public void valueChanged(ListSelectionEvent event) {
    // Runs on every selection event, including those where getValueIsAdjusting is true, so the
    // buttons also update during a drag selection.
    PartnerBaseDialog.refreshButtons(owner);
  }
}
