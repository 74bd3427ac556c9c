/*
 * Refreshes the server dialog's transport buttons each time the component it is attached to gains
 * focus.
 */
package com.elronor.cybervan.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusGainedAdapter extends FocusAdapter
{
  /** Source dialog */
  private final ServerDialog owner;

  FocusGainedAdapter(ServerDialog owner)
  {
    this.owner = owner;
  }

  public void focusGained(FocusEvent e)
  {
    ServerDialog.updateTransportButtons(owner);
  }
}
