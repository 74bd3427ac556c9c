/*
 * Focus-lost events fall through to FocusAdapter's empty default, so only gaining focus reaches
 * the dialog.
 */
package com.elronor.cybervan.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Forwards focus gain to PartnerBaseDialog.onFocusGained; AppModeFocusGainedListener uses onFocusGainedAlt
 * instead.
 */
class AppModeFocusListener extends FocusAdapter
{
  private final PartnerBaseDialog owner;

  AppModeFocusListener(PartnerBaseDialog owner)
  {
    this.owner = owner;
  }

  public void focusGained(FocusEvent evt)
  {
    // Only the owner is passed on; the event object itself is dropped.
    PartnerBaseDialog.onFocusGained(owner);
  }
}
