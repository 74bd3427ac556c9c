/*
 * Progress dialog that keeps its owning ConfigTransferDialog and, in runTask, hands the work to
 * ConfigTransferDialog.runTransfer.
 */
package com.elronor.cybervan.ui;

import javax.swing.JFrame;

class ExportPromptDialog extends ExportProgressDialog
{
  private final ConfigTransferDialog owner;


  ExportPromptDialog(ConfigTransferDialog owner, JFrame parent)
  {
    super(parent);
    this.owner = owner;
  }


  public void runTask()
  {
    ConfigTransferDialog.runTransfer(owner);
  }
}
