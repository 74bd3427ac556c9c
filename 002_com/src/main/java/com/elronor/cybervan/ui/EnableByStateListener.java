package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener that manages dependent user interface elements from the method
 * choice options.
 */
class EnableByStateListener implements ItemListener {

  /**
   * The partner edit form context.
   */
  private final PartnerBaseDialog owner;

  /**
   * Construct an anonymous listener for a
   * {@link com.elronor.cybervan.ui.PartnerBaseDialog PartnerBaseDialog}.
   *
   * @param owner the form context
   */
  EnableByStateListener(PartnerBaseDialog owner) {
    this.owner = owner;
  }

  /**
   * Enable the key fields only when the first choice option is selected.
   *
   * @param e (ignored)
   */
  public void itemStateChanged(ItemEvent e) {
    // Key length and key password are enabled only at selection 1 of the encryption mode choice.
    // Example: selection 0 or 2 disables both fields.
    boolean enabled;
    int selection = PartnerBaseDialog.getEncryptionModeChoice(owner).getState();
    PartnerBaseDialog.getEncryptionModeChoice(owner);
    if (selection == 1)
    {
      enabled = true;
    } else {
      enabled = false;
    }

    PartnerBaseDialog.getKeyLengthField(owner).setEnabled(enabled);
    PartnerBaseDialog.getKeyPasswordField(owner).setEnabled(enabled);
  }
}
