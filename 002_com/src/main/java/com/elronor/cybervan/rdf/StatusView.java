/*
 * Shows the operations as a disabled list, so the user cannot click it. Its setters queue
 * selection and new entries on the Swing event thread.
 */
package com.elronor.cybervan.rdf;

import com.elronor.ui.ValueList;

import javax.swing.SwingUtilities;

class StatusView extends ValueList {

  StatusView() {
    setEnabled(false);
  }
  
  void setProgressValue(int progress) {
    SwingUtilities.invokeLater(new SelectAndShowRunnable(this, progress));
  }
  
  void setStatusText(String status) {
    SwingUtilities.invokeLater(new AddElementRunnable(this, status));
  }
  
}
