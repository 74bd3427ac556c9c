package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.StackPanel;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Abstract base class for a dialog box used for viewing/editing a {@link DocumentBase} to
 * configure settings for one of the transports that use FTP.
 */
public abstract class FtpTransportDialogBase extends BundledTransportDialog
{


    /**
     * Assigned only in a subclass's createComponents, so they stay null until buildLayout runs.
     */
    protected ChangeTrackingTextField serverField;
    protected ChangeTrackingTextField usernameField;
    protected PasswordField passwordField;
    protected PasswordField confirmPasswordField;
    protected ChangeTrackingTextField inboxField;
    protected ChangeTrackingTextField pickupField;
    protected ChangeTrackingTextField controlPortField;
    protected ValueComboBox modeField;
    protected ValueComboBox transferTypeField;
    protected ValueCheckBox useSslField;


    /**
     * Sets only the title. Subclasses copy their document, then call buildLayout and bindControls.
     */
    public FtpTransportDialogBase(JFrame parent, JDialog parentD, DocumentBase doc)
    {
        super(parent, parentD, AdminMenuPanel.resources.getString("DLG_FTP_TRANS_TITLE"), doc);
    }


    /**
     * The password is stored encrypted with the install's serial number (helper.DBStamp writes it);
     * without one it can't be stored, and the user is told so before the other checks.
     */
    protected boolean validateInput()
    {
        if (passwordField.getPasswordText().length() > 0 && "".equals(Toolbox.getSerialNumber()))
        {
            Dialogs.showMessage(this, AdminMenuPanel.resources.getString("NO_SERIAL_NUMBER_PWD_MSG"), 0);
            passwordField.requestFocus();
            return false;
        }
        return super.validateInput();
    }


    protected void buildLayout()
    {
        // The subclass supplies the controls here, which also assigns the protected fields above.
        Component[] components = createComponents();

        IndentedFormPanel cbeFormPanel = new IndentedFormPanel();

        // Pairs as returned by createComponents; an odd length makes components[i + 1] throw.
        for (int i = 0; i < components.length; i += 2)
        {
            cbeFormPanel.addPair(components[i], components[i + 1], 2);
        }

        StackPanel vcomponents = new PaddedPanel();

        vcomponents.add(cbeFormPanel, 1);

        vcomponents.add(createButtonPanel(), 2);

        getContentPane().add(vcomponents);
    }
    

    /**
     * Builds the components placed in the form by {@link #buildLayout()}, as pairs of a
     * label and its input component.
     *
     * @return    the labels and input components, in pairs
     */
    protected abstract Component[] createComponents();
}
