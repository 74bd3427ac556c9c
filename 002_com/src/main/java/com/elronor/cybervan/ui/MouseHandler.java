/*
 * A mouse adapter that holds a wait dialog and overrides no mouse methods.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;

class MouseHandler extends MouseAdapter {
  private final CertificateWaitDialog dialog;

  MouseHandler(CertificateWaitDialog dialog) {
    this.dialog = dialog;
  }
}
