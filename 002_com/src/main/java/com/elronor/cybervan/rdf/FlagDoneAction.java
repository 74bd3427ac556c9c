package com.elronor.cybervan.rdf;

import com.elronor.cybervan.helper.NullCallback;

class FlagDoneAction extends NullCallback {

  private final RegistrationWizard owner;

  FlagDoneAction(RegistrationWizard owner) {
    this.owner = owner;
  }

  /**
   * Only sets the wizard's done flag. owner is not read here.
   */
  public void onEvent() {
    RegistrationWizard.setDone(true);
  }  

}
