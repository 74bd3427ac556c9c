/*
 * Gathers a server name and a qualifier id, checks both, and writes them into a server document.
 * OK starts disabled, and a TwoFieldEnableListenerTwo, given the dialog and the OK button, is
 * attached to each field. validateInput checks the name against the column 11265 validator,
 * rebuilds the id from its prefix and remainder, checks it with the SA_ID validator, and rejects
 * an id already known to DbHelper or SettingsStore. Each failure shows a message, focuses the
 * failing field and returns false. showValidation then copies the rebuilt id into three columns
 * and the name into one, and renames the document.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.StringPrefixUtil;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.cybervan.meta.ServerMeta;
import com.elronor.cybervan.meta.Validator;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.QualIdDocument;
import com.elronor.ui.StackPanel;

import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Collects a name and qualifier id for a server document; the values go into the document in
 * showValidation, and saveDocument stores nothing.
 */
public class ServerQualIdDialog extends BaseDialog implements DataListener
{
	private ChangeTrackingTextField idField;
	private ChangeTrackingTextField nameField;

	public ServerQualIdDialog( JFrame ownerFrame, String title, DocumentBase serverDocument )
	{
		super( ownerFrame, title, serverDocument );
		buildUi();
	}

	protected void buildUi()
	{
		IndentedFormPanel form = new IndentedFormPanel();
		// The id field uses a QualIdDocument while the name field is plain; both are 25 columns
		// wide.
		form.addPair( new CheckableLabel(resourceBundle.getString("DLG_SERVER_QUALID_NAME")),nameField = new ChangeTrackingTextField(25), 2 );
		form.addPair( new CheckableLabel(resourceBundle.getString("DLG_SERVER_QUALID_ID")),idField = new ChangeTrackingTextField(new QualIdDocument(),25), 2 );

		ButtonPanel buttonRow = createDefaultButtonBar();
		// The OK button is found by its label text, so this lookup relies on the same OK_BUTTON
		// string used by createDefaultButtonBar.
		ValueButton okButton = buttonRow.findButton(resourceBundle.getString("OK_BUTTON"));
		okButton.setEnabled(false);
		nameField.addModificationListener( new TwoFieldEnableListenerTwo(this, okButton));
		idField.addModificationListener( new TwoFieldEnableListenerTwo(this, okButton) );

		StackPanel myPanel = new PaddedPanel();
		myPanel.add( form, 1 );
		myPanel.add( buttonRow, 2 );
		getContentPane().add(myPanel);
	}

	protected boolean validateInput()
	{
		String tmpServerName = nameField.getText();
		MetaSettings serverMeta = ServerMeta.getInstance();
		// Column 11265 is also where showValidation stores the name, so the name is checked by
		// that column's own validator.
		Validator serverNameValidator = serverMeta.getValidatorByColumn(11265);
		if(!serverNameValidator.isValid(tmpServerName))
		{
			Dialogs.showMessage(this, serverNameValidator.getErrorMessage(), JOptionPane.ERROR_MESSAGE);
			nameField.requestFocus();
			return false;
		}
		// The id is rebuilt from prefix and remainder; showValidation builds it the same way, so the id
		// checked is the id stored.
		String tmpQualId = StringPrefixUtil.getPrefix( idField.getText() ) + StringPrefixUtil.getRemainder( idField.getText() );
		Validator qualidValidator = serverMeta.getValidator("SA_ID");
		if(!qualidValidator.isValid(tmpQualId))
		{
			Dialogs.showMessage(this, qualidValidator.getErrorMessage(), JOptionPane.ERROR_MESSAGE);
			idField.requestFocus();
			return false;
		}
		// An id counts as taken if either the database or the settings store already knows it;
		// both are checked with the rebuilt id.
		if(DbHelper.exists(tmpQualId) || SettingsStore.hasKey(tmpQualId))
		{
			Dialogs.showMessage(this, MessageFormat.format(resourceBundle.getString("DLG_SERVER_QUALID_DUPLICATE_ID_MSG"), new Object[]{tmpQualId}), JOptionPane.ERROR_MESSAGE);	
			idField.requestFocus();
			return false;
		}
		return true;
	}

	protected void showValidation()
	{
		String tmpServerName = nameField.getText();
		// Rebuilt exactly as in validateInput, so the stored id is the one that passed the checks.
		String tmpServerQualId = StringPrefixUtil.getPrefix( idField.getText() ) + StringPrefixUtil.getRemainder( idField.getText() );
		DocumentBase document = getDocument();
		// The same id string goes into columns 11264, 11008 and 11520.
		document.setValue(11264,tmpServerQualId);
		document.setValue(11008, tmpServerQualId);
		document.setValue(11520,tmpServerQualId);
		document.setValue(11265,tmpServerName);
		((DocumentServer)document).setDocumentName( tmpServerQualId );
		((DocumentServer)document).initPaths();
	}
	/**
	* Nothing to save here; this dialog only initializes the document.
	*/
	protected boolean saveDocument()
	{
		return true;
	}
	protected MetaSettings createMeta()
	{
		// The dialog supplies no meta settings of its own; validateInput fetches ServerMeta
		// directly instead.
		return null;
	}

	// Accessors for the field listener of this dialog.
	static ChangeTrackingTextField getNameField(ServerQualIdDialog dialog)
	{
		return dialog.nameField;
	}

	static ChangeTrackingTextField getIdField(ServerQualIdDialog dialog)
	{
		return dialog.idField;
	}
}
