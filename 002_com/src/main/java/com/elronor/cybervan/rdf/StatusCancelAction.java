package com.elronor.cybervan.rdf;

import com.elronor.cybervan.helper.NullCallback;

class StatusCancelAction extends NullCallback {

  private final RegistrationWizard owner;

  StatusCancelAction(RegistrationWizard owner) {
    this.owner = owner;
  }

  /**
   * Shows the status-page cancel message, then sets exit code 1 on the wizard.
   */
  public void onEvent() {
    RegistrationWizard.showMessage(owner, RegistrationWizard.getMessages().getString("RDF_STATUS_PAGE_CANCEL_MSG"));
    RegistrationWizard.setExitCode(owner, 1);
  }  

}
