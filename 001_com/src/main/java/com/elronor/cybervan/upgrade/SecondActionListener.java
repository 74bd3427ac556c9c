package com.elronor.cybervan.upgrade;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the log controls' enabled state in step with the control firing this event.
 */
class SecondActionListener implements ActionListener {
   private final UpgradeFrame owner;

   SecondActionListener(UpgradeFrame owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      this.owner.updateLogEnabled();
   }
}
