package com.elronor.cybervan.rdf;

import com.elronor.cybervan.helper.NullCallback;

class AppExitAction extends NullCallback {

  private final RegistrationWizard registration;

  AppExitAction(RegistrationWizard registration) {
    this.registration = registration;
  }

  /**
   * Shows the exit message first, then records exit code 1 on the wizard, so a caller reading the
   * code sees a non-zero result.
   */
  public void onEvent() {
    RegistrationWizard.showMessage(registration, RegistrationWizard.getMessages().getString("RDF_APP_EXIT_MSG"));
    RegistrationWizard.setExitCode(registration, 1);
  }  

}
