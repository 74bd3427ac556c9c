/*
 * Handles the ready event by setting RdfStampLauncher's UI-ready flag to true.
 */
package com.elronor.cybervan.rdf;

import com.elronor.cybervan.helper.NullCallback;

class FlagDoneAction extends NullCallback {

  private final RdfStampLauncher owner;

  FlagDoneAction(RdfStampLauncher owner) {
    this.owner = owner;
  }

  public void onEvent() {
    RdfStampLauncher.setUiReady(true);
  }  

}
