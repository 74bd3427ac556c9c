/*
 * Starts the help browser through Toolbox.runHelpBrowser whenever the action fires, whichever
 * dialog registered the listener.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpActionListener implements ActionListener
{
  private final BaseDialog dialog;

  HelpActionListener( BaseDialog dialog )
  {
    this.dialog = dialog;
  }

  public void actionPerformed( ActionEvent e )
  {
    // help is shown in the browser
    Toolbox.runHelpBrowser();
  }
}
