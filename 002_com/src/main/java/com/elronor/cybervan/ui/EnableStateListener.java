package com.elronor.cybervan.ui;

import com.elronor.ui.ValueLabel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
* Provides ItemListener to enable and disable the SSL port field.
*/
class EnableStateListener implements ItemListener
{
  /** Source dialog. */
  private final BundledEmailTransportDialog owner;
  
  /** Component (label), on which to call setEnabled(). */
  private final ValueLabel component;
  
  EnableStateListener(BundledEmailTransportDialog owner, ValueLabel c)
  {
    this.owner = owner;
    this.component = c;
  }
  
  public void itemStateChanged(ItemEvent e)
  {
    // SELECTED enables; DESELECTED and every other change disable.
    boolean state = (e.getStateChange() == ItemEvent.SELECTED);
    component.setEnabled(state);
    // The SSL port field is always enabled or disabled together with its label.
    BundledEmailTransportDialog.getSslPortField(owner).setEnabled(state);
  }
}
