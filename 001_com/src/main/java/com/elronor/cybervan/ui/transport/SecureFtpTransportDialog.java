/*
 * Edits the FTP transport settings of a partner document through a working copy, reusing the form
 * layout of FtpTransportDialogBase. The constructor copies the document, prepares its nine fields,
 * sets field 6429, builds the form from createComponents and binds each control; in view mode it
 * then strips asterisks and clears the dirty state. validateInput adds a password match check to
 * the inherited checks. getValidationErrors runs a DocumentChecker and, on an empty result, writes
 * back only the fields that the copy's main settings record reports as modified.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.binding.ChoiceBinder;
import com.elronor.cybervan.binding.ComboBoxBinder;
import com.elronor.cybervan.binding.SelectorBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentChecker;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.cybervan.ui.BatchPartWizard;
import com.elronor.cybervan.ui.PartnerDialogBase;
import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.TriStateRadioButton;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.PasswordField;

import java.awt.Component;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * A dialog box used for viewing/editing a {@link DocumentPartner} to configure
 * settings for an FTP transport of a partner.
 */
public class SecureFtpTransportDialog extends FtpTransportDialogBase
{


    /**
     * Password entries are compared with the default locale's collation rules rather than
     * String.equals.
     */
    private final Collator collator = Collator.getInstance();

    /**
     * Nine partner field ids, each bound to one control and each a candidate for write-back in
     * saveDefaults.
     */
    private final int[] fieldIds = {
        6418,
        6416,
        6417,
        6419,
        6420,
        6421,
        6455,
        6456,
        6472,
    };


    /**
     * doc must be a DocumentPartner or the cast throws. The copy exists before buildLayout and
     * bindControls, which need workingDocument and the fields.
     */
    public SecureFtpTransportDialog(JFrame parent, JDialog parentD, DocumentBase doc)
    {
        super(parent, parentD, doc);

        // Edit a copy of the document.
        workingDocument = new DocumentPartner(Toolbox.getDbConnection());
        ((DocumentPartner) doc).copyTo((DocumentPartner) workingDocument);

        resetFields(fieldIds);

        // Only the copy gets 6429; it is not in fieldIds, so saveDefaults never writes it back.
        workingDocument.setBoolean(6429, true);

        // Order matters: createComponents, called from buildLayout, creates the controls that
        // bindControls registers, and the view-mode step needs both done.
        buildLayout();
        bindControls();
        if (PartnerDialogBase.isViewMode())
        {
            BatchPartWizard.stripAsterisks(this);
            validator.setAllDirty(false);
        }
    }


    protected void bindControls()
    {
        validator.register(serverField, 6418, workingDocument, TextFieldBinder.getInstance());
        validator.register(usernameField, 6416, workingDocument, TextFieldBinder.getInstance());
        // Both password entries share id 6417; making them match is left to validateInput.
        validator.register(confirmPasswordField, 6417, workingDocument, SelectorBinder.getInstance());
        validator.register(passwordField, 6417, workingDocument, SelectorBinder.getInstance());
        validator.register(inboxField, 6420, workingDocument, TextFieldBinder.getInstance());
        validator.register(pickupField, 6419, workingDocument, TextFieldBinder.getInstance());
        validator.register(controlPortField, 6421, workingDocument,
            TextFieldBinder.getInstance());
        validator.register(modeField, 6455, workingDocument, ComboBoxBinder.getInstance());
        validator.register(transferTypeField, 6456, workingDocument,
            ComboBoxBinder.getInstance());
        // The SSL control is a TriStateRadioButton held in a ValueCheckBox field, so it is bound
        // with ChoiceBinder instead of a check box binder.
        validator.register(useSslField, 6472, workingDocument, ChoiceBinder.getInstance());
    }


    /**
     * buildLayout reads these entries in pairs, so the count must stay even (20 entries, 10 rows).
     * The SSL button takes the first slot of its pair with an empty label beside it, and is built
     * from the alternate and normal mode codes of PartnerDialogBase.
     */
    protected Component[] createComponents()
    {
        return new Component[]
        {
            new CheckableLabel(AdminMenuPanel.resources.getString("DLG_FTP_TRANS_SERVER")),
            serverField = new ChangeTrackingTextField(25),
            new CheckableLabel(AdminMenuPanel.resources.getString("DLG_FTP_TRANS_USERNAME")),
            usernameField = new ChangeTrackingTextField(25),
            new CheckableLabel(AdminMenuPanel.resources.getString("DLG_FTP_TRANS_PWD")),
            passwordField = new PasswordField(25),
            new CheckableLabel(AdminMenuPanel.resources.getString("DLG_FTP_TRANS_CONFIRM_PWD")),
            confirmPasswordField = new PasswordField(25),
            new CheckableLabel(AdminMenuPanel.resources.getString("DLG_FTP_TRANS_INBOX")),
            inboxField = new ChangeTrackingTextField(25),
            new CheckableLabel(AdminMenuPanel.resources.getString("DLG_FTP_TRANS_PICKUP")),
            pickupField = new ChangeTrackingTextField(25),
            new CheckableLabel(AdminMenuPanel.resources.getString("DLG_FTP_TRANS_CTRL_PORT")),
            controlPortField = new ChangeTrackingTextField(new NumericDocument(5), 5),
            new CheckableLabel(AdminMenuPanel.resources.getString("DLG_FTP_TRANS_MODE")),
            modeField = new ValueComboBox(),
            new CheckableLabel(AdminMenuPanel.resources.getString("DLG_FTP_TRANS_XFR_TYPE")),
            transferTypeField = new ValueComboBox(),
            useSslField = new TriStateRadioButton(AdminMenuPanel.resources.getString("DLG_FTP_TRANS_USE_SSL"),
                PartnerDialogBase.getAltModeCode(), PartnerDialogBase.getModeCode()),
            new CheckableLabel(),
        };
    }


    protected boolean validateInput()
    {
        // The password comparison runs only when the inherited checks pass; a mismatch shows a
        // message, focuses the first password field and fails.
        if (super.validateInput())
        {
            if (!collator.equals(passwordField.getPasswordText(), confirmPasswordField.getPasswordText()))
            {
                Dialogs.showMessage(this, AdminMenuPanel.resources.getString("DLG_FTP_TRANS_PWD_MISMATCH_MSG"),
                    0);

                passwordField.requestFocus();
                return false;
            }
            return true;
        }

        return false;
    }


    protected Vector getValidationErrors()
    {
        // The checker's second argument is true except in view mode.
        DocumentChecker checker = new DocumentChecker((DocumentPartner) workingDocument,
            !PartnerDialogBase.isViewMode());

        Vector errors = checker.validateFtp();

        // Only an empty error list saves, so successful validation also commits the modified
        // fields to the original document.
        if (errors.isEmpty())
        {
            saveDefaults();
        }

        return errors;
    }


    private void saveDefaults()
    {
        DbRecord basicDb = ((DocumentPartner) workingDocument).getMainSettings();

        DocumentBase doc = getPartnerDocument();
        // Each id is tested by its low byte in the copy's main settings record: 6418 & 0xff is 18
        // and 6472 & 0xff is 72, so isModified(18) and isModified(72) decide those two; unmodified
        // fields keep the original's values.
        for (int i = 0; i < fieldIds.length; i++)
        {
            // Only copy back the fields that were modified.
            if (basicDb.isModified(fieldIds[i] & 0xff))
            {
                doc.setValue(fieldIds[i], workingDocument.getValue(fieldIds[i]));
            }
        }
    }


    protected MetaSettings createMeta()
    {
        return PartMetaRegistry.getInstance();
    }


    /**
     * The cast throws ClassCastException if the inherited document is not a DocumentPartner.
     */
    protected DocumentPartner getPartnerDocument()
    {
        return (DocumentPartner) getDocument();
    }
}
