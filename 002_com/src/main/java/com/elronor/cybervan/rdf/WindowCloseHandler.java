/*
 * Sends the window's close request to the monitor's exit action. Because the frame is set to do
 * nothing on close, this handler decides what closing does.
 */
package com.elronor.cybervan.rdf;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter {

  private final RdfMonitor monitor;

  WindowCloseHandler(RdfMonitor monitor) {
    this.monitor = monitor;
  }

  public void windowClosing(WindowEvent evt) {
    // With no exit action set, the event is ignored and the window stays open.
    if (RdfMonitor.getExitAction(monitor) != null) {
      RdfMonitor.getExitAction(monitor).onEvent();
    }
  }

}
