/*
 * When the alerts filter dialog is confirmed with OK, refreshes the owner's pane; Cancel leaves it
 * as it was.
 */
package com.elronor.cybervan.ui;

class AlertsFilterOkListener implements DialogListener
{
  private final AlertsFilterSettings owner;

  AlertsFilterOkListener(AlertsFilterSettings owner)
  {
    this.owner = owner;
  }

  public void receiveOK(FilterDialog dialog)
  {
    owner.getOwnerPane().refresh();
  }

  public void receiveCancel(FilterDialog dialog)
  {
    // empty
  }
}
