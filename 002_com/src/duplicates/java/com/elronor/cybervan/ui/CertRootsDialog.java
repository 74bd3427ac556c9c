/*
 * Lists the root certificates of one certificate in a single-selection list, with View and Close
 * buttons. The constructor hands the certificate to FilterDialog as its target, and buildLayout
 * then reads that target back and calls loadRoots to fill the list model. Entries are added to
 * listModel and roots in the same order, so a list index is also an index into roots, which
 * viewSelectedRoot relies on. When the helper finds no roots and the certificate's issuer equals
 * its subject, the certificate itself becomes the only entry.
 */
package com.elronor.cybervan.ui;

import java.awt.Dimension;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.helper.CertUtil;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.SingleSelectionList;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

/**
 * Display a dialog containing a list of one or more certificates.
 */
public class CertRootsDialog extends FilterDialog {
    /**
     * Backed by listModel; its selected index is used directly as an index into roots.
     */
    private SingleSelectionList rootList;
    private DefaultListModel listModel;
    /**
     * Holds the certificates shown in the list, in the same order as their display names in
     * listModel.
     */
    private Vector roots;
    private ValueButton closeButton;
    /**
     * Stays null when the dialog target is not a CrossworksCertificate, and the list then stays
     * empty.
     */
    private CrossworksCertificate selectedRootCert;


    public CertRootsDialog(JFrame owner, JDialog listener, 
        CrossworksCertificate cert) {
        super (owner, listener , bundle.getString("DLG_CERT_ROOTS_TITLE"), cert);
        
        buildLayout();
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Keeps the height the superclass computes but fixes the width at 400 pixels.
        return new Dimension(400, size.height);
    }
    
    protected void buildLayout() {
        if (getTarget() instanceof CrossworksCertificate) {
            selectedRootCert = (CrossworksCertificate)getTarget();
        }
        
        IndentedRowPanel authPanel = new IndentedRowPanel();
        authPanel.add(new ValueLabel(bundle.getString("DLG_CERT_ROOTS_AUTHORITY")));
        listModel = new DefaultListModel();
        rootList = new SingleSelectionList(listModel);
        authPanel.add(new ThemedScrollPane(rootList), 1);
        rootList.addMouseListener(new ListDoubleClickListener(this));
        // Must run before updateCloseButton below, because the Close button's state depends on the
        // selection that loadRoots sets.
        loadRoots();

        ValueButton button = null;
        FormPanel buttonPanel = new FormPanel();
        buttonPanel.add(button = new ValueButton(bundle.getString("VIEW_BUTTON")));
        button.addActionListener(new RefreshPanelAction(this));
        getRootPane().setDefaultButton(button);

        button = new ValueButton(bundle.getString("CLOSE_BUTTON"));
        buttonPanel.add(closeButton = button);
        button.addActionListener(new CancelPanelAction(this));
        // Runs once here; with an empty list nothing is selected, so the Close button starts
        // disabled.
        updateCloseButton();

        IndentedRowPanel panel = new PaddedRowPanel();
        panel.add(authPanel, 1);
        panel.add(buttonPanel, 2);

        getContentPane().add(panel);
    }

    private void updateCloseButton() {
        // Enabled only while some row is selected; getSelectedIndex returns -1 when nothing is
        // selected.
        closeButton.setEnabled(rootList.getSelectedIndex() != -1);
    }
    
    private void loadRoots() {
        rootList.removeAll();
        if (selectedRootCert == null) {
            return;
        }

        // Get the roots, add them to the list.
        roots = new Vector();
        // If getRootCertificates throws, roots keeps the empty vector assigned above, and
        // viewSelectedRoot then has nothing to index.
        try {
            roots = CertUtil.getRootCertificates(selectedRootCert);
            for (int i = 0; i < roots.size(); i ++) {
                listModel.addElement(
                    CertUtil.getDisplayName((CrossworksCertificate)roots.elementAt(i)));
            }

            if (roots.size() == 0) {
                // If this is a self-signed cert, add the cert itself.
                Collator coll = Collator.getInstance();
                // Issuer and subject names are compared as strings with the default locale's
                // Collator rather than String.equals.
                if (coll.equals(selectedRootCert.getIssuer().toString(), 
                    selectedRootCert.getSubject().toString())) {
                    
                    listModel.addElement(CertUtil.getDisplayName(selectedRootCert));
                    // Added to roots too, so that index 0 of the list still maps to this
                    // certificate.
                    roots.addElement(selectedRootCert);
                }
            }
        } catch (Exception e) {
            // Failures are printed only with the debug flag on, and are always shown to the user.
            // The list keeps whatever entries were added before the exception.
            Object[] parameters = {e};
            String msg = MessageFormat.format(
                bundle.getString("DLG_CERT_ROOTS_FAILURE_MSG"), parameters);
            if (DebugFlags.isDebugEnabled(-1)) {
                System.err.println(msg);
            }
            MessageDialogs.showMessage(this, msg, 0);
        }
        if (listModel.size() > 0) {
            // Selecting the first entry lets the user press View straight away without clicking a
            // row first.
            rootList.setSelectedIndex(0);
        }
    }

    /** Display the selected CA cert in a cert viewer.  */
    protected void viewSelectedRoot() {
        int selectedIndex = rootList.getSelectedIndex();
        // Nothing is selected, for example because the list is empty, so the user gets a message
        // and no viewer opens.
        if (selectedIndex < 0) {
            MessageDialogs.showMessage(this, bundle.getString("DLG_CERT_ROOTS_NOSELECTION_MSG"), 0);
            return;
        }
        
        CrossworksCertificate cert = 
            (CrossworksCertificate)roots.elementAt(selectedIndex);
        new CertificateViewDialog(getFrame(), this, cert).show();
    }

    protected MetaStore createMeta() {
        // This dialog supplies no MetaStore.
        return null;
    }
}
