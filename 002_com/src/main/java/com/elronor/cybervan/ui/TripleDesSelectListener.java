package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TripleDesSelectListener implements java.awt.event.ItemListener {

  /** the dialog context */
  private final PartnerBaseDialog owner;

  /**
   * Construct an anonymous listener owned by a
   * {@link com.elronor.cybervan.ui.PartnerBaseDialog
   * PartnerBaseDialog} instance.
   */
  TripleDesSelectListener(PartnerBaseDialog owner) {
    this.owner = owner;
  }

  /**
   * Select the TRIPLE_DES algorithm when the item becomes selected.
   *
   * @param e the item event
   */
  public void itemStateChanged(ItemEvent e) {

    // Deselect events are ignored, so unchecking leaves the current algorithm as it is.
    if (!(e.getStateChange() == ItemEvent.SELECTED)) {
      return;
    }

    // Selects the first item whose value is "TRIPLE_DES". If none matches, the selection is
    // unchanged. Every item must be a NameValuePair.
    for (int i=0; i < PartnerBaseDialog.getAlgorithmCombo(owner).getItemCount(); i++) {
      if (((NameValuePair) PartnerBaseDialog.getAlgorithmCombo(owner).getItemAt(i)).getValue().equals("TRIPLE_DES")) {
        PartnerBaseDialog.getAlgorithmCombo(owner).setSelectedIndex(i);
        break;
      }
    }
  }
}
