package com.elronor.cybervan.rdf;

import com.elronor.cybervan.helper.NullCallback;

class RegistrationCancelAction extends NullCallback {

  private final RegistrationWizard owner;

  RegistrationCancelAction(RegistrationWizard owner) {
    this.owner = owner;
  }

  /**
   * Shows the registration-page cancel message, then sets exit code 1 on the wizard.
   */
  public void onEvent() {
    RegistrationWizard.showMessage(owner, RegistrationWizard.getMessages().getString("RDF_REG_PAGE_CANCEL_MSG"));
    RegistrationWizard.setExitCode(owner, 1);
  }  

}
