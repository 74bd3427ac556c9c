/*
 * Mouse adapter bound to one UpgradeFrame, which it keeps in a final field.
 */
package com.elronor.cybervan.upgrade;

import java.awt.event.MouseAdapter;

class DialogMouseListener extends MouseAdapter {
   private final UpgradeFrame owner;

   DialogMouseListener(UpgradeFrame owner) {
      this.owner = owner;
   }
}
