package com.elronor.cybervan.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class AppModeFocusGainedListener extends FocusAdapter
{
  private final AppMode owner;

  AppModeFocusGainedListener(AppMode owner)
  {
    this.owner = owner;
  }

  public void focusGained(FocusEvent evt)
  {
    AppMode.onFocusGainedAlt(owner);
  }
}
