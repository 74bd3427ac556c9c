/*
 * Forwards every action event to the owning UpgradeFrame's actionButtonClicked, which each frame
 * subclass implements with its own work.
 */
package com.elronor.cybervan.upgrade;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionButtonListener implements ActionListener {
   private final UpgradeFrame owner;

   ActionButtonListener(UpgradeFrame owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      this.owner.actionButtonClicked();
   }
}
