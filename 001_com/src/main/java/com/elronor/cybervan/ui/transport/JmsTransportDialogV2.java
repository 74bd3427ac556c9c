/*
 * Edits the JMS transport settings of a partner document in a Swing dialog, working on a copy so
 * that the dialog's document is written only from getValidationErrors. The constructor copies the
 * given DocumentPartner into a new workingDocument, resets its nine field ids, builds the layout
 * and binds each control to a field id through the shared validator. validateInput defers to the
 * base check, then requires each password to equal its confirmation. getValidationErrors runs
 * DocumentChecker on the copy, and only when it reports no errors copies back the fields that the
 * audit record marks as modified.
 */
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
import com.elronor.cybervan.ui.PartnerDialogBase;
import com.elronor.cybervan.ui.BatchPartWizard;

import java.text.Collator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class JmsTransportDialogV2
        extends JmsTransportDialogBase {
    private final Collator collator = Collator.getInstance();

    // Document fields
    private final int[] fieldIds = new int[] {
        18944,
        18945,
        18946,
        18947,
        18948,
        18949,
        18950,
        18951,
        18952
    };



    public JmsTransportDialogV2(
            JFrame parent,
            JDialog dialog,
            DocumentBase doc) {
        super(parent, dialog, doc);

        // The next line casts doc to DocumentPartner, so any other DocumentBase type fails with a
        // ClassCastException.
        workingDocument =
                new DocumentPartner(Toolbox.getDbConnection());

        ((DocumentPartner)doc).copyTo((DocumentPartner)workingDocument);

        resetFields(fieldIds);
        // Sets this boolean on the working copy only, after the reset and before the controls are
        // built and bound.
        workingDocument.setBoolean(6471, true);
        buildLayout();
        bindFields();
        // Runs after bindFields, so clearing the dirty flags covers the fields just registered
        // with the validator.
        if (PartnerDialogBase.isViewMode()) {
            BatchPartWizard.stripAsterisks(this);
            validator.setAllDirty(false);
        }
    }

    /**
     * Bind the form to the data
     */
    protected void bindFields() {
        // JNDI
        validator.register(jndiUrlField,
                18945,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(jndiFactoryField,
                18946,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(jndiUserField,
                18947,
                workingDocument,
                TextFieldBinder.getInstance());



        // Both this field and the confirmation below bind to the same field 18948, and
        // validateInput compares their texts.
        validator.register(jndiPasswordField,
                18948,
                workingDocument,
                SelectorBinder.getInstance());


        validator.register(jndiConfirmPasswordField,
                18948,
                workingDocument,
                SelectorBinder.getInstance());


        // JMS
        validator.register(jmsQueueFactoryField,
                18949,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(jmsQueueField,
                18950,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(jmsUserField,
                18951,
                workingDocument,
                TextFieldBinder.getInstance());


        // As with the JNDI pair, this field and its confirmation share field 18952.
        validator.register(jmsPasswordField,
                18952,
                workingDocument,
                SelectorBinder.getInstance());


        validator.register(jmsConfirmPasswordField,
                18952,
                workingDocument,
                SelectorBinder.getInstance());
    }

    /**
     * Do some UI level validation
     * @return Form is valid
     */
    protected boolean validateInput() {
        // If the base validation fails, neither password pair is compared and false is returned.
        if (super.validateInput()) {
            // Each password must match its confirmation character for character. The JNDI pair is
            // checked first, and only the first mismatch is shown.
            if (!jndiPasswordField.getPasswordText().equals(
                    jndiConfirmPasswordField.getPasswordText())) {
                Dialogs.showMessage(this,
                        BaseDialog.resourceBundle.getString(
                                "DLG_JMS_TRANS_JNDI_PWD_MISMATCH_MSG"),
                        0);
                // Focus goes to the JNDI password rather than its confirmation, and the JMS pair
                // is not checked until this mismatch is resolved.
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
        Vector errors = new DocumentChecker(
                (DocumentPartner)workingDocument, !PartnerDialogBase.isViewMode()).validateJms();

        // A non-empty error list leaves the dialog's document untouched, so a failed check never
        // writes partial values back.
        if (errors.isEmpty()) {
            fillMissingDefaults();
        }
        return errors;
    }

    /**
     * Copy the edited values that the record marks as modified back to the dialog's document
     */
    private void fillMissingDefaults() {
        DbRecord doc1 = ((DocumentPartner)workingDocument).getAuditSettings();
        DocumentBase doc2 = getDocument();
        for(int i = 0; i < fieldIds.length; i++) {
            // The low byte of each id indexes the audit record: 18944 & 255 is 0 and 18952 & 255
            // is 8, so the nine ids map to slots 0 through 8. Fields not marked as modified keep
            // their value in the dialog's document.
            if (doc1.isModified(fieldIds[i] & 255)) {
                doc2.setValue(fieldIds[i],
                        workingDocument.getValue(fieldIds[i]));
            }
        }
    }

    /**
     * Return the meta settings
     * @return Meta settings
     */
    protected MetaSettings createMeta() {
        // Partner dialogs take their meta settings from PartMetaRegistry, where the server dialogs
        // use ServerMeta.
        return PartMetaRegistry.getInstance();
    }

    /**
     * Get the document
     * @return Document instance
     */
    protected DocumentPartner getDocument() {
        // The cast fails with a ClassCastException if the base dialog holds a document that is not
        // a DocumentPartner.
        return (DocumentPartner)super.getDocument();
    }
}
