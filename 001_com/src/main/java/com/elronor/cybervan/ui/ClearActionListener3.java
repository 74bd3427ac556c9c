/*
 * Any action on the attached control reruns the owning find-partner dialog's search through
 * FindPartnerDialog.runSearch.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearActionListener3 implements ActionListener {
  private final FindPartnerDialog owner;

  ClearActionListener3(FindPartnerDialog owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    FindPartnerDialog.runSearch(owner);
  }
}
