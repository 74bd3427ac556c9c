/*
 * Routes a window-closing request to the owning BaseDialog's onClose; all other window events keep
 * WindowAdapter's empty defaults.
 */
package com.elronor.cybervan.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FilterDialogCloseListener extends WindowAdapter
{
  private final BaseDialog owner;

  FilterDialogCloseListener(BaseDialog owner)
  {
    this.owner = owner;
  }

  public void windowClosing(WindowEvent evt)
  {
    owner.onClose();
  }
}
