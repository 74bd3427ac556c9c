/*
 * Routes the window-closing event to UpgradeFrame.exitFrame, sharing the exit path with the close
 * button's listener.
 */
package com.elronor.cybervan.upgrade;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
   private final UpgradeFrame owner;

   DialogCloseListener(UpgradeFrame owner) {
      this.owner = owner;
   }

   public void windowClosing(WindowEvent e) {
      UpgradeFrame.exitFrame(this.owner);
   }
}
