/*
 * Swing entry point for an upgrade run, with the same flow as the import tool. main initialises
 * the app and opens the frame. The upgrade button passes the optional paths and trimmed passwords
 * to an UpgradeThread, whose completion or error comes back here as a dialog.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.helper.ProgressListener2;
import javax.swing.JOptionPane;

public class StartUpgrade extends UpgradeFrame implements ProgressListener2 {
   public static void main(String[] args) {
      initApp(args);
      new StartUpgrade();

      // Never exits; each sleep lasts ten seconds and interrupts are ignored.
      while(true) {
         try {
            Thread.sleep(10000L);
         } catch (InterruptedException e) {
         }
      }
   }

   public StartUpgrade() {
      super(messages.getString("DLG_UPGRADE_UTIL_TITLE"), messages.getString("DLG_UPGRADE_DESCRIPTION"), messages.getString("DLG_UPGRADE_UPGRADE_BUTTON"));
   }

   protected void actionButtonClicked() {
      String configFile = null;
      if (configCheckBox.isSelected()) {
         configFile = configFileField.getText();
      }

      String logFile = null;
      if (logsCheckBox.isSelected()) {
         logFile = logFileField.getText();
      }

      // Both password fields are read and trimmed even when their checkbox is cleared, so an empty
      // string, never null, is passed.
      String password1 = new String(configPasswordField.getPassword());
      password1 = password1.trim();
      String password2 = new String(logPasswordField.getPassword());
      password2 = password2.trim();
      new UpgradeThread(this, configFile, logFile, password1, password2).start();
   }

   public void notifyComplete() {
      // Type 1 is JOptionPane.INFORMATION_MESSAGE.
      JOptionPane.showMessageDialog(this, statusLabel.getText(), messages.getString("DLG_UPGRADE_UTIL_TITLE"), 1);
   }

   public void notifyError(String message) {
      JOptionPane.showMessageDialog(this, message, messages.getString("DLG_UPGRADE_UTIL_TITLE"), JOptionPane.ERROR_MESSAGE);
   }
}
