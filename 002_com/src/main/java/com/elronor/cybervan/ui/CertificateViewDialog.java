/*
 * Displays one certificate as text, with buttons to export it or close the dialog. Both
 * constructors pass the certificate to the base dialog as its target and then build the UI. Export
 * opens CertExportDialog with this dialog as its parent.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueButton;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class CertificateViewDialog extends BaseDialog {

    public CertificateViewDialog(JFrame jframe, CrossworksCertificate crossworkscertificate)
    {
        super(jframe, bundle.getString("DLG_CERT_VIEW_TITLE"), crossworkscertificate);
        certificate = null;
        certificate = crossworkscertificate;
        buildUi();
    }

    public CertificateViewDialog(JFrame jframe, JDialog jdialog, CrossworksCertificate crossworkscertificate)
    {
        super(jframe, jdialog, bundle.getString("DLG_CERT_VIEW_TITLE"), crossworkscertificate);
        certificate = null;
        certificate = crossworkscertificate;
        buildUi();
    }

    protected void buildUi()
    {
        // When the base target is a certificate, it takes precedence over the value the
        // constructor stored.
        if(getTarget() instanceof CrossworksCertificate)
            certificate = (CrossworksCertificate)getTarget();
        FormPanel formpanel = new FormPanel();
        AbstractButton abstractbutton = new ValueButton(bundle.getString("EXPORT_BUTTON"));
        abstractbutton.addActionListener(new ProcessActionListener(this));
        formpanel.add(abstractbutton);
        ValueButton valuebutton = new ValueButton(bundle.getString("CLOSE_BUTTON"));
        valuebutton.addActionListener(new DisableActionListener(this));
        formpanel.add(valuebutton);
        // Close is the default button, so pressing Enter closes the dialog rather than exporting.
        getRootPane().setDefaultButton(valuebutton);
        IndentedRowPanel paddedrowpanel = new PaddedRowPanel();
        paddedrowpanel.add(new CertificateTextPanel(certificate));
        paddedrowpanel.add(formpanel, 2);
        getContentPane().add(paddedrowpanel);
    }

    private void showDetails()
    {
        CertExportDialog certexportdialog = new CertExportDialog(getFrame(), this, certificate);
        certexportdialog.show();
    }

    /**
     * Set by both constructors and replaced in buildUi when the target is a certificate.
     */
    CrossworksCertificate certificate;

    protected MetaStore createMeta()
    {
        // No meta store is needed; nothing in this dialog is edited.
        return null;
    }

    // Called from the export button listener.
    static void doShowDetails(CertificateViewDialog dialog)
    {
        dialog.showDetails();
    }
}
