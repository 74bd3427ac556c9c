/*
 * Edits POP transport settings on a private PartnerStore copy of the passed document. It builds a
 * five-row label/field form plus two checkboxes and binds each control to a document id.
 * Validation runs the base checks, compares the two password entries, then calls
 * ServerConfigValidator.validatePop. When that returns no errors, every listed field is copied
 * into the document from getTypedDocument. The metadata store is picked from the string at id
 * 11520 of that document.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.binding.CheckBoxBinding;
import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ServerMeta2;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ChangeTrackingTextField;

import java.awt.Component;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JFrame;

public class PopTransDialog extends ValidatedDialog implements Persistable
{
    private ChangeTrackingTextField emailField;
    private ChangeTrackingTextField serverField;
    private ChangeTrackingTextField userField;
    private TrackedPasswordField pwdField;
    private TrackedPasswordField confirmPwdField;
    private ValueCheckBox useSslCheckBox;
    private ValueCheckBox nonSmimeCheckBox;
    private final Collator collator;
    /**
     * Ids passed to setRowSelection and written back by transferDefaults; bindControls registers
     * the same ids, so the lists must stay in step.
     */
    private final int[] fieldIds;

    public PopTransDialog(final JFrame frame, final DocumentBase documentBase) {
        super(frame, BaseDialog.bundle.getString("DLG_POP_TRANS_TITLE"), documentBase);
        this.collator = Collator.getInstance();
        this.fieldIds = new int[] { 11522, 11524, 11525, 11526, 11537, 11576 };
        // Controls bind to this new copy filled from documentBase, which must be a PartnerStore or
        // the cast below fails.
        super.document = new PartnerStore(Toolbox.getDbConnection());
        ((PartnerStore)documentBase).copyTo((PartnerStore)super.document);
        this.setRowSelection(this.fieldIds);
        super.document.setBoolean(11599, true);
        // The controls are created inside layoutMqFields, so it must run before bindControls;
        // reversed, registration would receive null fields.
        this.layoutMqFields();
        this.bindControls();
    }
    
    protected void layoutMqFields() {
        // Ten entries give five rows; the length must stay even, since the loop reads array[i + 1]
        // and an odd length would throw ArrayIndexOutOfBoundsException on the last step.
        final Component[] array = { new ValueLabel(BaseDialog.bundle.getString("DLG_POP_TRANS_EMAIL_ADDR")), this.emailField = new ChangeTrackingTextField(25), new ValueLabel(BaseDialog.bundle.getString("DLG_POP_TRANS_SERVER")), this.serverField = new ChangeTrackingTextField(25), new ValueLabel(BaseDialog.bundle.getString("DLG_POP_TRANS_USERNAME")), this.userField = new ChangeTrackingTextField(25), new ValueLabel(BaseDialog.bundle.getString("DLG_POP_TRANS_PWD")), this.pwdField = new TrackedPasswordField(25), new ValueLabel(BaseDialog.bundle.getString("DLG_POP_TRANS_CONFIRM_PWD")), this.confirmPwdField = new TrackedPasswordField(25) };
        final IndentedForm formPanel = new IndentedForm();
        // Entries come in label/field pairs.
        for (int i = 0; i < array.length; i += 2) {
            formPanel.addRow(array[i], array[i + 1], 2);
        }
        // The checkboxes sit below the five rows, nonSmime first, and are created here, so
        // bindControls also depends on this method.
        formPanel.add(this.nonSmimeCheckBox = new ValueCheckBox(BaseDialog.bundle.getString("DLG_POP_TRANS_NON_SMIME")));
        formPanel.add(this.useSslCheckBox = new ValueCheckBox(BaseDialog.bundle.getString("DLG_POP_TRANS_USE_SSL")));
        final IndentedRowPanel contentPanel = new PaddedRowPanel();
        contentPanel.add(formPanel, 1);
        contentPanel.add(this.createButtonPanel(), 2);
        this.getContentPane().add(contentPanel);
    }
	protected void bindControls() {
        super.validator.register(this.emailField, 11522, super.document, TextBinding.getInstance());
        super.validator.register(this.serverField, 11524, super.document, TextBinding.getInstance());
        super.validator.register(this.userField, 11525, super.document, TextBinding.getInstance());
        // Both password fields are bound to id 11526; their agreement is checked in validateInput
        // rather than by the bindings.
        super.validator.register(this.confirmPwdField, 11526, super.document, EditFieldBinding.getInstance());
        super.validator.register(this.pwdField, 11526, super.document, EditFieldBinding.getInstance());
        super.validator.register(this.nonSmimeCheckBox, 11537, super.document, CheckBoxBinding.getInstance());
        super.validator.register(this.useSslCheckBox, 11576, super.document, CheckBoxBinding.getInstance());
    }
    
    @Override
	protected boolean validateInput() {
        if (super.validateInput()) {
            // Runs only when the base validation succeeds; uses the collator field and, on a
            // mismatch, shows a message and refocuses pwdField.
            if (!this.collator.equals(this.pwdField.getPasswordText(), this.confirmPwdField.getPasswordText())) {
                MessageDialogs.showMessage(this, BaseDialog.bundle.getString("DLG_POP_TRANS_PWD_MISMATCH_MSG"), 0);
                this.pwdField.requestFocus();
                return false;
            }
            return true;
        }
        return false;
    }
    
    @Override
    protected Vector getErrors() {
        // An empty result means valid; only then are values copied, so a failing validation leaves
        // the target document as it was.
        final Vector pop = new ServerConfigValidator((PartnerStore)super.document).validatePop();
        if (pop.isEmpty()) {
            this.transferDefaults();
        }
        return pop;
    }
    
    // Copies the values of the edited copy back into the dialog's document.
    private void transferDefaults() {
        final DocumentBase document = this.getTypedDocument();
        for (int i = 0; i < this.fieldIds.length; ++i) {
            // No modification check is made here: all six ids, the two checkbox ids included, are
            // copied as strings.
            document.setStringValue(this.fieldIds[i], super.document.getString3(this.fieldIds[i]));
        }
    }
    
    @Override
    protected MetaStore createMeta() {
        // The returned store depends on the string at id 11520 of the typed document, read on each
        // call.
        return ServerMeta2.getInstance(this.getTypedDocument().getString3(11520));
    }
    
    protected PartnerStore getTypedDocument() {
        return (PartnerStore)this.getDocument();
    }
}
