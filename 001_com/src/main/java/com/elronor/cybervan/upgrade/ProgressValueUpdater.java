/*
 * Captures a progress value at construction so that run can later apply it to the owner's progress
 * bar, on whichever thread executes it.
 */
package com.elronor.cybervan.upgrade;

class ProgressValueUpdater implements Runnable {
   private final int value;
   private final UpgradeFrame owner;

   ProgressValueUpdater(UpgradeFrame owner, int value) {
      this.owner = owner;
      this.value = value;
   }

   public void run() {
      this.owner.progressBar.setValue(this.value);
   }
}
