/*
 * Imports a company profile from the file and password entered in ImportCompanyDialog. construct
 * loads the document, validates its server id, then either reports certificate load errors or
 * prepares the profile and stores it, asking first when it already exists. finished calls the
 * dialog's finishTask on every path, including the early returns.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.CompanyProfileDocument;
import com.elronor.cybervan.document.ExchangeProfile;
import com.elronor.cybervan.document.ServerConfigValidator;
import com.elronor.cybervan.document.StatusMessage;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ComponentTask;

import java.awt.Component;
import java.util.Vector;

class ImportAction extends ComponentTask {
  private final ImportCompanyDialog dialog;

  ImportAction(ImportCompanyDialog dialog, Component component) {
    super(component);
    this.dialog = dialog;
  }

  public Object construct() {
    Vector errors = null;
    CompanyProfileDocument document = null;

    ExchangeProfile profile;
    // Any exception while loading or validating is caught below. The dialog turns it into text,
    // which is shown, and the task ends without importing.
    try {
      document = new CompanyProfileDocument(Toolbox.getDbConnection(), ImportCompanyDialog.getFileField(this.dialog).getText(), ImportCompanyDialog.getPasswordField(this.dialog).getPassword());
      profile = document.getProfile();
      ServerConfigValidator validator = new ServerConfigValidator(Toolbox.getDbConnection(), profile);
      errors = validator.validateServerId();
      // Only the first message from the validator is shown, even if there are several, and the
      // import stops there.
      if (!errors.isEmpty()) {
        StatusMessage status = (StatusMessage)errors.firstElement();
        MessageDialogs.showMessage(this.dialog, status.getMessage(), FilterDialog.bundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"), 0);
        return null;
      }

      ImportCompanyDialog.setFileName(this.dialog, profile.getName());
    } catch (Exception e) {
      Toolbox.printStackTraceIfDebugMode(e);
      String message = ImportCompanyDialog.describeError(this.dialog, e);
      MessageDialogs.showMessage(this.dialog, message, FilterDialog.bundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"), 0);
      return null;
    }

    // This point is reached only when the try block ran to its end, so document and profile are
    // both set.
    if (document.isCertificateLoadFailed()) {
      MessageDialogs.showMessage(this.dialog, FilterDialog.bundle.getString("DLG_IMPORT_CO_IMPORT_CERT_ERRORS_MSG"), FilterDialog.bundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"), 0);
    } else {
      // The profile is prepared only when isReady(true) is false. Preparing happens before both
      // the discard branch and the import branch.
      if (!profile.isReady(true)) {
        profile.prepare();
      }

      // Declining the overwrite prompt discards the loaded profile
      if (document.exists() && MessageDialogs.showConfirmDialog(this.dialog, FilterDialog.bundle.getString("DLG_IMPORT_CO_IMPORT_OVERWRITE_MSG"), FilterDialog.bundle.getString("DLG_IMPORT_CO_IMPORT_OVERWRITE_TITLE")) == 1) {
        profile.discard();
      } else {
        ImportCompanyDialog.importDocumentFor(this.dialog, document);
      }
    }

    return null;
  }

  public void finished() {
    this.dialog.finishTask();
  }
}
