/*
 * Routes a button action to UpgradeFrame.exitFrame, the same exit path the window-closing listener
 * uses.
 */
package com.elronor.cybervan.upgrade;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {
   private final UpgradeFrame owner;

   CloseDialogListener(UpgradeFrame owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      UpgradeFrame.exitFrame(this.owner);
   }
}
