package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.binding.SelectorBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.cybervan.ui.BatchPartWizard;
import com.elronor.cybervan.ui.PartnerDialogBase;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.StackPanel;
import com.elronor.ui.UrlDocument;

import java.awt.Component;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Transport dialog for the HTTP indirect settings of a partner document, with one URL, user name,
 * password and confirmation. In the trade status view the dialog is read-only.
 */
public class HttpIndirectDialog extends BundledTransportDialog {

    /* UI Components */
    private ChangeTrackingTextField urlField;
    private ChangeTrackingTextField usernameField;
    private PasswordField passwordField;
    private PasswordField confirmPasswordField;

    /* Internal storage */
    private final Collator collator = Collator.getInstance();

    /**
     * List of the 4 field IDs whose values are copied back into the primary document.
     */
    private final int[] fieldIds = {17920, 17921, 17922, 17923};

    /**
     * Constructs a new transport dialog.
     * 
     * @param parent A parent frame for the dialog
     * @param ownerDialog An owner dialog for the dialog
     * @param partDoc The DocumentBase holding the transport data
     */
    public HttpIndirectDialog(JFrame parent, JDialog ownerDialog, DocumentBase partDoc) {
        // partDoc must be a DocumentPartner. The casts here and in getDocument throw
        // ClassCastException otherwise.
        super(parent, ownerDialog, BaseDialog.resourceBundle.getString("DLG_HTTP_TRANS_TITLE"), partDoc);

        // edit a copy, so the primary document only changes once the input is valid
        workingDocument = new DocumentPartner(Toolbox.getDbConnection());
        ((DocumentPartner) partDoc).copyTo((DocumentPartner) workingDocument);
        resetFields(fieldIds);

        // This is set on the copy only. 6469 is not in fieldIds, so loadDefaults never writes it
        // back.
        workingDocument.setBoolean(6469, true);

        // Must precede bindFields, which binds the fields that buildLayout creates.
        buildLayout();
        bindFields();

        // in the status view the fields are read-only
        if (PartnerDialogBase.isViewMode()) {
            // don't show *'s
            BatchPartWizard.stripAsterisks(this);
            // don't allow user entry
            validator.setAllDirty(false);
        }
    }

    /**
     * Builds this transport dialog's layout, instantiates all UI components, and adds sub-panels.
     */
    protected void buildLayout() {
        // create the labels and fields
        Component[] indirectFieldsArr =
                {new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")),
                    urlField = new ChangeTrackingTextField(new UrlDocument(), 25),
                    new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_USERNAME")),
                    usernameField = new ChangeTrackingTextField(25),
                    new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_PASSWORD")),
                    passwordField = new PasswordField(25),
                    new CheckableLabel(BaseDialog.resourceBundle
                        .getString("DLG_HTTP_TRANS_INDIRECT_CONFIRM_PASSWORD")),
                    confirmPasswordField = new PasswordField(25),};

        // create the form
        IndentedFormPanel partnerForm;
        partnerForm = new IndentedFormPanel();

        // the array holds label/field pairs
        for (int i = 0; i < indirectFieldsArr.length; i++) {
            // i advances twice per pass, so 8 entries give the pairs (0,1), (2,3), (4,5), (6,7).
            // An odd length would read past the end of the array.
            partnerForm.addPair(indirectFieldsArr[i++], indirectFieldsArr[i], 2);
        }

        /* Assemble panels */
        StackPanel stack = new PaddedPanel();
        stack.add(partnerForm, 1);

        // add the button bar below the form
        stack.add(createButtonPanel(), 2);
        getContentPane().add(stack);
    }

    /**
     * Binds all UI components for this transport dialog to the data model.
     */
    protected void bindFields() {
        // Only ids 17921 to 17923 are bound. 17920 has no field here, but loadDefaults still
        // checks it and may copy it back.
        validator.register(urlField, 17921, workingDocument, TextFieldBinder
            .getInstance());
        validator.register(usernameField, 17922, workingDocument, TextFieldBinder
            .getInstance());
        validator.register(passwordField, 17923, workingDocument, SelectorBinder
            .getInstance());
        // Shares 17923 with passwordField. validateForm only accepts the form when both fields
        // hold the same text.
        validator.register(confirmPasswordField, 17923, workingDocument, SelectorBinder
            .getInstance());
    }

    /**
     * Validates form input. Shows errors to the user by displaying a dialog and setting focus on
     * the field in error.
     * <BR>
     * <BR>
     * NOTE: this function displays message to the user
     * 
     * @return <code>true</code> if there are no errors, <code>false</code> otherwise
     */
    protected boolean validateInput() {
        // The mismatch check runs only after the base validation passes.
        if (super.validateInput()) {
            // verify that the password and password confirm match
            Collator collator = Collator.getInstance();
            if (!collator.equals(passwordField.getPasswordText(), confirmPasswordField.getPasswordText())) {
                Dialogs.showMessage(this, BaseDialog.resourceBundle
                    .getString("DLG_HTTP_TRANS_INDIRECT_PWD_MISMATCH_MSG"),
                    JOptionPane.ERROR_MESSAGE);
                passwordField.requestFocus();
                return false;
            }

            /* Passes data checks */
            return true;
        }

        return false;
    }

    /**
     * Performs detailed error checking on transport fields.
     * 
     * @return list of error strings
     */
    protected Vector getValidationErrors() {
        /* Perform general document validation here */
        DocumentChecker val =
                new DocumentChecker((DocumentPartner) workingDocument, !PartnerDialogBase.isViewMode());
        // The checker receives the inverse of the status-view flag read in the constructor, and it
        // checks the edited copy.
        Vector vecErrors = val.validateHttpIndirect();

        /* If there are no errors, then store the new data into the primary document */
        if (vecErrors.isEmpty()) {
            // This makes getValidationErrors a commit rather than a pure check. Every call that
            // finds no errors writes changed values to the primary document.
            loadDefaults();
        }
        return vecErrors;
    }

    /**
     * Copies the modified values stored in the temporary document into the primary document.
     */
    private void loadDefaults() {
        DbRecord transDefaults = ((DocumentPartner) workingDocument).getSecuritySettings();

        DocumentBase doc = getDocument();
        for (int i = 0; i < fieldIds.length; i++) {
            // The low byte of each id is what isModified takes, so 17920 to 17923 become 0 to 3.
            // Only ids flagged as modified in the security record are copied, and values left
            // untouched in the primary document stay as they are.
            if (transDefaults.isModified(fieldIds[i] & 0xff)) {
                doc.setValue(fieldIds[i], workingDocument.getValue(fieldIds[i]));
            }
        }
    }

    /**
     * Returns the meta database for the primary document.
     * 
     * @return <code>PartMetaRegistry.getInstance()</code>
     */
    protected MetaSettings createMeta() {
        return PartMetaRegistry.getInstance();
    }

    /**
     * Returns the document for this transport dialog.
     * 
     * @return the primary document for this transport dialog
     */
    protected DocumentPartner getDocument() {
        return (DocumentPartner) super.getDocument();
    }

}
