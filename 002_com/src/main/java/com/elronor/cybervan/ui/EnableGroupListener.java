package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * @see com.elronor.cybervan.ui.PartnerBaseDialog
 */
class EnableGroupListener implements ItemListener {

  /** the dialog context. */
  private final PartnerBaseDialog owner;

  /**
   * Construct a listener to handle events on the partner dialog.
   *
   * @param owner the dialog context.
   */
  EnableGroupListener(PartnerBaseDialog owner) {
    this.owner = owner;
  }

  /**
   * Enable or disable the dependent parameter fields depending on whether the
   * item is selected.
   *
   * @param event the item event
   */
  public void itemStateChanged(ItemEvent event) {
    // SELECTED enables and DESELECTED disables the host, algorithm, port and path fields together,
    // so after each event all four share one enabled state.
    boolean enabled = event.getStateChange() == ItemEvent.SELECTED;
    PartnerBaseDialog.getHostField(owner).setEnabled(enabled);
    PartnerBaseDialog.getAlgorithmCombo(owner).setEnabled(enabled);
    PartnerBaseDialog.getPortField(owner).setEnabled(enabled);
    PartnerBaseDialog.getPathField(owner).setEnabled(enabled);
  }
}
