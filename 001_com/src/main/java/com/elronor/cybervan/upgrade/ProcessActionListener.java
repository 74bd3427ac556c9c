/*
 * On every action event, asks the owning UpgradeFrame to refresh the enabled state of its config
 * inputs through updateConfigEnabled.
 */
package com.elronor.cybervan.upgrade;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProcessActionListener implements ActionListener {
   private final UpgradeFrame owner;

   ProcessActionListener(UpgradeFrame owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      this.owner.updateConfigEnabled();
   }
}
