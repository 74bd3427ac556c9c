package com.elronor.cybervan.ui;

import com.elronor.ui.FocusableComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Saves and closes a JmsIntegrationDialog. When saving is refused, focus moves to the first field
 * the validator reports as invalid.
 */
class FocusFieldListener implements ActionListener {

  private final JmsIntegrationDialog owner;

  /**
   * Construct an anonymous listener to handle save-and-close events in a
   * {@link com.elronor.cybervan.ui.JmsIntegrationDialog
   * JmsIntegrationDialog}.
   *
   * @param owner the dialog context
   */
  FocusFieldListener(JmsIntegrationDialog owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent event) {
    if (!owner.saveAndClose()) {
      // Invalid user input
      FocusableComponent focus = owner.validator.getCurrentControl();
      // Null means no invalid component was reported, and focus stays unchanged.
      if (focus != null) {
        ((JComponent) focus).requestFocus();
      }
    }
  }
}
