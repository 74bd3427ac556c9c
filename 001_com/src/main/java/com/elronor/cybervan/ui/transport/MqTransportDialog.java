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
 * Edits a DocumentServer copy. Values reach the caller's document only after validateMqTransport
 * returns no errors.
 */
public class MqTransportDialog
    extends MqTransportDialogBase
{

    private final Collator collator = Collator.getInstance();

    // Document fields
    private int[] fieldIds =
         new int[] {
             11580,
             11602,
             11581,
             11582,
             11583,
             11584,
             11585};


    /**
     * Constructor
     * @param parent Parent frame
     * @param dialog Parent dialog
     * @param doc Document
     */
    public MqTransportDialog(
        JFrame parent,
        JDialog dialog,
        DocumentBase doc) {
        super(parent, dialog, doc);

        // The next line casts doc to DocumentServer to fill this copy, so another DocumentBase type
        // fails with a ClassCastException.
        workingDocument =
             new DocumentServer(Toolbox.getDbConnection());

        ((DocumentServer)doc).copyTo((DocumentServer)workingDocument);

        resetFields(fieldIds);

        workingDocument.setBoolean(11579, true);

        // The controls must exist before bindFields attaches them, so buildLayout has to run
        // first.
        buildLayout();
        bindFields();
    }

    /**
     * Bind the form to the data
     */
    protected void bindFields() {
        // MQ
        validator.register(hostField,
                    11580,
                    workingDocument,
                    TextFieldBinder.getInstance());


        validator.register(portField,
                    11602,
                    workingDocument,
                    TextFieldBinder.getInstance());


        validator.register(queueManagerField,
                    11581,
                    workingDocument,
                    TextFieldBinder.getInstance());


        validator.register(queueField,
                    11582,
                    workingDocument,
                    TextFieldBinder.getInstance());


        validator.register(channelField,
                    11583,
                    workingDocument,
                    TextFieldBinder.getInstance());


        validator.register(userField,
                    11584,
                    workingDocument,
                    TextFieldBinder.getInstance());


        // The password and its confirmation are both bound to 11585, so they open with the same
        // value.
        validator.register(passwordField,
                    11585,
                    workingDocument,
                    SelectorBinder.getInstance());


        validator.register(confirmPasswordField,
                    11585,
                    workingDocument,
                    SelectorBinder.getInstance());

    }

    /**
     * Do some UI level validation
     * @return Form is valid
     */
    protected boolean validateInput() {
        if (super.validateInput()) {
            // String.equals decides equality. On a mismatch the
            // message is shown and focus goes to the password field.
            if (!passwordField.getPasswordText().equals(
                                 confirmPasswordField.getPasswordText())) {
                Dialogs.showMessage(this,
                                    BaseDialog.resourceBundle.getString(
                        "DLG_MQ_TRANS_PWD_MISMATCH_MSG"),
                                    0);
                passwordField.requestFocus();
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
                (DocumentServer)workingDocument).validateMqTransport();

        // Copy-back runs only on an empty error list, so a failed validation leaves the caller's
        // document unchanged.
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
