/*
 * Lets the user pick a file through UpgradeFrame.chooseFile and writes it into the log file field;
 * a null result changes nothing.
 */
package com.elronor.cybervan.upgrade;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseSecondListener implements ActionListener {
   private final UpgradeFrame owner;

   BrowseSecondListener(UpgradeFrame owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      String file = UpgradeFrame.chooseFile(this.owner);
      if (file != null) {
         this.owner.logFileField.setText(file);
      }

   }
}
