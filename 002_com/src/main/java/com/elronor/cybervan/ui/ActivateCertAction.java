package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * The Set Active button of a certificate profile tab: makes the selected certificate the active
 * one (status 2).
 */
class ActivateCertAction implements ActionListener {
    private final CertProfileDialog dialog;
    private final PrintableTable table;
    private final Hashtable certs;

    ActivateCertAction(CertProfileDialog dialog, PrintableTable table, Hashtable certs) {
        this.dialog = dialog;
        this.table = table;
        this.certs = certs;
    }

    public void actionPerformed(ActionEvent e) {
        CertProfileDialog.changeStatus(dialog, table, certs, 2);
    }
}
