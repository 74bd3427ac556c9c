/*
 * Partner-side variant of the MQ transport dialog: the same eight-widget form from
 * MqTransportDialogBase, edited against a DocumentPartner copy with partner field ids. The
 * constructor copies the passed document, prepares the fields, and builds and binds the form. In
 * view mode it also calls BatchPartWizard.stripAsterisks and clears the validator's dirty state.
 * Validation runs DocumentChecker.validateMq on the copy. A clean result copies back only those
 * fieldIds that the copy's main settings record marks as modified.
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

public class MqTransportDialogV2
        extends MqTransportDialogBase {

    private final Collator collator = Collator.getInstance();

    // Document fields
    private final int[] fieldIds =
            new int[] {
                6449,
                6466,
                6450,
                6451,
                6452,
                6453,
                6454};


    /**
     * Constructor
     * @param parent Parent frame
     * @param dialog Parent dialog
     * @param doc Document
     */
    public MqTransportDialogV2(
            JFrame parent,
            JDialog dialog,
            DocumentBase doc) {
        super(parent, dialog, doc);

        // The next line casts doc to DocumentPartner, so another DocumentBase type fails with a
        // ClassCastException.
        workingDocument =
                new DocumentPartner(Toolbox.getDbConnection());

        ((DocumentPartner)doc).copyTo((DocumentPartner)workingDocument);
        // Receives the same seven ids that fillMissingDefaults later considers for copying back.
        resetFields(fieldIds);

        // Set on the working copy only; 6448 is not in fieldIds, so it is never written to the
        // original document.
        workingDocument.setBoolean(6448, true);
        // Widgets exist only after buildLayout, so it must come before bindFields.
        buildLayout();
        bindFields();
        // Runs after bindFields, so the registered widgets are already known to the validator when
        // setAllDirty(false) is applied.
        if (PartnerDialogBase.isViewMode()) {
            BatchPartWizard.stripAsterisks(this);
            validator.setAllDirty(false);
        }
    }

    /**
     * Bind the form to the data
     */
    protected void bindFields() {
        // MQ
        validator.register(hostField,
                6449,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(portField,
                6466,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(queueManagerField,
                6450,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(queueField,
                6451,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(channelField,
                6452,
                workingDocument,
                TextFieldBinder.getInstance());


        validator.register(userField,
                6453,
                workingDocument,
                TextFieldBinder.getInstance());


        // Password and confirmation share field id 6454; validateInput rejects them when they
        // differ.
        validator.register(passwordField,
                6454,
                workingDocument,
                SelectorBinder.getInstance());


        validator.register(confirmPasswordField,
                6454,
                workingDocument,
                SelectorBinder.getInstance());

    }

    /**
     * Do some UI level validation
     * @return Form is valid
     */
    protected boolean validateInput() {
        // The confirmation check runs only after the base checks pass.
        if (super.validateInput()) {
            // Compares under the default locale's collation rules; on a mismatch the message is
            // shown, focus returns to the password field, and false is returned.
            if (!Collator.getInstance().equals(passwordField.getPasswordText(),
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
        Vector errors = new DocumentChecker(
                (DocumentPartner)workingDocument, !PartnerDialogBase.isViewMode()).validateMq();

        // DocumentChecker got !isViewMode(), so in view mode it receives false. Only an empty
        // error list writes edits back.
        if (errors.isEmpty()) {
            fillMissingDefaults();
        }
        return errors;
    }

    /**
     * Copy the edited values that the record marks as modified back to the dialog's document
     */
    private void fillMissingDefaults() {
        // Unlike the JMS partner dialog, modification flags here come from the copy's main
        // settings record.
        DbRecord doc1 = ((DocumentPartner)workingDocument).getMainSettings();
        DocumentBase doc2 = getDocument();
        for(int i = 0; i < fieldIds.length; i++) {
            // The record is indexed by the low eight bits of each id: 6449 & 255 is 49, 6466 & 255
            // is 66 and 6454 & 255 is 54. Ids not marked modified keep the original document's
            // value.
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
        return PartMetaRegistry.getInstance();
    }

    /**
     * Get the document
     * @return Document instance
     */
    protected DocumentPartner getDocument() {
        // Narrows the inherited return type to DocumentPartner.
        return (DocumentPartner)super.getDocument();
    }
}
