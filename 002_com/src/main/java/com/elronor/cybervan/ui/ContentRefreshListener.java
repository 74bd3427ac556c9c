package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for cancel events on the partner edit form.
 */
class ContentRefreshListener implements ActionListener {

  /** the dialog context */
  private final PartDialog owner;

  /**
   * Construct a listener to handle cancel events in the partner edit form.  The
   * listener is an anonoymous class, but it is owned by a
   * {@link com.elronor.cybervan.ui.PartDialog PartDialog}.
   *
   * @param owner dialog context
   */
  ContentRefreshListener(PartDialog owner) {
    this.owner = owner;
  }

  /**
   * Close the partner edit form.
   *
   * @param event (not used)
   */
  public void actionPerformed(ActionEvent event) {
    // Closes the partner edit form through onClose without saving. Edits are not kept from this
    // path.
    owner.onClose();
  }
}
