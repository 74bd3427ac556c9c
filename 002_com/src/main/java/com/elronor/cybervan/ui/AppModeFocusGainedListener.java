/*
 * Forwards each focus-gained event to the static PartnerBaseDialog.onFocusGainedAlt, passing the
 * dialog this listener was built with.
 */
package com.elronor.cybervan.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class AppModeFocusGainedListener extends FocusAdapter
{
  private final PartnerBaseDialog owner;

  AppModeFocusGainedListener(PartnerBaseDialog owner)
  {
    this.owner = owner;
  }

  public void focusGained(FocusEvent evt)
  {
    PartnerBaseDialog.onFocusGainedAlt(owner);
  }
}
