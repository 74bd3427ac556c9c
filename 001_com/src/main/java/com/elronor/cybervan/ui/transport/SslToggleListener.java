/*
 * Enables the SSL port label and field of a BundledEmailTransportDialog while the SSL button is
 * selected, and disables both when it is not.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.ui.CheckableLabel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SslToggleListener
  implements ItemListener
{
  private final CheckableLabel sslPortLabel;
  private final BundledEmailTransportDialog owner;

  SslToggleListener(BundledEmailTransportDialog owner, CheckableLabel sslPortLabel)
  {
    this.owner = owner;
    this.sslPortLabel = sslPortLabel;
  }

  //----------------------------------------------------------------------------

  public void itemStateChanged(ItemEvent itemEvent)
  {
    // Any state change other than SELECTED, including deselection, disables both.
    boolean bool = itemEvent.getStateChange() == ItemEvent.SELECTED;

    sslPortLabel.setEnabled(bool);
    BundledEmailTransportDialog.getSslPortField(owner).setEnabled(bool);
  }
}
