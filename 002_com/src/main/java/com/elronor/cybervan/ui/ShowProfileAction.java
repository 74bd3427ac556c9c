package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * The View Roots button of a certificate profile tab: shows the root chain of the selected
 * certificate.
 */
class ShowProfileAction implements ActionListener {
    private final CertProfileDialog dialog;
    private final PrintableTable table;
    private final Hashtable certs;

    ShowProfileAction(CertProfileDialog dialog, PrintableTable table, Hashtable certs) {
        this.dialog = dialog;
        this.table = table;
        this.certs = certs;
    }

    public void actionPerformed(ActionEvent e) {
        new ShowCertificateAction(this, dialog).start();
    }

    static CertProfileDialog getOwner(ShowProfileAction action) {
        return action.dialog;
    }

    static PrintableTable getTable(ShowProfileAction action) {
        return action.table;
    }

    static Hashtable getRowKeys(ShowProfileAction action) {
        return action.certs;
    }
}
