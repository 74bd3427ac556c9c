package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.ui.FocusableComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.Collator;

import javax.swing.JComponent;

class PasswordSubmitListener implements ActionListener {

  private final GeisConnectionDialog owner;

  /**
   * Construct a listener to handle "OK" button events in a
   * {@link com.elronor.cybervan.ui.GeisConnectionDialog
   * GeisConnectionDialog}.
   *
   * @param owner the dialog container
   */
  PasswordSubmitListener(GeisConnectionDialog owner) {
    this.owner = owner;
  }

  /**
   * Both password entries must match before anything is saved. On a mismatch a message is shown,
   * focus goes back to the first password field, and the dialog stays open.
   */
  public void actionPerformed(ActionEvent event) {

      // Do passwords match?
    if (!Collator.getInstance().equals(
          GeisConnectionDialog.getPasswordField(owner).getPasswordText(),
          GeisConnectionDialog.getConfirmPasswordField(owner).getPasswordText())) {
      MessageDialogs.showMessage(owner,
        BaseDialog.bundle.getString("DLG_GEIS_INT_PASSWORD_MISMATCH_MSG"),
        0);
      GeisConnectionDialog.getPasswordField(owner).requestFocus();

      // No, set focus and return
      return;
    }

    // Yes, try to save
    if (!owner.saveAndClose()) {
      // Invalid user input
      FocusableComponent focus = owner.validator.getCurrentControl();
      // getFirstInvalid can return null, and then focus is left where it is.
      if (focus != null) {
        ((JComponent) focus).requestFocus();
      }
    }
  }
}
