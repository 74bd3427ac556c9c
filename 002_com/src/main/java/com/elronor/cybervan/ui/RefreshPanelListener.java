package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the cancel action in the move-partner dialog.
 */
class RefreshPanelListener implements ActionListener {

  /** the dialog context */
  private final MovePartnerDialog owner;

  /**
   * Construct a listener to handle events on the partner move panel.
   *
   * @param owner the dialog context
   */
  RefreshPanelListener(MovePartnerDialog owner) {
    this.owner = owner;
  }

  /**
   * Close the dialog.
   *
   * @param event (not used)
   */
  public void actionPerformed(ActionEvent event) {
    // Closes without calling applyMoveOf, so no move is applied from this path.
    owner.onClose();
  }
}
