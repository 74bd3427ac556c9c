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

import java.text.Collator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Edits a copy of the server document. Values reach the caller's document only after
 * validateJmsTransport reports no errors.
 */
public class JmsTransportDialog
        extends JmsTransportDialogBase {
    private final Collator collator = Collator.getInstance();

    // Document fields
    private final int[] fieldIds = new int[] {
        18688,
        18689,
        18690,
        18691,
        18692,
        18693,
        18694,
        18695, 18696
    };



    public JmsTransportDialog(
            JFrame parent,
            JDialog dialog,
            DocumentBase doc) {
        super(parent, dialog, doc);

        // The next line casts doc to DocumentServer to fill this working copy, so any other
        // DocumentBase type fails with a ClassCastException.
        workingDocument =
                new DocumentServer(Toolbox.getDbConnection());

        ((DocumentServer)doc).copyTo((DocumentServer)workingDocument);

        resetFields(fieldIds);
        workingDocument.setBoolean(11607, true);
        // buildLayout creates the controls that bindFields attaches to, so this order must hold.
        buildLayout();
        bindFields();
    }

    /**
     * Bind the form to the data
     */
    protected void bindFields() {
        // JNDI
        validator.register(jndiUrlField,
                18689,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(jndiFactoryField,
                18690,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(jndiUserField,
                18691,
                workingDocument,
                TextFieldBinder.getInstance());



        // The password and its confirmation share id 18692, so both open with the same stored
        // value.
        validator.register(jndiPasswordField,
                18692,
                workingDocument,
                SelectorBinder.getInstance());


        validator.register(jndiConfirmPasswordField,
                18692,
                workingDocument,
                SelectorBinder.getInstance());


        // JMS
        validator.register(jmsQueueFactoryField,
                18693,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(jmsQueueField,
                18694,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(jmsUserField,
                18695,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(jmsPasswordField,
                18696,
                workingDocument,
                SelectorBinder.getInstance());


        validator.register(jmsConfirmPasswordField,
                18696,
                workingDocument,
                SelectorBinder.getInstance());
    }

    /**
     * Do some UI level validation
     * @return Form is valid
     */
    protected boolean validateInput() {
        if (super.validateInput()) {
            // Exact String.equals decides equality here, so every character must match.
            // The JNDI pair is checked first. Only the first
            // mismatch is reported, and focus goes to that pair's password field.
            if (!jndiPasswordField.getPasswordText().equals(
                    jndiConfirmPasswordField.getPasswordText())) {
                Dialogs.showMessage(this,
                        BaseDialog.resourceBundle.getString(
                                "DLG_JMS_TRANS_JNDI_PWD_MISMATCH_MSG"),
                        0);
                jndiPasswordField.requestFocus();
                return false;
            }

            if (!jmsPasswordField.getPasswordText().equals(
                    jmsConfirmPasswordField.getPasswordText())) {
                Dialogs.showMessage(this,
                        BaseDialog.resourceBundle.getString(
                                "DLG_JMS_TRANS_JMS_PWD_MISMATCH_MSG"),
                        0);
                jmsPasswordField.requestFocus();
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Perform the validation
     * @return Validation results
     */
    protected Vector getValidationErrors() {
        // Validate document fields
        Vector errors = new ServerSettingsValidator(
                (DocumentServer)workingDocument).validateJmsTransport();

        // Copy-back is a side effect of validation and runs only on an empty list. A failed
        // validation leaves the caller's document untouched.
        if (errors.isEmpty()) {
            fillMissingDefaults();
        }
        return errors;
    }

    /**
     * Copy the edited values back to the dialog's document
     */
    private void fillMissingDefaults() {
        DocumentBase doc1 = getDocument();
        for(int i = 0; i < fieldIds.length; i++) {
            doc1.setValue(fieldIds[i],
                    workingDocument.getValue(fieldIds[i]));
        }
    }

    /**
     * Return the meta settings
     * @return Meta settings
     */
    protected MetaSettings createMeta() {
        return ServerMeta.getInstance();
    }

    /**
     * Get the document
     * @return Document instance
     */
    protected DocumentServer getDocument() {
        return (DocumentServer)super.getDocument();
    }
}
