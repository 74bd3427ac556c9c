package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that closes the options dialog.
 */
class PathRefreshListener implements ActionListener {

  /** the dialog context */
  private final OptionsDialog owner;

  /**
   * Construct a close listener owned by an
   * {@link com.elronor.cybervan.ui.OptionsDialog OptionsDialog}.
   *
   * @param owner the dialog context
   */
  PathRefreshListener(OptionsDialog owner) {
    this.owner = owner;
  }

  /**
   *  Calls to close dialog
   * @param event (not used)
   */
  public void actionPerformed(ActionEvent event) {
    // Closes the OptionsDialog through onClose without calling saveAndClose, so edits are not
    // saved from this path.
    owner.onClose();
  }
}
