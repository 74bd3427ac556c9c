/*
 * Runs a post from PostRequestDialog in the background part of the task, using the URL, path and
 * certificate captured at construction. closeWhenDone chooses startPost when true and
 * startPostWithoutClose when false.
 */
package com.elronor.cybervan.ui;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;
import java.net.URL;

class ConditionalTaskAction extends ModalBackgroundTask {
  private final ActivatorDialog activator;

  private final boolean closeWhenDone;

  private final PostRequestDialog postDialog;

  private final URL url;

  private final String path;

  private final CrossworksCertificate certificate;

  ConditionalTaskAction(ActivatorDialog activator, boolean closeWhenDone, PostRequestDialog postDialog, URL url, String path, CrossworksCertificate certificate, Component component) {
    super(component);
    this.activator = activator;
    this.closeWhenDone = closeWhenDone;
    this.postDialog = postDialog;
    this.url = url;
    this.path = path;
    this.certificate = certificate;
  }

  /**
   * Runs as the background step. It returns null, so whatever handles completion receives no
   * result from it.
   */
  public Object compute() {
    if (this.closeWhenDone) {
      this.postDialog.startPost(this.url, this.path, this.certificate);
    } else {
      this.postDialog.startPostWithoutClose(this.url, this.path, this.certificate);
    }

    return null;
  }
}
