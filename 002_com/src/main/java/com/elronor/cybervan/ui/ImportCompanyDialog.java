package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.CompanyDocument;
import com.elronor.cybervan.document.CompanyProfileDocument;
import com.elronor.xml.tree.DocumentException2;
import com.elronor.cybervan.document.DocumentProfile;
import com.elronor.cybervan.document.ExchangeProfile;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.profile.tree.cop.CertificateCreationException;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FormPanel;
import com.elronor.ui.IndentedForm;
import com.elronor.ui.IndentedRowPanel;
import com.elronor.ui.PaddedRowPanel;
import com.elronor.ui.TrackedPasswordField;
import com.elronor.ui.TrackedRadioButton;
import com.elronor.ui.ValueButton;
import com.elronor.ui.ValueCheckBox;
import com.elronor.ui.ValueLabel;
import com.elronor.ui.WrappedTextArea;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * A dialog that collects parameters for importing a company profile
 */
public class ImportCompanyDialog
    extends BaseDialog
    implements Persistable {

    /** A button for validating the input and performing the import. */
    private ValueButton okButton;

    /** A field used to hold the name of the file to be imported */
    private ChangeTrackingTextField fileNameField;

    /** A field used to hold the user's password. */
    private TrackedPasswordField passwordField;

    private ValueCheckBox unusedStyleField;

    private TrackedRadioButton unusedCertField;

    private TrackedRadioButton certificateField;

    private ValueLabel certificateLabel;

    /** The name of the file containing the company. */
    private String fileName;

    /** Path to profiles. */
    static String profilesPath = Toolbox.getProfilesPath();

    /**
     * Creates the dialog.
     *
     * @param parent  The parent window.
     */
    public ImportCompanyDialog(JFrame parent) {
        // The title is passed to the superclass first; buildLayout then fills the content pane
        // that the superclass provides.
        super(parent, bundle.getString("DLG_IMPORT_CO_TITLE"));
        buildLayout();
    }

    /**
     * Arranges the layout.
     */
    protected void buildLayout() {
        //
        // The fields
        //
        IndentedForm panel = new IndentedForm();
        // The file name field is 25 columns wide and the password field 14.
        fileNameField = new ChangeTrackingTextField(25);
        passwordField = new TrackedPasswordField(14);

        //
        // The panel...
        //
        panel.addRow(new ValueLabel(
                bundle.getString("DLG_IMPORT_CO_FILENAME")),
                     fileNameField,
                     2);
        panel.addRow(new ValueLabel(
            bundle.getString("DLG_IMPORT_CO_PASSWORD")),
                         passwordField,
                         2);

        // put a browse button on the same row
        ValueButton importButton =
           new ValueButton(bundle.getString("BROWSE_BUTTON"));
           panel.addUnfilledCellRow(
                importButton,
                2, 0);
        importButton.addActionListener(new ImportProfileBrowseListener
            (this,fileNameField));

        // put the help text on another row
        IndentedRowPanel certPanel = new IndentedRowPanel();

        certPanel.add(new WrappedTextArea(
            bundle.getString("DLG_IMPORT_CO_PASSWORD_MSG"), 2, 30),
            2);

        FormPanel buttonPanel = new FormPanel();
        buttonPanel.add(okButton =
            new ValueButton(bundle.getString("OK_BUTTON")));
        // OK is the root pane's default button, so pressing Enter starts the import through
        // ConfigImportListener.
        getRootPane().setDefaultButton(okButton);
        okButton.addActionListener(new ConfigImportListener(this));
        // OK starts disabled. The only thing here that reacts to typing is the change listener
        // attached to fileNameField below.
        okButton.setEnabled(false);
        ValueButton cancelButton = new ValueButton(bundle.getString
            ("CANCEL_BUTTON"));
        cancelButton.addActionListener(new ConfigStepListener(this));
        buttonPanel.add(cancelButton);

        // listen for changes to the file name
        fileNameField.addModificationListener(new EnableOnRtText(this));

        // Rows are stacked top to bottom: the form, the help text, then the buttons.
        IndentedRowPanel rows = new PaddedRowPanel();
        rows.add(panel, 1);
        rows.add(certPanel, 1);
        rows.add(buttonPanel, 2);
        getContentPane().add(rows);
    }

    /**
     * Initiates the import process
     */
    private void runImport() {
        new ImportCompanyAction(this, this).start();
    }

    /**
     * Installs a company from the given profile document.
     *
     * @param document In-memory representation of the company profile
     */
    private boolean importDocument(CompanyProfileDocument document) {
        // Validation runs before verify(). Configuration errors do not stop the import; they only
        // mark the profile inactive and, later, open the server settings.
        ExchangeProfile profile = document.getProfile();
        Vector errors = new ServerConfigValidator(profile).validate();
        boolean problemsExist = !errors.isEmpty();
        boolean savePerformed = false;
        String errorString = null;
        try {
            // This is set before verify(), so a profile with configuration errors is never stored
            // as active.
            if (problemsExist) {
                profile.setActive(false);
            }
            // If verification fails, the generic failure message is shown and the dialog stays
            // open. The listener is not told.
            if (!document.verify()) {
                MessageDialogs.showMessage(this,
                    bundle.getString("DLG_IMPORT_CO_IMPORT_FAILED_MSG"),
                    bundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"),
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }
        } catch (DocumentException2 ex) {
            Toolbox.printStackTraceIfDebugMode(ex);
            errorString = ex.getMessage();
            if (errorString == null) {
                errorString = bundle.getString
                 ("DLG_IMPORT_CO_IMPORT_CERT_FAILURE");
            }
            MessageDialogs.showMessage(this, errorString,
                 bundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"),
                 JOptionPane.ERROR_MESSAGE);
            return false;
        } catch (Exception ex) {
            Toolbox.printStackTraceIfDebugMode(ex);
            errorString = ex.getMessage();
            if (errorString == null) {
                 errorString = bundle.getString
                    ("DLG_IMPORT_CO_IMPORT_FAILED_MSG");
            }
            MessageDialogs.showMessage(this,
                errorString,
                bundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        }
          // let the user know if certificate is untrusted
        if (document.hasUntrustedCertificate()) {
              MessageDialogs.showMessage(this,
                 bundle.getString
                 ("DLG_IMPORT_CO_IMPORT_CERT_UNTRUSTED_MSG"),
                 bundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"),
                 JOptionPane.WARNING_MESSAGE);
        }
        // The dialog is hidden before the result messages are shown, and it is still used as their
        // parent.
        hideOrDispose();
        // savePerformed ends up equal to problemsExist, so the two branches below follow the
        // validation result.
        if (problemsExist) {
            savePerformed = true;
            showImportErrors(errors);
        } else {
            MessageDialogs.showMessage(this,
                bundle.getString("DLG_IMPORT_CO_IMPORT_SUCCEEDED_MSG"),
                JOptionPane.INFORMATION_MESSAGE);
        }
        // With no problems the profile is unlocked here. With problems it stays locked, auditing
        // is disabled, and it is passed to ServerDialog for correction.
        if (!savePerformed) {
            profile.unlockDocument();
        } else {
            profile.disableAudit();
            (new ServerDialog(getFrame(), profile)).show();
        }
        // The listener is told only on this success path. The failure paths return false before
        // it.
        if (getListener() != null) {
            getListener().receiveOK(this);
        }
        return true;
    }

    /**
     * Displays a dialog containing the list of errors
     */
    private void showImportErrors(Vector errors) {
        // The program name is used as the title of the error list dialog.
        String programName = Toolbox.getProgramName();

        MessageDialogs.showListDialog(this,
            bundle.getString("DLG_IMPORT_CO_IMPORT_ERRORS_MSG"),
            programName, JOptionPane.INFORMATION_MESSAGE,
            bundle.getString("DLG_IMPORT_CO_IMPORT_ERRORS"),
            errors);
    }

    /**
     * Creates an error message containing reason for error.
     */
    private String messageFor(Exception ex) {
        // The more specific exception types are tested first. Any other exception uses its own
        // message, or the invalid-profile text when its message is null.
        if (ex instanceof InvalidFormatException) {
            return bundle.getString("DLG_IMPORT_CO_IMPORT_INVALID_MSG");
        } else if (ex instanceof com.elronor.xml.XmlException) {
            return bundle.getString("DLG_IMPORT_CO_IMPORT_INVALID_XML_MSG");
        } else if (ex instanceof IOException) {
            return bundle.getString("DLG_IMPORT_CO_IMPORT_INVALID_FILE");
        }
        String message = ex.getMessage();
        if (null == message) {
            message = bundle.getString("DLG_IMPORT_CO_IMPORT_INVALID_MSG");
        }
        return message;
    }

    /**
     * Return the name of the file containing the profile.
     *
     * @return the String holding the profile filename.
     */
    public String getFileName() {
        // This is null until setFileName is called. It is not read back from fileNameField.
        return fileName;
    }

    /** No meta data for this dialog, so return null */
    protected com.elronor.cybervan.meta.MetaStore createMeta() {
        return null;
    }

    // -----------------------------------------------------------------------

    /** Accessor method allowing other classes in this package to call the run
     * method. */
    static void startImport(ImportCompanyDialog dialog) {
        dialog.runImport();
    }

    /** Accessor method allowing other classes in this package to see fileField
     * */
    static ChangeTrackingTextField getFileField(ImportCompanyDialog dialog) {
        return dialog.fileNameField;
    }

    /** Accessor method allowing other classes in this package to see the OK
     * button */
    static ValueButton getOkButton(ImportCompanyDialog dialog) {
        return dialog.okButton;
    }

    /** Accessor method allowing other classes in this package to see the
     * password field. */
    static TrackedPasswordField getPasswordField(ImportCompanyDialog dialog) {
        return dialog.passwordField;
    }

    /** Accessor method allowing other classes in this package to set the
     * filename. */
    static String setFileName(ImportCompanyDialog dialog, String initFileName)
    {
        // The stored value is returned so callers can use it in the same expression.
        dialog.fileName = initFileName;
        return dialog.fileName;
    }

    /** Accessor method allowing other classes in this package to call the
     * messageFor method */
    static String describeError(ImportCompanyDialog dialog,
                                Exception exception) {
        return dialog.messageFor(exception);
    }

    /**
     * Accessor method allowing other classes in this package to call the
     * importDocument method.
     *
     * @param dialog   The dialog that called the import action.
     * @param document In-memory representation of company profile to import.
     */
    static boolean importDocumentFor(ImportCompanyDialog dialog,
                             CompanyProfileDocument document) {
        return dialog.importDocument(document);
    }

    // The import task ImportCompanyAction runs the company-document import below; moved over
    // from the other copy of this dialog.

   /**
    * Returns true if the record of the given profile exists and is flagged
    * with field 11521.
    */
  private boolean canImportCompany(DocumentProfile fw)
  {
      DbRecord rec = DbHelper.findRecordByName(fw.getRoutingId());
      // A profile with no record under its profile id can never be imported.
      if(rec != null)
      {
          return rec.isTrue(11521);
      }
      return false;
  }

   /**
    * Returns true if we have hit our license.
    */
  private boolean isLicenseLimitReached()
  {
    // The limit counts as reached once the active count equals the maximum, for example 5 active
    // out of 5 allowed.
    return (DbHelper.countActive() >= License.getInstance().getMaxThreads());
  }

   /**
    * Commits the imported company and reports the outcome to the user.
    *
    * @param office The company document to be committed.
    *
    * @return True if the method was successful, false if not.
    */
  private boolean importCompany(CompanyDocument office)
  {
    Vector        errors;
    boolean       valid;
    boolean       untrusted;
    DocumentProfile dent = office.getDocument();
    // Validation runs before the commit, but a failed validation does not stop the commit; the
    // errors are reported afterwards.
    ServerSettingsValidator officeValidator = new ServerSettingsValidator(dent);
    errors = officeValidator.validate();
    valid = errors.isEmpty();
    untrusted = false;
    try
    {
      if(valid == false)
      {
        dent.setCompressed(false);
      }

      // When the commit fails, the dialog stays open and nothing is saved or discarded.
      if(office.commit() == false)
      {
        MessageDialogs.showMessage(this,
                            bundle.getString("DLG_IMPORT_CO_IMPORT_FAILED_MSG"),
                            bundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"),
                                             0);
        return false;
      }
      // The result of validate() decides whether the untrusted-certificate warning is shown after
      // the commit.
      untrusted = !office.validate();
    }
    catch (CertificateCreationException ex)
    {
      // A certificate failure is shown as a warning and does not return, so execution continues to
      // closing the dialog and reporting; untrusted stays false on this path.
      Toolbox.printStackTraceIfDebugMode(ex);

      String message = ex.getMessage();
      if (message == null) {
        message = bundle.getString("DLG_IMPORT_CO_IMPORT_CERT_FAILURE");
      }
      MessageDialogs.showMessage(this, message,
                          bundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"), 
                          2);
    }
    catch (Exception ex)
    {
      // Any other exception leaves the dialog open and returns false without saving or discarding
      // changes.
      Toolbox.printStackTraceIfDebugMode(ex);

      String message = ex.getMessage();
      if (message == null) {
        message = bundle.getString("DLG_IMPORT_CO_IMPORT_FAILED_MSG");
      }
      MessageDialogs.showMessage(this, message,
                          bundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"), 
                          0);
      return false;
    }
    if(untrusted)
    {
      MessageDialogs.showMessage(this,
                          bundle.getString("DLG_IMPORT_CO_IMPORT_CERT_UNTRUSTED_MSG"),
                          bundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"), 
                          2);
    }
    // The dialog is closed before the outcome is reported, and the success message is shown over
    // the owner frame.
    hideOrDispose();
    if(valid == false)
    {
      showImportErrors(errors);
    }
    else
    {
      MessageDialogs.showMessage(getFrame(),
                          bundle.getString("DLG_IMPORT_CO_IMPORT_SUCCEEDED_MSG"),
                                           1);
    }
    // Invalid settings are saved and then opened in a ServerConfigDialog. Valid settings are
    // released.
    if(valid == false)
    {
      dent.saveDocument();

      ServerConfigDialog dialog = new ServerConfigDialog(getFrame(), dent);
      dialog.showDialog();
    }
    else
    {
      dent.unlockDocument();
    }

    // The listener is told only when the import reaches this point, never after an early return.
    if(getListener() != null)
    {
      getListener().receiveOK(this);
    }
    return true;
  }

  static boolean hasActiveCompany(ImportCompanyDialog dialog)
  {
    return dialog.isLicenseLimitReached();
  }

  static boolean isActiveCompany(ImportCompanyDialog dialog, DocumentProfile profile)
  {
    return dialog.canImportCompany(profile);
  }

  static boolean finishImport(ImportCompanyDialog dialog, CompanyDocument company)
  {
    return dialog.importCompany(company);
  }
}
