package com.elronor.cybervan.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Forwards component-shown events to PartnerBaseDialog.onShown for the owning mode.
 */
class AppModeShownListener extends ComponentAdapter
{
  private final PartnerBaseDialog owner;

  AppModeShownListener(PartnerBaseDialog owner)
  {
    this.owner = owner;
  }

  public void componentShown(ComponentEvent evt)
  {
    PartnerBaseDialog.onShown(owner);
  }
}
