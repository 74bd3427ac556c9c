package com.elronor.cybervan.upgrade;

/**
 * Holds status text fixed at construction so that run can later put it into the owner's status
 * label, on whichever thread runs it.
 */
class StatusTextUpdater implements Runnable {
   private final String text;
   private final UpgradeFrame owner;

   StatusTextUpdater(UpgradeFrame owner, String text) {
      this.owner = owner;
      this.text = text;
   }

   public void run() {
      this.owner.statusLabel.setText(this.text);
   }
}
