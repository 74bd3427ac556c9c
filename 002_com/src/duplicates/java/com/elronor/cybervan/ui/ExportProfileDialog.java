package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.CertificateValidator;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;
import com.elronor.cybervan.meta.MetaStore;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.TrackedRadioButton;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.WrappedTextArea;

import java.io.File;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Dialog that exports a profile to a file.
 */
public class ExportProfileDialog extends BaseDialog implements Persistable {

	private static final String PFL_SUFFIX = ".pfl";
	private static final String XML_SUFFIX = ".xml";
	/**
	 * Loaded once when the class initialises and shared by every dialog. It is inserted between
	 * the base name and .xml only for the company format.
	 */
	private static final String exportSuffix = Toolbox.getResourceBundle().getString("DLG_EXPORT_CO_FILESUFFIX");

	private TrackedRadioButton asCompanyButton;
	private ValueButton okButton;
	private WrappedTextArea passwordField;
	private ValueLabel passwordLabel;
	private ChangeTrackingTextField fileField;
	private TrackedPasswordField passwordInput;
	private TrackedRadioButton asPartnerButton;
	private TrackedRadioButton compatibleButton;
	private String partnerId;
	private String profileId;
	/**
	 * Read once at class load, so later changes to the profiles path do not reach new dialogs.
	 */
	static String profilesPath = Toolbox.getProfilesPath();

	public ExportProfileDialog(JFrame owner, String [] partners, String [] profiles) {
		super(owner, bundle.getString("DLG_EXPORT_CO_TITLE"));
		// Only the first element of each array is used. An empty array throws before the dialog is
		// built.
		partnerId = partners[0];
		profileId = profiles[0];
		// Must run after profileId is set, because the browse action and buildFilePath both read
		// it.
		initComponents();
	}

	protected void initComponents() {        
		final IndentedForm topPanel = new IndentedForm();

		topPanel.addRow(new ValueLabel(bundle.getString("DLG_CERT_EXPORT_FILENAME")), 
		fileField = new ChangeTrackingTextField(25),2);
		// Browse button
		ValueButton browseButton;
		topPanel.addUnfilledCell(browseButton = new ValueButton(bundle.getString("BROWSE_BUTTON")),2,0);
		browseButton.addActionListener(new ExportBrowseAction(this,fileField,profileId));

		final IndentedRowPanel middlePanel = new IndentedRowPanel();

		final ValueLabel msgLabel = new ValueLabel(bundle.getString("DLG_EXPORT_CO_AS"));
		middlePanel.add(msgLabel);

		ButtonGroup buttonGroup = new ButtonGroup();
		asPartnerButton = new TrackedRadioButton(bundle.getString("DLG_EXPORT_CO_AS_PARTNER"),true);
		middlePanel.add(asPartnerButton,2);
		buttonGroup.add(asPartnerButton);

		compatibleButton = new TrackedRadioButton(bundle.getString("DLG_EXPORT_CO_COMPATIBLE"),false);
		middlePanel.add(compatibleButton);
		buttonGroup.add(compatibleButton);

		asCompanyButton = new TrackedRadioButton(bundle.getString("DLG_EXPORT_CO_AS_CO"),false);
		middlePanel.add(asCompanyButton);
		buttonGroup.add(asCompanyButton);

		// password prompt
		middlePanel.indent();
		middlePanel.add(passwordField = new WrappedTextArea(
			bundle.getString("DLG_EXPORT_CO_PASSWORD_MSG"),2,30));
		IndentedForm passwordPanel = new IndentedForm();
		passwordPanel.addRow(passwordLabel = new ValueLabel(bundle.getString("DLG_EXPORT_CO_PASSWORD")),
				passwordInput = new TrackedPasswordField(25));
		middlePanel.setMargins(0,4);
		middlePanel.add(passwordPanel);

		// Actions to be taken when the radio buttons are pushed
		asCompanyButton.addActionListener(new ResetExportAction(this));
		asPartnerButton.addActionListener(new ResetExportAction(this));
		compatibleButton.addActionListener(new ResetExportAction(this));
		// The partner option starts selected, so the password fields start disabled and the
		// initial name ends in .xml.
		updatePasswordFields();
		// The initial name is set before the change listener is attached further down, so it does
		// not reach ExportFileChangeListener.
		fileField.setText(buildFilePath());

		// now, the ok and cancel buttons
		final FormPanel buttonPanel = new FormPanel();
		buttonPanel.add(okButton = new ValueButton(bundle.getString("OK_BUTTON")));
		//Default button
		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(new ExportFilesAction(this));
		ValueButton cancelButton;
		buttonPanel.add(cancelButton = new ValueButton(bundle.getString("CANCEL_BUTTON")));
		cancelButton.addActionListener(new RefreshExportAction(this));

		// watch the file name for changes
			fileField.addChangeListener(new ExportFileChangeListener(this));
		final PaddedRowPanel bigPanel = new PaddedRowPanel();
		bigPanel.add(topPanel,1);
		bigPanel.add(middlePanel,1);
		bigPanel.add(buttonPanel,2);

		getContentPane().add(bigPanel);

	}
	// if the company option is checked enable the password fields
	private void updatePasswordFields() {
		boolean fieldValue = asCompanyButton.isSelected();
		passwordField.setEnabled(fieldValue);
		passwordLabel.setEnabled(fieldValue);
		passwordInput.setEnabled(fieldValue);
	}

	// Called to start the export. Prompts the user for overwriting and validates
	// for proper path
	private void exportProfile(String partnerId,String profileId) {
		File targetFile = new File(fileField.getText());
		File parentFile = targetFile.getParentFile();
		// A bare file name has a null parent and passes this check; it resolves against the
		// working directory.
		if (targetFile.isDirectory()
					|| (parentFile!=null && !parentFile.exists())) {
			MessageDialogs.showMessage(this,bundle.getString("DLG_EXPORT_CO_EXPORT_INVALID_PATH"),
									 JOptionPane.ERROR_MESSAGE);
				return;
		}
		FilenameValidator validator = new FilenameValidator(bundle.getString("DLG_CERT_EXPORT_FILENAME"));
		if (!validator.validate(fileField.getText())) {
			MessageDialogs.showMessage(this,validator.getErrorMessage(),
									 JOptionPane.ERROR_MESSAGE);
			return;
		}

		// prompt for overwriting
		if (targetFile.exists()) {
			Object [] args = { targetFile.getAbsolutePath() };
			// Any result other than 0 from the overwrite prompt abandons the export, leaving the
			// existing file untouched.
			if( 0 != MessageDialogs.showConfirmDialog(this,
				MessageFormat.format(bundle.getString("VERIFY_SAVE_OVERWRITE_PROMPT"),
				args), bundle.getString("VERIFY_SAVE_ERROR_TITLE")))
				return;
		}

		// ask the user to confirm the export when the profile check fails
		if (!CertificateValidator.exists(Toolbox.getDbConnection(), profileId, 1) &&
	(MessageDialogs.showConfirmDialog(this,
			MessageFormat.format(bundle.getString("DLG_EXPORT_CO_CONFIRM_EXPORT_MSG"),
			Toolbox.getProfileNameForDisplay(partnerId, profileId)),
			bundle.getString("DLG_EXPORT_CO_CONFIRM_EXPORT_TITLE"))
			!= 0)) {
			return;
		}
		ExportAction exportAction = new ExportAction(this ,profileId,this);
		exportAction.execute();
	}

	// No metadata is kept for this dialog
	protected MetaStore createMeta() {
		// Returning null means no metadata is stored for this dialog.
		return null;
	}

	// Builds the export file name. Based on the default location of export
	// files and what option was chosen for the saved format. A compatible
	// file will end with extension .pfl and company format will end in .xml
	private String buildFilePath() {

		String tempPath;
		String tempSuffix = XML_SUFFIX;
		if (compatibleButton.isSelected()) {
			tempSuffix = PFL_SUFFIX;
		}
		// For example, profilesPath "/p" and a trimmed id "abc" give "/p/abc.xml" for partner,
		// "/p/abc.pfl" for compatible, and "/p/abc" + exportSuffix + ".xml" for company.
		tempPath = profilesPath + System.getProperty("file.separator")
					+ FilenameValidator.trimUnderscores(profileId);
		if (asCompanyButton.isSelected())
			tempPath = tempPath.concat(exportSuffix);
		tempPath = tempPath.concat(tempSuffix);
		return tempPath;
	}

	//Appends the export suffix as well as accounts for the suffix changing on
	// radio button selection.
	private void appendExportSuffix() {
		String tempText = fileField.getText();
		String tempExtension = "";
		
		//Get the extension off. Saving it to be appended back on later.
		int lastPeriod = tempText.lastIndexOf(".");
		int lastSeparator = Math.max(tempText.lastIndexOf('/'), tempText.lastIndexOf(File.separatorChar));
		if( lastPeriod > lastSeparator ){
			tempExtension =  tempText.substring(lastPeriod);
			tempText = tempText.substring(0, lastPeriod);
		}
		
		//Append or remove the suffix depending on the company option.
		if( asCompanyButton.isSelected() ){
			// The endsWith check keeps repeated company selections from stacking the suffix. For
			// example, "abc.xml" becomes "abc" + suffix + ".xml", and selecting company again
			// leaves it unchanged.
			if( !tempText.endsWith(ExportProfileDialog.getExportSuffix()) )  
				tempText = tempText.concat(ExportProfileDialog.getExportSuffix());
		}else{
			// Leaving the company option strips one copy of the suffix, so "abc" + suffix + ".xml"
			// returns to "abc.xml".
			if( tempText.endsWith(ExportProfileDialog.getExportSuffix()) )
				tempText = tempText.substring(0, tempText.length() - ExportProfileDialog.getExportSuffix().length());
		}

		tempText = tempText.concat(tempExtension);

		//Now update the filename that is stored in fileField.
		fileField.setText(tempText);
		
		// Check to make sure the extension was correctly changed (xml vs pfl), if not correct it
		fixFileExtension();
	}

	//Checks to make sure the extension, xml or pfl, is correct based on what
	// radio button is selected. If it isn't correct, then correct it.
	private void fixFileExtension(){
		// Only exact, case-sensitive .pfl and .xml endings are swapped. Any other extension is
		// kept as typed.
		String newText = fileField.getText();
		
		if( asCompanyButton.isSelected() ) {
			if( newText.endsWith(PFL_SUFFIX) ){
				//The company format uses the .xml extension.
				newText = newText.substring(0, newText.length() - PFL_SUFFIX.length()) + XML_SUFFIX;
			}
		}else{
			if( compatibleButton.isSelected() ){
				if( newText.endsWith(XML_SUFFIX) ){
					//The compatible format uses the .pfl extension.
					newText = newText.substring(0, newText.length() - XML_SUFFIX.length()) + PFL_SUFFIX;
				}
			}else{
				if( newText.endsWith(PFL_SUFFIX) ){
					//The partner format uses the .xml extension.
					newText = newText.substring(0, newText.length() - PFL_SUFFIX.length()) + XML_SUFFIX;
				}
			}
		}
		
		//Now update the filename of fileField.
		fileField.setText(newText);
	}	

	/**
	 * Package-private static bridges that give classes holding a dialog reference access to its
	 * private members.
	 */
	static void callUpdatePasswordFields(ExportProfileDialog dialog) {
		dialog.updatePasswordFields();
	}

	static void callAppendExportSuffix(ExportProfileDialog dialog) {
		dialog.appendExportSuffix();
	}

	static String getProfileId(ExportProfileDialog dialog) {
		return dialog.profileId;
	}

	static String getPartnerId(ExportProfileDialog dialog) {
		return dialog.partnerId;
	}

	static void callExportProfile(ExportProfileDialog dialog, String partnerId, String profileId) {
		dialog.exportProfile(partnerId, profileId);
	}

	static ChangeTrackingTextField getFileField(ExportProfileDialog dialog) {
		return dialog.fileField;
	}

	static ValueButton getOkButton(ExportProfileDialog dialog) {
		return dialog.okButton;
	}

	static TrackedRadioButton getAsCompanyButton(ExportProfileDialog dialog) {
		return dialog.asCompanyButton;
	}

	static TrackedPasswordField getPasswordInput(ExportProfileDialog dialog) {
		return dialog.passwordInput;
	}

	static TrackedRadioButton getCompatibleButton(ExportProfileDialog dialog) {
		return dialog.compatibleButton;
	}

	//returns the export suffix 
	static String getExportSuffix(){
		return exportSuffix;
	}

}
