package com.elronor.cybervan.ui;

import com.elronor.ui.FocusableComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

class FocusFirstFieldListener implements ActionListener
{
  /** Item we're spawned for */
  private final BaseDialog dialog;

  /** Creates a new instance with the given containing dialog */
  FocusFirstFieldListener(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e)
  {
    // When saving fails validation, the dialog stays open and focus moves to the first failing
    // control.
    if (! dialog.saveAndClose())
    {
      // not validated, so focus to the problem control
      FocusableComponent focus = dialog.validator.getCurrentControl();
      
      if (focus != null)
        ((JComponent) focus).requestFocus();
    }
  }
}
