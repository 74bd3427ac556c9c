package com.elronor.cybervan.ui;

/**
 * Listener for password verification dialogs.
 */
class DialogResultListener implements DialogListener {

  private final ImportExportDialog owner;

  /**
   * Construct a listener for a dialog owned by a
   * {@link com.elronor.cybervan.ui.ImportExportDialog
   * ImportExportDialog} instance.
   * 
   * @param owner dialog context
   */
  DialogResultListener(ImportExportDialog owner) {
    this.owner = owner;
  }

  /**
   * @see com.elronor.cybervan.ui.DialogListener#receiveOK(com.elronor.cybervan.ui.BaseDialog)
   *
   * @param dialog {@link com.elronor.cybervan.ui.ConfigFilePasswordDialog
   * ConfigFilePasswordDialog}
   */
  public void receiveOK(BaseDialog dialog) {
    // The password text is stored as the owner's fileName. The cast requires the dialog to be a
    // ConfigFilePasswordDialog.
    ImportExportDialog.setFileName(
        owner,
        ((ConfigFilePasswordDialog) dialog).getPassword());
  }

  /**
   * Update the associated
   * {@link com.elronor.cybervan.ui.ImportExportDialog
   * ImportExportDialog} if input validation is canceled.
   *
   * @param dialog {@link com.elronor.cybervan.ui.ConfigFilePasswordDialog
   * ConfigFilePasswordDialog}
   */
  public void receiveCancel(BaseDialog dialog) {
    // Cancel only sets the flag. runFileChooser checks it once show() returns and stops there.
    ImportExportDialog.setCancelled(owner, true);
  }
}
