/*
 * Any action re-derives the export profile dialog's option states and then its file suffix, in
 * that order.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener3 implements ActionListener {
  private final ExportProfileDialog owner;

  ResetActionListener3(ExportProfileDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    ExportProfileDialog.refreshOptionStates(owner);
    ExportProfileDialog.refreshFileSuffix(owner);
  }
}
