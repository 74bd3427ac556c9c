/*
 * Edits message-queue transport settings on a private DocumentPartner copy of the passed document,
 * and writes changed values back only when the checks pass. The constructor fills the copy, uses
 * the base class layout, binds each control to a document id and, in view mode, turns validation
 * off. validateInput adds a password/confirmation comparison to the base checks. getErrors runs
 * checkMqTrans before transferDefaults copies modified fields across.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.PartBaseDocument;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.PartMetaRegistry;

import java.awt.Container;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JFrame;

public class MqTransDialog extends MqTransportDialogBase implements Persistable
{
    private final Collator collator;
    /**
     * Ids of the seven edited fields; setRowSelection and transferDefaults both use this array, so
     * a new field belongs here as well as in bindControls.
     */
    private final int[] fieldIds;

    public MqTransDialog(final JFrame frame, final DocumentBase documentBase) {
        super(frame, documentBase);
        this.collator = Collator.getInstance();
        this.fieldIds = new int[] { 6449, 6466, 6450, 6451, 6452, 6453, 6454 };
        // Controls bind to this new copy rather than to documentBase; the cast below throws
        // ClassCastException unless documentBase is a DocumentPartner.
        super.document = new DocumentPartner(Toolbox.getDbConnection());
        ((DocumentPartner)documentBase).copyTo((DocumentPartner)super.document);
        this.setRowSelection(this.fieldIds);
        super.document.setBoolean(6448, true);
        this.layoutMqFields();
        this.bindControls();
        // Required marks are removed and the validator disabled only after every control is
        // registered.
        if (PartnerBaseDialog.isViewMode()) {
            BatchPartnerWizard.removeRequiredMarks((Container) this);
            super.validator.setEnabled(false);
        }
    }
    
    @Override
	protected void bindControls() {
        super.validator.register(super.hostField, 6449, super.document, TextBinding.getInstance());
        super.validator.register(super.portField, 6466, super.document, TextBinding.getInstance());
        super.validator.register(super.queueManagerField, 6450, super.document, TextBinding.getInstance());
        super.validator.register(super.queueField, 6451, super.document, TextBinding.getInstance());
        super.validator.register(super.channelField, 6452, super.document, TextBinding.getInstance());
        super.validator.register(super.userField, 6453, super.document, TextBinding.getInstance());
        super.validator.register(super.passwordField, 6454, super.document, EditFieldBinding.getInstance());
        // Both password controls are bound to the same id 6454, so whether the two entries agree
        // is checked separately in validateInput.
        super.validator.register(super.confirmPasswordField, 6454, super.document, EditFieldBinding.getInstance());
    }
    
    @Override
	protected boolean validateInput() {
        if (super.validateInput()) {
            // Reached only after the base checks succeed; on a mismatch by the default-locale
            // Collator it shows a message, refocuses the first password field and returns false.
            if (!Collator.getInstance().equals(super.passwordField.getPasswordText(), super.confirmPasswordField.getPasswordText())) {
                MessageDialogs.showMessage(this, BaseDialog.bundle.getString("DLG_MQ_TRANS_PWD_MISMATCH_MSG"), 0);
                super.passwordField.requestFocus();
                return false;
            }
            return true;
        }
        return false;
    }
    
    @Override
    protected Vector getErrors() {
        // The second argument is true outside view mode. An empty vector means no errors, and only
        // then are values copied, so a failing check leaves the target document untouched.
        final Vector checkMqTrans = new PartBaseDocument((DocumentPartner)super.document, !PartnerBaseDialog.isViewMode()).checkMqTrans();
        if (checkMqTrans.isEmpty()) {
            this.transferDefaults();
        }
        return checkMqTrans;
    }
    
    // Copies the modified values of the edited copy back into the dialog's document.
    private void transferDefaults() {
        final Row mainSettings = ((DocumentPartner)super.document).getMainSettings();
        final DocumentBase document = this.getTypedDocument();
        for (int i = 0; i < this.fieldIds.length; ++i) {
            // Only the low eight bits of the id go to isModified, e.g. 6449 & 0xFF = 49 and 6466 &
            // 0xFF = 66, while reading and writing use the full id.
            if (mainSettings.isModified(this.fieldIds[i] & 0xFF)) {
                document.setStringValue(this.fieldIds[i], super.document.getString3(this.fieldIds[i]));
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
