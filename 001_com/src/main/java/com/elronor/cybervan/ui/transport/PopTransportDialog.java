/*
 * Edits POP transport settings of a DocumentServer: an e-mail address, a server, a user name, a
 * password entered twice and two check boxes. Unlike the JMS and MQ dialogs, it builds its own
 * form directly on BundledTransportDialog. The constructor copies the document into a working
 * copy, builds the form, then binds it. validateInput checks the password confirmation after the
 * base checks. getValidationErrors copies all six fieldIds, both check box values included, back
 * to the original document only when ServerSettingsValidator reports no errors.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.binding.CheckBoxBinder;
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
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.StackPanel;

import java.awt.Component;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class PopTransportDialog
        extends BundledTransportDialog {
    // POP options
    private ChangeTrackingTextField emailAddressField;
    private ChangeTrackingTextField serverField;
    private ChangeTrackingTextField usernameField;
    private PasswordField passwordField;
    private PasswordField confirmPasswordField;
    /**
     * Both check boxes are bound with CheckBoxBinder, and their ids 11537 and 11576 are the last
     * two in fieldIds, so their states are copied back with the text values.
     */
    private ValueCheckBox useSslBox;
    private ValueCheckBox nonSmimeBox;

    /**
     * Used by validateInput to compare the password with its confirmation under the default
     * locale's collation rules.
     */
    private final Collator collator = Collator.getInstance();

    // Document fields
    private final int[] fieldIds = new int[] {
        11522,
        11524,
        11525,
        11526,
        11537,
        11576
    };


    public PopTransportDialog(JFrame parent, JDialog dialog, DocumentBase doc) {
        // The title key is passed straight to BundledTransportDialog, since this dialog has no
        // intermediate layout base.
        super(parent, dialog, BaseDialog.resourceBundle.getString("DLG_POP_TRANS_TITLE"), doc);
        // The next line casts doc to DocumentServer, so any other DocumentBase type fails with a
        // ClassCastException.
        workingDocument = new DocumentServer(Toolbox.getDbConnection());
        ((DocumentServer)doc).copyTo((DocumentServer)workingDocument);
        // Receives the same six ids that fillMissingDefaults later copies back.
        resetFields(fieldIds);
        // Set on the working copy only; 11599 is not in fieldIds, so it never reaches the original
        // document.
        workingDocument.setBoolean(11599, true);
        // buildLayout creates every widget, including both check boxes, so it must run before
        // bindFields registers them.
        buildLayout();
        bindFields();
    }

    /**
     * Build the dialog
     */
    protected void buildLayout() {
        // The array alternates label, then widget, with each field assigned inside the
        // initializer; ten components give five rows.
        Component[] options = new Component[]{
            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_POP_TRANS_EMAIL_ADDR")),
                    emailAddressField = new ChangeTrackingTextField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_POP_TRANS_SERVER")), 
                    serverField = new ChangeTrackingTextField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_POP_TRANS_USERNAME")), 
                    usernameField = new ChangeTrackingTextField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_POP_TRANS_PWD")), 
                    passwordField = new PasswordField(25),

            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_POP_TRANS_CONFIRM_PWD")),
                    confirmPasswordField = new PasswordField(25)
        };


        IndentedFormPanel align = new IndentedFormPanel();

        // i advances twice per pass and arguments are evaluated left to right, so elements 0 and 1
        // form the first row; the array length must stay even.
        for(int i = 0; i < options.length; ) {
            align.addPair(options[i++], options[i++], 2);
        }


        // The check boxes are added one at a time after the pairs, so they sit below the password
        // rows, nonSmimeBox first and useSslBox second, each carrying its own text.
        align.add(nonSmimeBox = new ValueCheckBox(
                BaseDialog.resourceBundle.getString("DLG_POP_TRANS_NON_SMIME")));


        align.add(useSslBox = new ValueCheckBox(
                BaseDialog.resourceBundle.getString("DLG_POP_TRANS_USE_SSL")));


        // The padded stack holds the form and, below it, the button panel from createButtonPanel.
        StackPanel contentPane = new PaddedPanel();
        contentPane.add(align, 1);
        contentPane.add(createButtonPanel(), 2);
        getContentPane().add(contentPane);
    }

    /**
     * Bind the form to the data
     */
    protected void bindFields() {
        // POP
        validator.register(emailAddressField,
                11522,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(serverField,
                11524,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(usernameField,
                11525,
                workingDocument,
                TextFieldBinder.getInstance());


        // Both password widgets are registered against the same field id 11526; validateInput is
        // what rejects them when they differ.
        validator.register(confirmPasswordField,
                11526,
                workingDocument,
                SelectorBinder.getInstance());


        validator.register(passwordField,
                11526,
                workingDocument,
                SelectorBinder.getInstance());


        // The check box values are bound to document fields through CheckBoxBinder rather than the
        // text binder.
        validator.register(nonSmimeBox,
                11537,
                workingDocument,
                CheckBoxBinder.getInstance());


        validator.register(useSslBox,
                11576,
                workingDocument,
                CheckBoxBinder.getInstance());

    }

    /**
     * Do some UI level validation
     * @return Form is valid
     */
    protected boolean validateInput() {
        // The confirmation check runs only after the base checks pass.
        if (super.validateInput()) {
            // On a mismatch the message is shown, focus returns to the password field, and the
            // form is reported invalid.
            if (!collator.equals(passwordField.getPasswordText(),
                    confirmPasswordField.getPasswordText())) {
                Dialogs.showMessage(this,
                        BaseDialog.resourceBundle.getString(
                                "DLG_POP_TRANS_PWD_MISMATCH_MSG"),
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
                (DocumentServer)workingDocument).validatePopTransport();

        // Only a clean result writes back; with errors the original document keeps its values.
        if (errors.isEmpty()) {
            fillMissingDefaults();
        }
        return errors;
    }

    /**
     * Copy the edited values back to the dialog's document
     */
    private void fillMissingDefaults() {
        DocumentBase doc = getDocument();
        // Copies all six ids unconditionally, so both check box states are written along with the
        // four text values.
        for(int i = 0; i < fieldIds.length; i++) {
            doc.setValue(fieldIds[i],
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
        // Narrows the inherited return type to DocumentServer.
        return (DocumentServer)super.getDocument();
    }
}
