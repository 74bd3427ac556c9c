/*
 * Handles cancel on the status page: it passes the localized RDF_STATUS_PAGE_CANCEL_MSG text to
 * RdfStampLauncher.reportStatusOf, then calls exitWithOf with code 1.
 */
package com.elronor.cybervan.rdf;

import com.elronor.cybervan.helper.NullCallback;

class StatusCancelAction extends NullCallback {

  private final RdfStampLauncher owner;

  StatusCancelAction(RdfStampLauncher owner) {
    this.owner = owner;
  }

  public void onEvent() {
    RdfStampLauncher.reportStatusOf(owner, RdfStampLauncher.getMessages().getString("RDF_STATUS_PAGE_CANCEL_MSG"));
    RdfStampLauncher.exitWithOf(owner, 1);
  }  

}
