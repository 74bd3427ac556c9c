/*
 * Handles the application-exit event: it passes the localized RDF_APP_EXIT_MSG text to
 * RdfStampLauncher.reportStatusOf and then calls exitWithOf with code 1.
 */
package com.elronor.cybervan.rdf;

import com.elronor.cybervan.helper.NullCallback;

class AppExitAction extends NullCallback {

  private final RdfStampLauncher registration;

  AppExitAction(RdfStampLauncher registration) {
    this.registration = registration;
  }

  public void onEvent() {
    RdfStampLauncher.reportStatusOf(registration, RdfStampLauncher.getMessages().getString("RDF_APP_EXIT_MSG"));
    RdfStampLauncher.exitWithOf(registration, 1);
  }  

}
