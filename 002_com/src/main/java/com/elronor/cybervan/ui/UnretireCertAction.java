package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

/**
 * The Unretire button of the retired certificates tab: makes the selected certificate valid
 * again (status 1).
 */
class UnretireCertAction implements ActionListener {
    private final CertProfileDialog dialog;
    private final PrintableTable table;
    private final Hashtable certs;

    UnretireCertAction(CertProfileDialog dialog, PrintableTable table, Hashtable certs) {
        this.dialog = dialog;
        this.table = table;
        this.certs = certs;
    }

    public void actionPerformed(ActionEvent e) {
        CertProfileDialog.changeStatus(dialog, table, certs, 1);
    }
}
