/*
 * Overrides windowClosing with an empty body, so a close request runs nothing from this listener.
 */
package com.elronor.cybervan.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class NoOpCloseListener extends WindowAdapter
{
  private final PostRequestDialog owner;

  NoOpCloseListener(PostRequestDialog owner)
  {
    this.owner = owner;
  }

  public void windowClosing(WindowEvent evt)
  {
  }
}
