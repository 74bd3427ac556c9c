package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that cancels and closes the import company dialog.
 */
class ConfigStepListener implements ActionListener {

  /** the container dialog */
  private final ImportCompanyDialog owner;

  /**
   * Construct a listener to handle cancel events of the dialog.
   *
   * @param owner the dialog context
   */
  ConfigStepListener(ImportCompanyDialog owner) {
    this.owner = owner;
  }

  /**
   * @see com.elronor.cybervan.ui.ImportCompanyDialog#cancelAndClose()
   *
   * @param e (not used)
   */
  public void actionPerformed(ActionEvent e) {
    // The cancel button is left entirely to cancelAndClose. This listener keeps no state and does
    // no checks of its own.
    owner.cancelAndClose();
  }
}
