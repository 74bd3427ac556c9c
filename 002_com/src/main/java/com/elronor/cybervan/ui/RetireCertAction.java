package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * The Retire button of the available certificates tab: retires the selected certificate
 * (status 0, RETIRED in populateTable).
 */
class RetireCertAction implements ActionListener {
    private final CertProfileDialog dialog;
    private final PrintableTable table;
    private final Hashtable certs;

    RetireCertAction(CertProfileDialog dialog, PrintableTable table, Hashtable certs) {
        this.dialog = dialog;
        this.table = table;
        this.certs = certs;
    }

    public void actionPerformed(ActionEvent e) {
        CertProfileDialog.changeStatus(dialog, table, certs, 0);
    }
}
