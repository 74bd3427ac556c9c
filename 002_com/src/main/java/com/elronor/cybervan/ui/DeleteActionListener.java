package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that runs the partner search of the owning FindPartnerDialog each time it fires.
 */
class DeleteActionListener implements ActionListener {

  private final FindPartnerDialog owner;

  /**
   * Construct a delete action listener owned by a
   * {@link com.elronor.cybervan.ui.FindPartnerDialog FindPartnerDialog}.
   *
   * @param owner dialog instance
   */
  DeleteActionListener(FindPartnerDialog owner) {
    this.owner = owner;
  }

  /**
   *  Runs the partner search of the owning dialog.
   * @param event (not used)
   */
  public void actionPerformed(ActionEvent event) {
    FindPartnerDialog.runSearch(owner);
  }
}
