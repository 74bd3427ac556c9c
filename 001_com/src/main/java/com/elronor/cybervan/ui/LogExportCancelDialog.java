/*
 * Log-export progress dialog whose runTask calls ConfigTransferDialog.runTransfer for the owner
 * given at construction.
 */
package com.elronor.cybervan.ui;

import javax.swing.JFrame;

class LogExportCancelDialog extends LogExportProgressDialog
{
  private final ConfigTransferDialog owner;


  LogExportCancelDialog(ConfigTransferDialog owner, JFrame parent)
  {
    super(parent);
    this.owner = owner;
  }


  public void runTask()
  {
    ConfigTransferDialog.runTransfer(owner);
  }
}
