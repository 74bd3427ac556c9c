/*
 * Handles the cancel event for RdfMonitor: it disposes of the monitor frame and then exits the
 * process with status 0.
 */
package com.elronor.cybervan.rdf;

import com.elronor.cybervan.helper.NullCallback;

class MonitorCancelAction extends NullCallback {

  private final RdfMonitor monitor;

  MonitorCancelAction(RdfMonitor monitor) {
    this.monitor = monitor;
  }

  public void onEvent() {
    monitor.closeFrame();
    System.exit(0);
  }  

}
