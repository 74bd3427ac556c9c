package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.FileNameDocument;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.RadioButton;
import com.elronor.ui.StackPanel;
import com.elronor.ui.WrappingTextArea;

import java.awt.GridBagConstraints;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Displays a dialog for obtaining information about the export of a
 * certificate originating form a company profile.
 */
public class ExportProfileDialog extends BaseDialog implements DataListener {
    /** Default file suffix for a Cybervan profile export file. */
    private static final String PFL_SUFFIX = ".pfl";

    /** Default file suffix for an XML profile export file. */
    private static final String XML_SUFFIX = ".xml";

    /** The default company profile suffix */
    private static final String CO_FILE_SUFFIX =
            Toolbox.getResourceBundle().getString("DLG_EXPORT_CO_FILESUFFIX");

    /** The radio button indicating the company will be exported as a company
        profile. */
    private RadioButton coRadio;
    /** The radio button indicating the company will be exported in partner
        profile compatible format */
    private RadioButton compatibleRadio;

    /** The radio button indicating the company will be exported as a partner
        profile. */
    private RadioButton partnerRadio;
    /** The file name. */
    private ChangeTrackingTextField fileNameField;
    /** The password encryption descriptive text. */
    private WrappingTextArea passwordMessage;
    /** The password descriptive label. */
    private CheckableLabel passwordLabel;
    /** The password text field. */
    private PasswordField passwordField;
    /** The OK button. */
    private ValueButton okButton;

    private String profileFile;
    private String profileName;
    /**
     * Read once when the class loads and shared by every instance; later changes to the profiles
     * path are not picked up.
     */
    static String profilesPath = Toolbox.getProfilesPath();

    /**
     * Constructs an instance of this class.
     *
     * @param parent The parent frame.
     * @param profiles The list of profiles to export.
     * @param names The names of the profiles to export.
     */
    public ExportProfileDialog(JFrame parent, String[] profiles, String[] names) {
        super(parent, resourceBundle.getString("DLG_EXPORT_CO_TITLE"));
        // Only the first profile is handled
        profileFile = profiles[0];
        // An empty profiles or names array throws ArrayIndexOutOfBoundsException here or on the
        // line above; entries after index 0 are ignored.
        profileName = names[0];
        // Must follow the field assignments, because buildUi passes profileName to the browse
        // action and to the default path.
        buildUi();
    }

    /** Builds the user interface of this dialog. */
    protected void buildUi() {
        IndentedFormPanel filePanel = new IndentedFormPanel();
        CheckableLabel label =
                new CheckableLabel(resourceBundle.getString("DLG_EXPORT_CO_FILENAME"));
        ChangeTrackingTextField field = new ChangeTrackingTextField(new FileNameDocument(), 25);
        fileNameField = field;
        filePanel.addPair(label, field, GridBagConstraints.HORIZONTAL);
        ValueButton button =
                new ValueButton(resourceBundle.getString("BROWSE_BUTTON"));
        filePanel.addCellAlign(button, 2, 0);
        // The browse action receives profileName, so it must already be set when buildUi runs.
        button.addActionListener(new ExportFileAction(this, fileNameField, profileName));

        StackPanel optionPanel = new StackPanel();
        label = new CheckableLabel(resourceBundle.getString("DLG_EXPORT_CO_AS"));
        optionPanel.add(label);

        ButtonGroup group = new ButtonGroup();
        partnerRadio = new RadioButton(resourceBundle.getString("DLG_EXPORT_CO_AS_PARTNER"), true);
        optionPanel.add(partnerRadio, GridBagConstraints.HORIZONTAL);
        group.add(partnerRadio);

        compatibleRadio = new RadioButton(resourceBundle.getString("DLG_EXPORT_CO_COMPATIBLE"),
                                          false);
        optionPanel.add(compatibleRadio);
        group.add(compatibleRadio);

        coRadio = new RadioButton(resourceBundle.getString("DLG_EXPORT_CO_AS_CO"), false);
        optionPanel.add(coRadio);
        group.add(coRadio);

        WrappingTextArea t = new WrappingTextArea(resourceBundle.getString("DLG_EXPORT_CO_PASSWORD_MSG"), 2, 30);
        passwordMessage = t;
        optionPanel.indentMore();
        optionPanel.add(passwordMessage);
        IndentedFormPanel passwordForm = new IndentedFormPanel();

        passwordLabel = new CheckableLabel(resourceBundle.getString("DLG_EXPORT_CO_PASSWORD"));
        passwordField = new PasswordField(25);
        passwordForm.addPair(passwordLabel, passwordField);
        optionPanel.setMargins(0, 4);
        optionPanel.add(passwordForm);

        // Listen for a change in the selection of export options.
        coRadio.addActionListener(new ResetActionListener3(this));
        partnerRadio.addActionListener(new ResetActionListener3(this));
        compatibleRadio.addActionListener(new ResetActionListener3(this));
        // The partner option is preselected, so this first call leaves the password controls
        // disabled. It also must run after all three radios exist, because buildDefaultPath reads
        // them on the next line.
        updateOptionStates();

        // Set the initial file name.
        fileNameField.setText(buildDefaultPath());

        ButtonPanel buttonPanel = createDefaultButtonBar();
        okButton = buttonPanel.findButton(resourceBundle.getString("OK_BUTTON"));

        // The listener is added after the default path is set, so that initial setText never
        // reaches it.
        fileNameField.addModificationListener(new DependentFieldListener(this));
        StackPanel mainPanel = new PaddedPanel();
        mainPanel.add(filePanel, GridBagConstraints.BOTH);
        mainPanel.add(optionPanel, GridBagConstraints.BOTH);
        mainPanel.add(buttonPanel, GridBagConstraints.HORIZONTAL);

        getContentPane().add(mainPanel);
   }

    /**
     * Completes processing necessary when this dialog closes with the OK
     * button.
     *
     * @return A boolean indicating whether or not OK processing was
     * successful.  Returns false if validation of the dialog's data failed.
     */
    protected boolean saveAndClose() {
        exportProfile(profileName, profileFile);
        return true;
    }


    /**
     * Enables or disables mutually exclusive options depending on the current
     * export option selection.
     */
    private void updateOptionStates() {
        boolean enableFlag = coRadio.isSelected();
        passwordMessage.setEnabled(enableFlag);
        passwordLabel.setEnabled(enableFlag);
        passwordField.setEnabled(enableFlag);
    }

   /**
     * Exports the profile to a private key file.
     * @param profileName  String containing the name of the profile to be exported.
     * @param profileId ID of the profile to be exported.
     */
    private void exportProfile(String profileName, String profileId) {
        File file = new File(fileNameField.getText());
        File parentDir = file.getParentFile();
        // A path that names a directory, or whose parent directory does not exist, is rejected
        // before name validation. A bare file name has no parent and passes this check.
        if (file.isDirectory() || (parentDir != null && ! parentDir.exists())) {
            Dialogs.showMessage(this,
                                resourceBundle.getString("DLG_EXPORT_CO_EXPORT_INVALID_PATH"),
                                JOptionPane.ERROR_MESSAGE);
            return;
        }

        FilenameValidator inputValidator =
                new FilenameValidator(resourceBundle.getString("DLG_CERT_EXPORT_FILENAME"));
        if (inputValidator.isValid(fileNameField.getText())) {
            // Check to see if file exists.
            if (file.exists()) {
                Object args[] = new Object[] { file.getAbsolutePath() };
                // Any reply other than 0 (yes), closing the prompt included, cancels the export and
                // leaves the existing file alone.
                boolean overwrite =
                    (0 != Dialogs.showConfirmDialog(this,
                                                    MessageFormat.format(resourceBundle.getString("VERIFY_SAVE_OVERWRITE_PROMPT"), args),
                                                    resourceBundle.getString("VERIFY_SAVE_ERROR_TITLE")));
                if (overwrite) {
                    return;
                }
            }

            // Check to see if certificate exists already in the dataBase
            if(!DocumentCertificate.exists(Toolbox.getDbConnection(), profileId, 1) &&
                (Dialogs.showConfirmDialog(this,
                    MessageFormat.format(resourceBundle.getString("DLG_EXPORT_CO_CONFIRM_EXPORT_MSG"),
                    Toolbox.getProfileNameForDisplay(profileName, profileId)),
                resourceBundle.getString("DLG_EXPORT_CO_CONFIRM_EXPORT_TITLE"))  != JOptionPane.OK_OPTION)) {

                // When no certificate is found, the user must answer OK to continue. When one
                // exists, the export goes ahead without asking.
                return;
            }
            
            new ExportCompanyAction(this, profileId, this).start();
        } else {
            Dialogs.showMessage(this, inputValidator.getErrorMessage(),
                                JOptionPane.ERROR_MESSAGE);
        }
    }

       /**
     * Gets the metadata associated with the document, if any exists. Returns null if there are no
     * metadata associated with the object being edited.
     *
     * @return metadata, null if none exists
     */
    protected MetaSettings createMeta() {
        return null;
    }

    /**
     * Generates a default export file path for the current user.
     *
     * @return A file path name.
     */
    private String buildDefaultPath() {
        // Default path example: with profilesPath "/p" and a trimmed name "Acme", the partner
        // option gives "/p/Acme.xml" and the compatible option gives "/p/Acme.pfl". The company
        // option gives "/p/Acme" plus CO_FILE_SUFFIX plus ".xml".
        String ext = ExportProfileDialog.XML_SUFFIX;
        if (compatibleRadio.isSelected()) {
            ext = ExportProfileDialog.PFL_SUFFIX;
        }

        String filename = new StringBuffer().append(profilesPath)
            .append(System.getProperty("file.separator"))
            .append(FilenameValidator.trimUnderscores(profileName)).toString();
        // The company suffix goes before the extension, which is where applyFileSuffix looks for
        // it later.
        if (coRadio.isSelected()) {
            filename += CO_FILE_SUFFIX;
        }
        filename += ext;
        return filename;
    }

    private void applyFileSuffix() {
        String filename = fileNameField.getText();
        String suffix = "";
        // Everything from the last dot of the file name on is taken as the extension. With no dot
        // after the last separator, the extension is empty and the whole text is the base name.
        int index = filename.lastIndexOf(".");
        if (index > Math.max(filename.lastIndexOf('/'), filename.lastIndexOf(File.separatorChar))) {
            suffix = filename.substring(index);
            filename = filename.substring(0, index);
        }

        // Add or remove the company profile suffix.
        if (coRadio.isSelected()) {
            // The check keeps the suffix from doubling when the option is selected again.
            if (!filename.endsWith(CO_FILE_SUFFIX)) {
                filename += CO_FILE_SUFFIX;
            }
        } else {
            // Leaving the company option strips the suffix. For example, "Acme" plus
            // CO_FILE_SUFFIX plus ".xml" becomes "Acme.xml".
            if (filename.endsWith(CO_FILE_SUFFIX)) {
                filename = filename.substring(0,
                                              filename.length()
                                              - CO_FILE_SUFFIX.length());
            }
        }
        filename += suffix;
        fileNameField.setText(filename);
        // The extension swap runs on the text just rebuilt above, so it sees the current suffix
        // and option together.
        swapFileExtension();
    }

    /** Replaces the file name extension based upon the current selections. */
    private void swapFileExtension() {
        // Only .pfl and .xml are exchanged; any other extension the user typed is left as it is.
        String filename = fileNameField.getText();
        if (coRadio.isSelected()) {
            // If the radio button is CO, change .pfl to .xml
            if (filename.endsWith(PFL_SUFFIX)) {
                filename =
                        filename.substring(0,
                        filename.length()
                        - PFL_SUFFIX.length())
                        + XML_SUFFIX;
            }
        } else if (compatibleRadio.isSelected()) {
            // If the compatible radio is set, change to
            // .pfl
            if (filename.endsWith(XML_SUFFIX)) {
                filename =
                        filename.substring(0,
                        filename.length()
                        - XML_SUFFIX.length())
                        + PFL_SUFFIX;
            }
        } else {
            // Else change to .xml
            if (filename.endsWith(PFL_SUFFIX)) {
                filename =
                        filename.substring(0,
                        filename.length()
                        - PFL_SUFFIX.length())
                        + XML_SUFFIX;
            }
        }
        fileNameField.setText(filename);
    }

    /** Lets the option listeners refresh the password controls. */
    static void refreshOptionStates(ExportProfileDialog dialog) {
        dialog.updateOptionStates();
    }

    /** Lets the option listeners refresh the file name suffix. */
    static void refreshFileSuffix(ExportProfileDialog dialog) {
        dialog.applyFileSuffix();
    }

    static ChangeTrackingTextField getFileNameField(ExportProfileDialog dialog) {
        return dialog.fileNameField;
    }

    static ValueButton getOkButton(ExportProfileDialog dialog) {
        return dialog.okButton;
    }

    static RadioButton getCoRadio(ExportProfileDialog dialog) {
        return dialog.coRadio;
    }

    static PasswordField getPasswordField(ExportProfileDialog dialog) {
        return dialog.passwordField;
    }

    static RadioButton getCompatibleRadio(ExportProfileDialog dialog) {
        return dialog.compatibleRadio;
    }

    static String getCoFileSuffix() {
        return CO_FILE_SUFFIX;
    }
}
