/*
 * Runs a three-card wizard that writes one certificate to a file in one of three formats: cer, p7c
 * or PKCS#12 with a password. The certificate is either passed in directly or found by record id;
 * for an id, it is resolved only when Finish calls saveDocument. Each widget is registered with
 * the inherited validator against a slot of the shared options Row. updateSummary and saveDocument
 * read the choices only from that Row. Each constructor must create the wizard and run initWizard
 * before it sets the default path, because initWizard resets every slot.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.binding.CheckBoxBinding;
import com.elronor.cybervan.binding.EditFieldBinding;
import com.elronor.cybervan.binding.RadioBinding;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.CertificateValidator;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.cybervan.meta.PartMetaRegistry;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.ThemedScrollPane;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.TrackedRadioButton;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.WrappedTextArea;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;

	/**
	 * The dialog that exports certificates
	 *
	 */
	public class CertExportDialog
		extends BaseDialog
		implements Persistable
	{
		//	Strings
		private static final String
			cerTypeLabel = bundle.getString("DLG_CERT_EXPORT_CER_TYPE"),
			p7cTypeLabel = bundle.getString("DLG_CERT_EXPORT_P7C_TYPE"),
			p12TypeLabel = bundle.getString("DLG_CERT_EXPORT_P12_TYPE"),
			fileSeparator = System.getProperty("file.separator");
		/**
		 * Created in buildSummaryPage and filled by updateSummary with the chosen path and format
		 * label.
		 */
		private WrappingTextArea
			summaryPane;
		/**
		 * Its selection is stored in the PASSWORD_OPTION slot. When neither the cer slot nor the
		 * p7c slot is set, saveDocument writes a PKCS#12 file.
		 */
		private TrackedRadioButton
			p12Radio;
		/**
		 * setRadiosVisible shows or hides these labels together with p12Radio.
		 */
		private WrappedTextArea
			p12SelectLabel,
			p12NoteLabel;
		/**
		 * Starts disabled. Its value in ALL_CERTS_OPTION is passed to exportCertificateBinary as
		 * the flag for the p7c export.
		 */
		private ValueCheckBox
			allCertsCheck;
		private ChangeTrackingTextField
			fileNameField;
		private ValueLabel
			passwordLabel;
		/**
		 * The text typed here is kept in NAME_OPTION and passed to exportPKCS12File.
		 */
		private TrackedPasswordField
			passwordField;

		//	Objects
		private Row
			options, certRecord;
		/**
		 * Only the id constructors set certId. When a certificate is passed in instead, certId
		 * stays null, and saveDocument then relies on certificate being non-null.
		 */
		private String
			certId, fileBaseName;
		/**
		 * Null after the id constructors until saveDocument looks it up. After that it stays
		 * cached, so a later Finish skips the lookup.
		 */
		private CrossworksCertificate
			certificate;

		//	Constants
		private static final int
			TYPE_STEP = 0,
			FILE_STEP = 1,
			SUMMARY_STEP = 2,
			P12_OPTION = 3,
			P7_OPTION = 4,
			ALL_CERTS_OPTION = 5,
			PASSWORD_OPTION = 6,
			FILE_OPTION = 7,
			NAME_OPTION = 8;

		/**
		 * Read once when the class loads, so every dialog starts from the same default folder.
		 */
		static String
			certsPath = Toolbox.getCertsPath();

	private CardPanel
			wizard;

		public CertExportDialog(JFrame parent, String id)
		{
			super(parent,
				bundle.getString("DLG_CERT_EXPORT_TITLE"), null);

			// Must be assigned before initFromRecord, which filters the query by it.
			certId = id;
			initFromRecord();
		}

		public CertExportDialog(JFrame parent, JDialog grandparent, String id)
		{
			super(parent, grandparent,
				bundle.getString("DLG_CERT_EXPORT_TITLE"), null);

			certId = id;
			initFromRecord();
		}

		/**
		 * Builds the pages first, then loads the matching row from table 2560 and derives the P12
		 * visibility and the default path from it. If no row matches, fileBaseName stays null and
		 * FILE_OPTION stays empty, so the user has to enter a path.
		 */
		private void initFromRecord()
		{
			// The wizard must exist before initWizard adds cards to it.
			wizard = new CardPanel(this);
			initWizard();

			//		Get the row from the db
			DbQuery query =
				new DbQuery(Toolbox.getDbConnection(), 2560);

			WhereClause
				where = new WhereClause();
			where.addRawCondition(
				query.getColumn(2560),
				WhereClause.EQUALS, certId.toString());
			query.setWhere(where);

			query.execute();
			// Only the first matching row is used.
			certRecord = query.firstRow();

			// The P12 widgets already exist here because initWizard ran first. The flag in column
			// 2563 decides whether they show.
			if (certRecord != null)
			{
				//		Show or hide the P12 options
				setRadiosVisible(certRecord.isSet(2563));

				// Example: with certsPath C:\certs, separator \ and base name server, FILE_OPTION
				// becomes C:\certs\server followed by a dot and the CERT_FILE_EXT string. This
				// must come after initWizard, which cleared the slot.
				fileBaseName =
					certRecord.getString(2562);

				//		Set the path to default value
				options.setString(FILE_OPTION, certsPath + fileSeparator +
					fileBaseName + "." +
					bundle.getString("CERT_FILE_EXT"));
			}
		}

		public CertExportDialog(JFrame parent, CrossworksCertificate cert)
		{
			super(parent, bundle.getString("DLG_CERT_EXPORT_TITLE"), null);

			certificate = cert;
			initFromCertificate();
		}

		public CertExportDialog(JFrame parent, JDialog grandparent, CrossworksCertificate cert)
		{
			super(parent, grandparent,
				bundle.getString("DLG_CERT_EXPORT_TITLE"), null);

			certificate = cert;
			initFromCertificate();
		}

		/**
		 * Unlike the record path, no extension is appended to the default path. The P12 widgets
		 * show only when getCertificateType returns 1.
		 */
		private void initFromCertificate()
		{
			wizard = new CardPanel(this);
			initWizard();

			//		Show or hide the P12 options
			setRadiosVisible(SecurityHelper.getCertificateType(certificate) == 1);

			fileBaseName = bundle.getString("CERT_FILE_NAME");

			//		Set the path to default value
			options.setString(FILE_OPTION,
				certsPath + fileSeparator +
				fileBaseName);
		}

		/**
		 * Toggles the P12 prompt, radio and note as one group.
		 */
		private void setRadiosVisible(boolean bool)
		{
			p12SelectLabel.setVisible(bool);
			p12Radio.setVisible(bool);
			p12NoteLabel.setVisible(bool);
		}

		/**
		 * Creates a fresh 100-slot options Row and seeds it before building pages, because each
		 * page registers its widgets against this Row. Cards are added in the order of TYPE_STEP,
		 * FILE_STEP and SUMMARY_STEP.
		 */
		protected void initWizard()
		{
			options = new Row(null);
			options.resize(100);

			options.setString(0, "");		//	Not used
			options.setString(1, "");		//	Not used
			options.setBoolean(2, false);		//	Not used

			// The cer choice is the default, which matches the cer radio being created selected in
			// buildTypePage.
			options.setBoolean(P12_OPTION,			true);
			options.setBoolean(P7_OPTION,			false);
			options.setBoolean(ALL_CERTS_OPTION,	false);
			options.setBoolean(PASSWORD_OPTION,		false);

			options.setString(NAME_OPTION,			"");
			// Cleared here; each constructor sets the real default after this method returns.
			options.setString(FILE_OPTION, "");

			wizard.addCard(bundle.getString("DLG_CERT_EXPORT_TYPE"),
				buildTypePage());
			wizard.addCard(bundle.getString("DLG_CERT_EXPORT_FILE"),
				buildFilePage());
			wizard.addCard(bundle.getString("DLG_CERT_EXPORT_SUMMARY"),
				buildSummaryPage());

			wizard.updateDefaultButton();
		}

		/**
		 * TYPE_STEP panel
		 */
		protected Component buildTypePage()
		{
			//	Next button
			ValueButton
				next = new ValueButton(bundle.getString("NEXT_BUTTON"));

			//	Create the file type button group
			ButtonGroup
				fileTypeGroup = new ButtonGroup();

			//	Panel for choosing type of certificate file
			IndentedRowPanel
			typePanel = new IndentedRowPanel();

			typePanel.add(
				new WrappedTextArea(
				bundle.getString("DLG_CERT_EXPORT_SELECT_TYPE"),
					1, 40));

			TrackedRadioButton
				cer = new TrackedRadioButton(cerTypeLabel, true);

			typePanel.add(cer);
			fileTypeGroup.add(cer);
			// The P12_OPTION slot holds this cer radio's state, and saveDocument treats a set
			// value as the plain cer export.
			validator.register(cer, P12_OPTION, options,
				RadioBinding.getInstance());

			TrackedRadioButton
				p7c = new TrackedRadioButton(p7cTypeLabel, false);

			typePanel.add(p7c);
			fileTypeGroup.add(p7c);
			validator.register(p7c, P7_OPTION, options,
				RadioBinding.getInstance());

			typePanel.indent();

			allCertsCheck = new ValueCheckBox(
				bundle.getString("DLG_CERT_EXPORT_P7C_ALL_CERTS"));
			allCertsCheck.setEnabled(false);

			typePanel.add(allCertsCheck);
			validator.register(allCertsCheck, ALL_CERTS_OPTION, options,
				CheckBoxBinding.getInstance());

			typePanel.outdent();
			typePanel.addBlankRow();

			p12SelectLabel = new WrappedTextArea(
				bundle.getString("DLG_CERT_EXPORT_SELECT_P12_TYPE"),
					2, 40);

			typePanel.add(p12SelectLabel);

			p12Radio = new TrackedRadioButton(p12TypeLabel, false);

			typePanel.add(p12Radio);
			fileTypeGroup.add(p12Radio);
			// The P12 radio's state goes into PASSWORD_OPTION, not P12_OPTION.
			validator.register(p12Radio, PASSWORD_OPTION, options,
				RadioBinding.getInstance());

			typePanel.indent();
			p12NoteLabel = new WrappedTextArea(
				bundle.getString("DLG_CERT_EXPORT_SELECT_P12_TYPE_NOTE"),
					2, 40);

			typePanel.add(p12NoteLabel);

			// All three radios get a listener of the same type built with the cer and p7c radios,
			// so every change in the group reaches one.
			cer.addItemListener(new CertTypeItemListener(this, cer, p7c));
			p7c.addItemListener(new CertTypeItemListener(this, cer, p7c));

			p12Radio.addItemListener(new CertTypeItemListener(this, cer, p7c));

			//	Panel of back, next and cancel buttons
			FormPanel
				bottom = new FormPanel();

			ValueButton cb;
			bottom.add(cb = new ValueButton(bundle.getString("BACK_BUTTON")));
			// Back is disabled because this is the first card.
			cb.setEnabled(false);

			bottom.add(next);
			next.addActionListener(new ShowPanelListener(this));

			bottom.add(cb = new ValueButton(bundle.getString("CANCEL_BUTTON")));
			cb.addActionListener(new CloseDialogListener(this));

		IndentedRowPanel
				left = new PaddedRowPanel();

			wizard.bindDefaultButton(left, next);

			left.add(typePanel);
			left.addFiller();
			left.add(bottom, 2);

			return left;
		}

		/**
		 * FILE_STEP panel
		 */
		protected Component buildFilePage()
		{
			//	Next button
			ValueButton
				next = new ValueButton(bundle.getString("NEXT_BUTTON"));

			//	Panel for instructions prompting user for drive\folder\filename
			IndentedRowPanel
				fileTypePanel = new IndentedRowPanel();

			fileTypePanel.add(
				new WrappedTextArea(bundle.getString("DLG_CERT_EXPORT_PATH_MSG")),
					2);

			//		File\browse
			IndentedForm
				filePanel = new IndentedForm();

			filePanel.addRow(
				new ValueLabel(bundle.getString("DLG_CERT_EXPORT_FILENAME")),
				fileNameField =
					new ChangeTrackingTextField(25), 2);

			ValueButton
				browseButton = new ValueButton(bundle.getString("BROWSE_BUTTON"));
			filePanel.addUnfilledCellRow(browseButton, 2, 0);

			//	Bind the input field to the options document
			validator.register(fileNameField, FILE_OPTION, options,
				TextBinding.getInstance());

			//	Attach listener for browse button
			browseButton.addActionListener(
				new SaveBrowseListener(this, fileNameField));

			//	Password (applicable to P12 format only)
			filePanel.addRow(passwordLabel =
				new ValueLabel(bundle.getString("DLG_CERT_EXPORT_PASSWORD")),
				passwordField = new TrackedPasswordField(25),
				2);

			//		Bind the password field to the options document
			validator.register(passwordField, NAME_OPTION, options,
				EditFieldBinding.getInstance());

			//	Enable next button when file name is filled in
			fileNameField.addModificationListener(new ButtonEnabledOnText(this, next));

			//	Panel of back, next and cancel buttons
			FormPanel
				bottom = new FormPanel();

			ValueButton cb;
			bottom.add(cb = new ValueButton(bundle.getString("BACK_BUTTON")));
			cb.addActionListener(
				new ExportBackListener(this));

			bottom.add(next);
			next.addActionListener(
				new ResetAndShowListener(this));

			bottom.add(cb = new ValueButton(bundle.getString("CANCEL_BUTTON")));
			cb.addActionListener(new CloseDialogListener(this));

		IndentedRowPanel
				left = new PaddedRowPanel();

			wizard.bindDefaultButton(left, next);

			left.add(fileTypePanel, 2);
			left.add(filePanel, 2);
			left.addFiller();
			left.add(bottom, 2);

			return left;
		}

		/**
		 * SUMMARY_STEP panel
		 */
		protected Component buildSummaryPage()
		{
			//	Finish button
			ValueButton
				next = new ValueButton(bundle.getString("FINISH_BUTTON"));

			//	Summary panel
			IndentedRowPanel
				summaryPanel = new IndentedRowPanel();

			summaryPanel.add(
				new ValueLabel(bundle.getString("DLG_CERT_EXPORT_SUMMARY")));

			summaryPane = new WrappingTextArea();

			summaryPanel.add(
				new ThemedScrollPane(summaryPane), 1);

			//	Panel of back, finish and cancel buttons
			FormPanel
				bottom = new FormPanel();

			ValueButton cb;
			bottom.add(cb = new ValueButton(bundle.getString("BACK_BUTTON")));
			cb.addActionListener(new ExportBackListener(this));

			bottom.add(next);
			next.addActionListener(new ShowDialogListener(this));

			bottom.add(cb = new ValueButton(bundle.getString("CANCEL_BUTTON")));
			cb.addActionListener(new CloseDialogListener(this));

		IndentedRowPanel
				left = new PaddedRowPanel();

			wizard.bindDefaultButton(left, next);

			left.add(summaryPanel, 2);
			left.addFiller();
			left.add(bottom, 2);

			return left;
		}

		/**
		 * Update the summary prior to presentation of SUMMARY_STEP panel
		 */
		protected void updateSummary()
		{
			// Picks the format label. P12_OPTION other than "0" gives cer. Otherwise, P7_OPTION
			// other than "0" gives p7c, and both "0" gives p12. Example: P12_OPTION "0" with
			// P7_OPTION not "0" yields the p7c label. args[0] fills the path and args[1] fills the
			// label in the message.
			Object args[] = new Object[2];
			args[0] = options.getString(FILE_OPTION);

			if (options.getString(P12_OPTION).equals("0"))
				if (options.getString(P7_OPTION).equals("0"))
					args[1] = p12TypeLabel;
				else
					args[1] = p7cTypeLabel;
			else
				args[1] = cerTypeLabel;

			summaryPane.setText(MessageFormat.format(
				bundle.getString("DLG_CERT_EXPORT_SUMMARY_MSG"), args));
		}

		/**
		 * Combines the selected data and writes a file
		 */
		protected boolean saveDocument()
		{
			// Only the id path arrives here without a certificate. It finds the stored document by
			// certId and fetches the certificate by the issuer in column 2566 and the serial in
			// 2567. Any exception, including a missing document, shows the not-available message
			// and returns false before any file is written.
			if (certificate == null)
			{
				try
				{
					DocumentBase
						base =
							CertificateValidator.findByName(Toolbox.getDbConnection(),
							certId.toString());

					certificate =
						SecurityHelper.getCertificateByIssuerSerial(
							base.getString(2566),
							base.getString(2567));
				}
				catch (Exception ex)
				{
					MessageDialogs.showMessage(this,
						bundle.getString("PANE_CERT_CERT_NOT_AVAILABLE_MSG"));
					return false;
				}
			}

			boolean
				retval = true;

			// Uses the same order of checks as updateSummary, so the summary names the format that
			// is actually written.
			if (!options.getString(P12_OPTION).equals("0"))
				retval =
					SecurityHelper.exportCertificate(certificate,
						options.getString(FILE_OPTION));
			else
			{
				// The p7c branch passes the all-certs flag. The final branch writes PKCS#12 using
				// the NAME_OPTION text, with null as the last argument.
				if (!options.getString(P7_OPTION).equals("0"))
					retval =
						SecurityHelper.exportCertificateBinary(certificate,
							options.getString(FILE_OPTION),
							options.isSet(ALL_CERTS_OPTION));
				else
					retval =
						SecurityHelper.exportPKCS12File(certificate,
							options.getString(FILE_OPTION),
							options.getString(NAME_OPTION),
							null);
			}

			// Both outcomes are shown to the user, and the result is returned to the caller.
			if (retval)
				MessageDialogs.showMessage(this,
					bundle.getString("DLG_CERT_EXPORT_SUCCEEDED_MSG"));
			else
				MessageDialogs.showMessage(this,
					bundle.getString("DLG_CERT_EXPORT_FAILED_MSG"));

			return retval;
		}

		/**
		 * Always reports the options as changed
		 */
		protected boolean isDocumentModified()
		{
			return true;
		}

		protected MetaStore createMeta()
		{
			return PartMetaRegistry.getInstance();
		}

		/**
		 * These package-private accessors let the listener classes constructed with this dialog
		 * reach its wizard, option Row and widgets.
		 */
		CardPanel getWizard()
		{
			return wizard;
		}

		Row getOptions()
		{
			return options;
		}

		TrackedRadioButton getP12Radio()
		{
			return p12Radio;
		}

		ValueCheckBox getAllCertsCheck()
		{
			return allCertsCheck;
		}

		ValueLabel getPasswordLabel()
		{
			return passwordLabel;
		}

		TrackedPasswordField getPasswordField()
		{
			return passwordField;
		}

		ChangeTrackingTextField getFileNameField()
		{
			return fileNameField;
		}

		String getFileBaseName()
		{
			return fileBaseName;
		}

		/**
		 * Static form of getFileNameField, for callers that hold the dialog as an argument.
		 */
		static ChangeTrackingTextField getFileNameField(CertExportDialog dialog)
		{
			return dialog.fileNameField;
		}
	}
