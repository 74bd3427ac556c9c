/*
 * Edits the list of CRL sources and the switch that turns CRL use on. clearValidation fills the
 * table from a DocumentCrl store. The form fields feed addEntry, which appends a row, and
 * removeEntry drops the selected row while queuing its hidden-column value in removedEntries.
 * showValidation deletes each queued non-empty value through SecurityHelper, rewrites the store
 * from the table when the table was modified, and saves it. Listener classes reach the private
 * members through the static accessors at the end, and the enabled check box gates every other
 * control.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentCrl;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.StackPanel;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;

public class CrlDialog extends BaseDialog
        implements DataListener {

    private PrintableTable table;
    private CheckableLabel hostLabel;
    private ChangeTrackingTextField hostField;
    private CheckableLabel portLabel;
    private ChangeTrackingTextField portField;
    private CheckableLabel distributionLabel;
    private ChangeTrackingTextField distributionField;
    private ValueButton addButton;
    private ValueButton deleteButton;
    private ValueCheckBox enabledCheckBox;
    private CheckableLabel protocolLabel;
    private ValueComboBox protocolCombo;
    /**
     * Column indices of each table row: enabled flag (a Boolean), distribution, host, port,
     * protocol, and a hidden value read from the store. The methods below use the literal indices
     * 0 to 5 in this same order.
     */
    private static final int COL_ENABLED = 0;
    private static final int COL_DISTRIBUTION = 1;
    private static final int COL_HOST = 2;
    private static final int COL_PORT = 3;
    private static final int COL_PROTOCOL = 4;
    private static final int COL_HIDDEN = 5;
    /**
     * Holds the hidden-column values of rows removed since the dialog opened, and showValidation
     * passes each non-empty one to SecurityHelper.deleteCRL2. Rows added in this session carry ""
     * there, so removing one of them queues nothing that gets deleted.
     */
    private Vector removedEntries;
    DocumentCrl crlStore;

    public CrlDialog(JFrame parent) {
        super(parent, resourceBundle.getString("DLG_CRL_TITLE"), null);

        // buildUi runs before removedEntries and crlStore are assigned, so nothing it calls during
        // construction may touch those two fields. refreshButtons reads only the controls and the
        // table.
        buildUi();

        removedEntries = new Vector();
        crlStore = new DocumentCrl(Toolbox.getDbConnection());
    }

    protected void buildUi() {
        IndentedFormPanel formPanel = new IndentedFormPanel();
        formPanel.add(enabledCheckBox = new ValueCheckBox(resourceBundle.getString("DLG_CRL_USE")));
        enabledCheckBox.addItemListener(new ComboChangeListener(this));
        formPanel.indentMore();
        formPanel.addPair(distributionLabel = new CheckableLabel(resourceBundle.getString("DLG_CRL_DISTRIBUTION")), distributionField = new ChangeTrackingTextField(25), 2);
        formPanel.addPair(hostLabel = new CheckableLabel(resourceBundle.getString("DLG_CRL_HOST")), hostField = new ChangeTrackingTextField(25), 2);
        formPanel.addPair(portLabel = new CheckableLabel(resourceBundle.getString("DLG_CRL_PORT")), portField = new ChangeTrackingTextField(new NumericDocument(5), 5));
        formPanel.addPair(protocolLabel = new CheckableLabel(resourceBundle.getString("DLG_CRL_PROTOCOL")), protocolCombo = new ValueComboBox());
        protocolCombo.addItem(resourceBundle.getString("DLG_CRL_HTTP"));
        protocolCombo.addItem(resourceBundle.getString("DLG_CRL_LDAP"));
        protocolCombo.setSelectedIndex(0);
        hostField.addModificationListener(new ValidationListener(this));
        portField.addModificationListener(new ValidationListener(this));
        distributionField.addModificationListener(new ValidationListener(this));
        ButtonPanel buttonPanel = new ButtonPanel(0, 0, false);
        buttonPanel.add(addButton = new ValueButton(resourceBundle.getString("ADD_BUTTON")));
        addButton.addActionListener(new CrlRefreshListener(this));
        buttonPanel.add(deleteButton = new ValueButton(resourceBundle.getString("DELETE_BUTTON")));
        deleteButton.addActionListener(new CrlPortValidateListener(this));
        StackPanel stackPanel = new StackPanel();
        Vector colNames = new Vector();
        colNames.insertElementAt(resourceBundle.getString("DLG_CRL_ENABLED_COL"), 0);
        colNames.insertElementAt(resourceBundle.getString("DLG_CRL_DISTRIBUTION_COL"), 1);
        colNames.insertElementAt(resourceBundle.getString("DLG_CRL_HOST_COL"), 2);
        colNames.insertElementAt(resourceBundle.getString("DLG_CRL_PORT_COL"), 3);
        colNames.insertElementAt(resourceBundle.getString("DLG_CRL_PROTOCOL_COL"), 4);
        // The sixth column has an empty header, and its width and maximum width are set to 0
        // below. It stays hidden while still holding each row's stored value.
        colNames.insertElementAt("", 5);
        CertificateTableModel crlModel = new CertificateTableModel(this, colNames, 0);
        table = new ConditionalEditTableModel(this, crlModel);
        table.getTableHeader().setReorderingAllowed(false);
        table.setColumnWidths(new int[] {
            50, 170, 100, 65, 65, 0
        });
        table.getSelectionModel().addListSelectionListener(new CrlSelectionListener(this));
        table.setColumnMaxWidth(5, 0);
        table.setPreferredScrollableViewportSize(new Dimension(450, 140));
        stackPanel.add(new ScrollPane(table).wrapInPanel(), 2);
        PaddedPanel paddedPanel = new PaddedPanel();
        paddedPanel.add(formPanel);
        paddedPanel.setMargins(new Insets(0, 12, 11, 11));
        paddedPanel.add(buttonPanel, 2);
        paddedPanel.add(stackPanel, 1);
        paddedPanel.add(createDefaultButtonBar(), 2);
        getContentPane().add(paddedPanel);
        // Sets add and delete enablement from the starting state of the check box, the fields and
        // the empty table.
        refreshButtons();
    }

    protected boolean saveAndClose() {
        // Ends any cell edit in progress first, so the duplicate scan reads the edited value.
        // Returning false keeps the dialog open.
        table.stopEditing();
        if (!hasNoDuplicates()) return false;
        else
            return super.saveAndClose();
    }

    /**
     * Distribution values (column 1) must be unique by exact string match. The scan runs only when
     * table.isModified() is true, the same condition under which endBusy rewrites the store.
     */
    private boolean hasNoDuplicates() {
        if (table.isModified()) {
            Set tableSet = new HashSet();
            for (int i = 0; i < table.getRowCount(); i++) {
                // HashSet.add returns false on a second occurrence. For rows "a", "b", "a" the
                // scan stops at row 2, shows the message and returns false. The match is exact, so
                // "A" and "a" count as different here.
                if (!tableSet.add((String)table.getRow(i).elementAt(1))) {
                    Dialogs.showMessage(this, resourceBundle.getString("DLG_CRL_DUP_MSG2"), 0);
                    table.requestFocus();
                    return false;
                }
            }
        }
        return true;
    }

    private void setControlsEnabled() {
        // Turning the check box off disables every control. Turning it on recomputes the buttons
        // rather than enabling both, so add still needs all three fields and delete still needs a
        // selected row.
        boolean controlsEnabled = enabledCheckBox.isSelected();
        table.setEnabled(controlsEnabled);
        table.setRowSelectionAllowed(controlsEnabled);
        table.setCellSelectionEnabled(controlsEnabled);
        protocolLabel.setEnabled(controlsEnabled);
        hostField.setEnabled(controlsEnabled);
        hostLabel.setEnabled(controlsEnabled);
        portLabel.setEnabled(controlsEnabled);
        portField.setEnabled(controlsEnabled);
        distributionLabel.setEnabled(controlsEnabled);
        distributionField.setEnabled(controlsEnabled);
        protocolCombo.setEnabled(controlsEnabled);
        if (controlsEnabled)
            refreshButtons();
        else {
            addButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }

    private void addEntry() {
        Vector newEntry = new Vector();
        // New rows start enabled, with "" in the hidden column because no stored value exists for
        // them yet.
        newEntry.addElement(new Boolean(true));
        String distribution = distributionField.getText();
        newEntry.addElement(distribution);
        newEntry.addElement(hostField.getText());
        newEntry.addElement(portField.getText());
        newEntry.addElement((String)protocolCombo.getSelectedItem());
        newEntry.addElement("");
        for (int i = 0; i < table.getRowCount(); i++) {
            Vector entry = table.getRow(i);
            // This check compares through the default-locale Collator, while hasNoDuplicates uses
            // exact string equality. On a match the entry is not added, and the message names the
            // distribution.
            if (Collator.getInstance().equals((String)entry.elementAt(1), distribution)) {
                Object args[] = {
                    distribution
                };
                Dialogs.showMessage(this, MessageFormat.format(CrlDialog.resourceBundle.getString("DLG_CRL_DUP_MSG1"), args), 0);
                return;
            }
        }

        table.addRow2(newEntry);
        // Selects the last row so the new entry is highlighted and the delete button can become
        // enabled.
        int selectedRow = table.getRowCount() - 1;
        table.setRowSelectionInterval(selectedRow, selectedRow);
        updateDeleteButton();
    }

    private void removeEntry() {
        int selectedRow = table.getSelectedRow();
        if (selectedRow != -1) {
            // The hidden value is queued before the row is removed so showValidation can delete it
            // later; an unsaved row queues "".
            String value = (String)table.getRow(selectedRow).elementAt(5);
            removedEntries.add(value);
            table.removeRow2(selectedRow);
        }
        // After a removal, or when nothing was selected, selection moves to the first row if any
        // rows remain. For example, removing row 3 of 5 selects row 0.
        if (table.getRowCount() != 0) table.setRowSelectionInterval(0, 0);
        updateDeleteButton();
    }

    protected void clearValidation() {
        // Loads the table from the store. The stored address is split at the first separator
        // character. For example "abc:80" gives host "abc" and port "80", and "a:b:c" gives "a"
        // and "b:c". With no separator, or one at index 0, the whole value is the host and the
        // port is 389, the port the server's CRL update uses for such a value.
        char colon = (Character) resourceBundle.getObject("COLON_CHAR");
        // Each record fills one row: enabled from flag 15360, distribution from 15363, host and
        // port from the split of 15362, protocol from 15361, and the hidden value from 15365.
        Vector crlList = crlStore.getCrls();
        int totalCrls = crlList.size();
        for (int i = 0; i < totalCrls; i++) {
            DbRecord dbRecord = (DbRecord)crlList.get(i);
            Vector newRow = new Vector();
            newRow.addElement(new Boolean(dbRecord.isTrue(15360)));
            String combinedUrl = dbRecord.getValue(15362);
            int portIndex = combinedUrl.indexOf(colon);
            String url = combinedUrl;
            String port = "389";
            if (portIndex > 0) {
                url = combinedUrl.substring(0, portIndex);
                port = combinedUrl.substring(portIndex + 1);
            }
            newRow.addElement(dbRecord.getValue(15363));
            newRow.addElement(url);
            newRow.addElement(port);
            newRow.addElement(dbRecord.getValue(15361));
            newRow.addElement(dbRecord.getValue(15365));
            table.addRow2(newRow);
        }

        enabledCheckBox.setSelected(crlStore.isEnabled());
        // Clearing both modified flags after loading means the load itself does not count as a
        // change. showValidation then leaves the stored rows and the enabled setting alone unless
        // the user edits them.
        table.setModified(false);
        enabledCheckBox.setModified(false);
    }

    protected void showValidation() {
        // Deletions run first. A CertStoreException for one value is ignored, so the rest of the
        // queue and the store save still run. closeStores is called after each deletion.
        Iterator entries = removedEntries.iterator();
        do {
            if (!entries.hasNext()) break;
            String cn = (String)entries.next();
            if (cn != null && cn.length() > 0) {
                try {
                    SecurityHelper.deleteCRL2(cn);
                    SecurityHelper.closeStores();
                }
                catch (CertStoreException ex) { }
            }
        } while (true);

        DocumentBase.setNotifyEnabled(true);
        // An unmodified table leaves the stored rows as they are. A modified one replaces them
        // all: clearCrls runs, then one addCrl per row in table order.
        if (table.isModified()) {
            crlStore.clearCrls();
            for (int i = 0; i < table.getRowCount(); i++) {
                Vector row = table.getRow(i);
                boolean enabled = ((Boolean)row.elementAt(0)).booleanValue();
                String distribution = (String)row.elementAt(1);
                String host = (String)row.elementAt(2);
                // Integer.parseInt throws NumberFormatException if the port text is not a decimal
                // integer, and then saveDocument is not reached.
                int port = Integer.parseInt((String)row.elementAt(3));
                String protocol = (String)row.elementAt(4);
                String cn = (String)row.elementAt(5);
                crlStore.addCrl(enabled, distribution, host, port, protocol, cn);
            }

        }
        // The enabled setting is written only when the check box changed, while saveDocument runs
        // in every case that gets this far.
        if (enabledCheckBox.isModified()) crlStore.setEnabled(enabledCheckBox.isSelected());
        crlStore.saveDocument();
    }

    private void refreshButtons() {
        updateAddButton();
        updateDeleteButton();
    }

    private void updateAddButton() {
        // Add needs host, port and distribution all non-empty. The protocol combo always has a
        // selection, since index 0 is selected at build time.
        if (enabledCheckBox.isSelected())
            addButton.setEnabled(hostField.getText().length() != 0 && portField.getText().length() != 0 && distributionField.getText().length() != 0);
        else
            addButton.setEnabled(false);
    }

    private void updateDeleteButton() {
        // Delete needs a selected row; getSelectedRow returns -1 when there is none.
        if (enabledCheckBox.isSelected())
            deleteButton.setEnabled(-1 != table.getSelectedRow());
        else
            deleteButton.setEnabled(false);
    }

    protected MetaSettings createMeta() {
        return new MetaSettings();
    }

    // accessors used by the listener classes of this dialog
    static void refreshControls(CrlDialog dialog) {
        dialog.setControlsEnabled();
    }

    static void refreshAddButton(CrlDialog dialog) {
        dialog.updateAddButton();
    }

    static ChangeTrackingTextField getPortField(CrlDialog dialog) {
        return dialog.portField;
    }

    static void doAddEntry(CrlDialog dialog) {
        dialog.addEntry();
    }

    static void doRemoveEntry(CrlDialog dialog) {
        dialog.removeEntry();
    }

    static ValueCheckBox getEnabledCheckBox(CrlDialog dialog) {
        return dialog.enabledCheckBox;
    }

    static void refreshDeleteButton(CrlDialog dialog) {
        dialog.updateDeleteButton();
    }
}
