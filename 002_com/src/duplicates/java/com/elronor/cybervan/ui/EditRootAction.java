/*
 * Opens a certificate viewer for the certificate in the selected row of the owning dialog's root
 * table. If no row is selected, it shows a message instead.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.ui.ComponentTask;

import java.awt.Component;
import java.util.Vector;

class EditRootAction extends ComponentTask {
  private final TrustedRootDialog dialog;

  EditRootAction(TrustedRootDialog dialog, Component component) {
    super(component);
    this.dialog = dialog;
  }

  public void finished() {
    // A negative selected row means nothing is picked, so getRowData is only asked for a row that
    // exists.
    int selectedRow = TrustedRootDialog.getRootTable(this.dialog).getSelectedRow();
    if (selectedRow < 0) {
      MessageDialogs.showMessage(this.dialog, FilterDialog.bundle.getString("DLG_EDIT_ROOT_NOSELECTION_MSG"), 0);
    } else {
      Vector row = TrustedRootDialog.getRootTable(this.dialog).getRowData(selectedRow);
      // The first element of each row holds the CertificateState whose certificate is shown.
      CertificateState state = (CertificateState)row.elementAt(0);
      (new CertificateViewDialog(this.dialog.getParentFrame(), this.dialog, state.getCertificate())).show();
    }

  }
}
