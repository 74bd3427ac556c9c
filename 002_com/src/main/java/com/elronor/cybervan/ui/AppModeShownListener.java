package com.elronor.cybervan.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Forwards component-shown events to AppMode.onShown for the owning mode.
 */
class AppModeShownListener extends ComponentAdapter
{
  private final AppMode owner;

  AppModeShownListener(AppMode owner)
  {
    this.owner = owner;
  }

  public void componentShown(ComponentEvent evt)
  {
    AppMode.onShown(owner);
  }
}
