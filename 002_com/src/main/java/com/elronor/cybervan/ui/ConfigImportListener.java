package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dispatcher for the import button of the dialog. The dispatcher is anonymous,
 * but the owner is
 * {@link com.elronor.cybervan.ui.ImportCompanyDialog ImportCompanyDialog}.
 */
class ConfigImportListener implements ActionListener {

  /** the dialog container */
  private final ImportCompanyDialog owner;

  /**
   * Construct an anonymous listener to handle import company button events.
   *
   * @param owner the dialog context
   */
  ConfigImportListener(ImportCompanyDialog owner) {
    this.owner = owner;
  }

  /**
   * Start the company import.
   *
   * @param event (ignored)
   */
  public void actionPerformed(ActionEvent event) {
    // Each press starts a new import through the dialog's static entry point. This listener keeps
    // no state of its own.
    ImportCompanyDialog.startImport(owner);
  }
}
