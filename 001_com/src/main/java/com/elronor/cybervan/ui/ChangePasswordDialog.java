package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.binding.SelectorBinder;
import com.elronor.cybervan.document.DocumentSecurity;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FolderMeta;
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
 * 	The ChangePasswordDialog class displays the dialog used to change the
 *	primary and optional security passwords.
 */
public class ChangePasswordDialog extends BaseDialog implements DataListener
{
	/** The primary password input field */
    private PasswordField primaryPassword;

	/** The confirm password input field */
    private PasswordField confirmPassword;

	/** The optional password input field */
	private PasswordField optionalPassword;

	/** The confirm optional password input field */
	private PasswordField confirmOptionalPassword;

	/**
	 * 	Construct the change password dialog.
	 *
	 *	@param ownerFrame   The frame which which to tie the dialog
	 */
	public ChangePasswordDialog(JFrame ownerFrame)
	{
		super(ownerFrame, BaseDialog.resourceBundle.getString("DLG_CHANGE_PWD_TITLE"));
        // The document must be set before buildLayout, which binds every field to getDocument().
        setTarget(new DocumentSecurity(Toolbox.getDbConnection(), "68562"));
		buildLayout();
	}

	/**
	 *	Build the layout of the dialog
	 */
	protected void buildLayout()
	{
        DocumentSecurity doc = getDocument();

		IndentedFormPanel formPanel = new IndentedFormPanel();

		primaryPassword = new PasswordField(14);
		formPanel.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_CHANGE_PWD_PRIMARY_PWD")), primaryPassword, 2);
		// The primary field and its confirmation share one binding key; the optional pair uses
		// another.
		validator.register(primaryPassword, 8198, doc, SelectorBinder.getInstance());
 
		confirmPassword	= new PasswordField(14);
		formPanel.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_CHANGE_PWD_CONFIRM_PWD")), confirmPassword, 2);
		validator.register(confirmPassword, 8198, doc, SelectorBinder.getInstance());

		optionalPassword = new PasswordField(14);
		formPanel.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_CHANGE_PWD_OPT_PWD")), optionalPassword, 2);
		validator.register(optionalPassword, 8197, doc, SelectorBinder.getInstance());

		confirmOptionalPassword	= new PasswordField(14);
		formPanel.addPair(new CheckableLabel(BaseDialog.resourceBundle.getString("DLG_CHANGE_PWD_CONFIRM_OPT_PWD")), confirmOptionalPassword, 2);
		validator.register(confirmOptionalPassword, 8197, doc, SelectorBinder.getInstance());

		StackPanel contentPanel = new PaddedPanel();
		contentPanel.add(formPanel, 2);
		contentPanel.add(createDefaultButtonBar(), 2);

		getContentPane().add(contentPanel);
	}

	/**
	 *	Make sure the passwords match their confirmations and the primary
	 *	and optional passwords differ before saving.
	 *
	 *  @return  boolean True if the form validated
	 */
	protected boolean validateInput()
	{
		Collator c = Collator.getInstance();

		// Both values are trimmed, so leading or trailing spaces never cause a mismatch: "abc "
		// and "abc" match.
		String primaryPass = primaryPassword.getPasswordText().trim();
		String confirmPass = confirmPassword.getPasswordText().trim();

		// Each pair is compared exactly with String.equals. Focus returns to the
		// first field of the pair that failed.
		if (! primaryPass.equals(confirmPass))
		{
			Dialogs.showMessage(this, BaseDialog.resourceBundle.getString("DLG_CHANGE_PWD_PWD_MISMATCH_MSG"), JOptionPane.ERROR_MESSAGE);
			primaryPassword.requestFocus();
            return false;
		}


		// Checked only after the primary pair matches, so the primary mismatch is always reported
		// first.
		String optPass = optionalPassword.getPasswordText().trim();
		String confirmOptPass = confirmOptionalPassword.getPasswordText().trim();

		if (! optPass.equals(confirmOptPass))
		{
			Dialogs.showMessage(this, BaseDialog.resourceBundle.getString("DLG_CHANGE_PWD_OPT_PWD_MISMATCH_MSG"), JOptionPane.ERROR_MESSAGE);
			optionalPassword.requestFocus();
            return false;
		}

		// Uniqueness is checked only when a primary password is entered, so an empty primary and
		// empty optional password pass.
		if ((primaryPass.length() > 0) && (confirmPass.length() > 0) &&
			(c.equals(primaryPass, optPass)))
		{
			Dialogs.showMessage(this, BaseDialog.resourceBundle.getString("DLG_CHANGE_PWD_PWDS_NOT_UNIQUE_MSG"), JOptionPane.ERROR_MESSAGE);
			primaryPassword.requestFocus();
			return false;
		}

		// Base validation runs only when all the password checks above pass.
		return super.validateInput();
	}

	/**
	 *	Returns the document that we are changing the password of
	 *
	 *	@return DocumentSecurity   The document
	 */
	protected DocumentSecurity getDocument()
	{
		return (DocumentSecurity) getTarget();
	}

	/**
	 * 	Return the metadata summary.
	 */
	protected MetaSettings createMeta()
	{
		return FolderMeta.getInstance();
	}
}
