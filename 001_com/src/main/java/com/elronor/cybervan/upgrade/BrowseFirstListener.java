/*
 * Opens UpgradeFrame.chooseFile and copies the result into the config file field; a null result
 * leaves the field as it was.
 */
package com.elronor.cybervan.upgrade;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseFirstListener implements ActionListener {
   private final UpgradeFrame owner;

   BrowseFirstListener(UpgradeFrame owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      String file = UpgradeFrame.chooseFile(this.owner);
      if (file != null) {
         this.owner.configFileField.setText(file);
      }

   }
}
