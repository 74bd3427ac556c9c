/*
 * Exports the named profile to the file path typed into ExportProfileDialog, using one of three
 * export modes chosen by the dialog's buttons. construct runs the export and shows a message when
 * it reports failure. finished then calls the dialog's finishTask, whatever the outcome.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.PartnerConfigExporter;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ComponentTask;

import java.awt.Component;

class ExportAction extends ComponentTask {
  private final ExportProfileDialog dialog;

  private final String profileName;

  ExportAction(ExportProfileDialog dialog, String profileName, Component component) {
    super(component);
    this.dialog = dialog;
    this.profileName = profileName;
  }

  public Object construct() {
    PartnerConfigExporter exporter = new PartnerConfigExporter(Toolbox.getDbConnection(), this.profileName);
    boolean succeeded;
    // The company button is checked before the compatible button, and the plain export is used
    // when neither is selected. Only the company export is given the password.
    if (ExportProfileDialog.getAsCompanyButton(this.dialog).isSelected()) {
      succeeded = exporter.exportAsCompany(ExportProfileDialog.getFileField(this.dialog).getText(), ExportProfileDialog.getPasswordInput(this.dialog).getPassword());
    } else if (ExportProfileDialog.getCompatibleButton(this.dialog).isSelected()) {
      succeeded = exporter.exportCompatible(ExportProfileDialog.getFileField(this.dialog).getText());
    } else {
      succeeded = exporter.export(ExportProfileDialog.getFileField(this.dialog).getText());
    }

    if (!succeeded) {
      MessageDialogs.showMessage(this.dialog, FilterDialog.bundle.getString("DLG_EXPORT_CO_EXPORT_FAILED_MSG"), 0);
    }

    return null;
  }

  public void finished() {
    this.dialog.finishTask();
  }
}
