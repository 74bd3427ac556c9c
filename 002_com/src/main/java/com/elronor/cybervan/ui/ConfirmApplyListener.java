package com.elronor.cybervan.ui;

import com.elronor.ui.FocusableComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Listener for attempts to save the partner edit form.
 */
class ConfirmApplyListener implements ActionListener {

  /** the dialog context */
  private final PartDialog owner;

  /**
   * Construct a listener to handle save events in the partner edit form.  The
   * listener is an anonymous class, but it is owned by a
   * {@link com.elronor.cybervan.ui.PartDialog PartDialog}.
   *
   * @param ownerDialog dialog context
   */
  ConfirmApplyListener(PartDialog ownerDialog) {
    owner = ownerDialog;
  }

  /**
   * Stop any pending table edit, then save and close the dialog; on invalid
   * input focus the offending component.
   *
   * @param event (not used)
   */
  public void actionPerformed(ActionEvent event) {
    // Editing in binTable is stopped first, so saveAndClose does not run while a cell edit is
    // still open.
    owner.binTable.stopEditing();
    if (!owner.saveAndClose()) {
      // Invalid user input
      FocusableComponent focus = owner.validator.getCurrentControl();
      // Null means no invalid component was reported, and focus is left unchanged.
      if (focus != null) {
        ((JComponent) focus).requestFocus();
      }
    }
  }
}
