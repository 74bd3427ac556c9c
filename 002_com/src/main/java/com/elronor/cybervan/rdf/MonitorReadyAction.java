/*
 * Handles the complete event by setting RdfMonitor's static done flag to true.
 */
package com.elronor.cybervan.rdf;

import com.elronor.cybervan.helper.NullCallback;

class MonitorReadyAction extends NullCallback {

  public void onEvent() {
    RdfMonitor.setDone(true);
  }  

}
