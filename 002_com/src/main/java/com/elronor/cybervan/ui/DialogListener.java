package com.elronor.cybervan.ui;

/** Defines events that can be fired by a dialog. */
   public interface DialogListener
{
    
  /** Called by the dialog once a successful completion operation (final
    commit) occurs. */
  void receiveOK( BaseDialog dlg );
  
  /** Called by the dialog when it is cancelled.
    @param dlg The associated dialog. */
  void receiveCancel( BaseDialog dlg );
}
