package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.StackPanel;

import java.text.Collator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 *	The ConfigFilePasswordDialog presents the user with a dialog to set the password
 *	on a configuration database file
 */
public class ConfigFilePasswordDialog extends BaseDialog implements DataListener
{
	/** The password input field */
	private PasswordField password;

	/** The confirm password input field */
	private PasswordField confirmPassword;
	
	/**
	 * Trimmed password taken from the last OK press; null until then.
	 */
	private String passwordValue;

	/**
	 * Construct dialog with required parameters and no introductory
	 * panel.
	 *
	 * @param ownerFrame   The owner frame
	 */
	public ConfigFilePasswordDialog(JFrame ownerFrame)
	{
		super(ownerFrame, BaseDialog.resourceBundle.getString("DLG_CONFIG_FILE_PWD_TITLE"));
		buildLayout();
	}

	/**
	 * Layout the components of the modal dialog
	 */
	protected void buildLayout()
	{
		StackPanel introCard = new StackPanel();
		introCard.add(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_CONFIG_FILE_PWD_TEXT")), 2);

		IndentedFormPanel formPanel = new IndentedFormPanel();

		password = new PasswordField(14);
		formPanel.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_CONFIG_FILE_PWD")), password, 2);

		confirmPassword	= new PasswordField(14);
		formPanel.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_CONFIG_FILE_CONFIRM_PWD")), confirmPassword, 2);

		StackPanel psuedoCard = new PaddedPanel();
		psuedoCard.add(introCard, 3);
		psuedoCard.add(formPanel, 3);
		psuedoCard.add(createDefaultButtonBar(), 1);

		getContentPane().add(psuedoCard);
	}

	/**
	 *	@see BaseDialog#saveAndClose()
	 */
	protected boolean saveAndClose()
	{
		// Captured before validation, so getPassword returns this text even when validation fails
		// and the dialog stays open.
		passwordValue = password.getPasswordText().trim();
		
		if (validateInput())
		{
			// Listeners notified of the save can already read the new value through getPassword.
			hideOrDispose();
			notifyListenerSaved();
		    
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public String getPassword()
	{
		return passwordValue;
	}

	/**
	 *	Make sure the form validates prior to closing
	 *
	 *	@return boolean Valid form true/false
	 */
	protected boolean validateInput()
	{
		Collator c = Collator.getInstance();

		String primaryPass = password.getPasswordText().trim();
		String confirmPass = confirmPassword.getPasswordText().trim();

		// Both entries are trimmed and compared with the locale collator; two empty entries match.
		if (! c.equals(primaryPass, confirmPass))
		{
			// The error dialog is owned by the owner frame rather than this dialog.
			Dialogs.showMessage(getFrame(), BaseDialog.resourceBundle.getString("DLG_CONFIG_FILE_PWD_MISMATCH_MSG"), JOptionPane.ERROR_MESSAGE);
			password.requestFocus();
            return false;
		}

		return super.validateInput();
	}

	/**
	 * Return the metadata summary.
	 */
	protected MetaSettings createMeta()
	{
		return null;
	}
}
