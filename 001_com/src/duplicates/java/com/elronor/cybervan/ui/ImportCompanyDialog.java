/*
 * Collects a company profile file name and password, then on OK hands the work to
 * ImportCompanyAction, which reaches back into the dialog through the static package-level
 * accessors at the end of the class. The file name can also be filled in by ImportFileAction from
 * the Browse button. The chosen name is kept in selectedFileName through storeFileName and read
 * back by getFileName. importCompany runs the server settings validator, commits the document and
 * reports untrusted certificates. It then either saves the profile and reapplies its settings
 * through ServerConfigDialog, or discards the changes, and finally notifies any registered
 * listener.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.document.CompanyDocument;
import com.elronor.cybervan.document.DocumentProfile;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.helper.DbHelper;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MetaSettings;
import com.elronor.idk.profile.tree.cop.CertificateCreationException;
import com.elronor.ui.Button;
import com.elronor.ui.ButtonPanel;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.FileNameDocument;
import com.elronor.ui.IndentedFormPanel;
import com.elronor.ui.PaddedPanel;
import com.elronor.ui.PasswordField;
import com.elronor.ui.StackPanel;
import com.elronor.ui.WrappingTextArea;

import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

/**
 * Dialog that imports a company profile file.
 */
public class ImportCompanyDialog extends BaseDialog
  implements DataListener
{
    private Button okButton;
    private ChangeTrackingTextField fileNameField;
    private PasswordField passwordField;
    private String selectedFileName;

    /**
     * Evaluated once, when the class is first initialized, so every dialog instance sees the same
     * value.
     */
    static String profilesPath = Toolbox.getProfilesPath();

   /**
    * Create a new dialog using the specified frame.
    */
  public ImportCompanyDialog(JFrame render)
  {
    super(render,
                                  resourceBundle.getString("DLG_IMPORT_CO_TITLE"));

    // Runs after the superclass constructor, so the fields read by the helper classes are set
    // before the dialog is shown.
    buildLayout();
  }

  protected void buildLayout()
  {
    StackPanel panels;
    AbstractButton browseButton;
    WrappingTextArea messageArea;
        
    IndentedFormPanel form = new IndentedFormPanel();

    //Add a text field and label for the file name and the password. 
    form.addPair(new CheckableLabel(resourceBundle.getString("DLG_IMPORT_CO_FILENAME")),
                      fileNameField =new ChangeTrackingTextField(new FileNameDocument(), 25),
                      2);

   form.addPair(new CheckableLabel(resourceBundle.getString("DLG_IMPORT_CO_PASSWORD")), 
                          passwordField = new PasswordField(14),
                      2);

    //creates the browse button and displays it in the panel
    form.addCellAlign(browseButton = new Button(resourceBundle.getString("BROWSE_BUTTON")), 2, 0);
    // The browse action gets both the dialog and the file name field, so it can write the picked
    // file into the field.
    browseButton.addActionListener(new ImportFileAction(this, fileNameField));

    //creates a label describing the purpose of the password field
    messageArea = new WrappingTextArea(resourceBundle.getString("DLG_IMPORT_CO_PASSWORD_MSG"), 
                                                                                   2, 30);
    StackPanel top = new StackPanel();
    top.add(messageArea, 2);

   //creates the button bar at the bottom of the dialog
    ButtonPanel bb = createDefaultButtonBar();

    okButton = bb.findButton(resourceBundle.getString("OK_BUTTON"));
    // OK starts disabled; the DependentButtonListener attached below to the file name field's
    // modifications is what can enable it.
    okButton.setEnabled(false);
    fileNameField.addModificationListener(new DependentButtonListener(this));
    panels= new PaddedPanel();

    // Stacked top to bottom: form, password explanation, then the button bar.
    panels.add(form, 1);
    panels.add(top, 1);
    panels.add(bb, 2);

    getContentPane().add(panels);
  }

  protected boolean applyOk()
  {   
    // Returns true whatever the import outcome; on success importCompany closes the dialog itself,
    // and on failure the dialog stays open with an error shown.
    runImport();

    return true;
  } 

   /**
    * Runs the import action.
    */
  private void runImport()
  {
    ImportCompanyAction action = new ImportCompanyAction(this, this);

    action.execute();
  }

   /**
    * Returns true if the record of the given profile exists and is flagged
    * with field 11521.
    */
  private boolean canImportCompany(DocumentProfile fw)
  {
      // A profile with no matching database record cannot be imported.
      DbRecord rec = DbHelper.findRecordByName(fw.getProfileId());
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
    // Uses >=, so with 5 active records and a maximum of 5 the limit counts as reached.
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
    ServerSettingsValidator officeValidator = new ServerSettingsValidator(dent);
    errors = officeValidator.validate();
    // The settings are valid only when the validator reports no errors at all.
    valid = errors.isEmpty();
    untrusted = false;
    Object fault = null;
    try
    {
      if(valid == false)
      {
        // Invalid settings switch compression off before the commit, so the profile is stored
        // uncompressed.
        dent.setCompressed(false);
      }

      // A commit that reports failure shows an error and returns false without closing the dialog
      // or touching the profile's pending changes.
      if(office.commit() == false)
      {
        Dialogs.showTitledMessage(this,
                            resourceBundle.getString("DLG_IMPORT_CO_IMPORT_FAILED_MSG"),
                            resourceBundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"),
                                             0);
        return false;
      }
      // Set only when the commit succeeded, so a failed certificate check after commit yields just
      // a warning.
      untrusted = !office.validate();
    }
    catch (CertificateCreationException ex)
    {
      // A certificate failure is reported as a warning but does not abort: execution falls through
      // to closing the dialog and the success or error reporting below, with untrusted still
      // false.
      Toolbox.printStackTraceIfDebugMode(ex);

      String message = ex.getMessage();
      if (message == null) {
        message = resourceBundle.getString("DLG_IMPORT_CO_IMPORT_CERT_FAILURE");
      }
      Dialogs.showTitledMessage(this, message,
                          resourceBundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"), 
                          2);
    }
    catch (Exception ex)
    {
      // Any other exception, including one thrown from commit, leaves the dialog open and returns
      // false.
      Toolbox.printStackTraceIfDebugMode(ex);

      String message = ex.getMessage();
      if (message == null) {
        message = resourceBundle.getString("DLG_IMPORT_CO_IMPORT_FAILED_MSG");
      }
      Dialogs.showTitledMessage(this, message,
                          resourceBundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"), 
                          0);
      return false;
    }
    if(untrusted)
    {
      Dialogs.showTitledMessage(this,
                          resourceBundle.getString("DLG_IMPORT_CO_IMPORT_CERT_UNTRUSTED_MSG"),
                          resourceBundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"), 
                          2);
    }
    // The dialog is closed before the follow-up messages, so the success message is parented to
    // the owner frame instead.
    closeDialog();
    if(valid == false)
    {
      showImportErrors(errors);
    }
    else
    {
      Dialogs.showMessage(getOwnerFrame(),
                          resourceBundle.getString("DLG_IMPORT_CO_IMPORT_SUCCEEDED_MSG"),
                                           1);
    }
    // With validation errors the profile changes are saved and then pushed through a
    // ServerConfigDialog, without showing it, so the settings are applied as they stand; otherwise
    // the pending changes are dropped.
    if(valid == false)
    {
      dent.saveChanges();

      ServerConfigDialog dialog = new ServerConfigDialog(getOwnerFrame(), dent);
      dialog.applyChanges();
    }
    else
    {
      dent.discardChanges();
    }

    // The listener is told only on the paths that return true, including the certificate-failure
    // path.
    if(getListener() != null)
    {
      getListener().onImported(this);
    }
    return true;
  }

  /*
   * Shows the list of validation errors of the imported company.
   */
  private void showImportErrors(Vector errors)
  {
   // The program name is passed together with the errors vector and the two resource strings to
   // the list dialog.
   String message = Toolbox.getProgramName();
   
   Dialogs.showListDialog(this,
                              resourceBundle.getString("DLG_IMPORT_CO_IMPORT_ERRORS_MSG"),
                              message,
                              1,
                              resourceBundle.getString("DLG_IMPORT_CO_IMPORT_ERRORS"),
                              errors);
  }

   /**
    * Returns the message to show for an import failure.
    */
  private String errorMessageFor(Exception error)
  {
    String message;

    // XML errors are checked first, then I/O errors; anything else uses the exception's own
    // message, falling back to a generic text when that message is null.
    if(error instanceof com.elronor.xml.XmlException)
    {
      message = resourceBundle.getString("DLG_IMPORT_CO_IMPORT_INVALID_XML_MSG");
    }
    else if(error instanceof IOException)
    {
      message = resourceBundle.getString("DLG_IMPORT_CO_IMPORT_INVALID_FILE");
    }
    else
    {
      message = error.getMessage();
      if (message == null)
          message = resourceBundle.getString("DLG_IMPORT_CO_IMPORT_INVALID_MSG");
    }

    return message;
  }

   /**
    * Returns the file name
    */
  public String getFileName()
  {
    // Null until a helper has called storeFileName.
    return selectedFileName;
  }

  protected MetaSettings getMetaData()
  {
    // This dialog supplies no meta settings.
    return null;
  }

  //
  // Access for the helper classes of this dialog
  //
  static ChangeTrackingTextField fileNameFieldOf(ImportCompanyDialog dialog)
  {
    return dialog.fileNameField;
  }

  static Button okButtonOf(ImportCompanyDialog dialog)
  {
    return dialog.okButton;
  }

  static PasswordField passwordFieldOf(ImportCompanyDialog dialog)
  {
    return dialog.passwordField;
  }

  static String storeFileName(ImportCompanyDialog dialog, String fileName)
  {
    // Returns its argument unchanged so a helper can store and use the name in one expression.
    dialog.selectedFileName = fileName;
    return fileName;
  }

  static String errorMessageOf(ImportCompanyDialog dialog, Exception error)
  {
    return dialog.errorMessageFor(error);
  }

  static boolean licenseLimitReached(ImportCompanyDialog dialog)
  {
    return dialog.isLicenseLimitReached();
  }

  static boolean canImport(ImportCompanyDialog dialog, DocumentProfile profile)
  {
    return dialog.canImportCompany(profile);
  }

  static boolean doImport(ImportCompanyDialog dialog, CompanyDocument company)
  {
    return dialog.importCompany(company);
  }
}
