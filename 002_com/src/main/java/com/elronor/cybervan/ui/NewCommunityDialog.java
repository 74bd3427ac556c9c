/*
 * Asks the user for a name for a new community, checks it, and records the community in the
 * database. The layout pairs a label and text field with the inherited button panel, whose OK
 * button starts disabled and is tied to the field by a modification listener. validateInput checks
 * the trimmed name against the validator for field 3073 from PartMetaRegistry, then checks
 * QualifierUtils for a clash. showValidation then makes a time-based id, writes it to the
 * document, inserts a community row and an access row, and reinitialises partner security.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.QualifierUtils;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FieldValidator;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This class implements the dialog for
 * naming a newly added community
 *
 */
public class NewCommunityDialog
    extends BaseDialog
    implements DbConstants
{

    //
    // Fields
    //

    private ValueLabel nameLabel;
    /**
     * Each method here that reads this field's text trims it first, so leading or trailing spaces
     * never reach validation or the database.
     */
    private ChangeTrackingTextField nameField;

    //
    // Constants
    //

    public final static String NAME_LABEL =
        bundle.getString("DLG_NEW_COMM_NAME");

    //
    // Constructors
    //

    public NewCommunityDialog(JFrame owner, DocumentBase document)
    {
        super(owner, bundle.getString("DLG_NEW_COMM_TITLE"), document);
        // The layout is built only after the superclass constructor has run, since it uses the
        // inherited button panel and content pane.
        buildLayout();
    }

    public NewCommunityDialog(BaseDialog owner, DocumentBase document)
    {
        // Takes the frame from the owning dialog instead of asking the caller for one.
        super(
            owner.getFrame(),
            owner,
            bundle.getString("DLG_NEW_COMM_TITLE"),
            document);
        buildLayout();
    }

    protected void buildLayout()
    {
        IndentedForm namePanel = new IndentedForm();

        nameLabel = new ValueLabel(NAME_LABEL);
        nameField = new ChangeTrackingTextField(14);
        namePanel.addRow(nameLabel, nameField, 2);

        FormPanel buttonPanel = createButtonPanel();

        // Finds the OK button by its localized caption from the bundle.
        ValueButton okButton =
            buttonPanel.findButton(
                bundle.getString("OK_BUTTON"));

        // The OK button stays disabled until a name is typed
        okButton.setEnabled(false);
        // From here the listener, not this method, decides when OK becomes enabled as the text
        // changes.
        nameField.addModificationListener(
            new ButtonEnabledOnRxText(this, okButton));

        IndentedRowPanel mainPanel = new PaddedRowPanel();
        mainPanel.add(namePanel, 1);
        mainPanel.add(buttonPanel, 2);

        getContentPane().add(mainPanel);
    }

    //
    // Other methods
    //

    protected boolean validateInput()
    {
        MetaStore meta = PartMetaRegistry.getInstance();

        // Example: input "  North  " is checked as "North", and input of only spaces becomes the
        // empty string passed to the validator.
        String qName = nameField.getText().trim();

        FieldValidator validator =
            meta.getValidator(3073);

        //
        // Validate that the qualifier entered matches the MetaStore criteria.
        //

        if (validator.isValid(qName) == false)
        {
            // The validator supplies its own error text, and focus returns to the field so the
            // user can correct it.
            MessageDialogs.showMessage(
                this,
                validator.getErrorMessage(),
                JOptionPane.ERROR_MESSAGE);
            nameField.requestFocus();
            return false;
        }

        //
        // Validate that the qualifier is not the same as an existing qualifier.
        //

        if (!QualifierUtils.isQualifierAvailable(qName))
        {
            // Only a name that passed the format check reaches this uniqueness check.
            MessageDialogs.showMessage(
                this,
                bundle.getString("DLG_NEW_COMM_NAME_INUSE_MSG"),
                JOptionPane.ERROR_MESSAGE);
            nameField.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Insert rows for the new community.
     */
    protected void showValidation()
    {
        // The current time in milliseconds, as a decimal string, becomes the id written to the
        // document, the community row and the access row, linking all three.
        String id = Long.toString(System.currentTimeMillis());
        String qName = nameField.getText().trim();

        // Store the new id in the dialog's document
        getDocument().setStringValue(6447, id);

        // Insert the new community row
        DbTable query =
            new DbTable(
                Toolbox.getDbConnection(),
                3072);
        // newRow gives an empty record that is filled before insertRow.
        DbRecord partNew = query.newRow();

        partNew.setValue(3072, id);
        partNew.setValue(
            3073,
            qName);
        query.insertRow(partNew);
        // Each table is closed before the next is opened, and the query variable is reused for the
        // second table.
        query.close();

        // Insert the access row for the new community
        query =
            new DbTable(
                Toolbox.getDbConnection(),
                7424);
        partNew = query.newRow();

        // The access row pairs this key from the security document with the new id and a true
        // flag.
        String key =
            Toolbox
                .getSecurityDocument()
                .getString(
                8192);
        partNew.setValue(
            7424,
            key);
        partNew.setValue(
            7425,
            id);
        partNew.setValue(
            7426,
            true);
        query.insertRow(partNew);
        query.close();

        // Called only after both rows are inserted.
        DocumentPartner.initSecurity();
    }

    /**
     * Gets the "name" the user entered.
     *
     * @return The name as stored by showValidation, trimmed.
     */
    public String getEnteredName()
    {
        // Reads the field again instead of a saved copy, so it reflects any later edit.
        return nameField.getText().trim();
    }

    /**
     * Returning null means this dialog supplies no MetaStore of its own, and validateInput fetches
     * one from PartMetaRegistry directly.
     */
    protected MetaStore createMeta()
    {
        //
        // No meta store is used in this case
        //

        return null;
    }


    /**
     * Static accessor that gives same-package code direct access to the text field.
     */
    static ChangeTrackingTextField getNameField(NewCommunityDialog dialog)
    {
        return dialog.nameField;
    }
}
