/*
 * Edits a partner's e-mail transport fields on a private DocumentPartner copy of the passed
 * document. The ids fall into two groups: five are checked for changes in the row from
 * getMainSettings, and 6674 in the row from getMqSettings. The constructor copies the input,
 * selects both id groups, builds the form and binds the controls. In view mode it removes required
 * marks and disables the validator. Validation runs the base checks, a password/confirmation
 * comparison, then checkRegEmailTrans, and only an empty error list triggers the write-back.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.binding.TriStateBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.TriStateRadioButton;

import java.awt.Component;
import java.awt.Container;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JFrame;

public class RegEmailTransDialog extends ValidatedDialog implements Persistable
{
    private ChangeTrackingTextField emailField;
    private ChangeTrackingTextField serverField;
    private ChangeTrackingTextField userField;
    private TrackedPasswordField pwdField;
    private TrackedPasswordField confirmPwdField;
    private TriStateRadioButton useSslCheckBox;
    private TriStateRadioButton nonSmimeCheckBox;
    private final Collator collator;
    private final int[] fieldIds;
    /**
     * Kept apart from fieldIds because its modified flag is read from the mq settings row, not the
     * main settings row.
     */
    private final int[] extraFieldIds;

    public RegEmailTransDialog(final JFrame frame, final DocumentBase documentBase) {
        super(frame, BaseDialog.bundle.getString("DLG_REG_EMAIL_TRANS_TITLE"), documentBase);
        this.collator = Collator.getInstance();
        this.fieldIds = new int[] { 6408, 6462, 6464, 6465, 6463 };
        this.extraFieldIds = new int[] { 6674 };
        // Controls bind to this copy; the cast below throws ClassCastException unless documentBase
        // is a DocumentPartner.
        super.document = new DocumentPartner(Toolbox.getDbConnection());
        ((DocumentPartner)documentBase).copyTo((DocumentPartner)super.document);
        this.setRowSelection(this.fieldIds);
        this.setRowSelection(this.extraFieldIds);
        super.document.setBoolean(6428, true);
        // The controls are created in layoutMqFields, so it must precede bindControls or
        // registration would receive null fields.
        this.layoutMqFields();
        this.bindControls();
        // Required marks are removed and validation disabled only after all controls are
        // registered.
        if (PartnerBaseDialog.isViewMode()) {
            BatchPartnerWizard.removeRequiredMarks((Container) this);
            super.validator.setEnabled(false);
        }
    }
    
    protected void layoutMqFields() {
        final Component[] array = { new ValueLabel(BaseDialog.bundle.getString("DLG_REG_EMAIL_TRANS_ADDRESS")), this.emailField = new ChangeTrackingTextField(25), new ValueLabel(BaseDialog.bundle.getString("DLG_REG_EMAIL_TRANS_SERVER")), this.serverField = new ChangeTrackingTextField(25), new ValueLabel(BaseDialog.bundle.getString("DLG_REG_EMAIL_TRANS_USER")), this.userField = new ChangeTrackingTextField(25), new ValueLabel(BaseDialog.bundle.getString("DLG_REG_EMAIL_TRANS_PWD")), this.pwdField = new TrackedPasswordField(25), new ValueLabel(BaseDialog.bundle.getString("DLG_REG_EMAIL_TRANS_CONFIRM_PWD")), this.confirmPwdField = new TrackedPasswordField(25) };
        final IndentedForm formPanel = new IndentedForm();
        int n = 0;
        // Entries come in label/field pairs.
        while (n < array.length) {
            // Java evaluates arguments left to right, so the first n++ takes the label and the
            // second its field; with ten entries n is 0, 2, 4, 6, 8 and the loop stops at 10, and
            // an odd length would index past the end.
            formPanel.addRow(array[n++], array[n++], 2);
        }
        // Both tri-state buttons take their unchecked and checked states from PartnerBaseDialog;
        // nonSmime is bound to 6674 in extraFieldIds, useSsl to 6463 in fieldIds.
        formPanel.add(this.nonSmimeCheckBox = new TriStateRadioButton(BaseDialog.bundle.getString("DLG_REG_EMAIL_TRANS_NON_SMIME"), PartnerBaseDialog.getUncheckedState(), PartnerBaseDialog.getCheckedState()));
        formPanel.add(this.useSslCheckBox = new TriStateRadioButton(BaseDialog.bundle.getString("DLG_REG_EMAIL_TRANS_USE_SSL"), PartnerBaseDialog.getUncheckedState(), PartnerBaseDialog.getCheckedState()));
        final IndentedRowPanel contentPanel = new PaddedRowPanel();
        contentPanel.add(formPanel, 1);
        contentPanel.add(this.createButtonPanel(), 2);
        this.getContentPane().add(contentPanel);
    }
	protected void bindControls() {
        super.validator.register(this.emailField, 6408, super.document, TextBinding.getInstance());
        super.validator.register(this.serverField, 6462, super.document, TextBinding.getInstance());
        super.validator.register(this.userField, 6464, super.document, TextBinding.getInstance());
        // Both password controls are bound to id 6465; whether the entries agree is checked in
        // validateInput.
        super.validator.register(this.pwdField, 6465, super.document, EditFieldBinding.getInstance());
        super.validator.register(this.confirmPwdField, 6465, super.document, EditFieldBinding.getInstance());
        super.validator.register(this.useSslCheckBox, 6463, super.document, TriStateBinding.getInstance());
        super.validator.register(this.nonSmimeCheckBox, 6674, super.document, TriStateBinding.getInstance());
    }
    
    @Override
	protected boolean validateInput() {
        if (super.validateInput()) {
            // Reached only after the base checks pass; on a mismatch by the default-locale
            // Collator it shows a message, refocuses pwdField and returns false.
            if (!Collator.getInstance().equals(this.pwdField.getPasswordText(), this.confirmPwdField.getPasswordText())) {
                MessageDialogs.showMessage(this, BaseDialog.bundle.getString("DLG_REG_EMAIL_TRANS_PWD_MISMATCH_MSG"), 0);
                this.pwdField.requestFocus();
                return false;
            }
            return true;
        }
        return false;
    }
    
    @Override
    protected Vector getErrors() {
        // The second argument is true outside view mode; an empty vector means no errors, and only
        // then does the write-back run.
        final Vector checkRegEmailTrans = new PartBaseDocument((DocumentPartner)super.document, !PartnerBaseDialog.isViewMode()).checkRegEmailTrans();
        if (checkRegEmailTrans.isEmpty()) {
            this.transferDefaults();
        }
        return checkRegEmailTrans;
    }
    
    // Copies the modified values of the edited copy back into the dialog's document.
    private void transferDefaults() {
        final Row mainSettings = ((DocumentPartner)super.document).getMainSettings();
        final DocumentBase document = this.getTypedDocument();
        for (int i = 0; i < this.fieldIds.length; ++i) {
            // Only the low eight bits go to isModified, e.g. 6408 & 0xFF = 8 and 6462 & 0xFF = 62,
            // while the copy uses the full id.
            if (mainSettings.isModified(this.fieldIds[i] & 0xFF)) {
                document.setStringValue(this.fieldIds[i], super.document.getString3(this.fieldIds[i]));
            }
        }
        final Row mqSettings = ((DocumentPartner)super.document).getMqSettings();
        for (int j = 0; j < this.extraFieldIds.length; ++j) {
            // 6674 & 0xFF = 18 is looked up in the mq settings row, so a change to that field is
            // found only there.
            if (mqSettings.isModified(this.extraFieldIds[j] & 0xFF)) {
                document.setStringValue(this.extraFieldIds[j], super.document.getString3(this.extraFieldIds[j]));
            }
        }
    }
    
    @Override
    protected MetaStore createMeta() {
        return PartMetaRegistry.getInstance();
    }
    
    protected DocumentPartner getTypedDocument() {
        return (DocumentPartner)this.getDocument();
    }
}
