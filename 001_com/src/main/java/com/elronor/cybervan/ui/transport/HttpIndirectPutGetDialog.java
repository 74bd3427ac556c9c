package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.binding.SelectorBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.ServerMeta;
import com.elronor.cybervan.ui.BaseDialog;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.StackPanel;
import com.elronor.ui.TitledPanel;
import com.elronor.ui.UrlDocument;

import java.awt.Component;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Transport dialog for the HTTP indirect get/put settings of the server document.
 *
 * <p>Has two groups, each with a URL, a user name, a password and a password
 * confirmation: one for getting and one for putting.</p>
 */
public class HttpIndirectPutGetDialog extends BundledTransportDialog {

    /* UI Components */
    private ChangeTrackingTextField getUrlField;
    private ChangeTrackingTextField getUsernameField;
    private PasswordField getPasswordField;
    private PasswordField getPasswordConfirmField;
    private ChangeTrackingTextField putUrlField;
    private ChangeTrackingTextField putUsernameField;
    private PasswordField putPasswordField;
    private PasswordField putPasswordConfirmField;

    /* Internal storage */
    private final Collator collator = Collator.getInstance();

    /**
     * List of the 7 field IDs whose values are copied back into the
     * primary document.
     */
    private final int[]     fieldIds = {
        17408, 17409,
        17410, 17411,
        17412, 17413,
        17414};


    /**
     * Constructs a new transport dialog.
     *
     * @param parent        A parent frame for the dialog
     * @param ownerDialog   An owner dialog for the dialog
     * @param serverDoc     The DocumentBase holding the transport data
     */
    public HttpIndirectPutGetDialog(JFrame parent, JDialog ownerDialog, DocumentBase serverDoc) {
        // serverDoc must be a DocumentServer. This constructor and getDocument both cast it, and
        // any other DocumentBase throws ClassCastException.
        super(parent, ownerDialog, BaseDialog.resourceBundle.getString("DLG_HTTP_TRANS_TITLE"), serverDoc);

        // edit a copy, so the primary document only changes once the input is valid
        workingDocument = new DocumentServer(Toolbox.getDbConnection());
        ((DocumentServer) serverDoc).copyTo((DocumentServer) workingDocument);
        // Uses the same seven ids that loadDefaults later copies back to the primary document.
        resetFields(fieldIds);
        // This is set on the copy only. 11605 is not in fieldIds, so loadDefaults never writes it
        // to the primary document.
        workingDocument.setBoolean(11605, true);
        // buildLayout must run before bindFields because it creates the fields that bindFields
        // binds. In the other order every bound component would be null.
        buildLayout();
        bindFields();
    }

    /**
    * Builds this transport dialog's layout, instantiates all UI components, and
    * adds sub-panels.
    */
    protected void buildLayout() {
        // create the labels and fields
        Component[] partnerFieldsArr =
                {new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")),
                    getUrlField = new ChangeTrackingTextField(new UrlDocument(), 25),
                    new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_USERNAME")),
                    getUsernameField = new ChangeTrackingTextField(25),
                    new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_PASSWORD")),
                    getPasswordField = new PasswordField(25),
                    new CheckableLabel(BaseDialog.resourceBundle
                        .getString("DLG_HTTP_TRANS_INDIRECT_CONFIRM_PASSWORD")),
                    getPasswordConfirmField = new PasswordField(25),};

        // create the labels and fields
        Component[] companyFieldsArr =
                {new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_URL")),
                    putUrlField = new ChangeTrackingTextField(new UrlDocument(), 25),
                    new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_USERNAME")),
                    putUsernameField = new ChangeTrackingTextField(25),
                    new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_HTTP_TRANS_INDIRECT_PASSWORD")),
                    putPasswordField = new PasswordField(25),
                    new CheckableLabel(BaseDialog.resourceBundle
                        .getString("DLG_HTTP_TRANS_INDIRECT_CONFIRM_PASSWORD")),
                    putPasswordConfirmField = new PasswordField(25),};

        // create the forms and groups
        IndentedFormPanel partnerForm;
        partnerForm = new IndentedFormPanel();
        partnerForm.setMargins(8, 1);
        TitledPanel partnerGroup;
        partnerGroup =
                new TitledPanel(partnerForm, BaseDialog.resourceBundle
                    .getString("DLG_HTTP_TRANS_INDIRECT_COMPANY_GET"));

        // the arrays hold label/field pairs
        for (int i = 0; i < partnerFieldsArr.length; i++) {
            // i advances twice per pass, once inside the argument list and once in the loop
            // header. So 8 entries give the pairs (0,1), (2,3), (4,5), (6,7). The array must have
            // even length, or the last pass reads past its end.
            partnerForm.addPair(partnerFieldsArr[i++], partnerFieldsArr[i], 2);
        }

        IndentedFormPanel companyForm;
        companyForm = new IndentedFormPanel();
        companyForm.setMargins(8, 1);
        TitledPanel companyGroup;
        companyGroup =
                new TitledPanel(companyForm, BaseDialog.resourceBundle
                    .getString("DLG_HTTP_TRANS_INDIRECT_PARTNER_PUT"));

        for (int i = 0; i < companyFieldsArr.length; i++) {
            // Same pairing as the get group, so this array must also keep an even length.
            companyForm.addPair(companyFieldsArr[i++], companyFieldsArr[i], 2);
        }

        /* Assemble panels */
        // add data groups to stack panel
        StackPanel stack = new StackPanel();
        stack.setMargins(0);
        stack.add(partnerGroup, 2);
        stack.add(companyGroup, 2);

        // add the stack and the button bar to the dialog
        StackPanel dialogPanel = new PaddedPanel();
        dialogPanel.add(stack, 1);
        dialogPanel.add(createButtonPanel(), 2);
        getContentPane().add(dialogPanel);
    }

    /**
     * Binds all UI components for this transport dialog to the data model.
     */
    protected void bindFields() {
        // Only ids 17409 to 17414 are bound here. 17408 in fieldIds has no field in this dialog,
        // but loadDefaults still copies it back.
        validator.register(getUrlField, 17409, workingDocument, TextFieldBinder
            .getInstance());
        validator.register(getUsernameField, 17410, workingDocument, TextFieldBinder
            .getInstance());
        validator.register(getPasswordField, 17411, workingDocument, SelectorBinder
            .getInstance());
        // This is bound to the same id as the password field, so both start with the stored value.
        // validateForm only accepts the form when the two hold the same text.
        validator.register(getPasswordConfirmField, 17411, workingDocument, SelectorBinder
            .getInstance());

        validator.register(putUrlField, 17412, workingDocument, TextFieldBinder
            .getInstance());
        validator.register(putUsernameField, 17413, workingDocument, TextFieldBinder
            .getInstance());
        validator.register(putPasswordField, 17414, workingDocument, SelectorBinder
            .getInstance());
        // Shares 17414 with putPasswordField, for the same reason as the get pair.
        validator.register(putPasswordConfirmField, 17414, workingDocument, SelectorBinder
            .getInstance());
    }

    /**
     * Validates form input. Shows errors to the user by displaying a dialog and
     * setting focus on the field in error.
     * <BR><BR>NOTE: this function displays message to the user
     *
     * @return <code>true</code> if there are no errors, <code>false</code> otherwise
     */
    protected boolean validateInput() {
        // The password checks run only after the base validation passes. The put check runs only
        // after the get check succeeds, so at most one message is shown per attempt.
        if (super.validateInput()) {
            // verify that the password and password confirm match
            if (!collator.equals(getPasswordField.getPasswordText(), getPasswordConfirmField.getPasswordText())) {
                Dialogs.showMessage(this, BaseDialog.resourceBundle
                    .getString("DLG_HTTP_TRANS_INDIRECT_GET_PWD_MISMATCH_MSG"),
                    JOptionPane.ERROR_MESSAGE);
                // Focus goes to the password field, not to its confirmation.
                getPasswordField.requestFocus();
                return false;
            }

            // verify that the put password and password confirm match
            if (!collator.equals(putPasswordField.getPasswordText(), putPasswordConfirmField.getPasswordText())) {
                Dialogs.showMessage(this, BaseDialog.resourceBundle
                    .getString("DLG_HTTP_INDIRECT_PUT_PWD_MISMATCH_MSG"),
                    JOptionPane.ERROR_MESSAGE);
                putPasswordField.requestFocus();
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
        ServerSettingsValidator val = new ServerSettingsValidator((DocumentServer) workingDocument);
        // Validates the edited copy, not the primary document.
        Vector vecErrors = val.validateHttpTransport();

        /* If there are no errors, then store the new data into the primary document */
        if (vecErrors.isEmpty()) {
            // This makes getValidationErrors a commit rather than a pure check. Every call that
            // finds no errors writes to the primary document again.
            loadDefaults();
        }

        return vecErrors;
    }

    /**
     * Copies the values stored in the temporary document into the primary document.
     */
    private void loadDefaults() {
        DocumentBase doc = getDocument();
        for (int i = 0; i < fieldIds.length; i++) {
            // Copies every id in fieldIds whether it changed or not. The partner dialogs copy only
            // the ids whose modified flag is set.
            doc.setValue(fieldIds[i], workingDocument.getValue(fieldIds[i]));
        }
    }

    /**
     * Returns the meta database for the primary document.
     *
     * @return      <code>ServerMeta.getInstance()</code>
     */
    protected MetaSettings createMeta() {
        return ServerMeta.getInstance();
    }

    /**
     * Returns the document for this transport dialog.
     *
     * @return      the primary document for this transport dialog
     */
    protected DocumentServer getDocument() {
        // Throws ClassCastException if the primary document is not a DocumentServer.
        return (DocumentServer) super.getDocument();
    }
}
