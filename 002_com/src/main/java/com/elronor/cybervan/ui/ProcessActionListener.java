package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* Supports details button.
*/
class ProcessActionListener implements ActionListener
{
  /** Dialog */
  private final CertificateViewDialog owner;

  ProcessActionListener(CertificateViewDialog owner)
  {
    this.owner = owner;
  }

  /**
  * Responds to the button press event.
  */
  public void actionPerformed(ActionEvent e)
  {
    // Showing details is left entirely to the dialog (doShowDetails).
    CertificateViewDialog.doShowDetails(owner);
  }
}
