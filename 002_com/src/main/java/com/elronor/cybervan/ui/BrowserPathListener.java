package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.FocusableComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Listener that stores the browser path (outside Windows) and saves the
 * options dialog.
 */
class BrowserPathListener implements ActionListener {

  /** The associated options dialog */
  private final OptionsDialog owner;

  /**
   * Construct a listener for user events on the options dialog.
   *
   * @param owner the associated options dialog
   */
  BrowserPathListener(OptionsDialog owner) {
    this.owner = owner;
  }

  /**
   * @see com.elronor.cybervan.helper.Toolbox#setNewBrowserPath(String)
   *
   * @param event (not used)
   */
  public void actionPerformed(ActionEvent event) {
    // The browser path is stored only when os.name does not start with "Windows". It is stored
    // before validation, so it is kept even if saving fails.
    if (!System.getProperty("os.name").startsWith("Windows")) {
      Toolbox.setNewBrowserPath(OptionsDialog.getBrowserPathField(owner).getText());
    }

    if (!owner.saveAndClose()) {
      // Invalid user input
      FocusableComponent focus = owner.validator.getCurrentControl();
      // Null means no invalid component was found, and focus is left unchanged.
      if (focus != null) {
        ((JComponent) focus).requestFocus();
      }
    }

  }
}
