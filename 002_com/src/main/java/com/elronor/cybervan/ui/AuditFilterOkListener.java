/*
 * Refreshes the audit filter's owning pane once its filter dialog is confirmed; Cancel does
 * nothing.
 */
package com.elronor.cybervan.ui;

class AuditFilterOkListener implements DialogListener
{
  private final AuditFilter owner;

  AuditFilterOkListener(AuditFilter owner)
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
