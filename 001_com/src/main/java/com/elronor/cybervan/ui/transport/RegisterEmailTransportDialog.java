/*
 * Edits the email registration settings of a partner document through a scratch copy. The
 * constructor copies the given document into a new DocumentPartner, resets the listed attributes,
 * builds the form and binds each widget to an attribute of that copy. On confirm, validateInput()
 * checks the bound fields and the password pair. getValidationErrors() then runs the partner
 * checker and, when it finds nothing, copies the modified attributes back, so the original is
 * written only after a clean check.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.binding.ChoiceBinder;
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
import com.elronor.ui.TriStateRadioButton;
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

public class RegisterEmailTransportDialog extends BundledTransportDialog {

    private ChangeTrackingTextField addressField;
    private ChangeTrackingTextField serverField;
    private ChangeTrackingTextField userField;
    private PasswordField passwordField;
    private PasswordField confirmPasswordField;
    private TriStateRadioButton sslCheckBox;
    private TriStateRadioButton nonSmimeCheckBox;

    private final Collator collator = Collator.getInstance();

    // Attributes copied back to the main document after a successful validation.
    private final int[] attributeIds = {6408,
                                        6462,
                                        6464,
                                        6465,
                                        6463
    };
    /**
     * Copied from the record returned by getMqSettings() rather than from the main settings
     * record.
     */
    private final int[] secureAttributeIds = {6674};


    public RegisterEmailTransportDialog(JFrame parent, JDialog parent2, DocumentBase doc) {
        super(parent, parent2, BaseDialog.resourceBundle.getString("DLG_REG_EMAIL_TRANS_TITLE"), doc);
        // Bound fields write to this copy, and the caller's document changes only in
        // copyStoredAttributes(); doc must be a DocumentPartner for the copy cast below.
        workingDocument = new DocumentPartner(Toolbox.getDbConnection());
        ((DocumentPartner) doc).copyTo((DocumentPartner) workingDocument);
        // Runs after the copy, so it acts on the copied values of both attribute lists.
        resetFields(attributeIds);
        resetFields(secureAttributeIds);

        // Attribute 6428 is forced to true in the copy before any field is bound.
        workingDocument.setBoolean(6428, true);

        // layoutComponents() creates the widgets that bindFields() registers, so this order is
        // required; reversed, the registrations would receive null fields.
        layoutComponents();
        bindFields();

        // batch mode setup
        if (PartnerDialogBase.isViewMode()) {
            BatchPartWizard.stripAsterisks(this);
            // In view mode the labels lose their asterisks and no field starts out dirty.
            validator.setAllDirty(false);
        }
    }


    protected void layoutComponents() {
        // Labels and fields alternate, label first, so the array must keep an even length for the
        // pairing loop below.
        Component[] components = {
            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_REG_EMAIL_TRANS_ADDRESS")),
            addressField = new ChangeTrackingTextField(25),
            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_REG_EMAIL_TRANS_SERVER")),
            serverField = new ChangeTrackingTextField(25),
            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_REG_EMAIL_TRANS_USER")),
            userField = new ChangeTrackingTextField(25),
            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_REG_EMAIL_TRANS_PWD")),
            passwordField = new PasswordField(25),
            new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_REG_EMAIL_TRANS_CONFIRM_PWD")),
            confirmPasswordField = new PasswordField(25)};

        IndentedFormPanel form = new IndentedFormPanel();
        // Pairs each label at an even index with the field after it; for example, i = 4 adds the
        // user label with userField.
        for (int i = 0; i < components.length; i += 2) {
            form.addPair(components[i], components[i + 1], 2);
        }

        form.add(nonSmimeCheckBox =
                new TriStateRadioButton(BaseDialog.resourceBundle.getString("DLG_REG_EMAIL_TRANS_NON_SMIME"),
                              PartnerDialogBase.getAltModeCode(),
                              PartnerDialogBase.getModeCode()));

        form.add(sslCheckBox = new TriStateRadioButton(BaseDialog.resourceBundle.getString("DLG_REG_EMAIL_TRANS_USE_SSL"),
                                             PartnerDialogBase.getAltModeCode(),
                                             PartnerDialogBase.getModeCode()));

        StackPanel pnlMain = new PaddedPanel();
        pnlMain.add(form, 1);
        pnlMain.add(createButtonPanel(), 2);
        getContentPane().add(pnlMain);
    }


    /** Setup field bindings. */
    protected void bindFields() {
        validator.register(addressField, 6408, workingDocument, TextFieldBinder.getInstance());
        validator.register(serverField, 6462, workingDocument, TextFieldBinder.getInstance());
        validator.register(userField, 6464, workingDocument, TextFieldBinder.getInstance());
        validator.register(passwordField, 6465, workingDocument, SelectorBinder.getInstance());
        // Both password fields are bound to the same attribute 6465, and validateInput() checks
        // that their texts agree.
        validator.register(confirmPasswordField, 6465, workingDocument, SelectorBinder.getInstance());
        validator.register(sslCheckBox, 6463, workingDocument, ChoiceBinder.getInstance());
        validator.register(nonSmimeCheckBox, 6674, workingDocument, ChoiceBinder.getInstance());
    }


    /**
     * Validates the form
     *
     * @return false if one or more validation errors were discovered.
     */
    protected boolean validateInput() {
        // If the basic fields are fine, verify that the passwords match.
        if (super.validateInput()) {
            // Compared with a Collator for the default locale rather than String.equals; a
            // mismatch shows message type 0 and moves focus to the first password field.
            if (Collator.getInstance().equals(passwordField.getPasswordText(), confirmPasswordField.getPasswordText())) {
                return true;
            } else {
                Dialogs.showMessage(this, BaseDialog.resourceBundle.getString("DLG_REG_EMAIL_TRANS_PWD_MISMATCH_MSG"), 0);
                passwordField.requestFocus();
                return false;
            }
        } else {
            return false;
        }
    }


    // Perform dialog-specific post parsing validation.
    protected Vector getValidationErrors() {
        // Checker strictness follows view mode: the second argument is true only outside view
        // mode.
        Vector v = new DocumentChecker((DocumentPartner) workingDocument, !PartnerDialogBase.isViewMode()).validateRegEmail();
        if (v.isEmpty()) {
            // Copying happens here as a side effect of a clean check, so each call without errors
            // writes the changed attributes to the main document.
            copyStoredAttributes();
        }

        return v;
    }


    /**
     * Copies the values the user changed in the temporary document back
     * to the main document.
     */
    private void copyStoredAttributes() {
        DbRecord db = ((DocumentPartner) workingDocument).getMainSettings();
        DocumentBase main_doc = getDocument();

        for (int i = 0; i < attributeIds.length; i++) {
            // isModified() takes the id masked to its low byte; for example, 6408 & 0xFF is 8 and
            // 6465 & 0xFF is 65. Unmodified attributes keep the main document's value.
            if (db.isModified(attributeIds[i] & 0xFF)) {
                main_doc.setValue(attributeIds[i], workingDocument.getValue(attributeIds[i]));
            }
        }

        db = ((DocumentPartner) workingDocument).getMqSettings();

        for (int i = 0; i < secureAttributeIds.length; i++) {
            if (db.isModified(secureAttributeIds[i] & 0xFF)) {
                // 6674 & 0xFF gives 18, the position checked in that record.
                main_doc.setValue(secureAttributeIds[i], workingDocument.getValue(secureAttributeIds[i]));
            }
        }
    }

    protected MetaSettings createMeta() {
        return PartMetaRegistry.getInstance();
    }

    /**
     * Returns the dialog's document as a partner document.
     */
    protected DocumentPartner getDocument() {
        // Narrows the inherited document to DocumentPartner; the constructor already requires that
        // type.
        return (DocumentPartner) super.getDocument();
    }
}
