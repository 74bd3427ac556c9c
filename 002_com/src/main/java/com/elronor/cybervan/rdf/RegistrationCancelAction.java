/*
 * Handles cancel on the registration page: it passes the localized RDF_REG_PAGE_CANCEL_MSG text to
 * RdfStampLauncher.reportStatusOf, then calls exitWithOf with code 1.
 */
package com.elronor.cybervan.rdf;

import com.elronor.cybervan.helper.NullCallback;

class RegistrationCancelAction extends NullCallback {

  private final RdfStampLauncher owner;

  RegistrationCancelAction(RdfStampLauncher owner) {
    this.owner = owner;
  }

  public void onEvent() {
    RdfStampLauncher.reportStatusOf(owner, RdfStampLauncher.getMessages().getString("RDF_REG_PAGE_CANCEL_MSG"));
    RdfStampLauncher.exitWithOf(owner, 1);
  }  

}
