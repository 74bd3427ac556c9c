/*
 * Lists the self-signed certificates returned by SecurityHelper.enumerateCertificates2, except
 * those for which isMarkedActive is true, with a trust flag per row, and imports more from
 * certificate or PKCS #7 files. clearValidation rebuilds the table and wraps each certificate in a
 * KeyState that carries its trusted flag. showValidation saves each KeyState that reports a
 * change. importFile writes through SecurityHelper at once rather than through showValidation: it
 * stores every certificate from the chosen file, adds the self-signed ones as trusted, and reloads
 * the table.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.pkcs.pkcs7.PKCS7Message;
import com.elronor.crossworks.pkcs.pkcs7.SignedData;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ExtensionFileFilter;
import com.elronor.ui.FileSystemViewFactory;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.StackPanel;
import com.elronor.util.BinarySort;
import com.elronor.util.SortableVector;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class RootCertDialog extends BaseDialog
        implements DataListener {

    /**
     * The table has two columns: a KeyState in column 0, drawn by TrustCellRenderer and edited
     * through a check box, and the certificate label in column 1.
     */
    private PrintableTable certTable;
    private ValueButton importButton;
    private ValueButton viewButton;
    /**
     * Static, so it is shared by all instances. Each clearValidation run refreshes it from
     * SecurityHelper.isRemoteMode().
     */
    protected static boolean trustFlagMode;

    // UI
    public RootCertDialog(JFrame parent) {
        super(parent, resourceBundle.getString("DLG_EDIT_ROOT_TITLE"), null);
        buildUi();
    }

    // Dialog template
    protected void buildUi() {
        // The root store is reset before any control exists, each time a dialog is built.
        SecurityHelper.resetRootStore() ;
        
        final ButtonPanel buttonPanel = new ButtonPanel(1, 3);
        buttonPanel.add(importButton = new ValueButton(resourceBundle.getString("IMPORT_BUTTON")));
        importButton.addActionListener(new UpdateRowAction(this));
        buttonPanel.add(viewButton = new ValueButton(resourceBundle.getString("VIEW_BUTTON")));
        viewButton.addActionListener(new RefreshRowAction(this));
        final IndentedFormPanel panel = new IndentedFormPanel();
        panel.setMargins(18);
        panel.add(new CheckableLabel(resourceBundle.getString("DLG_EDIT_ROOT_TRUSTED_LIST")));
        Vector colNames = new Vector();
        colNames.addElement(resourceBundle.getString("DLG_EDIT_ROOT_TRUST_COL"));
        colNames.addElement(resourceBundle.getString("DLG_EDIT_ROOT_NAME_COL"));
        final SelectableTableModel rootModel = new SelectableTableModel(this, colNames, 0);
        certTable = new EditableTableModel(this, rootModel);
        certTable.getTableHeader().setReorderingAllowed(false);
        certTable.getSelectionModel().addListSelectionListener(new RowSelectionListener3(this));
        certTable.addMouseListener(new ColumnClickListener(this, certTable));
        certTable.setColumnWidths(new int[] {
            60, 400
        });
        certTable.setPreferredScrollableViewportSize(new Dimension(480, 250));
        certTable.setColumnRenderer(new TrustCellRenderer(), 0);
        // Alignment 0 is SwingConstants.CENTER, which centers the check box in its cell.
        final JCheckBox checkBox = new JCheckBox();
        checkBox.setHorizontalAlignment(0);
        final CheckBoxCellEditor checkEditor = new CheckBoxCellEditor(checkBox);
        certTable.setColumnEditor(checkEditor, 0);
        panel.addPairAt(new MinSizeComponent(this, certTable), 1, buttonPanel, 2);
        final StackPanel stackPanel = new PaddedPanel();
        stackPanel.add(panel, GridBagConstraints.BOTH);
        stackPanel.add(createDefaultButtonBar(), GridBagConstraints.HORIZONTAL);
        getContentPane().add(stackPanel);
        // Only the view button depends on state; the import button is never disabled here.
        updateButtons();
    }

    // import
    private void importCertificate() {
        Object fullFilePath = null;

        JFileChooser fc = new JFileChooser(FileSystemViewFactory.getPlatformView());
        fc.setDialogTitle(resourceBundle.getString("DLG_EDIT_ROOT_IMPORT_TITLE"));
        // Type 0 is JFileChooser.OPEN_DIALOG. In the check below, 0 is APPROVE_OPTION, and a
        // cancel or a null selection does nothing.
        fc.setDialogType(0);
        String startDir = Toolbox.getCertsPath();
        fc.setCurrentDirectory(new File(startDir));
        ExtensionFileFilter certFilter = new ExtensionFileFilter(new String[] {
            resourceBundle.getString("CERT_FILE_EXT"), resourceBundle.getString("P7C_FILE_EXT"), resourceBundle.getString("P7B_FILE_EXT")
        }, resourceBundle.getString("CERT_FILE"));
        fc.addChoosableFileFilter(certFilter);
        if (fc.showOpenDialog(this) == 0) {
            File file = fc.getSelectedFile();
            if (file != null) {
                importFile(file);
                return;
            }
        } 
    }

    private void importFile(File file) {
        boolean pkcs7Certificate = false;
        Object certificate = null;

        String fileName = file.getName();

        byte buffer[] = null;
        try {
            // The extension match uses endsWith, so it is case-sensitive. Any other name,
            // including CERT_FILE_EXT files, is parsed as a single certificate.
            if (fileName.endsWith(resourceBundle.getString("P7C_FILE_EXT")) || fileName.endsWith(resourceBundle.getString("P7B_FILE_EXT"))) {
                pkcs7Certificate = true;
            }

            FileInputStream fileStream = new FileInputStream(file);

            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int b = -1;
            // Reads the whole file one byte at a time. Any exception while opening or reading sets
            // buffer to null, which reports a read error and imports nothing.
            while ((b = fileStream.read()) != -1) {
                byteBuffer.write(b);
            }

            buffer = byteBuffer.toByteArray();

            byteBuffer.close();
            fileStream.close();
        }
        catch (Exception e) {
            buffer = null;
        }
        CrossworksCertificate certificates[];

        if (buffer == null) {
            Object args[] = {
                fileName
            };
            Dialogs.showMessage(this, MessageFormat.format(resourceBundle.getString("DLG_CERT_IMPORT_READ_ERR_MSG"), args), 0);
            return;
        }

        if (pkcs7Certificate) {
            try {
                PKCS7Message pkcs7 = new PKCS7Message(buffer);
                // The content is cast to SignedData, so a message with another content type throws
                // ClassCastException, which is caught here as a parse error.
                SignedData pkcs7Cert = (SignedData) pkcs7.getContent();

                certificates = pkcs7Cert.getCertificates();
            }
            catch (Exception e) {
                Object args[] = {
                    fileName
                };
                Dialogs.showMessage(this, MessageFormat.format(resourceBundle.getString("DLG_CERT_IMPORT_PARSE_ERR_MSG"), args), 0);
                return;
            }
        }
        else {
            try {
                certificates = new CrossworksCertificate[1];
                certificates[0] = new CrossworksCertificate(buffer);
            }
            catch (Exception e) {
                Object args[] = {
                    fileName
                };
                Dialogs.showMessage(this, MessageFormat.format(resourceBundle.getString("DLG_CERT_IMPORT_PARSE_ERR_MSG"), args), 0);
                return;
            }
        }
        // A null certificate array is also reported as a parse error.
        if (certificates == null) {

            Object args[] = {
                fileName
            };
            Dialogs.showMessage(this, MessageFormat.format(resourceBundle.getString("DLG_CERT_IMPORT_PARSE_ERR_MSG"), args), 0);
            return;

        }
        // A lone certificate must be a CA or self-issued; otherwise it is refused before anything
        // is stored. A file with two or more certificates skips this check, so a p7b holding an
        // end-entity certificate and its CA is stored whole.
        if (certificates.length == 1) {
            if (!certificates[0].isCertificateAuthority() && !certificates[0].isSelfIssued()) {

                Dialogs.showMessage(this, resourceBundle.getString("DLG_CERT_IMPORT_USER_CERT_ERROR1"), 1);
                return;

            }
        }
        boolean trustFailed = false;
        for (int i = 0; i < certificates.length; i++)   {
            SecurityHelper.storeCertificate(certificates[i]);
            // Every certificate is stored, but only self-signed ones are added as trusted. A
            // failure there is reported, and the table is still reloaded.
            if ( true == SecurityHelper.isSelfSigned ( certificates[i] ) ) {
            	try {
            		SecurityHelper.addTrustedCertificate ( certificates[i] ) ;
            	}catch ( Exception ex ) {
            		trustFailed = true;
            		Dialogs.showMessage(this, ex.toString(), 0);
            	}
                // The table is reloaded after each self-signed certificate, so a bundle with three
                // roots rebuilds it three times.
                clearValidation();
            }
        }

        // Each trust failure has already shown its own message, so the success message is skipped,
        // even though every certificate was still stored.
        if (trustFailed) {
            return;
        }
        // With null arguments, MessageFormat formats the pattern with no substitutions.
        Dialogs.showMessage(this, MessageFormat.format(resourceBundle.getString("DLG_CERT_IMPORT_SUCCESS_MSG"), (Object[]) null), 1);
    }

    // view
    protected void viewCertificate() {
        new EditRootAction(this, this).start();
    }

    protected void clearValidation() {
        Enumeration rootEnum = SecurityHelper.enumerateCertificates2();
        BinarySort binarySort = new BinarySort();
        Vector allCerts = new Vector();
        // The table is emptied first, so each call, including the ones made during import,
        // produces a fresh list.
        certTable.clearRows();
        
        // The mode is read once per reload and decides which check sets the trusted flag below.
        trustFlagMode = SecurityHelper.isRemoteMode() ;
        
        do {
            if (!rootEnum.hasMoreElements())
                break;
            CrossworksCertificate cert = (CrossworksCertificate)rootEnum.nextElement();
            // Only self-signed certificates for which isMarkedActive is false get a row.
            if (SecurityHelper.isSelfSigned(cert) && !SecurityHelper.isMarkedActive(cert)) {
                String issuer = SecurityHelper.getCertificateLabel(cert);
                SortableVector newRow = new SortableVector(1);
                boolean trusted = false;
                // In remote mode the trusted flag comes from isCertificateEntry2, otherwise from
                // isLocallyStored. For example, a certificate that is stored locally but is not an
                // entry shows as untrusted in remote mode and as trusted otherwise.
                if ( (( true == trustFlagMode ) && (true == SecurityHelper.isCertificateEntry2 ( cert )))
                ||
                	  (( false == trustFlagMode )&& (true == SecurityHelper.isLocallyStored(cert) ))) {
                	trusted = true ;
                }
                newRow.addElement(new com.elronor.cybervan.ui.KeyState(cert, trusted, true));
                newRow.addElement(issuer);
                // Rows are collected through BinarySort.addElementAsString, and the loop below
                // adds them to the table in the order they end up in allCerts.
                binarySort.addElementAsString(allCerts, newRow);
            }
        } while (true);
        int certsSize = allCerts.size();
        for (int i = 0; i < certsSize; i++) {
            Vector currRow = (Vector)allCerts.elementAt(i);
            certTable.addRow2(currRow);
        }
    }

    protected void showValidation() {
        // Rows are walked from last to first, and only KeyState objects that report a change are
        // saved; unchanged rows are skipped.
        for (int rowIndex = certTable.getRowCount() - 1; rowIndex >= 0; rowIndex--) {
            KeyState state = (KeyState)certTable.getRow(rowIndex).elementAt(0);
            if (state.isModified())
                state.save();
        }

    }

    private void updateButtons() {
        // View needs a selected row; -1 means none is selected.
        viewButton.setEnabled(-1 != certTable.getSelectedRow());
    }

    protected MetaStore createMeta() {
        return new MetaStore();
    }

    // accessors used by the listener classes of this dialog
    static void doImport(RootCertDialog dialog) {
        dialog.importCertificate();
    }

    static void viewSelected(RootCertDialog dialog) {
        dialog.viewCertificate();
    }

    static void refreshButtons(RootCertDialog dialog) {
        dialog.updateButtons();
    }

    static PrintableTable getRootTable(RootCertDialog dialog) {
        return dialog.certTable;
    }
}
