/*
 * Runs a two-card wizard, file then summary, that imports certificates from a file into a given
 * profile and category. The constructor stores the profile in options slot 0, the category in 1
 * and a false flag in 2; the file field is bound to slot 3. On Finish, saveDocument reads the
 * whole file and parses it. A name ending in the p7c or p7b extension is parsed as PKCS#7 signed
 * data; any other name is parsed as one X.509 certificate. Authority and signer certificates go to
 * the trusted store, and the rest are imported into the profile.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.pkcs.pkcs7.PKCS7Message;
import com.elronor.crossworks.pkcs.pkcs7.SignedData;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.binding.TextBinding;
import com.elronor.cybervan.document.CertificateValidator;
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
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.WrappedTextArea;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.text.MessageFormat;

import javax.swing.JFrame;

public class CertImportDialog extends BaseDialog implements Persistable {

	private WrappingTextArea
			summaryPane;
	private Row
			options;

	private static final int
			TYPE_STEP = 0,
			FILE_STEP = 1,
			SUMMARY_STEP = 2,
			PASSWORD_STEP = 3;

	static String
			certsPath = Toolbox.getCertsPath();

	/**
	 * Initialized with the field, which runs after the super constructor and before the
	 * constructor body, so it exists when initFromRecord adds cards.
	 */
	private CardPanel
			wizard = new CardPanel(this);

	public CertImportDialog(JFrame parent, String profile, String category) {
		super(parent, bundle.getString("DLG_CERT_IMPORT_TITLE"), null);

		options = new Row(null);
		options.resize(100);

		// Slots 0 to 3 are read later by updateSummary and saveDocument. Slot 3 starts empty until
		// the file field fills it.
		options.setString(0, profile);
		options.setString(1, category);
		options.setBoolean(2, false);
		options.setString(3, "");

		initFromRecord();
	}

	protected void initFromRecord() {
		wizard.addCard(bundle.getString("DLG_CERT_IMPORT_FILE"),
				buildFilePage());
		wizard.addCard(bundle.getString("DLG_CERT_IMPORT_SUMMARY"),
				buildSummaryPage());

		wizard.updateDefaultButton();
	}

	/**
	 * FILE_STEP panel
	 */
	protected Component buildFilePage() {
		//	Next button -- enabled only when text field has input
		final ValueButton
				next = new ValueButton(bundle.getString("NEXT_BUTTON"));

		//	Instructional message
		IndentedRowPanel
				fileTypePanel = new IndentedRowPanel();

		fileTypePanel.add(
				new WrappedTextArea(bundle.getString("DLG_CERT_IMPORT_PATH_MSG")),
				2);

		//		File\browse
		IndentedForm
				filePanel = new IndentedForm();

		ChangeTrackingTextField
				input = new ChangeTrackingTextField(25);
		ValueButton
				browse = new ValueButton(bundle.getString("BROWSE_BUTTON"));

		filePanel.addRowAligned(input, 2, browse, 0);

		//		File to import name
		validator.register(input, 3, options,
				TextBinding.getInstance());

		browse.addActionListener(
				new OpenBrowseListener(this, input));

		//	Enable next button when file name is filled in
		input.addModificationListener(new ButtonEnabledOnTextField(this, next, input));

		//	Panel of back, next and cancel buttons
		FormPanel
				bottom = new FormPanel();

		ValueButton
				backButton = new ValueButton(bundle.getString("BACK_BUTTON"));
		bottom.add(backButton);
		// Back is disabled because this is the first card.
		backButton.setEnabled(false);		//	First page

		backButton.addActionListener(
				new RunActionListener2(this));

		bottom.add(next);
		next.addActionListener(
				new ResetAndShowListener2(this));

		//		Disabled until a file name is entered
		next.setEnabled(false);

		ValueButton
				cancel = new ValueButton(bundle.getString("CANCEL_BUTTON"));
		bottom.add(cancel);
		cancel.addActionListener(
				new CloseDialogListener2(this));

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
	protected Component buildSummaryPage() {
		//	Finish button
		ValueButton
				next = new ValueButton(bundle.getString("FINISH_BUTTON"));

		//	Summary panel
		IndentedRowPanel
				summaryPanel = new IndentedRowPanel();

		summaryPanel.add(
				new ValueLabel(bundle.getString("DLG_CERT_IMPORT_SUMMARY")));

		summaryPane = new WrappingTextArea();

		summaryPanel.add(
				new ThemedScrollPane(summaryPane), 1);

		//	Panel of back, finish and cancel buttons
		FormPanel
				bottom = new FormPanel();

		ValueButton cb;
		bottom.add(cb = new ValueButton(bundle.getString("BACK_BUTTON")));
		cb.addActionListener(new RunActionListener2(this));

		bottom.add(next);
		next.addActionListener(new ShowDialogListener2(this));

		bottom.add(cb = new ValueButton(bundle.getString("CANCEL_BUTTON")));
		cb.addActionListener(new CloseDialogListener2(this));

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
	protected void updateSummary() {
		// args[0] is the file path, and args[1] is the display name built from the profile and
		// category.
		Object args[] = new Object[2];
		args[0] = options.getString(3);
		args[1] = Toolbox.getProfileNameForDisplay(
				options.getString(0),
				options.getString(1));

		summaryPane.setText(MessageFormat.format(
				bundle.getString("DLG_CERT_IMPORT_SUMMARY_MSG"), args));
	}

	/**
	 * Reads the selected file and imports the certificates it contains
	 */
	protected boolean saveDocument() {

		//	Is the specified file PKCS7 or X509 format?
		String filePath = null;
		// These stay at their initial values if reading fails early. The error message then shows
		// filePath as far as it was read.
		byte[] content = null;
		boolean isP7 = false;
		FileInputStream in = null;

		try {
			filePath = options.getString(3);

			// The extension check is case-sensitive and decides which parser runs. Any other name
			// is treated as a single certificate.
			if (filePath.endsWith(bundle.getString("P7C_FILE_EXT")) ||
					filePath.endsWith(bundle.getString("P7B_FILE_EXT")))
				isP7 = true;

			in = new FileInputStream(filePath);
			ByteArrayOutputStream
					out = new ByteArrayOutputStream();

			int
					read = -1;

			// Reads one byte at a time until end of file, so the whole file ends up in memory.
			while ((read = in.read()) != -1)
				out.write(read);

			content = out.toByteArray();
			out.close();
			in.close();
		} catch (Exception ex) {
			// Any failure, including a null path in slot 3 or a missing file, leaves content null
			// and leads to the read-error message below.
			content = null;
		} finally {
			// Runs on every path, including after the normal close above.
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
		}

		//	The file could not be read
		if (content == null) {
			Object args[] = new Object[1];
			args[0] = filePath;

			MessageDialogs.showMessage(this,
					MessageFormat.format(bundle.getString("DLG_CERT_IMPORT_READ_ERR_MSG"), args),
					0);
			return false;
		}

		CrossworksCertificate[] certs;

		if (isP7) {
			try {
				//			PKCS7 form for the import file
				PKCS7Message pkcs7 = new PKCS7Message(content);
				// If the content is not SignedData, the failed cast is caught below and reported
				// as a PKCS#7 parse error.
				SignedData certdata = (SignedData)pkcs7.getContent();
				certs = certdata.getCertificates();
			} catch (Exception ex) {
				Object args[] = new Object[1];
				args[0] = filePath;
				MessageDialogs.showMessage(this,
						MessageFormat.format(bundle.getString("DLG_CERT_IMPORT_P7_PARSE_ERR_MSG"), args),
						0);
				return false;
			}
		}
		else
			//			A single X509 certificate
			try {
				certs = new CrossworksCertificate[1];
				certs[0] = new CrossworksCertificate(content);
			} catch (Exception ex) {
				Object args[] = new Object[1];
				args[0] = filePath;
				MessageDialogs.showMessage(this,
						MessageFormat.format(bundle.getString("DLG_CERT_IMPORT_PARSE_ERR_MSG"), args),
						0);
				return false;
			}

		// A null array can only come from the PKCS#7 branch, since the single-certificate branch
		// always builds a one-element array. It is reported as a parse error.
		if (certs == null) {
			Object args[] = new Object[1];
			args[0] = filePath;
			MessageDialogs.showMessage(this,
					MessageFormat.format(bundle.getString("DLG_CERT_IMPORT_PARSE_ERR_MSG"), args),
					0);
			return false;
		}

		//		A file holding only a root certificate needs confirmation
		boolean
				rootJustInCase = false;
		// A lone authority certificate needs confirmation. An answer of 1 aborts the import. Any
		// other answer sets rootJustInCase, so the loop imports the certificate into the profile
		// instead of the trusted store.
		if (certs.length == 1 &&
				certs[0].isCertificateAuthority()) {
			Object args[] = new Object[1];
			args[0] = Toolbox.getProfileNameForDisplay(
					options.getString(0),
					options.getString(1));

			if (1 ==
					MessageDialogs.showConfirmDialog(this,
							MessageFormat.format(bundle.getString("DLG_CERT_IMPORT_ROOT_CERT_ERROR1"), args),
							bundle.getString("DLG_CERT_IMPORT_TITLE")))
				return false;
			else
				rootJustInCase = true;
		}

		//		See if a certificate of the specified category exists under the
		//		specified profile, if so warn (but allow) the user to replace it
		//		with the new one
		if (CertificateValidator.exists(Toolbox.getDbConnection(),
				options.getString(1),
				options.getInt(2)))
			MessageDialogs.showMessage(this,
					bundle.getString("DLG_CERT_IMPORT_ACTIVE_CERT_MSG"),
					1);

		boolean
				retval = true;

		// Every certificate is processed even after a failure, and any failed trusted add or
		// profile import makes the result false. Example: a p7b holding an authority and a
		// certificate that signs none of the others sends the authority to the trusted store and
		// imports the other into the profile.
		for (int i = 0; i < certs.length; i++) {
			//		Root and issuing certificates go to the root store, the
			//		others are imported into the profile
			if (!rootJustInCase &&
					(certs[i].isCertificateAuthority() ||
							SecurityHelper.isSignerCert(certs[i], certs)))
				{ try { SecurityHelper.addTrustedCertificate(certs[i]); } catch (Exception e) { retval = false; } }
			else if (!CertificateValidator.importCertificate(
					certs[i],
					options.getString(1),
					options.getString(0),
					options.getInt(2),
					2,
					true))
				retval = false;

			//		Remove the certificate from the certstore if present
			if (SecurityHelper.isCertificateEntry2(certs[i])) {
				// Removal errors are ignored and do not change the result.
				try {
					SecurityHelper.removeCertificate(certs[i]);
				}
				catch (Exception nothrow) {
				}
			}
		}

		// True only if every add and import in the loop succeeded.
		return retval;
	}

	/**
	 * Always reports the options as changed
	 */
	protected boolean isDocumentModified() {
		return true;
	}

	protected MetaStore createMeta() {
		return PartMetaRegistry.getInstance();
	}

	CardPanel getWizard() {
		return wizard;
	}
}
