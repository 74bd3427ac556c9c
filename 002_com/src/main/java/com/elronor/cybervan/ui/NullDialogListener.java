package com.elronor.cybervan.ui;

/** Implements a DialogListener that does nothing. */

public class NullDialogListener implements DialogListener
{
  private final AuditMessageDialog dialog;
  
  /**
   * The dialog is kept, but both callbacks ignore every event.
   */
  protected NullDialogListener( AuditMessageDialog parentDialog )
  {
    this.dialog = parentDialog;
  }

  public void receiveCancel( BaseDialog dlg )
  {
    // do nothing
  }

  public void receiveOK( BaseDialog dlg )
  {
    // do nothing
  }
}
