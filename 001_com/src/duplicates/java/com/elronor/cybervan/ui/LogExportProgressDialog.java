/*
 * Abstract progress dialog for log exports; it takes its caption and description message from the
 * shared resource bundle.
 */
package com.elronor.cybervan.ui;

import javax.swing.JFrame;

public abstract class LogExportProgressDialog extends ProgressDialog
{
  public LogExportProgressDialog(JFrame parent)
  {
    super(parent, BaseDialog.resourceBundle.getString("DLG_LOG_EXPORT_PROGRESS_CAPTION"));
    setMessage(
      BaseDialog.resourceBundle.getString("DLG_LOG_EXPORT_PROGRESS_DESCRIPTION"));
  }
}
