/*
 * Lets the user search partner records by company id and open the chosen one in the profiles pane.
 * Typing in the search field refreshes the button states, and the find button runs searchPartners.
 * That search reads every settings row, matches its primary id against the text and lists any
 * matching secondary ids, then fills the table. OK takes the selected row's name and primary id,
 * closes the dialog and calls openPartner. The static case-sensitivity flag is shared by all
 * instances, so the check box choice carries over to the next dialog. Listener classes reach
 * private members through the static accessors at the end.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.ProfileDefaults;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.Button;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckBox;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.StackPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

public class FindPartnerDialog extends BaseDialog implements DataListener {

    /** Whether the primary id search is case sensitive */
    private static boolean caseSensitive = true;


    private PrintableTable partTable;
    private ChangeTrackingTextField searchField;
    private Button findButton;
    private Button okButton;
    private PartnerProfilesPane profilesPane;

    /**
     * Column indexes into each row vector; they must follow the order in which buildUi adds the
     * column headers.
     */
    private static int COL_NAME = 0;
    private static int COL_ID = 1;
    private static int COL_SEC_ID = 2;
    private static int COL_COMMENT = 3;

    /**
     * Decides whether a profile's key is the default value and supplies the display text used for
     * it.
     */
    private ProfileDefaults nameResolver = new ProfileDefaults();

    public FindPartnerDialog(JFrame parent, PartnerProfilesPane pane) {
        super(parent, resourceBundle.getString("DLG_FIND_PART_TITLE"));
        profilesPane = pane;
        buildUi();
    }

    /**
     * Returning false keeps the dialog open when nothing is selected. The row data is read before
     * cancelAction closes the dialog, and only the name and primary id are passed on, so the
     * secondary id column is not used here.
     */
    protected boolean applyOk() {
        int row = partTable.getSelectedRow();
        if (row == -1) {
            Dialogs.showMessage(this,
                                resourceBundle.getString("DLG_FIND_PART_NO_SELECTION_MSG"));
            return false;
        } else {
            // close our self
            Vector rowData = partTable.getRowData(row);
            cancelAction();
            profilesPane.openPartner((String) rowData.elementAt(COL_NAME),
                                     (String) rowData.elementAt(COL_ID));
            return true;
        }
    }

    /**
     * Builds the user interface of this dialog.
     */
    protected void buildUi() {
        Vector cols = new Vector();
        cols.addElement(resourceBundle.getString("DLG_FIND_PART_NAME"));
        cols.addElement(resourceBundle.getString("DLG_FIND_PART_ID"));
        cols.addElement(resourceBundle.getString("DLG_FIND_PART_SEC_ID"));
        cols.addElement(resourceBundle.getString("DLG_FIND_PART_COMM"));
        partTable = new PrintableTable(cols);
        partTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        partTable.addMouseListener(new ClickForwarder(this, partTable));

        StackPanel main = new StackPanel();

        // Now build the search panel
        JPanel searchPanel = new JPanel();
        searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.X_AXIS));
        CheckableLabel l =
            new CheckableLabel(resourceBundle.getString("DLG_FIND_PART_FIND"));
        searchPanel.add(l);
        searchPanel.add(Box.createHorizontalStrut(6));
        searchField = new ChangeTrackingTextField(20);
        searchPanel.add(searchField);
        searchPanel.add(Box.createHorizontalStrut(6));
        searchPanel.add(Box.createHorizontalGlue());
        // Set up a listener to update button state when the text field changes.
        searchField.addModificationListener(new RefreshOnChangeListener(this));

        // Now build the buttons.
        findButton = new Button(resourceBundle.getString("FIND_BUTTON"));
        // Making find the default button lets Enter run the search.
        getRootPane().setDefaultButton(findButton);
        findButton.addActionListener(new FindActionListener(this));
        searchPanel.add(findButton);

        main.add(searchPanel, GridBagConstraints.HORIZONTAL);

        ScrollPane pane = new ScrollPane(partTable);
        main.add(pane.wrapInPanel(), GridBagConstraints.BOTH);

        // case sensitive check box
        CheckBox cBox =
            new CheckBox(resourceBundle.getString("DLG_FIND_PART_CASE_SENSITIVE"),
                         caseSensitive);
        main.add(cBox);
        cBox.addItemListener(new CheckBoxStateListener(this, cBox));
 
        ButtonPanel buttonPanel = createDefaultButtonBar();
        // Must be assigned before updateButtonStates runs at the end of this method, because that
        // call dereferences okButton.
        okButton = buttonPanel.findButton(resourceBundle.getString("OK_BUTTON"));

        StackPanel p2 = new PaddedPanel();
        p2.add(main, GridBagConstraints.BOTH);
        p2.add(buttonPanel, GridBagConstraints.HORIZONTAL);

        getContentPane().add(p2);
        updateButtonStates();
    }

    /**
     * Updates the state of the button based on the current input.
     */
    public void updateButtonStates() {
        // Find needs non-empty text and OK needs a selected row, so both start disabled in a fresh
        // dialog.
        findButton.setEnabled(searchField.getText().length() != 0);
        okButton.setEnabled(partTable.getSelectedRow() != -1);
    }

    /**
     * Fixed size of 500 by 350 pixels, whatever the content.
     */
    public Dimension getPreferredSize() {
        return new Dimension(500, 350);
    }

    /** implements the find button */
    private void searchPartners() {
        // Clearing first makes each search replace the previous results instead of adding to them.
        partTable.clearRows();

        // The profile table is loaded once per search and then looked up for each settings row.
        DbTable table = 
            new DbTable(Toolbox.getDbConnection(), 3072);
        table.selectAll();

        Vector vec = SettingsStore.getAllRows();
        int rowCount = vec.size();

        // collect primary and secondary company ids
        for (int i=0; i<rowCount; i++) {
            DbRecord row = (DbRecord) vec.elementAt(i);
            String name = row.getValue(6401);
            String id = row.getValue(6400);

            DbRecord profile = table.findRow(3072, 
                                             row.getValue(6447));
            // The comment stays empty when no profile is found; otherwise it is the default text
            // or the profile's stored value.
            String comment = "";
            if (profile != null) {
                if (nameResolver.isDefaultValue(profile.getValue(3072))) {
                     comment = (nameResolver.getDefaultValue());
                } else {
                    comment = profile.getValue(3073);
                }
            }
    
            // Substring match: with search text "AB" and id "xabc", the case-sensitive test fails
            // but the lower-cased test succeeds.
            boolean b = false;
            if (caseSensitive) {
                b = (id.indexOf(searchField.getText()) != -1);
            } else {
                b = (id.toLowerCase().indexOf(searchField.getText().toLowerCase()) != -1);
            }

            // collect primary company id
            if (b) {
                // Setting the size to 4 leaves the secondary id element null for a primary-id
                // match.
                Vector row2 = new Vector();
                row2.setSize(4);
                row2.setElementAt(name, COL_NAME);
                row2.setElementAt(id, COL_ID);
                row2.setElementAt(comment, COL_COMMENT);
                partTable.appendRow(row2);
            }

            // collect all secondary company ids that contains the search text 
            Vector secIds = findPartnersContaining(id, searchField.getText());
            for (int k=0; k<secIds.size(); k++) { 
                Vector row2 = new Vector();
                row2.setSize(4);
                row2.setElementAt(name, COL_NAME);
                row2.setElementAt(id, COL_ID);
                row2.setElementAt(secIds.elementAt(k), COL_SEC_ID);
                row2.setElementAt(comment, COL_COMMENT);
                partTable.appendRow(row2);
            }
        }
        // A hit selects the first row and enables OK; no hit shows a message, disables OK and
        // returns focus for a new query.
        if (partTable.getRowCount() > 0) {
            partTable.setRowSelectionInterval(0, 0);
            okButton.setEnabled(true);
        } else {
            Dialogs.showMessage(this,
                                resourceBundle.getString("DLG_FIND_PART_NO_PARTNERS_MSG"),
                                resourceBundle.getString("DLG_FIND_PART_TITLE"),
                                JOptionPane.INFORMATION_MESSAGE);
            okButton.setEnabled(false);
            searchField.requestFocus();
        }
    }

    /**
     * Fetches the values stored under compId and keeps, in their order, those containing str
     * ignoring case; returns an empty vector when none match.
     */
    private Vector findPartnersContaining(String compId, String str) {

        Vector vec = new Vector();
        Vector compIds = SettingsStore.getValues(compId);
        for (int i=0; i<compIds.size(); i++) {
            String curId = (String)compIds.elementAt(i);
            if (curId.toLowerCase().indexOf(str.toLowerCase()) != -1) {
                vec.addElement(curId);
            }
        }

        return vec;
    }
    /**
     * Returns a new MetaSettings on each call.
     */
    protected MetaSettings getMetaData() {
        return new MetaSettings();
    }

    static Button getOkButton(FindPartnerDialog dialog) {
        return dialog.okButton;
    }

    /** Lets the find button listener run the search. */
    static void runSearch(FindPartnerDialog dialog) {
        dialog.searchPartners();
    }

    /** Lets the check box listener update the case sensitivity. */
    static boolean setCaseSensitive(boolean value) {
        caseSensitive = value;
        return value;
    }
}
