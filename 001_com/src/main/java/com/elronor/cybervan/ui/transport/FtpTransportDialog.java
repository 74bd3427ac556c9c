/*
 * Edits the FTP transport settings of a server document through a working copy. The constructor
 * copies the document, prepares its nine fields, sets field 11544, then builds the inherited form
 * from createComponents and binds each control to a field id. validateInput adds a password match
 * check to the inherited checks. getValidationErrors runs the server settings validator and, only
 * when it reports nothing, writes every id in fieldIds from the copy back to the original.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.binding.CheckBoxBinder;
import com.elronor.cybervan.binding.ComboBoxBinder;
import com.elronor.cybervan.binding.SelectorBinder;
import com.elronor.cybervan.binding.TextFieldBinder;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.ServerMeta;
import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.ValueCheckBox;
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
 * A dialog box used for viewing/editing a {@link DocumentServer} to configure settings
 * for the FTP transport.
 */
public class FtpTransportDialog extends FtpTransportDialogBase
{
    /**
     * Password entries are compared with the default locale's collation rules rather than
     * String.equals, so the match test follows that collator's notion of equality.
     */
    private final Collator collator = Collator.getInstance();

    /**
     * The nine field ids this dialog edits; each is bound to one control in bindControls and
     * copied back by saveDefaults, so a new setting needs both an entry here and a register call.
     */
    private final int[] fieldIds = {
        11527,
        11528,
        11529,
        11012,
        11013,
        11530,
        11600,
        11601,
        11608,
    };



    /**
     * doc must be a DocumentServer or the cast throws. The copy exists before buildLayout and
     * bindControls, which need workingDocument and the fields.
     */
    public FtpTransportDialog(JFrame parent, JDialog parentD, DocumentBase doc)
    {
        super(parent, parentD, doc);

        // Edit a copy of the document.
        workingDocument = new DocumentServer(Toolbox.getDbConnection());
        ((DocumentServer) doc).copyTo((DocumentServer) workingDocument);

        // Called only after workingDocument is assigned, with the same ids that saveDefaults later
        // copies back.
        resetFields(fieldIds);

        // Field 11544 is set only on the copy; it is not in fieldIds, so saveDefaults does not
        // write it to the original document.
        workingDocument.setBoolean(11544, true);

        // buildLayout must come first: it calls createComponents, which creates the controls that
        // bindControls registers; reversed, null fields would be passed to register.
        buildLayout();
        bindControls();
    }


    protected void bindControls()
    {
        validator.register(serverField, 11527, workingDocument, TextFieldBinder.getInstance());
        validator.register(usernameField, 11528, workingDocument, TextFieldBinder.getInstance());
        // Both password entries bind the same id 11529, so the document holds one password;
        // rejecting differing entries is left to validateInput.
        validator.register(confirmPasswordField, 11529, workingDocument, SelectorBinder.getInstance());
        validator.register(passwordField, 11529, workingDocument, SelectorBinder.getInstance());
        validator.register(inboxField, 11013, workingDocument, TextFieldBinder.getInstance());
        validator.register(pickupField, 11012, workingDocument, TextFieldBinder.getInstance());
        validator.register(controlPortField, 11530, workingDocument, TextFieldBinder.getInstance());
        validator.register(modeField, 11600, workingDocument, ComboBoxBinder.getInstance());
        validator.register(transferTypeField, 11601,
            workingDocument, ComboBoxBinder.getInstance());
        validator.register(useSslField, 11608, workingDocument, CheckBoxBinder.getInstance());
    }



    /**
     * Returns label/control pairs that buildLayout reads two at a time, so the length must stay
     * even (here 20 entries, 10 rows); the SSL check box fills the first slot of its pair and an
     * empty label the second. The controls are created and assigned to the inherited fields here,
     * which is why bindControls can only run after buildLayout.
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
            controlPortField = new ChangeTrackingTextField(
                new NumericDocument(5), 5),
            new CheckableLabel(AdminMenuPanel.resources.getString("DLG_FTP_TRANS_MODE")),
            modeField = new ValueComboBox(),
            new CheckableLabel(AdminMenuPanel.resources.getString("DLG_FTP_TRANS_XFR_TYPE")),
            transferTypeField = new ValueComboBox(),
            useSslField = new ValueCheckBox(AdminMenuPanel.resources.getString("DLG_FTP_TRANS_USE_SSL")),
            new CheckableLabel(),
        };
    }


    protected boolean validateInput()
    {
        // Inherited checks run first; the password comparison happens only if they pass, and
        // either failure returns false.
        if (super.validateInput())
        {
            if (!collator.equals(passwordField.getPasswordText(), confirmPasswordField.getPasswordText()))
            {
                // On a mismatch the user is told, focus returns to the first password field and
                // validation fails.
                Dialogs.showMessage(this, AdminMenuPanel.resources.getString("DLG_FTP_TRANS_PWD_MISMATCH_MSG"),
                    0);

                passwordField.requestFocus();
                return false;
            }
            return true;
        }

        return false;
    }


    /**
     * An empty error list triggers saveDefaults, so successful validation also commits the copy's
     * fields to the original; any error leaves the original untouched by this method.
     */
    protected Vector getValidationErrors()
    {
        ServerSettingsValidator checker = new ServerSettingsValidator((DocumentServer) workingDocument);
        Vector errors = checker.validateFtpTransport();

        if (errors.isEmpty())
        {
            saveDefaults();
        }

        return errors;
    }


    private void saveDefaults()
    {
        DocumentBase doc = getServerDocument();
        // Copies each of the nine ids unconditionally, changed or not, from the working copy into
        // the document returned by getServerDocument.
        for (int i = 0; i < fieldIds.length; i++)
        {
            doc.setValue(fieldIds[i], workingDocument.getValue(fieldIds[i]));
        }
    }

    protected MetaSettings createMeta()
    {
        return ServerMeta.getInstance();
    }


    /**
     * Casts the inherited document; throws ClassCastException if it is not a DocumentServer.
     */
    protected DocumentServer getServerDocument()
    {
        return (DocumentServer) getDocument();
    }
}
