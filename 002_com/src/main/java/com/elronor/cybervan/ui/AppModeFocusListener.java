package com.elronor.cybervan.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus gain to AppMode.onFocusGained; AppModeFocusGainedListener uses onFocusGainedAlt
 * instead.
 */
class AppModeFocusListener extends FocusAdapter
{
  private final AppMode owner;

  AppModeFocusListener(AppMode owner)
  {
    this.owner = owner;
  }

  public void focusGained(FocusEvent evt)
  {
    AppMode.onFocusGained(owner);
  }
}
