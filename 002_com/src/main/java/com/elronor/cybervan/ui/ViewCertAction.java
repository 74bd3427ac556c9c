package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.PrintableTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * The View button of a certificate profile tab: shows the selected certificate.
 */
class ViewCertAction implements ActionListener {
    private final CertProfileDialog dialog;
    private final PrintableTable table;
    private final Hashtable certs;

    ViewCertAction(CertProfileDialog dialog, PrintableTable table, Hashtable certs) {
        this.dialog = dialog;
        this.table = table;
        this.certs = certs;
    }

    public void actionPerformed(ActionEvent e) {
        Object key = certs.get(new Integer(table.getSelectedRow()));
        if (key == null) {
            MessageDialogs.showMessage(dialog, BaseDialog.bundle.getString("DLG_CERT_PROF_SELECT_MSG"), 0);
            return;
        }
        DocumentBase doc = DocumentCertificate.load(Toolbox.getDbConnection(), key.toString());
        if (doc == null) {
            MessageDialogs.showMessage(dialog, BaseDialog.bundle.getString("DLG_CERT_PROF_CERT_UNAVAILABLE_MSG"), 0);
            return;
        }
        CrossworksCertificate cert = SecurityHelper.getCertificateByIssuerSerial(doc.getValue(2566), doc.getValue(2567));
        new CertificateViewDialog(dialog.getFrame(), dialog, cert).showDialog();
    }
}
