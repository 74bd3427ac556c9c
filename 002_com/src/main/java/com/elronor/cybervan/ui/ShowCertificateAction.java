/*
 * When the task completes, finds the stored document keyed by the selected table row, loads its
 * certificate by issuer and serial, and opens a roots dialog for it. Each failing step shows its
 * own message instead: no key for the row, no stored document, or no issuer certificate.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.document.CertificateValidator;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowCertificateAction extends ModalBackgroundTask {
  private final ShowProfileAction action;

  ShowCertificateAction(ShowProfileAction action, Component component) {
    super(component);
    this.action = action;
  }

  public void done() {
    // The row index is boxed because row keys are looked up by object. A row with no entry gives a
    // null key, which leads to the select message.
    Integer row = new Integer(ShowProfileAction.getTable(this.action).getSelectedRow());
    Object key = ShowProfileAction.getRowKeys(this.action).get(row);
    if (key != null) {
      DocumentBase document = CertificateValidator.findByName(Toolbox.getDbConnection(), key.toString());
      if (document != null) {
        CrossworksCertificate certificate = SecurityHelper.getCertificateByIssuerSerial(document.getString3(2566), document.getString3(2567));
        // The roots dialog opens only when an issuer certificate is found for the loaded
        // certificate.
        if (SecurityHelper.getIssuerCertificate2(certificate) == null) {
          MessageDialogs.showMessage(ShowProfileAction.getOwner(this.action), BaseDialog.bundle.getString("DLG_CERT_PROF_NO_ROOT_MSG"), 0);
        } else {
          new CertRootsDialog(ShowProfileAction.getOwner(this.action).getFrame(), ShowProfileAction.getOwner(this.action), certificate).show();
        }
      } else {
        MessageDialogs.showMessage(ShowProfileAction.getOwner(this.action), BaseDialog.bundle.getString("DLG_CERT_PROF_CERT_UNAVAILABLE_MSG"), 0);
      }
    } else {
      MessageDialogs.showMessage(ShowProfileAction.getOwner(this.action), BaseDialog.bundle.getString("DLG_CERT_PROF_SELECT_MSG"), 0);
    }

  }
}
