/*
 * Shows a dialog that edits one partner's FTP settings, with an inbound and an outbound block.
 * Each block has a server, user, password with confirmation, directory, control port, control mode
 * and transfer type. The constructor stores the partner key, document type and version, then
 * builds the forms. bindFields registers every control with the validator against a field code of
 * an FtpConfigDocument, which getSettingsDocument creates lazily. On save, validateInput checks
 * that each populated block's two passwords match, and canSave reports the first FtpDialogDefaults
 * message. saveAndClose commits the controls, flags the caller's document as changed and reloads
 * the settings document before closing.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.DocumentSettings;
import com.elronor.cybervan.document.FtpConfigDocument;
import com.elronor.cybervan.document.FtpDialogDefaults;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.StatusMessage;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.ServerMeta;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.EtchedPanel;
import com.elronor.ui.FocusableComponent;
import com.elronor.ui.NumericDocument;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.NorthwestPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.ValueComboBox;
import com.elronor.ui.ValueLabel;

import java.text.Collator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

//
/// FTP Settings dialog.
//
public class FtpSettingsDialog extends BaseDialog implements Persistable
{

	/**
	 * Each inbound control has an outbound twin below, and each is bound in bindFields to its own
	 * field code, except that each password and its confirmation share one code.
	 */
	private ChangeTrackingTextField inboundServer;
	private ChangeTrackingTextField inboundUser;
	private TrackedPasswordField inboundPassword;
	private TrackedPasswordField inboundConfirmPassword;
	private ChangeTrackingTextField inboundDirectory;
	private ChangeTrackingTextField inboundControlPort;
	private ValueComboBox inboundControlMode;
	private ValueComboBox inboundTransferType;
	private ChangeTrackingTextField outboundServer;
	private ChangeTrackingTextField outboundUser;
	private TrackedPasswordField outboundPassword;
	private TrackedPasswordField outboundConfirmPassword;
	private ChangeTrackingTextField outboundDirectory;
	private ChangeTrackingTextField outboundControlPort;
	private ValueComboBox outboundControlMode;
	private ValueComboBox outboundTransferType;

	/**
	 * Precondition: saveAndClose treats this as a DocumentServer and otherwise casts it to
	 * PartnerStore, so any other DocumentBase subtype throws ClassCastException on save.
	 */
	private DocumentBase ftpDocument;
	private String partnerKey;
	private String docVersion;
	private String docType;
	/**
	 * Null until the first getSettingsDocument call, which happens during buildComponents.
	 */
	private FtpConfigDocument settingsDocument;

	public FtpSettingsDialog(JFrame parentFrame, JDialog parentDialog,
				 DocumentBase document, String partnerKey, String docType, String docVersion)
	{
		super(parentFrame, parentDialog, bundle.getString("DLG_FTP_TITLE"), document);
		this.partnerKey = partnerKey;
		this.docType = docType;
		this.docVersion = docVersion;
		// This must follow the three assignments above, because bindFields calls
		// getSettingsDocument, which builds FtpConfigDocument from docType, partnerKey and
		// docVersion.
		buildComponents();

                // A PartnerStore, or the DocumentServer of the 001 ServerConfigDialog.
                // buildComponents does not use this field, so assigning it after the build is
                // fine.
                ftpDocument = document;
		// The settings document is locked only when the caller's document loads; otherwise the
		// dialog still opens, unlocked.
		if (document.loadRecord(false) == true)
		{
			getSettingsDocument().lockDocument();
		}
	}

	/**
	 * Builds the FTP dialog components.
	 */
	protected void buildComponents()
	{
		// Create form layout panel.
		IndentedForm inboundForm = new IndentedForm();
		inboundForm.add(new ValueLabel(bundle.getString("DLG_FTP_INBOUND")));
		inboundForm.addRowDefault(new ValueLabel(bundle.getString("DLG_FTP_SERVER")),
					  inboundServer = new ChangeTrackingTextField(14));
		inboundForm.addRowDefault(new ValueLabel(bundle.getString("DLG_FTP_USER")),
					  inboundUser = new ChangeTrackingTextField(14));
		inboundForm.addRow(new ValueLabel(bundle.getString("DLG_FTP_PASSWORD")),
				   inboundPassword = new TrackedPasswordField(14),
				   2);
		inboundForm.addRow(new ValueLabel(bundle.getString("DLG_FTP_CONFIRM_PASSWORD")),
				   inboundConfirmPassword = new TrackedPasswordField(14),
				   2);
		inboundForm.addRowDefault(new ValueLabel(bundle.getString("DLG_FTP_DIRECTORY")),
				   inboundDirectory = new ChangeTrackingTextField(14));
		// Five columns fit the largest port number, 65535.
		inboundForm.addRow(new ValueLabel(bundle.getString("DLG_FTP_CTRL_PORT")),
				   inboundControlPort = new ChangeTrackingTextField(
					new NumericDocument(), 5),
				   2);
		inboundForm.addRow(new ValueLabel(bundle.getString("DLG_FTP_CTRL_MODE")),
				   inboundControlMode = new ValueComboBox(),
				   2);
		inboundForm.addRow(new ValueLabel(bundle.getString("DLG_FTP_XFR_TYPE")),
				   inboundTransferType = new ValueComboBox(),
				   2);
		IndentedForm outboundForm = new IndentedForm();
		outboundForm.add(new ValueLabel(bundle.getString("DLG_FTP_OUTBOUND")));
		outboundForm.addRowDefault(new ValueLabel(bundle.getString("DLG_FTP_SERVER")),
					   outboundServer = new ChangeTrackingTextField(14));
		outboundForm.addRowDefault(new ValueLabel(bundle.getString("DLG_FTP_USER")),
					   outboundUser = new ChangeTrackingTextField(14));
		outboundForm.addRow(new ValueLabel(bundle.getString("DLG_FTP_PASSWORD")),
				    outboundPassword = new TrackedPasswordField(14),
				    2);
		outboundForm.addRow(new ValueLabel(bundle.getString("DLG_FTP_CONFIRM_PASSWORD")),
				    outboundConfirmPassword = new TrackedPasswordField(14),
				    2);
		outboundForm.addRowDefault(new ValueLabel(bundle.getString("DLG_FTP_DIRECTORY")),
					   outboundDirectory = new ChangeTrackingTextField(14));
		outboundForm.addRow(new ValueLabel(bundle.getString("DLG_FTP_CTRL_PORT")),
				    outboundControlPort = new ChangeTrackingTextField(
					new NumericDocument(), 5),
				    2);
		outboundForm.addRow(new ValueLabel(bundle.getString("DLG_FTP_CTRL_MODE")),
				    outboundControlMode = new ValueComboBox(),
				    2);
		outboundForm.addRow(new ValueLabel(bundle.getString("DLG_FTP_XFR_TYPE")),
				    outboundTransferType = new ValueComboBox(),
				    2);
		// setMargins is called before each add, so the etched separator gets margins (6, 0) while
		// both forms get 0.
		NorthwestPanel panel = new NorthwestPanel();
		panel.setMargins(0);
		panel.add(inboundForm, 2);
		panel.setMargins(6, 0);
		panel.add(new EtchedPanel(), 3);
		panel.setMargins(0);
		panel.add(outboundForm, 2);

		// Bind form controls to document.
		bindFields();

		// Create master layout panel.
		IndentedRowPanel masterPanel = new PaddedRowPanel();
		masterPanel.add(panel, 3);
		masterPanel.add(createButtonPanel(), 2);
		getContentPane().add(masterPanel);
	}

	/**
	 * Binds form controls to document.
	 */
	private void bindFields()
	{
		// On this first call the FtpConfigDocument is created and set as the dialog's target.
		FtpConfigDocument settings = getSettingsDocument();

		// Bind inbound controls to document.
		validator.register(inboundServer,
			      13827, settings,
			      com.elronor.cybervan.binding.TextBinding.getInstance());
		validator.register(inboundUser,
			      13828, settings,
			      com.elronor.cybervan.binding.TextBinding.getInstance());
		// The password and its confirmation both register with 13829, so they bind to the same
		// stored value; validateInput compares them before commit writes it.
		validator.register(inboundPassword,
			      13829, settings,
			      com.elronor.cybervan.binding.EditFieldBinding.getInstance());
		validator.register(inboundConfirmPassword,
			      13829, settings,
			      com.elronor.cybervan.binding.EditFieldBinding.getInstance());
		validator.register(inboundDirectory,
			      13830, settings,
			      com.elronor.cybervan.binding.TextBinding.getInstance());
		validator.register(inboundControlPort,
			      13831, settings,
			      com.elronor.cybervan.binding.TextBinding.getInstance());
		validator.register(inboundControlMode,
			      13833, settings,
			      com.elronor.cybervan.binding.ComboBoxBinding.getInstance());
		validator.register(inboundTransferType,
			      13834, settings,
			      com.elronor.cybervan.binding.ComboBoxBinding.getInstance());

		// Initialize the control port to the default.
		DocumentSettings defaultSettings = new DocumentSettings();
		// A stored port of "0" counts as unset and is replaced with the DocumentSettings default,
		// while a value such as "2121" is kept.
		if (settings.getString3(
		      13831).equals("0") == true)
		{
			settings.setInt(
			    13831,
			    defaultSettings.getFtpControlPort());
		}

		// Bind outbound controls to document.
		validator.register(outboundServer,
			      13836, settings,
			      com.elronor.cybervan.binding.TextBinding.getInstance());
		validator.register(outboundUser,
			      13837, settings,
			      com.elronor.cybervan.binding.TextBinding.getInstance());
		validator.register(outboundPassword,
			      13838, settings,
			      com.elronor.cybervan.binding.EditFieldBinding.getInstance());
		validator.register(outboundConfirmPassword,
			      13838, settings,
			      com.elronor.cybervan.binding.EditFieldBinding.getInstance());
		validator.register(outboundDirectory,
			      13839, settings,
			      com.elronor.cybervan.binding.TextBinding.getInstance());
		validator.register(outboundControlPort,
			      13840, settings,
			      com.elronor.cybervan.binding.TextBinding.getInstance());
		validator.register(outboundControlMode,
			      13842,
			      settings,
			      com.elronor.cybervan.binding.ComboBoxBinding.getInstance());
		validator.register(outboundTransferType,
			      13843,
			      settings,
			      com.elronor.cybervan.binding.ComboBoxBinding.getInstance());

		// Initialize the control port to the default.
		if (settings.getString3(
		      13840).equals("0") == true)
		{
			// Same unset-port handling for the outbound block, reusing the defaultSettings built
			// above.
			settings.setInt(
			    13840,
			    defaultSettings.getFtpControlPort());
		}
	}

	/**
	 * Determines if the inbound server or directory is populated.
	 */
	private boolean hasInboundValues()
	{
		// User and passwords are ignored here; for example, an empty server with directory "/in"
		// still returns true, so the inbound password check runs.
		return (inboundServer.getText().length() != 0 ||
			inboundDirectory.getText().length() != 0 );
	}

	/**
	 * Determines if the outbound server or directory is populated.
	 */
	private boolean hasOutboundValues()
	{
		return (outboundServer.getText().length() != 0 ||
			outboundDirectory.getText().length() != 0);
	}

	/**
	 * Determines if the field contents are valid.  The document manager
	 * is called to ensure required fields are populated.
	 */
	protected boolean validateInput()
	{
		// Password checks run only after the base validation passes.
		if (super.validateInput() == true)
		{
			// Validate password values.
			if (hasInboundValues() == true &&
			    Collator.getInstance().equals(inboundPassword.getPasswordText(),
					  inboundConfirmPassword.getPasswordText()) == false)
			{
				// Passwords are compared with the default locale's Collator, not String.equals; on
				// a mismatch the error is shown and focus returns to the first password field.
				MessageDialogs.showMessage(this,
					bundle.getString("DLG_FTP_INBOUND_PWD_ERROR_MSG"),
					JOptionPane.ERROR_MESSAGE);
				inboundPassword.requestFocus();
				return false;
			}
			// Reached only when the inbound block passed, so at most one mismatch is reported per
			// attempt; a blank outbound block skips its check.
			if (hasOutboundValues() == true &&
			    Collator.getInstance().equals(outboundPassword.getPasswordText(),
					  outboundConfirmPassword.getPasswordText()) == false)
			{
				MessageDialogs.showMessage(this,
					bundle.getString("DLG_FTP_OUTBOUND_PWD_ERROR_MSG"),
					JOptionPane.ERROR_MESSAGE);
				outboundPassword.requestFocus();
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Saves the document and closes the dialog.
	 */
	protected boolean saveAndClose()
	{
		// If commit or the reload below fails, control falls through to the base saveAndClose.
		if (validator.commit() == true)
		{
			// Marking the owner dirty or modified makes the owner's own save include these
			// settings.
			if (ftpDocument instanceof DocumentServer) ((DocumentServer)ftpDocument).setDirty(true);
			else ((PartnerStore)ftpDocument).setModified(true);
			// Reloading after commit refreshes the settings document; only success hides the
			// dialog and returns true.
			if (getSettingsDocument().loadRecord(false) == true)
			{
				hideOrDispose();
				return true;
			}
		}
		return super.saveAndClose();
	}

	/**
	 * Determines the document can be saved.
	 */
	protected boolean canSave()
	{
		// Only the first StatusMessage is shown, and its code looks up the control registered for
		// that field so focus can move there.
		Vector messages = new FtpDialogDefaults(
			getSettingsDocument()).validate();

		if (messages.isEmpty() == false)
		{
			StatusMessage message =
			    (StatusMessage)messages.firstElement();
			MessageDialogs.showMessage(
				this, message.getMessage(), JOptionPane.ERROR_MESSAGE);
			FocusableComponent focusComponent =
			    validator.getControl(message.getCode());
			// If no control is registered for the message code, the error still shows but focus
			// stays where it was.
			if (focusComponent != null)
			{
				((JComponent)focusComponent).requestFocus();
			}
			return false;
		}
		return true;
	}

	/**
	 * Gets the FTP settings document.
	 */
	protected FtpConfigDocument getSettingsDocument()
	{
		// setTarget runs only once, when the document is first created, so the base dialog always
		// works on this same instance.
		if (settingsDocument == null)
		{
			settingsDocument =
			    new FtpConfigDocument(Toolbox.getDbConnection(),
				      docType, partnerKey, docVersion);
			setTarget(settingsDocument);
		}
		return settingsDocument;
	}

	/**
	 * Creates the document meta type.
	 */
	protected MetaStore createMeta()
	{
		// The meta comes from the ServerMeta singleton rather than from the settings document.
		return ServerMeta.getInstance();
	}
}
