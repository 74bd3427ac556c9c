/*
 * Overrides only done, so when the task completes it hands the click listener's owner to
 * CertificatePane.editSelectedFor.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class BcFinishAction extends ModalBackgroundTask {
  private final ItemClickListener listener;

  BcFinishAction(ItemClickListener listener, Component component) {
    super(component);
    this.listener = listener;
  }

  public void done() {
    CertificatePane.editSelectedFor(ItemClickListener.getOwner(this.listener));
  }
}
