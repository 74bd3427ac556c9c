/*
 * When its item becomes selected, selects the entry in the owner's encryption combo whose value is
 * TRIPLE_DES; deselection events are ignored.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DesEncryptionSelectListener implements ItemListener {
  private final PartnerDialogBase owner;

  DesEncryptionSelectListener(PartnerDialogBase owner) {
    this.owner = owner;
  }

  @Override
  public void itemStateChanged(ItemEvent event) {
    if (event.getStateChange() == ItemEvent.SELECTED) {
      // The scan stops at the first match; if no item carries that value, the combo's selection
      // stays as it was. Each item must be a NameValuePair for the cast to succeed.
      for (int i = 0; i < PartnerDialogBase.getEncryptionCombo(owner).getItemCount(); i++) {
        NameValuePair algo = (NameValuePair) PartnerDialogBase.getEncryptionCombo(owner).getItemAt(i);
        if (algo.getValue().equals("TRIPLE_DES")) {
          PartnerDialogBase.getEncryptionCombo(owner).setSelectedIndex(i);
          break;
        }
      }
    }
  }
}
